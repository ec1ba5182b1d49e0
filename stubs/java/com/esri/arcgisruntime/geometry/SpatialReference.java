// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): a coordinate system known by its well-known ID.
package com.esri.arcgisruntime.geometry;

public class SpatialReference {

    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getWkid() {
        return wkid;
    }
}
