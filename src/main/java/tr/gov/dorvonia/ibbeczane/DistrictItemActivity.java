/*
 * Shows a searchable list of district names and, when one is tapped, opens PharmacyActivity with
 * that district's code and name. When PharmacyActivity returns data, this screen passes it on to
 * the screen that opened it and closes. onCreate fills a code-to-name map, builds the list from a
 * fixed name array and adds a text watcher that filters the adapter as the user types. onItemClick
 * turns the tapped name into a code by looking it up by value in the map. Each onResume reports a
 * screen view to the shared analytics tracker.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DistrictItemActivity extends Activity implements AdapterView.OnItemClickListener {

    /** AnalyticsApplication sınıfındaki trackeri kullanmak için */
    Tracker mTracker;

    /** UI icin kullanilan degiskenler */
    String text;
    EditText editSearch;

    /** Listview adapter */
    DistrictAdapter adapter;

    /**
     * Set to this instance in onCreate and held in a static field, so code outside this class can
     * reach the running activity.
     */
    public static Activity fa;

    /** Semt ismimin listview icin */
    public static ArrayList<String> originalList; //Semtler
    /**
     * Both lists are separate copies of the same names made in onCreate, and both go to the
     * adapter, so changing one does not change the other.
     */
    public static ArrayList<String> notFilteredList;

    /**
     * Names in mixed case; each must upper-case under the Turkish locale to exactly one value in
     * mHashMap, or the lookup in onItemClick returns null.
     */
    private final String ilceler[] = { "Adalar", "Arnavutköy", "Ataşehir",
            "Avcılar", "Bağcılar", "Bahçelievler", "Bakırköy", "Başakşehir",
            "Bayrampaşa", "Beşiktaş", "Beykoz", "Beylikdüzü", "Beyoğlu",
            "Büyükçekmece", "Çatalca", "Çekmeköy", "Esenler", "Esenyurt",
            "Eyüp", "Fatih", "Gaziosmanpaşa", "Güngören", "Kadıköy",
            "Kağıthane", "Kartal", "Küçükçekmece", "Maltepe", "Pendik",
            "Sarıyer", "Sancaktepe", "Silivri", "Sultanbeyli", "Sultangazi",
            "Şile", "Şişli", "Tuzla", "Ümraniye", "Üsküdar", "Zeytinburnu" };

    /** Ilce adindan ilce kodunu bulmak için */
    HashMap<String, String> mHashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_item_list);

        GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        fa = DistrictItemActivity.this;

        // Keys are codes and values are upper-case names; the map is searched by value, so each
        // name should appear only once.
        mHashMap.put("0", "ILCELER");
        mHashMap.put("1103", "ADALAR");
        mHashMap.put("2003", "AVCILAR");
        mHashMap.put("1166", "BAKIRKÖY");
        mHashMap.put("2004", "BAĞCILAR");
        mHashMap.put("2005", "BAHÇELİEVLER");
        mHashMap.put("1886", "BAYRAMPAŞA");
        mHashMap.put("1183", "BEŞİKTAŞ");
        mHashMap.put("1185", "BEYKOZ");
        mHashMap.put("1186", "BEYOĞLU");
        mHashMap.put("1325", "EYÜP");
        mHashMap.put("1327", "FATİH");
        mHashMap.put("1336", "GAZİOSMANPAŞA");
        mHashMap.put("2010", "GÜNGÖREN");
        mHashMap.put("1421", "KADIKÖY");
        mHashMap.put("1810", "KAĞITHANE");
        mHashMap.put("1449", "KARTAL");
        mHashMap.put("1823", "KÜÇÜKÇEKMECE");
        mHashMap.put("2012", "MALTEPE");
        mHashMap.put("1835", "PENDİK");
        mHashMap.put("1604", "SARIYER");
        mHashMap.put("1663", "ŞİŞLİ");
        mHashMap.put("2015", "TUZLA");
        mHashMap.put("1852", "ÜMRANİYE");
        mHashMap.put("1708", "ÜSKÜDAR");
        mHashMap.put("1739", "ZEYTİNBURNU");
        mHashMap.put("2016", "ESENLER");
        mHashMap.put("2014", "SULTANBEYLİ");
        mHashMap.put("1782", "BÜYÜKÇEKMECE");
        mHashMap.put("1659", "ŞİLE");
        mHashMap.put("1622", "SİLİVRİ");
        mHashMap.put("1237", "ÇATALCA"); //Çatalca İlçesi

        mHashMap.put("2048", "ARNAVUTKÖY");
        mHashMap.put("2049", "ATAŞEHİR");
        mHashMap.put("2050", "BAŞAKŞEHİR");
        mHashMap.put("2051", "BEYLİKDÜZÜ");
        mHashMap.put("2052", "ÇEKMEKÖY");
        mHashMap.put("2053", "ESENYURT");
        mHashMap.put("2054", "SANCAKTEPE");
        mHashMap.put("2055", "SULTANGAZİ");

        final List<String> list = Arrays.asList(ilceler);

        //listView ile ilgili işlemler
        originalList = new ArrayList<String>(list);
        notFilteredList = new ArrayList<String>(list);

        final ListView listView = findViewById(R.id.listfull);
        adapter = new DistrictAdapter(this, originalList, notFilteredList);
        listView.setOnItemClickListener(this);
        listView.setTextFilterEnabled(true);
        listView.setAdapter(adapter);

        //arama editText ile ilgili işlemler
        editSearch = findViewById(R.id.editText);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lower-cased with the device locale; Filter.filter runs
                // asynchronously, so the list updates after this call returns.
                text = editSearch.getText().toString().toLowerCase(Locale.getDefault());
                adapter.getFilter().filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }// onCreate bitis
    /*******************************     Key Value Algoritmasi          ************************/
    public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
        // Scans linearly and returns the key of the first entry whose value equals value, or null
        // when none matches; value must not be null because equals is called on it.
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /*******************************     Listview item tiklayinca ilce kodu ve adini PharmacyActivity'e gönderiyor      ************************/

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Fades the tapped row from 10% to full opacity over four seconds.
        AlphaAnimation alpha = new AlphaAnimation(.1F, 1.0F);
        alpha.setDuration(4000);
        view.startAnimation(alpha);

        // The Turkish locale makes the lookup match: "Şişli" becomes "ŞİŞLİ" and finds key "1663",
        // while a locale without the dotted capital İ gives "ŞIŞLI" and finds no key.
        Locale turkey = new Locale("tr", "TR");
        String id_ilce = getKeyByValue(mHashMap, originalList.get(position).toUpperCase(turkey));
        String ilce = originalList.get(position);

        Intent mIntent = new Intent(DistrictItemActivity.this, PharmacyActivity.class);
        // The code is null when the name has no match; PharmacyActivity gets the code as "ilce"
        // and the display name as "ilceadi".
        mIntent.putExtra("ilce", id_ilce);
        mIntent.putExtra("ilceadi", ilce);
        startActivityForResult(mIntent, 0);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Donen sonucu bir onceki ekrana iletip kapaniyor
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null Intent is passed back, with result code 1, and this screen then closes;
        // a null Intent leaves the district list open.
        if (data != null) {
            setResult(1, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from PharmacyActivity, so each return is
        // logged as another view.
        mTracker.setScreenName(getResources().getString(R.string.district_screen));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
