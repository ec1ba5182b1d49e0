/*
 * Exercises MapUtil's static helpers on a MapView built in Robolectric without an activity:
 * loading basemaps, adding operational layers, building envelopes, the Istanbul check and the
 * route intent. Service URLs point at a placeholder host. MapUtil.spatialReference and
 * MainActivity.mLocation are statics set here, and the first is cleared again in a finally block.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.LayerList;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {
    static final String SERVICES = "http://gis.example/arcgis/rest/services/";

    @Test
    public void buildsTheMapAndItsLayers() {
        MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
        // A VectorTileServer URL yields a vector tiled base layer; the MapServer URL loaded later
        // yields a tiled one.
        MapUtil.mapLoad(view, SERVICES + "Altlik/VectorTileServer");
        ArcGISMap map = view.getMap();
        assertTrue(map.getBasemap().getBaseLayers().get(0) instanceof ArcGISVectorTiledLayer);
        // There are five layer calls, two of them for Eczane_Noktalari and two for Ilce. Only two
        // layers remain: Eczane Noktalari first and Mahalle from setMapLayer last, so the repeated
        // call adds no second copy and neither Ilce call leaves a layer.
        MapUtil.addMapLayer(view, SERVICES + "Eczane_Noktalari/MapServer", "DYNAMIC");
        MapUtil.addMapLayerWithCredential(view, SERVICES + "Eczane_Noktalari/MapServer", "DYNAMIC");
        MapUtil.addMapLayerWithCredential(view, SERVICES + "Ilce/MapServer", "DYNAMIC");
        MapUtil.addMapLayer(view, SERVICES + "Ilce/MapServer", "DYNAMIC");
        MapUtil.setMapLayer(view, SERVICES + "Mahalle/MapServer", "DYNAMIC");
        LayerList layers = map.getOperationalLayers();
        assertEquals(2, layers.size());
        assertEquals("Eczane Noktalari", layers.get(0).getName());
        assertEquals("Mahalle", layers.get(1).getName());
        // a new basemap keeps the map and its layers
        MapUtil.mapLoad(view, SERVICES + "Altlik/MapServer");
        assertSame(map, view.getMap());
        assertTrue(map.getBasemap().getBaseLayers().get(0) instanceof ArcGISTiledLayer);
        assertEquals(2, layers.size());
        // The initial viewpoint also survives the change of basemap.
        assertEquals(3211313.19, ((Envelope) map.getInitialViewpoint().getTargetGeometry()).getXMin(), 0.01);

        // Points span x 100 to 200 and y 1000 to 3000. Each side is widened by 10% of its span, 10
        // on x and 200 on y, giving 90 to 210 and 800 to 3200.
        Envelope envelope = MapUtil.buildEnvelope(Arrays.asList(new Point(100, 1000), new Point(200, 3000), new Point(150, 2000)));
        assertEquals(90, envelope.getXMin(), 1e-9);
        assertEquals(800, envelope.getYMin(), 1e-9);
        assertEquals(210, envelope.getXMax(), 1e-9);
        assertEquals(3200, envelope.getYMax(), 1e-9);
    }

    @Test
    public void checksIstanbulAndStartsTheRoute() {
        Location kadikoy = new Location("gps");
        kadikoy.setLatitude(40.986);
        kadikoy.setLongitude(29.026);
        Location ankara = new Location("gps");
        ankara.setLatitude(39.93);
        ankara.setLongitude(32.86);
        // The result depends on MapUtil.spatialReference, so each case sets it, and finally clears
        // it so later tests see null.
        MapUtil.spatialReference = null;
        assertTrue(MapUtil.isUserOutOfIstanbul(ankara));
        MapUtil.spatialReference = SpatialReference.create(102100);
        try {
            assertTrue(MapUtil.isUserOutOfIstanbul(kadikoy));
            assertFalse(MapUtil.isUserOutOfIstanbul(ankara));
        } finally {
            MapUtil.spatialReference = null;
        }

        // A plain Activity is enough because only the intent it is asked to start is read.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MainActivity.mLocation = new Point(29.026, 40.986);
        // drawRoute starts an ACTION_VIEW intent with a geo: URI. Its query is the target's
        // latitude and longitude joined by a URL-encoded comma, %2C.
        MapUtil.drawRoute(activity, new Point(29.011, 41.08));
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString().startsWith("geo:"));
        assertTrue(route.getDataString().endsWith("?q=41.08%2C29.011"));
    }
}
