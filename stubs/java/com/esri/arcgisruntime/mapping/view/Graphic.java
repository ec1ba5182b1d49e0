// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): a geometry drawn on a graphics overlay.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;

public class Graphic {

    private final Geometry geometry;

    public Graphic(Geometry geometry) {
        this.geometry = geometry;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
