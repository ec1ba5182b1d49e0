// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): geometry operations. Projection is
// handed on to proj4j with its EPSG definitions.
package com.esri.arcgisruntime.geometry;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public final class GeometryEngine {

    private static final CRSFactory CRS_FACTORY = new CRSFactory();
    private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();

    private GeometryEngine() {
    }

    /**
     * Projects a point. A point with no spatial reference is only tagged with the target one, and
     * one already in the target is returned as it is.
     */
    public static Geometry project(Geometry geometry, SpatialReference spatialReference) {
        Point point = (Point) geometry;
        SpatialReference from = point.getSpatialReference();
        if (from == null)
            return new Point(point.getX(), point.getY(), spatialReference);
        if (from.getWkid() == spatialReference.getWkid())
            return point;
        ProjCoordinate result = new ProjCoordinate();
        TRANSFORM_FACTORY.createTransform(crs(from), crs(spatialReference))
                .transform(new ProjCoordinate(point.getX(), point.getY()), result);
        return new Point(result.x, result.y, spatialReference);
    }

    /** Whether the point lies inside the envelope, its edge excluded. */
    public static boolean contains(Geometry container, Geometry within) {
        Envelope envelope = (Envelope) container;
        Point point = (Point) within;
        return envelope.getXMin() < point.getX() && point.getX() < envelope.getXMax()
                && envelope.getYMin() < point.getY() && point.getY() < envelope.getYMax();
    }

    // 102100 is Esri's ID for Web Mercator, EPSG:3857.
    private static CoordinateReferenceSystem crs(SpatialReference spatialReference) {
        int wkid = spatialReference.getWkid();
        return CRS_FACTORY.createFromName("EPSG:" + (wkid == 102100 ? 3857 : wkid));
    }
}
