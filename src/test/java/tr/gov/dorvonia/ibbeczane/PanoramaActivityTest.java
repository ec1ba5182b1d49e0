/*
 * Runs the panorama viewer against point data, thumbnails and tiles served by the stub, drawing
 * frames by hand because there is no GL surface. open builds the activity, redirects PanoDroid's
 * static URLs to the stub and sizes the renderer. frames then idles the main looper, draws a frame
 * and sleeps, over and over, until a condition holds. The private helpers read renderer state
 * through reflection: whether loading is visible, the current point's gid, the arrows' gids and a
 * tile still downloading.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.threed.jpct.Object3D;
import com.threed.jpct.TextureManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.PanoRenderer;
import anka.ysa.com.panodroid.controller.PanoramicController;
import anka.ysa.com.panodroid.display.Arrow;
import anka.ysa.com.panodroid.display.MainSphere;
import anka.ysa.com.panodroid.display.Tile;

@RunWith(RobolectricTestRunner.class)
public class PanoramaActivityTest extends StubServerTest {

    /** Statics as in a new process, with no tile of an earlier test still coming in. */
    @Before
    public void freshProcess() {
        // Pending downloads are reset before the manager reference is dropped, so a tile requested
        // by the previous test cannot land in this one.
        if (Tile.imageManager != null) Tile.imageManager.resetDownloads();
        PanoDroid.myRenderer = null;
        PanoDroid.DATA_PARSER = null;
        PanoRenderer._fbuffer = null;
        Tile.imageManager = null;
        // NaN stands for no pending view angle.
        PanoDroid.nextDegreX = PanoDroid.nextDegreY = Float.NaN;
    }

    private PanoDroid open(double lat, double lon) {
        Intent intent = new Intent().putExtra("lat", lat).putExtra("lon", lon);
        PanoramaActivity activity = Robolectric.buildActivity(PanoramaActivity.class, intent).create().get();
        String base = stub.url();
        // The URLs are set after create, and {lat} and {lon} are placeholders filled in for each
        // query.
        PanoDroid.imageURL = base + "/panaromikyk/php/test.php?action=mobile&latlon={lat},{lon}&radius=35&index=0";
        PanoDroid.ifolder = base + "/resimleryk/";
        PanoDroid.tileURL = base + "/cbsp/";
        // The renderer gets an 800 by 600 surface; the touch at 400, 590 further down falls near
        // the bottom centre of it.
        PanoDroid.myRenderer.onSurfaceChanged(null, 800, 600);
        return activity.findViewById(R.id.pano_view);
    }

    interface Check { boolean ok() throws Exception; }

    private static void frames(Check until) throws Exception {
        // Up to 1000 rounds of at least 10 ms each; like the other polls, it returns on timeout
        // without failing.
        for (int i = 0; i < 1000 && !until.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PanoDroid.myRenderer.onDrawFrame(null);
            Thread.sleep(10);
        }
    }

    private static boolean loading() throws Exception {
        Field f = PanoRenderer.class.getDeclaredField("loading");
        f.setAccessible(true);
        // The loading object is visible while a point is being fetched, so its visibility serves
        // as the loading flag.
        return ((Object3D) f.get(PanoDroid.myRenderer)).getVisibility();
    }

    private static String at() {
        // Null when there is no parser yet or no current point, as after a failed or empty query.
        return PanoDroid.DATA_PARSER == null || PanoDroid.DATA_PARSER.CURRENT_DATA == null ? null : PanoDroid.DATA_PARSER.CURRENT_DATA.gid;
    }

    @SuppressWarnings("unchecked")
    private static List<String> arrows() throws Exception {
        Field f = PanoDroid.myRenderer.ARROW_MANAGER.getClass().getDeclaredField("arrowList");
        f.setAccessible(true);
        List<String> gids = new ArrayList<>();
        for (Arrow a : (List<Arrow>) f.get(PanoDroid.myRenderer.ARROW_MANAGER)) gids.add(a.data.gid);
        return gids;
    }

    private static Tile downloading() throws Exception {
        Field f = MainSphere.class.getDeclaredField("tiles");
        f.setAccessible(true);
        for (Tile[] row : (Tile[][]) f.get(PanoDroid.myRenderer.MAIN_SPHERE))
            for (Tile t : row == null ? new Tile[0] : row) if (t.isDownloading) return t;
        return null;
    }

    private static boolean controllable() throws Exception {
        Field f = PanoramicController.class.getDeclaredField("isAllowed");
        f.setAccessible(true);
        return (boolean) f.get(PanoDroid.myRenderer.CONTROLLER);
    }

    @Test
    public void showsTheNearestPointWithArrowsAndTilesAndWalks() throws Exception {
        PanoDroid pano = open(41.02503, 29.083248);
        float[] compass = {Float.NaN};
        pano.setCompassEvent(d -> compass[0] = d);
        // the first tile after the thumbnail fails; the others wait behind it
        PanoDroid.tileURL = stub.url() + "/missing/";
        // With the tile URL broken, the loop waits until the thumbnail is in and one tile download
        // has started. Restoring the URL afterwards lets the waiting tiles load from the stub.
        frames(() -> !loading() && downloading() != null);
        Tile failing = downloading();
        PanoDroid.tileURL = stub.url() + "/cbsp/";
        // Texture names follow tile_<y>_<x>_0, so finding the failed tile's texture later shows
        // that it still loaded once the URL was restored.
        String failed = "tile_" + failing.y_coord + "_" + failing.x_coord + "_0";
        Check tile = () -> TextureManager.getInstance().containsTexture(failed);
        frames(() -> !Float.isNaN(compass[0]) && !arrows().isEmpty() && tile.ok());
        assertTrue(tile.ok());
        assertEquals("103", at());
        assertEquals(Arrays.asList("104", "102", "212", "213"), arrows());
        assertTrue(TextureManager.getInstance().containsTexture("thumbTexture"));
        assertFalse(loading());
        // The compass callback reports 0 for this point.
        assertEquals(0f, compass[0], 0f);

        // Going to a location about 5 m away switches to point 213, one of the arrows shown.
        pano.gotoLocation(41.02508, 29.08326);
        frames(() -> !loading());
        assertEquals("213", at());
        // a double tap on the ground below the horizon walks about 5 m north
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            pano.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 400, 590, 0));
        frames(() -> !loading());
        assertEquals("214", at());
    }

    @Test
    public void aPointThatLacksAFieldIsLeftOut() throws Exception {
        // 302 has no heading: as a neighbour it gets no arrow, as the nearest point nothing is shown
        PanoDroid pano = open(41.03, 29.09);
        frames(() -> PanoDroid.myRenderer.ARROW_MANAGER != null && !arrows().isEmpty());
        assertEquals("301", at());
        assertEquals(Arrays.asList("303"), arrows());
        pano.gotoLocation(41.03005, 29.09);
        frames(() -> !loading());
        assertEquals("301", at());
    }

    @Test
    public void theLoadingScreenGoesOffWhenTheServiceFails() throws Exception {
        // No point lies near 41.1, 29.1. The loading screen shows, then turns off, and no point
        // becomes current.
        PanoDroid pano = open(41.1, 29.1);
        frames(() -> PanoDroid.DATA_PARSER != null);
        assertTrue(loading());
        frames(() -> !loading());
        assertFalse(loading());
        assertEquals(null, at());

        // Opening and then closing a socket gives a local port that nothing listens on, so the
        // connection is refused and the request fails at once.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        PanoDroid.imageURL = "http://127.0.0.1:" + closed.getLocalPort() + "/?latlon={lat},{lon}";
        pano.gotoLocation(41.02503, 29.08325);
        assertTrue(loading());
        frames(() -> !loading());
        assertFalse(loading());
        assertEquals(null, at());

        // The next panorama disposes this one, which never queued a tile.
        open(41.02503, 29.083248);
        frames(() -> PanoDroid.myRenderer.ARROW_MANAGER != null && !arrows().isEmpty());
        assertEquals("103", at());
        assertEquals(Arrays.asList("104", "102", "212", "213"), arrows());

        // recreated with its view angles pending, where no point is near
        open(41.1, 29.1);
        frames(() -> PanoDroid.DATA_PARSER.CURRENT_DATA == null);
        assertFalse(controllable());
        frames(() -> !loading());
        assertTrue(controllable());
    }
}
