/*
 * Static helpers around an ArcGIS MapView. mapLoad installs a basemap from a URL. The layer
 * helpers look up operational layers by a name taken from the URL, then add a map image layer or
 * replace the one at index 1. buildEnvelope computes a padded extent, isUserOutOfIstanbul projects
 * a device location into the static spatialReference, and drawRoute opens a geo: intent starting
 * from MainActivity.mLocation. While spatialReference is null, the location test skips projection
 * entirely.
 */
package tr.gov.dorvonia.ibbeczane;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.ArcGISMapImageLayer;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.LayerList;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.security.UserCredential;

import java.util.List;

/**
 * Util class for setting up the {@link com.esri.arcgisruntime.mapping.Basemap} and layers of a
 * {@link com.esri.arcgisruntime.mapping.view.MapView}.
 */
public class MapUtil {


    public static UserCredential userCredential2= new UserCredential("itfaiye", "PASSWORD_PLACEHOLDER");
    /**
     * Attached to every layer passed through addMapLayerWithCredential, including layers already
     * on the map that get reused.
     */
    public static UserCredential userCredential1= new UserCredential("mobile_user", "PASSWORD_PLACEHOLDER");

    /**
     * While null, isUserOutOfIstanbul returns true without projecting anything.
     */
    public static SpatialReference spatialReference = null;

    /**
     * Sets a tiled or vector tiled basemap from the given url on the map of the view.
     * @param mapView map for view.
     * @param url basemap service url.
     */

    public static void mapLoad(MapView mapView, String url) {
        // set the ArcGISRuntime environment license key prior to creating the MapView
        ArcGISRuntimeEnvironment.setLicense("LICENSE_KEY_PLACEHOLDER");
        Basemap basemap = null;
        // A vector tiled layer is chosen whenever the substring appears anywhere in the URL; every
        // other URL becomes a raster tiled layer.
        if (url.contains("VectorTileServer")){
            ArcGISVectorTiledLayer tiledLayer = new ArcGISVectorTiledLayer(url);
            basemap = new Basemap(tiledLayer);
        }else {
            ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(url);
            basemap = new Basemap(tiledLayer);
        }
        // With a null view, the license is still set and the basemap is built, but it is
        // discarded.
        if (mapView!=null){
            ArcGISMap map = mapView.getMap();
            // An existing map is reused so its operational layers survive; only the basemap is
            // swapped.
            if (map==null)
                map = new ArcGISMap(basemap);
            else
                map.setBasemap(basemap);
            // Every call resets the initial viewpoint to the fixed getEnvelope extent.
            map.setInitialViewpoint(new Viewpoint(getEnvelope()));
            mapView.setMap(map);
        }
    }

    public static Envelope getEnvelope(){
        return new Envelope(3211313.19,5000589.651,3240124.791,5051730.243, SpatialReference.create(102100));
    }

    private static Envelope getIstanbulExtent(){
        // Larger fixed extent, used only as the containment area in isUserOutOfIstanbul.
        return new Envelope(3109999.962583613,4974999.7859619750,3339999.9454988670,5099999.8065804250, SpatialReference.create(102100));
    }

    /**
     * Replaces the second operational layer of the map with the dynamic layer of the given url.
     * @param mapView to modify.
     */

    public static void setMapLayer(MapView mapView, String url,String serviceType){
        // An empty URL is ignored; a null URL throws on equals.
        if (url.equals(""))
            return;
        // Only "DYNAMIC" does anything; any other service type leaves the map unchanged.
        switch (serviceType){
            case "DYNAMIC":{
                ArcGISMapImageLayer layer = (ArcGISMapImageLayer) getLayerByName2(mapView,url);
                if (layer==null)
                    layer = new ArcGISMapImageLayer(url);
                LayerList layerList = mapView.getMap().getOperationalLayers();
                // This replaces the operational layer at index 1, so the map must already hold at
                // least two operational layers.
                layerList.set(1,layer);
                break;
            }
        }
    }

    public static void addMapLayerWithCredential(MapView mapView, String url,String serviceType){
        if (url.equals(""))
            return;
        switch (serviceType){
            case "DYNAMIC":{
                ArcGISMapImageLayer layer = (ArcGISMapImageLayer) getLayerByName(mapView,url);
                if (layer==null)
                    layer = new ArcGISMapImageLayer(url);
                layer.setCredential(userCredential1);
                LayerList layerList = mapView.getMap().getOperationalLayers();
                // When the layer was found by name, it is already in the list, so this check
                // prevents a duplicate add.
                if (!layerList.contains(layer)) {
                    layerList.add(layer);
                    Log.d("","addMapLayerWithCredential: ");
                }
                break;
            }
        }
    }
    public static void addMapLayer(MapView mapView, String url,String serviceType){
        if (url.equals(""))
            return;
        switch (serviceType){
            case "DYNAMIC":{
                ArcGISMapImageLayer layer = (ArcGISMapImageLayer) getLayerByName(mapView,url);
                if (layer==null)
                    layer = new ArcGISMapImageLayer(url);
                LayerList layerList = mapView.getMap().getOperationalLayers();
                if (!layerList.contains(layer)) {
                    layerList.add(layer);
                    Log.d("","addMapLayer: ");
                }
                break;
            }
            // Accepted but does nothing.
            case "CACHE":{
                break;
            }
        }
    }

