// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): what part of the map is shown.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;

public class Viewpoint {

    public enum Type {
        CENTER_AND_SCALE, BOUNDING_GEOMETRY
    }

    private final Geometry targetGeometry;
    private final double targetScale;

    /** Shows the whole geometry; the scale is NaN. */
    public Viewpoint(Geometry targetExtent) {
        targetGeometry = targetExtent;
        targetScale = Double.NaN;
    }

    public Viewpoint(Point center, double scale) {
        targetGeometry = center;
        targetScale = scale;
    }

    public Geometry getTargetGeometry() {
        return targetGeometry;
    }

    public double getTargetScale() {
        return targetScale;
    }
}
