/*
 * Shows a searchable list of pharmacies taken from the lists kept in StaticField and filters it as
 * the user types. onCreate chooses the adapter's displayed list. Every text change is lowercased
 * with Turkish rules and passed to the adapter's filter, and clearing the text hides the keyboard.
 * Tapping any row simply closes the screen.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Locale;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {
    SearchAdapter mAdapter;
    ListView listView;
    EditText editSearch;
    String text;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Both StaticField lists must be set before this screen opens. When the original list is
        // empty, the full list serves as both the displayed list and the search source.
        if (StaticField.getSfOriginalList().size() == 0) {
            mAdapter = new SearchAdapter(SearchActivity.this, StaticField.getSfNotFilteredList(),
                    StaticField.getSfNotFilteredList());
        } else {
            mAdapter = new SearchAdapter(SearchActivity.this, StaticField.getSfOriginalList(),
                    StaticField.getSfNotFilteredList());
        }

        listView = findViewById(R.id.listView2);
        listView.setOnItemClickListener(this);
        listView.setTextFilterEnabled(true);
        listView.setAdapter(mAdapter);

        editSearch = findViewById(R.id.editText);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = editSearch.getText().toString().toLowerCase(new Locale("tr", "TR"));
                mAdapter.getFilter().filter(text);
                // An empty query, e.g. after deleting the last character, restores the adapter's
                // starting list and hides the keyboard.
                if (text.equals("")) {
                    hideSoftKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row and its position are not used; the activity just finishes.
        finish();
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


}
