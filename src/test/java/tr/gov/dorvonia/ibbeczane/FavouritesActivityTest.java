/*
 * Writes favourites into "ECZANEPREF" as Gson JSON keyed by id, as DetailFragment does, then opens
 * FavouritesActivity without MainActivity. The first test gives a real touch to a laid-out row. It
 * expects the shared map to centre on the pharmacy and the id to come back with result code 0. The
 * second test swipes each row and presses its delete button until the store is empty and the empty
 * text shows.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesActivityTest {
    SharedPreferences prefs;

    @Before
    public void storeFavourites() {
        Context app = RuntimeEnvironment.getApplication();
        // Zooming goes through the static MainActivity.mMapView, so it needs a map even though no
        // main screen exists.
        MainActivity.mMapView = new MapView(app, null);
        prefs = app.getSharedPreferences("ECZANEPREF", Context.MODE_PRIVATE);
        // Stored the way DetailFragment's favourite button does.
        SearchUtils favourite = new SearchUtils();
        favourite.setEczaneId(101);
        favourite.setEczaneAdi("Şifa Eczanesi");
        favourite.setAdres("Moda Cad. No:12");
        favourite.setTelefon("0216 336 10 01");
        // Coordinates in 3857 that project to 29.026 E, 40.986 N, the centre expected below.
        favourite.setPointX(3231159.54);
        favourite.setPointY(5010276.89);
        // District code 1421 yields the "KADIKÖY/İSTANBUL" line of the row address.
        favourite.setIlce(1421);
        favourite.setFavoriDurumu(1);
        // commit() writes synchronously, so the store is filled before the activity loads it.
        prefs.edit().putString("101", new Gson().toJson(favourite)).commit();
    }

    private ListView open(FavouritesActivity activity) {
        ListView list = activity.findViewById(R.id.listViewFavorites);
        // populateItems makes the list create its child views without a layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void listsTheFavouriteAndATapZoomsToItAndReturnsItsId() {
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The window is measured and laid out at 720×1280 so rows have real bounds for the touch
        // events.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        ListView list = activity.findViewById(R.id.listViewFavorites);
        assertEquals(View.GONE, FavouritesActivity.txtFavoriYok.getVisibility());
        assertEquals("Şifa Eczanesi", ((TextView) list.getChildAt(0).findViewById(R.id.txtPharmacyNameFav)).getText().toString());
        assertEquals("Moda Cad. No:12\nKADIKÖY/İSTANBUL", ((TextView) list.getChildAt(0).findViewById(R.id.txtAddressFav)).getText().toString());

        View row = list.getChildAt(0);
        // The touch lands in the middle of the first row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper by one second so the posted click and the viewpoint change both
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Point centre = (Point) MainActivity.mMapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        assertEquals(29.026, centre.getX(), 1e-6);
        assertEquals(40.986, centre.getY(), 1e-6);
        // Code 0 is the code MainActivity expects from the favourites screen.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals(101, shadowOf(activity).getResultIntent().getIntExtra("eczaneId", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDeleteButtonOfASwipedRowRemovesTheFavourite() {
        SearchUtils second = new SearchUtils();
        second.setEczaneId(105);
        second.setEczaneAdi("Özgür Eczanesi");
        // This favourite has only an id and a name; it is never tapped, so having no coordinates
        // does not matter.
        prefs.edit().putString("105", new Gson().toJson(second)).commit();
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        ListView list = open(activity);
        assertEquals(2, list.getChildCount());
        // Each pass deletes the current first row and checks that the list and the store both
        // shrink by one.
        for (int left = 2; left > 0; left--) {
            View row = list.getChildAt(0);
            String name = ((TextView) row.findViewById(R.id.txtPharmacyNameFav)).getText().toString();
            // The row's name must appear in the stored JSON before it is deleted.
            assertTrue(prefs.getAll().toString().contains(name));
            long t = SystemClock.uptimeMillis();
            // A drag from x 200 to 20 along the row swipes it left to reveal its delete button.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 10, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 10, 0));
            row.findViewById(R.id.delete).performClick();
            // The list is repopulated so the child count reflects the removal.
            open(activity);
            assertEquals(left - 1, list.getChildCount());
            assertEquals(left - 1, prefs.getAll().size());
            assertFalse(prefs.getAll().toString().contains(name));
        }
        // With the last favourite gone, the empty-list text is shown.
        assertEquals(View.VISIBLE, FavouritesActivity.txtFavoriYok.getVisibility());
        // Reopened, the screen finds no favourites and says so.
        Robolectric.buildActivity(FavouritesActivity.class).setup();
        // Checked again after a new setup, so the empty text also comes from loading an empty
        // store, not only from the delete path.
        assertEquals(View.VISIBLE, FavouritesActivity.txtFavoriYok.getVisibility());
    }
}
