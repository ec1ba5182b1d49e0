/*
 * Tests the search screen's filter on pharmacies read straight from the stub server's JSON file
 * instead of over the network. open puts the same list into both StaticField lists and then builds
 * the activity. search types text into the box, polls until the list has the expected number of
 * rows, and then reads the names from the rows Robolectric has laid out.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    SearchActivity activity;

    @Before
    public void open() throws Exception {
        ArrayList<SearchUtils> pharmacies = new ArrayList<>();
        // The path is relative to the working directory of the test run, and each feature supplies
        // only its name and neighbourhood.
        try (FileReader data = new FileReader("stubs/server/data/pharmacies.json")) {
            for (JsonElement feature : JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("features")) {
                JsonObject attributes = feature.getAsJsonObject().getAsJsonObject("attributes");
                SearchUtils pharmacy = new SearchUtils();
                pharmacy.setEczaneAdi(attributes.get("ECZANE_ADI").getAsString());
                pharmacy.setMahalle(attributes.get("MAHALLE").getAsString());
                pharmacies.add(pharmacy);
            }
        }
        // One list in both fields, as LicenseQueryFeaturesManager leaves them after loading.
        StaticField.setSfNotFilteredList(pharmacies);
        StaticField.setSfOriginalList(pharmacies);
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** Types the text and returns the names the list shows once it has that many rows. */
    private List<String> search(String text, int rows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        ListView list = activity.findViewById(R.id.listView2);
        // Filtering finishes on the main looper, so the loop idles it up to 500 times, about 5
        // seconds, and stops once the adapter has the wanted count; on timeout it carries on with
        // whatever rows exist.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A ListView under Robolectric has no child views until populateItems lays them out, and
        // only those children are read.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.eczaneAdiText)).getText().toString());
        return names;
    }

    @Test
    public void filtersByNameOrNeighbourhoodAndRestoresOnEmpty() throws Exception {
        ListView list = activity.findViewById(R.id.listView2);
        // Before anything is typed, the list shows the data in file order, starting with Şifa
        // Eczanesi.
        assertEquals("Şifa Eczanesi", ((SearchUtils) list.getItemAtPosition(0)).getEczaneAdi());
        assertEquals(13, search("", 13).size());
        // The lower-case ışık with its dotless ı matches the name Işık, so matching follows
        // Turkish case rules. caferağa matches a neighbourhood, not a name, and each empty search
        // brings all 13 rows back.
        assertEquals(List.of("Işık Eczanesi"), search("ışık", 1));
        assertEquals(13, search("", 13).size());
        assertEquals(List.of("Şifa Eczanesi"), search("caferağa", 1));
        assertEquals(13, search("", 13).size());
    }
}
