// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): the view that shows a map.
// Nothing is drawn: it keeps the map, the graphics overlays and the last viewpoint asked for.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private ArcGISMap map;
    private Viewpoint viewpoint;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcGISMap getMap() {
        return map;
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    public void setViewpointGeometryAsync(Geometry boundingGeometry, double padding) {
        viewpoint = new Viewpoint(boundingGeometry);
    }

    public void setViewpointCenterAsync(Point center) {
        viewpoint = new Viewpoint(center);
    }

    public void setViewpointCenterAsync(Point center, double scale) {
        viewpoint = new Viewpoint(center, scale);
    }

    /** The last viewpoint set, whatever the type asked for; null before any. */
    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        return viewpoint;
    }
}
