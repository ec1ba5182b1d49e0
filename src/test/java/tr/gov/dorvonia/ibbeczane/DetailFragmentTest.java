/*
 * Opens DetailFragment the way MainActivity does, by handing it a pharmacy id as a favourites
 * result over the stub server's list. It then checks the card's text, the duty line against the
 * clock that ClockedMainTest sets, and favourite storage in SharedPreferences. It also checks the
 * share, panorama, route and call actions. Each show() replaces the card and pushes a back-stack
 * entry, so the card that is read is always the newest one.
 */
package tr.gov.dorvonia.ibbeczane;

import static android.Manifest.permission.CALL_PHONE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.google.gson.Gson;

import java.util.Calendar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest extends ClockedMainTest {

    /** The card MainActivity shows for a pharmacy id coming back from the favourites (result code 0). */
    View show(int eczaneId) {
        // The click only records the request; it is taken back so that receiveResult can answer
        // that same Intent.
        main.findViewById(R.id.btnFavoriler).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cleared so that later getNextStartedActivity calls return only what the card starts.
        shadowOf(main).clearNextStartedActivities();
        // onActivityResult ignores the result code and looks the id up in the loaded list. An id
        // that is not in the list leaves the container as it was.
        shadowOf(main).receiveResult(request, 0, new Intent().putExtra("eczaneId", eczaneId));
        // The fragment transaction is committed asynchronously, so the looper must run before the
        // view exists.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.detailContainer).requireView();
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAddressPhoneCoordinatesAndDuty() {
        View card = show(101);
        assertEquals("Moda Cad. No:12\nKADIKÖY/İSTANBUL", text(card, R.id.txtAdresi));
        assertEquals("0216 336 10 01", text(card, R.id.txtTelefon));
        // The projected position, about 40.986 N and 29.026 E, is shown with N/E prefixes.
        assertEquals("N 40.986 - E 29.026", text(card, R.id.txtKonum));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnNobetFlama).getVisibility());
        // At Tuesday noon pharmacy 101's duty line uses nobet_saat. At Sunday noon a freshly built
        // card uses nobet_gun, because show() builds a new card that reads the clock again.
        assertEquals(main.getString(R.string.nobet_saat), text(card, R.id.txtNobetDurumu));
        clockAt(Calendar.SUNDAY, 12, 0);
        assertEquals(main.getString(R.string.nobet_gun), text(show(101), R.id.txtNobetDurumu));

        card = show(113);
        assertEquals("Yıldız Posta Cad. No:5\nBEŞİKTAŞ/İSTANBUL", text(card, R.id.txtAdresi));
        // Pharmacy 113 has no duty, so both the flag and the duty row are hidden.
        assertEquals(View.GONE, card.findViewById(R.id.btnNobetFlama).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.linearNobetDurumu).getVisibility());
    }

    @Test
    public void addsAndRemovesTheFavourite() {
        SharedPreferences prefs = main.getSharedPreferences("ECZANEPREF", 0);
        // The favourite is stored as Gson JSON under the id as a string key.
        show(101).findViewById(R.id.imgFavoriEkle).performClick();
        SearchUtils saved = new Gson().fromJson(prefs.getString("101", null), SearchUtils.class);
        assertEquals("Şifa Eczanesi", saved.getEczaneAdi());
        assertEquals(101, saved.getEczaneId());

        View card = show(101);
        // A new card reads the store, so the label already offers removal; clicking again deletes
        // the key and restores the add label.
        assertEquals(main.getString(R.string.favori_cikar), text(card, R.id.txtFavoriEkle));
        card.findViewById(R.id.imgFavoriEkle).performClick();
        assertFalse(prefs.contains("101"));
        assertEquals(main.getString(R.string.favori_ekle), text(card, R.id.txtFavoriEkle));

        // showDetail reads the shared list objects themselves, so renaming one changes the next
        // card.
        for (SearchUtils p : StaticField.getSfNotFilteredList())
            if (p.getEczaneId() == 113) p.setEczaneAdi("-"); // what a nameless feature is given
        show(113).findViewById(R.id.imgFavoriEkle).performClick();
        // A name of "-" is refused with a toast, and nothing is stored.
        assertEquals(main.getString(R.string.fav_eklenemedi), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("113"));
    }

    @Test
    public void sharesRoutesCallsAndOpensThePanorama() {
        View card = show(101);
        // Sharing wraps an ACTION_SEND in a chooser; the text is a link whose lat and lon query
        // parameters carry the WGS84 position.
        card.findViewById(R.id.imgPaylas).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(40.986, Double.parseDouble(link.getQueryParameter("lat")), 1e-6);
        assertEquals(29.026, Double.parseDouble(link.getQueryParameter("lon")), 1e-6);

        card.findViewById(R.id.imgPanorama).performClick();
        Intent panorama = shadowOf(main).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), panorama.getComponent().getClassName());
        assertEquals(40.986, panorama.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(29.026, panorama.getDoubleExtra("lon", 0), 1e-6);

        // as the system recreates the card (e.g. on rotation): no-arg constructor, saved arguments
        DetailFragment recreated = new DetailFragment();
        // The same argument bundle is reused. commitNow runs the transaction at once, so
        // requireView works without idling.
        recreated.setArguments(main.getSupportFragmentManager().findFragmentById(R.id.detailContainer).getArguments());
        main.getSupportFragmentManager().beginTransaction().replace(R.id.detailContainer, recreated).commitNow();
        card = recreated.requireView();
        // With MainActivity.mLocation and LocationService.location both null, routing shows a
        // dialog with gps_message instead of starting anything.
        card.findViewById(R.id.imgRota).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.gps_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Location fix = new Location("gps");
        fix.setLatitude(41.0);
        fix.setLongitude(29.1);
        LocationService.location = fix;
        // With both fixes set, the geo URI starts at the user's position and queries the
        // pharmacy's latitude.
        MainActivity.mLocation = new Point(29.1, 41.0);
        card.findViewById(R.id.imgRota).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString(), route.getDataString().startsWith("geo:41.0,29.1?q=40.986"));

        // Calling first asks for CALL_PHONE. A denied result starts nothing.
        card.findViewById(R.id.imgTelefon).performClick();
        assertArrayEquals(new String[] {CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        DetailFragment fragment = (DetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.detailContainer);
        fragment.onRequestPermissionsResult(0, new String[] {CALL_PHONE}, new int[] {PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivity());
        // The permission is granted to the app before the granted result is delivered. The call
        // Intent then carries the phone number exactly as stored, spaces included.
        shadowOf(main.getApplication()).grantPermissions(CALL_PHONE);
        fragment.onRequestPermissionsResult(0, new String[] {CALL_PHONE}, new int[] {PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0216 336 10 01", call.getDataString());
    }
}
