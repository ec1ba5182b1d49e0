/*
 * Tests the district pharmacy list using ClockedMainTest's clockAt, which sets the time of day,
 * and its main activity, with the shared pharmacy lists it prepares. open starts the screen with
 * district code and name extras, and names reads the first word of each row from the adapter. The
 * tests cover the on-duty and all filters, the time rule for which list shows first, Turkish
 * collation, distance sorting, the tap that centres the map and returns a result, and the path
 * with no network.
 */
package tr.gov.dorvonia.ibbeczane;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PharmacyActivityTest extends ClockedMainTest {

    static PharmacyActivity open(String ilce, String ilceAdi) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PharmacyActivity.class)
                .putExtra("ilce", ilce).putExtra("ilceadi", ilceAdi);
        return Robolectric.buildActivity(PharmacyActivity.class, intent).setup().get();
    }

    static List<String> names(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.pharmacyList)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((SearchUtils) adapter.getItem(i)).getEczaneAdi().split(" ")[0]);
        return names;
    }

    @Test
    public void listsTheDistrictAndReturnsTheTappedPharmacy() {
        PharmacyActivity a = open("1421", "Kadıköy");
        Tracker tracker = ((AnalyticsApplication) a.getApplication()).getDefaultTracker();
        // The last analytics hit carries the screen name under the &cd key, so opening the screen
        // records it.
        assertEquals(a.getString(R.string.pharmacy_screen), tracker.hits.get(tracker.hits.size() - 1).get("&cd"));
        assertEquals(List.of("Şifa", "Çiçek", "İnci", "Ümit"), names(a));
        a.findViewById(R.id.btnNobetciEczaneler).performClick();
        // District 1421 has four pharmacies, two of them on duty.
        assertEquals(List.of("Şifa", "Ümit"), names(a));
        a.findViewById(R.id.btnTumEczaneler).performClick();
        assertEquals(4, names(a).size());
        // The on-duty filter is applied again so that the tap below picks from the two-row list.
        a.findViewById(R.id.btnNobetciEczaneler).performClick();

        ListView list = a.findViewById(R.id.pharmacyList);
        // Row 1 of that list is Ümit. Tapping it centres the shared map view on its point, returns
        // eczaneId 104 with result code 0 (the value of RESULT_CANCELED) and finishes the screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Point centre = (Point) MainActivity.mMapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        assertEquals(29.045, centre.getX(), 1e-6);
        assertEquals(40.978, centre.getY(), 1e-6);
        assertEquals(0, shadowOf(a).getResultCode());
        assertEquals(104, shadowOf(a).getResultIntent().getIntExtra("eczaneId", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsOnDutyFirstAtNightAndOnSundays() {
        // Each row holds day, hour, minute and the expected row count, where 2 means the on-duty
        // list shows first and 4 means the full list. Sunday, and Tuesday before 08:00 or from
        // 19:00, give 2; Tuesday from 08:00 to 18:59 gives 4.
        int[][] dayHourMinuteRows = {{SUNDAY, 12, 0, 2}, {TUESDAY, 7, 59, 2}, {TUESDAY, 8, 0, 4},
                {TUESDAY, 18, 59, 4}, {TUESDAY, 19, 0, 2}};
        for (int[] c : dayHourMinuteRows) {
            clockAt(c[0], c[1], c[2]);
            // The message names the failing case, for example "1 12:0" for Sunday noon, since
            // Calendar.SUNDAY is 1.
            assertEquals(c[0] + " " + c[1] + ":" + c[2], c[3], names(open("1421", "Kadıköy")).size());
        }
    }

    @Test
    public void sortsWithTurkishCollationAndByDistance() {
        // No district of the data holds both a dotless I and a dotted İ name: rename Şifa (Kadıköy).
        for (SearchUtils p : StaticField.getSfOriginalList())
            if (p.getEczaneId() == 101) p.setEczaneAdi("Işık Eczanesi");
        MainActivity.mLocation = new Point(29.065, 40.975); // at İnci
        // Called after mLocation is set, so the distances the list sorts by are taken from this
        // point.
        main.yakinimdakilerFor();
        PharmacyActivity a = open("1421", "Kadıköy");
        List<String> byDistance = List.of("İnci", "Ümit", "Çiçek", "Işık");
        assertEquals(byDistance, names(a));
        a.findViewById(R.id.floatingBtnAlfabeAZ).performClick();
        assertEquals(List.of("Çiçek", "Işık", "İnci", "Ümit"), names(a));
        a.findViewById(R.id.floatingBtnAlfabeZA).performClick();
        assertEquals(List.of("Ümit", "İnci", "Işık", "Çiçek"), names(a));
        a.findViewById(R.id.floatingBtnMesafe).performClick();
        assertEquals(byDistance, names(a));

        MainActivity.mLocation = null;
        // With no location, sorting by distance shows the mesafeye_gore_sirala toast and keeps the
        // previous order.
        a.findViewById(R.id.floatingBtnMesafe).performClick();
        assertEquals(a.getString(R.string.mesafeye_gore_sirala), ShadowToast.getTextOfLatestToast());
        assertEquals(byDistance, names(a));
    }

    @Test
    public void withoutNetworkToastsAndClosesBothScreens() {
        Activity districts = Robolectric.buildActivity(DistrictItemActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means the screen finds no connection at start. It shows the
        // net_baglanti toast and finishes both itself and the district screen opened before it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PharmacyActivity a = open("1421", "Kadıköy");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.net_baglanti)));
        assertTrue(a.isFinishing());
        assertTrue(districts.isFinishing());
    }
}
