// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): the common spatial references.
package com.esri.arcgisruntime.geometry;

public final class SpatialReferences {

    private SpatialReferences() {
    }

    public static SpatialReference getWgs84() {
        return SpatialReference.create(4326);
    }
}
