/*
 * Tests the main map screen against the stub feature service, using startMain and awaitQuery from
 * StubServerTest. reset clears the statics that one test would otherwise leave for the next. The
 * tests check the graphics overlay, the shared pharmacy lists filled by a query, the map's current
 * viewpoint, and the permission requests that Robolectric's ShadowActivity records. Points are
 * built with x as longitude and y as latitude.
 */
package tr.gov.dorvonia.ibbeczane;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.ExecutionException;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTest {

    @Before
    public void reset() {
        // These fields are static and outlive each test, so a location or list left behind would
        // change the counts and distances of the next test.
        MainActivity.mLocation = null;
        LocationService.location = null;
        StaticField.setSfOriginalList(null);
        StaticField.setSfNotFilteredList(null);
    }

    /**
     * The target geometry is an Envelope after all pharmacies are loaded and a Point after
     * centring on a location, as the casts below assume.
     */
    static Viewpoint viewpoint() {
        return MainActivity.mMapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
    }

    @Test
    public void loadsThePharmaciesOntoTheMap() throws Exception {
        MainActivity activity = startMain();
        // All 13 stub features become graphics in the first overlay and entries in the original
        // list.
        assertEquals(13, MainActivity.mMapView.getGraphicsOverlays().get(0).getGraphics().size());
        assertEquals(13, StaticField.getSfOriginalList().size());
        assertEquals(3211313.19, ((Envelope) viewpoint().getTargetGeometry()).getXMin(), 0.01);

        // one manager queried twice publishes the second answer alone
        View progress = activity.findViewById(R.id.progressBar);
        // A second manager reuses the activity's progress bar. A single district answer is 4, so
        // the 4 asserted below, rather than 8, shows that each answer replaces the list instead of
        // adding to it.
        LicenseQueryFeaturesManager manager = new LicenseQueryFeaturesManager(activity, (ProgressBar) progress);
        for (int query = 0; query < 2; query++) {
            manager.getQueryResults(MainActivity.serviceURL, "ILCE_ADI=1421");
            // awaitQuery waits on the progress view, so each query ends before the next one
            // starts.
            awaitQuery(progress);
        }
        assertEquals(4, StaticField.getSfOriginalList().size());
    }

    @Test
    public void withALocationListsThePharmaciesNearestFirstInKm() throws Exception {
        MainActivity.mLocation = new Point(29.026, 40.986); // pharmacy 101
        startMain();
        List<SearchUtils> list = StaticField.getSfNotFilteredList();
        // With the location on pharmacy 101, that pharmacy sorts first at distance 0, and 111
        // comes last of the 13, at index 12.
        assertEquals(101, list.get(0).getEczaneId());
        assertEquals(0, list.get(0).getDistance(), 0.01);
        assertEquals(111, list.get(12).getEczaneId());
        // 111 lies 10.54 km north of 101; lat/lon swapped gives 9.30
        assertEquals(10.54, list.get(12).getDistance(), 0.05);
    }

    @Test
    public void aFailedQueryHidesTheProgressAndDrawsNothing() throws Exception {
        // Points the static service URL at a path the stub does not serve, so the feature query
        // fails.
        MainActivity.serviceURL = stub.url() + "/nowhere/MapServer/0";
        MainActivity activity = startMain();
        // only LocationService asked for permission: no "show my location" click after a failure
        assertEquals(0x99, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The overlay exists but stays empty, and the original list is still null as reset left
        // it.
        assertEquals(0, MainActivity.mMapView.getGraphicsOverlays().get(0).getGraphics().size());
        assertNull(StaticField.getSfOriginalList());
    }

    @Test
    public void showMyLocationAsksForPermissionThenCentresTheMap() throws Exception {
        MainActivity activity = startMain();
        ShadowActivity shadow = shadowOf(activity);
        // the user closes the dialog of LocationService's request at start
        IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(0x99, asked.requestCode);
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // The button then asks for permission itself, with request code 1.
        activity.getBtnShowLoc().performClick();
        PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        MainActivity.mLocation = new Point(29.026, 40.986);
        // Two grant results of 0, the value of PackageManager.PERMISSION_GRANTED, centre the map
        // on the very Point object held in mLocation, hence assertSame.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        assertSame(MainActivity.mLocation, viewpoint().getTargetGeometry());
        // permission held, no fix
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        MainActivity.mLocation = null;
        activity.getBtnShowLoc().performClick();
        assertEquals(activity.getString(R.string.gps_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followsTheFixesOfTheLocationService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions and both providers are set up before startMain so that LocationService
        // can read the last known network fix at start.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        manager.setProviderEnabled(GPS_PROVIDER, true);
        manager.setProviderEnabled(NETWORK_PROVIDER, true);
        manager.setLastKnownLocation(NETWORK_PROVIDER, fix(40.986, 29.026));
        startMain();
        // the load clicks "show my location": the map centres on the last known fix
        assertEquals(29.026, ((Point) viewpoint().getTargetGeometry()).getX(), 1e-9);
        manager.simulateLocation(fix(41.08, 29.011)); // pharmacy 111
        // The simulated fix is delivered through the main looper; after idling, both mLocation and
        // the nearest-first list follow it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(29.011, MainActivity.mLocation.getX(), 1e-9);
        assertEquals(111, StaticField.getSfNotFilteredList().get(0).getEczaneId());
    }

    /**
     * Takes latitude first, then longitude, which is the reverse of Point's x, y order.
     */
    static Location fix(double lat, double lon) {
        Location location = new Location(NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void theFeatureServiceAnswersWhereClauses() throws Exception {
        // Queries the stub directly, with no activity. "1=1" returns all 13 features, the district
        // clause returns 4, and the comparison clause fails the future with ExecutionException.
        assertEquals(13, count("1=1"));
        assertEquals(4, count("ILCE_ADI=1421"));
        try {
            count("ILCE_ADI>1");
            fail();
        } catch (ExecutionException expected) {
        }
    }

    static int count(String where) throws Exception {
        QueryParameters query = new QueryParameters();
        query.setWhereClause(where);
        int n = 0;
        // get() blocks until the query completes and rethrows a failed query as
        // ExecutionException; the loop only counts the features it returns.
        for (Object feature : new ServiceFeatureTable(MainActivity.serviceURL).queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL).get())
            n++;
        return n;
    }
}
