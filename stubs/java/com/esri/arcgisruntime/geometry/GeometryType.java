// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): the kinds of geometry.
package com.esri.arcgisruntime.geometry;

public enum GeometryType {
    POINT, ENVELOPE, POLYLINE, POLYGON
}
