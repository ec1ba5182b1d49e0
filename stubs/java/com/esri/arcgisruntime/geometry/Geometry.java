// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): the base of all geometries.
package com.esri.arcgisruntime.geometry;

public abstract class Geometry {

    private final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    /** Null when the geometry was made without one. */
    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public abstract GeometryType getGeometryType();
}