    // The layer name is taken from the seventh url segment, with underscores as spaces
    private static Layer getLayerByName(MapView mapView, String url){
        Layer layer = null;
        // For example, segments "https:", "", host, "arcgis", "rest", "services",
        // "Pharmacy_Points" put "Pharmacy_Points" at index 6, which is matched as "Pharmacy
        // Points".
        String[] arr = url.split("/");
        // The guard only checks for more than one segment, so a URL needs at least seven
        // slash-separated segments or arr[6] throws.
        if (arr.length>1){
            String layerName = arr[6].replace("_",	" ");
            for (Layer l : mapView.getMap().getOperationalLayers()){
                // The scan does not stop at the first hit, so with duplicate names the last
                // matching layer wins.
                if (l.getName().equals(layerName)){
                    layer = l;
                }
            }
        }
        return layer;
    }

    /**
     * Same lookup as getLayerByName, but public; setMapLayer uses this one.
     */
    public static Layer getLayerByName2(MapView mapView, String url){
        Layer layer = null;
        String[] arr = url.split("/");
        if (arr.length>1){
            String layerName = arr[6].replace("_",	" ");
            for (Layer l : mapView.getMap().getOperationalLayers()){
                if (l.getName().equals(layerName)){
                    layer = l;
                }
            }
        }
        return layer;
    }

    // Bounding envelope of the points, padded by a tenth of its size on each side
    public static Envelope buildEnvelope(List<Point> geometryList){
        // Seeds assume coordinates lie within ±10,000,000; an empty list leaves min above max,
        // giving a padding of -2,000,000 and an inverted envelope.
        double minXcoordinate = 10000000;
        double maxYcoordinate = -10000000;
        double minYcoordinate = 10000000;
        double maxXcoordinate = -10000000;
        for (Point p : geometryList) {
            // The minimum is replaced only when the current minimum compares greater than the
            // point's x; the three checks below follow the same pattern.
            if (1 == Double.compare(minXcoordinate, p.getX()))
                minXcoordinate = p.getX();
            if (-1 == Double.compare(maxXcoordinate, p.getX()))
                maxXcoordinate = p.getX();
            if (1 == Double.compare(minYcoordinate, p.getY()))
                minYcoordinate = p.getY();
            if (-1 == Double.compare(maxYcoordinate, p.getY()))
                maxYcoordinate = p.getY();
        }

        // For example, x values 100 and 300 give a padding of 20 and an x range of 80 to 320; a
        // single point gives zero padding and a zero-size envelope.
        double paddingX = (maxXcoordinate - minXcoordinate) / 10;
        double paddingY = (maxYcoordinate - minYcoordinate) / 10;
        return new Envelope(minXcoordinate - paddingX, minYcoordinate - paddingY, maxXcoordinate + paddingX, maxYcoordinate + paddingY, SpatialReference.create(102100));
    }

    public static GraphicsOverlay addGraphicsOverlay(MapView mapView){
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
        // Each call appends a new overlay, so callers should keep the returned reference rather
        // than calling this repeatedly.
        mapView.getGraphicsOverlays().add(graphicsOverlay);
        return graphicsOverlay;
    }

    public static  boolean isUserOutOfIstanbul(Location location){
        // With both values present, the method returns whether the projected point lies inside
        // getIstanbulExtent; otherwise it returns true.
        if(location !=null && spatialReference !=null ){

            SpatialReference mWGS84 = SpatialReference.create(4326);
            Point locationPoint = new Point(location.getLongitude(), location.getLatitude(), mWGS84);
            locationPoint = (Point) GeometryEngine.project(locationPoint, spatialReference);
            return GeometryEngine.contains(getIstanbulExtent(),locationPoint);
        }
        return true;
    }

    public static void drawRoute(Context context, Point point){
        // Requires a non-null MainActivity.mLocation; y comes before x, so mLocation (28.98,
        // 41.01) gives "geo:41.01,28.98?q=" followed by the destination's encoded y,x pair.
        Uri gmmIntentUri = Uri.parse("geo:"+ MainActivity.mLocation.getY()+","+MainActivity.mLocation.getX()+"?q="+ Uri.encode(point.getY()+","+point.getX()));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Throws ActivityNotFoundException if no installed app handles geo: URIs.
        context.startActivity(mapIntent);
    }

}
