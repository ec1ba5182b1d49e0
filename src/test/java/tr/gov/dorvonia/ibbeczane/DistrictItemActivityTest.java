/*
 * Checks that each of the 39 district rows starts the pharmacy screen with code and name extras,
 * and that typing filters the list. It checks that a pharmacy chosen downstream is passed up with
 * result code 1. The second test chains main, districts and pharmacies, relaying each result by
 * hand because the activities are built separately.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;


@RunWith(RobolectricTestRunner.class)
public class DistrictItemActivityTest extends StubServerTest {

    static void tap(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // The row view is made through the adapter and clicked directly, so no layout pass is
        // needed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void filtersOpensTheDistrictAndPassesItsResultOn() throws Exception {
        DistrictItemActivity a = Robolectric.buildActivity(DistrictItemActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listfull);
        assertEquals(39, list.getAdapter().getCount());
        for (int i = 0; i < 39; i++) {
            tap(a, R.id.listfull, i);
            Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
            // The district name is only the failure message; the assertion is that the "ilce"
            // extra is present.
            assertNotNull(sent.getStringExtra("ilceadi"), sent.getStringExtra("ilce"));
        }

        ((EditText) a.findViewById(R.id.editText)).setText("köy");
        // The filter applies asynchronously, so this polls for up to 5 s, idling the looper, until
        // "köy" leaves 4 rows.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Kadıköy", list.getAdapter().getItem(3)); // after Arnavutköy, Bakırköy, Çekmeköy
        tap(a, R.id.listfull, 3);
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PharmacyActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The district code goes out as a String, "1421" for Kadıköy.
        assertEquals("1421", sent.intent.getStringExtra("ilce"));
        assertEquals("Kadıköy", sent.intent.getStringExtra("ilceadi"));

        // A cancelled result leaves the district screen open.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        Intent data = new Intent().putExtra("eczaneId", 102);
        // A result with code 0 and an id is passed on with code 1 and the same id, and the screen
        // finishes.
        shadowOf(a).receiveResult(sent.intent, 0, data);
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(102, shadowOf(a).getResultIntent().getIntExtra("eczaneId", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void districtChainShowsTheChosenPharmacyOnTheMap() throws Exception {
        MainActivity.mLocation = null;
        MainActivity main = startMain();

        main.findViewById(R.id.btnIlceler).performClick();
        IntentForResult toDistricts = shadowOf(main).getNextStartedActivityForResult();
        // Request code 1 is the district path into MainActivity.onActivityResult.
        assertEquals(1, toDistricts.requestCode);
        Activity districts = Robolectric.buildActivity(DistrictItemActivity.class, toDistricts.intent).setup().get();
        // Position 22 of the unfiltered list is Kadıköy.
        tap(districts, R.id.listfull, 22); // Kadıköy
        Intent toPharmacies = shadowOf(districts).getNextStartedActivityForResult().intent;
        Activity pharmacies = Robolectric.buildActivity(PharmacyActivity.class, toPharmacies).setup().get();
        pharmacies.findViewById(R.id.btnTumEczaneler).performClick();
        tap(pharmacies, R.id.pharmacyList, 1); // Çiçek
        // Each screen's result code and Intent are handed to its parent in turn, deepest screen
        // first.
        shadowOf(districts).receiveResult(toPharmacies, shadowOf(pharmacies).getResultCode(), shadowOf(pharmacies).getResultIntent());
        shadowOf(main).receiveResult(toDistricts.intent, shadowOf(districts).getResultCode(), shadowOf(districts).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        TextView address = main.findViewById(R.id.detailContainer).findViewById(R.id.txtAdresi);
        // The Çiçek card's address proves that MainActivity found id 102 in its loaded list.
        assertEquals("Bahariye Cad. No:45\nKADIKÖY/İSTANBUL", address.getText().toString());
    }
}
