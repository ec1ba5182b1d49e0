/*
 * Shows the pharmacies of the district named by the "ilce" extra in a list that switches between
 * all of them and only those whose getNobetDurumu() is 1, and hands the tapped one to the map.
 * onCreate copies the shared list from StaticField into pharmacyModelArrayList, picks the starting
 * view from the clock, and wires the two toggle buttons and the sort menu. Every later action
 * rebuilds ilcepharmacyModelArrayList or nobpharmacyModelArrayList from that master list. The
 * field buttonControl (0 or 1) records which list is on screen, and onItemClick and sirala read it
 * to pick the list that the adapter holds.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.security.UserCredential;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The activity is its own list click listener, so onItemClick resolves a tap against whichever
 * filtered list was last given to the adapter.
 */
public class PharmacyActivity extends Activity implements AdapterView.OnItemClickListener {
    Button btnTumEczaneler, btnNobetciEczaneler;
    ListView resultListView;
    private PharmacyAdabter mAdapter;
    Toolbar toolbarPharmacy;
    /**
     * Master copy of every pharmacy, filled once from StaticField in onCreate; the two filtered
     * lists below are rebuilt from it and hold the same item objects, not copies.
     */
    private ArrayList<SearchUtils> pharmacyModelArrayList = new ArrayList<SearchUtils>();
    ArrayList<SearchUtils> pharmacyModelArrayListFull = new ArrayList<SearchUtils>();
    /**
     * Filtered list for buttonControl 1: items of the selected district whose getNobetDurumu() is
     * 1.
     */
    private ArrayList<SearchUtils> nobpharmacyModelArrayList = new ArrayList<SearchUtils>();
    /**
     * Filtered list for buttonControl 0: every item of the selected district.
     */
    private ArrayList<SearchUtils> ilcepharmacyModelArrayList = new ArrayList<SearchUtils>();
    FloatingActionMenu floatingActionMenu;
    /**
     * Mirrors whether the floating menu is open; the menu button toggles on this flag, so every
     * place that opens or closes the menu must update it too.
     */
    boolean menuClosed = true;
    public static final String TAG = "Pharmacy";
    FloatingActionButton floatingBtnAlfabeAZ, floatingBtnAlfabeZA, floatingBtnMesafe;
    /**
     * 0 means the full district list is shown, 1 means the filtered list from the other button;
     * onItemClick and sirala branch on it, and any other value makes both do nothing.
     */
    int buttonControl = 0;
    Tracker mTracker;
    /**
     * selectedIlce is the value matched against each item's getIlce(); ilceAdi is only used in the
     * toolbar title.
     */
    String selectedIlce,ilceAdi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        UserCredential userCredentialKhas = new UserCredential("mobile_user", "<PASSWORD>");
        GoogleAnalytics mGoogleAnalytics = GoogleAnalytics.getInstance(this);
        // Hits queued by the local dispatcher are sent every 15 seconds.
        mGoogleAnalytics.setLocalDispatchPeriod(15);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        // The intent must carry extras; without them bundle is null and this line throws.
        selectedIlce = bundle.getString("ilce");
        ilceAdi = bundle.getString("ilceadi");

        // Without a connected network the user is told, and this activity and
        // DistrictItemActivity.fa are finished.
        if(!isNetworkAvailable()){
            Toast.makeText(getApplicationContext(), R.string.net_baglanti, Toast.LENGTH_LONG).show();
            finish();
            DistrictItemActivity.fa.finish();
        }

        // A missing location does not stop the screen; it only warns that distances cannot be
        // shown.
        if(LocationService.location == null){
            Toast.makeText(this.getApplicationContext(), R.string.mesafe_gör_konum, Toast.LENGTH_LONG).show();
        }

        Calendar calendar = Calendar.getInstance();
        java.util.Date date = calendar.getTime();
        // Pattern "k" gives the hour as 1 to 24, so 00:30 yields 24 and 07:59 yields 7.
        SimpleDateFormat sdf = new SimpleDateFormat("k");
        int hour = Integer.parseInt(sdf.format(date));

        // Locale.US fixes the day name to English so the "Sunday" comparison below holds whatever
        // the device language.
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE", Locale.US);
        String dayOfTheWeek = sdf2.format(date);

        setContentView(R.layout.activity_pharmacy);

        // İlk Activity Açılışında Toolbar dizayn kodları
        toolbarPharmacy = findViewById(R.id.toolbarPharmacy);
        // The leading spaces pad the title away from the toolbar's start edge.
        toolbarPharmacy.setTitle("    " +ilceAdi +" İlçesindeki Eczaneler");
        toolbarPharmacy.setTitleTextColor(Color.WHITE);

        btnTumEczaneler = findViewById(R.id.btnTumEczaneler);
        btnNobetciEczaneler = findViewById(R.id.btnNobetciEczaneler);
        resultListView = findViewById(R.id.pharmacyList);

        floatingActionMenu = findViewById(R.id.floatingMenu);
        floatingBtnAlfabeAZ = findViewById(R.id.floatingBtnAlfabeAZ);
        floatingBtnAlfabeZA = findViewById(R.id.floatingBtnAlfabeZA);
        floatingBtnMesafe = findViewById(R.id.floatingBtnMesafe);

        // İlk açılışta tum buton tıklı olarak geçiyor.
        btnTumEczaneler.setBackgroundResource(R.drawable.button_style_tum);
        // These defaults mark the full-list button as active; the time check below may override
        // them.
        btnTumEczaneler.setTextColor(Color.WHITE);
        btnNobetciEczaneler.setBackgroundResource(R.drawable.nobetci_eczaneler_beyaz);
        btnNobetciEczaneler.setTextColor(Color.BLACK);


        //İlk olarak veriler static class'tan yukleniyor
        pharmacyModelArrayList.clear();

        // When StaticField has no list, the master list stays empty and the screen shows no rows.
        if (StaticField.getSfOriginalList() != null) {
            pharmacyModelArrayList.addAll(StaticField.getSfOriginalList());
        }

        // **********************************Nöbetçi Eczaneler***********************************
        if (hour >= 19 || hour < 8 || dayOfTheWeek.equals("Sunday")) {
            btnNobetciEczaneler.setBackgroundResource(R.drawable.button_style_nob);
            btnNobetciEczaneler.setTextColor(Color.WHITE);
            btnTumEczaneler.setBackgroundResource(R.drawable.tumm_eczane_beyaz);
            btnTumEczaneler.setTextColor(Color.BLACK);

            buttonControl = 1;
        }
        // İlçeye ait eczaneleri burada listeye de kayıt ediyor.
        for (SearchUtils pharmacyModelInstance : pharmacyModelArrayList) {

            // String.valueOf makes the match a string comparison whatever type getIlce() returns;
            // a null district becomes "null" and only matches that text.
            if (String.valueOf(pharmacyModelInstance.getIlce()).equals(selectedIlce)) {
                if (buttonControl == 0) {
                    ilcepharmacyModelArrayList.add(pharmacyModelInstance);
                    // The adapter wraps the same list object that later adds and sorts change, so
                    // the final state after the loop is what the list shows.
                    mAdapter = new PharmacyAdabter(this, ilcepharmacyModelArrayList);
                    resultListView.setOnItemClickListener(this);
                    // Set the adapter
                    resultListView.setAdapter(mAdapter);


                    if (MainActivity.mLocation !=null) {
                        // Sorting after each add leaves the list ordered by DistanceCalculate once
                        // the loop ends; without a location the distance is cleared instead and
                        // the list keeps master-list order.
                        Collections.sort(ilcepharmacyModelArrayList, new DistanceCalculate());
                    } else {
                        pharmacyModelInstance.setDistance(null);
                    }

                } else if (buttonControl == 1) {
                    // Only items flagged 1 join the filtered list, but the adapter and sort below
                    // still run for every item of the district.
                    if(pharmacyModelInstance.getNobetDurumu() ==1){
                        nobpharmacyModelArrayList.add(pharmacyModelInstance);
                    }

                    mAdapter = new PharmacyAdabter(this, nobpharmacyModelArrayList);
                    resultListView.setOnItemClickListener(this);
                    // Set the adapter
                    resultListView.setAdapter(mAdapter);

                    if (MainActivity.mLocation != null){
                        Collections.sort(nobpharmacyModelArrayList, new DistanceCalculate());
                    }
                    else {
                        // This clears the distance of every district item, flagged or not, when
                        // there is no location.
                        pharmacyModelInstance.setDistance(null);
                    }
                }
            }
        }
        // *****************************TÜMÜ BUTONUNA TIKLAYINCA DÖNEN DEĞERLER****************************
        btnTumEczaneler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception while rebuilding the list shows an error message and closes the
                // screen rather than leaving a half-built list.
                try {
                    // İlçe butonları açıksa kapatma işlemi
                    if (floatingActionMenu.isShown()) {
                        floatingActionMenu.close(true);
                       floatingActionMenu.getMenuIconView().animate().rotation(0f).start();
                        menuClosed = true;
                    }

                    // Set before rebuilding so that a later tap or sort reads the list that is
                    // about to be shown.
                    buttonControl = 0;//Il listesinde ${selectedIlce} ilçesindeki eczaneleri filtrelemek için gerekli değişken
                    // Both lists are cleared because each is refilled from the master list;
                    // without this the items of earlier taps would be duplicated.
                    nobpharmacyModelArrayList.clear(); //Nöbetçi eczane listesi temizlendi.
                    ilcepharmacyModelArrayList.clear();

                    for (SearchUtils pharmacyModelInstance : pharmacyModelArrayList) {
                        if (String.valueOf(pharmacyModelInstance.getIlce()).equals(selectedIlce)) {
                            ilcepharmacyModelArrayList.add(pharmacyModelInstance);

                            mAdapter = new PharmacyAdabter(PharmacyActivity.this, ilcepharmacyModelArrayList);

                            resultListView.setOnItemClickListener(PharmacyActivity.this);

                            // Set the adapter
                            resultListView.setAdapter(mAdapter);

                            if (MainActivity.mLocation != null) {

                                Collections.sort(ilcepharmacyModelArrayList, new DistanceCalculate());
                            }
                            else {
                                pharmacyModelInstance.setDistance(null);
                            }

                        }
                    }
                    btnTumEczaneler.setBackgroundResource(R.drawable.button_style_tum);
                    btnTumEczaneler.setTextColor(Color.WHITE);
                    btnNobetciEczaneler.setBackgroundResource(R.drawable.nobetci_eczaneler_beyaz);
                    btnNobetciEczaneler.setTextColor(Color.BLACK);

                    // The active button is made unclickable so tapping it again does not rebuild
                    // the same list; the other button is re-enabled.
                    btnTumEczaneler.setClickable(false);
                    btnNobetciEczaneler.setClickable(true);
                } catch (Exception ex) {

                    Toast.makeText(PharmacyActivity.this.getApplicationContext(), R.string.islem_hata_bekle, Toast.LENGTH_LONG).show();

                    finish();
                }

            }
        });

        // *********************NÖBETÇİ BUTONUNA TIKLAYINCA DÖNEN DEĞERLER************************************
        btnNobetciEczaneler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // İlçe butonları açıksa kapatma işlemi
                    if (floatingActionMenu.isShown()) {
                        floatingActionMenu.close(true);
                    floatingActionMenu.getMenuIconView().animate().rotation(0f).start();
                        menuClosed = true;
                    }

                    // Switching to 1 makes onItemClick and sirala use nobpharmacyModelArrayList
                    // from now on.
                    buttonControl = 1;
                    ilcepharmacyModelArrayList.clear();
                    nobpharmacyModelArrayList.clear();

                    for (SearchUtils pharmacyModelInstance : pharmacyModelArrayList) {

                        if (String.valueOf(pharmacyModelInstance.getIlce()).equals(selectedIlce)) {

                            if (pharmacyModelInstance.getNobetDurumu() == 1) {
                                // Each item's geometry is set to null as it joins the filtered
                                // list.
                                pharmacyModelInstance.setmGeometry(null);
                                nobpharmacyModelArrayList.add(pharmacyModelInstance);

                                mAdapter = new PharmacyAdabter(PharmacyActivity.this, nobpharmacyModelArrayList);
                                resultListView.setOnItemClickListener(PharmacyActivity.this);

                                // Set the adapter
                                resultListView.setAdapter(mAdapter);

                                if (MainActivity.mLocation != null){

                                    // The list is re-sorted by distance after each add, so the
                                    // final order is by DistanceCalculate when a location exists.
                                    Collections.sort(nobpharmacyModelArrayList, new DistanceCalculate());
                                }else {
                                    pharmacyModelInstance.setDistance(null);
                                }

                            }
                        }
                    }
                    btnNobetciEczaneler.setBackgroundResource(R.drawable.button_style_nob);
                    btnNobetciEczaneler.setTextColor(Color.WHITE);
                    btnTumEczaneler.setBackgroundResource(R.drawable.tumm_eczane_beyaz);
                    btnTumEczaneler.setTextColor(Color.BLACK);

                    // Same toggle as the other button: the active one ignores taps until the user
                    // switches back.
                    btnNobetciEczaneler.setClickable(false);
                    btnTumEczaneler.setClickable(true);

                } catch (Exception ex) {
                    Toast.makeText(PharmacyActivity.this.getApplicationContext(), R.string.islem_hata_bekle, Toast.LENGTH_LONG).show();

                    finish();
                }

            }
        });
        // ********************************Floating Menu Click Listener***********************
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon turns 180 degrees when opening and back to 0 when closing, and the flag
                // flips with it.
                if (menuClosed) {
                    floatingActionMenu.open(true);
                    floatingActionMenu.getMenuIconView().animate().rotation(180f).start();
                    menuClosed = false;
                } else {
                    floatingActionMenu.close(true);
                    floatingActionMenu.getMenuIconView().animate().rotation(0f).start();
                    menuClosed = true;
                }
            }
        });

        floatingBtnAlfabeAZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorts the list currently on screen A to Z with AlphabeticallySort.
                sirala(new AlphabeticallySort());
            }
        });

        floatingBtnMesafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A distance sort needs MainActivity.mLocation; without it only a message is shown
                // and the order is left as it is.
                if(MainActivity.mLocation !=null){
                    sirala(new DistanceCalculate());
                }else
                    Toast.makeText(PharmacyActivity.this.getApplicationContext(), R.string.mesafeye_gore_sirala, Toast.LENGTH_LONG).show();
            }
        });

        floatingBtnAlfabeZA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reverseOrder flips AlphabeticallySort, giving Z to A on the same key.
                sirala(Collections.reverseOrder(new AlphabeticallySort()));
            }
        });

    }

    /***************************
     * ListView item click event
     **************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the list the adapter was last given, which is the list chosen by
        // buttonControl, so both branches read the tapped item from the matching list.
        if (buttonControl == 0) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            // The row fades from 10 percent to full opacity over 4000 ms.
            alphaAnimation.setDuration(4000);
            view.startAnimation(alphaAnimation);

            Point mapPointTemp = new Point(ilcepharmacyModelArrayList.get(position).getPointX(), ilcepharmacyModelArrayList.get(position).getPointY(), SpatialReference.create(3857));
            // The Web Mercator (3857) point is projected to WGS 84 (4326) before it goes to the
            // map.
            Point wgsPoint = (Point) GeometryEngine.project(mapPointTemp, SpatialReference.create(4326));
            // MainActivity.zoomToMap gets the projected point with the item's attributes before
            // this screen closes.
            MainActivity.zoomToMap(wgsPoint, ilcepharmacyModelArrayList.get(position).getAttributes());

            Intent inte = new Intent();

            inte.putExtra("eczaneId", ilcepharmacyModelArrayList.get(position).getEczaneId());

            // The caller receives result code 0 with the tapped pharmacy's eczaneId in the extra
            // "eczaneId".
            setResult(0, inte);

            finish();


        } else if (buttonControl == 1) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(4000);
            view.startAnimation(alphaAnimation);

            // Same flow as the branch above, reading from the filtered list instead.
            Point mapPointTemp2 = new Point(nobpharmacyModelArrayList.get(position).getPointX(), nobpharmacyModelArrayList.get(position).getPointY(), SpatialReference.create(3857));
            Point wgsPoint2 = (Point) GeometryEngine.project(mapPointTemp2, SpatialReference.create(4326));

            MainActivity.zoomToMap(wgsPoint2, nobpharmacyModelArrayList.get(position).getAttributes());

            Intent inte = new Intent();

            inte.putExtra("eczaneId", nobpharmacyModelArrayList.get(position).getEczaneId());

            setResult(0, inte);

            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view hit is sent on each resume, not only on first creation.
        mTracker.setScreenName(getResources().getString(R.string.pharmacy_screen));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        finish();
    }
    private boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Rebuilds the list that buttonControl selects from the master list and sorts it with the
     * given comparator; since each call refilters from pharmacyModelArrayList, the result does not
     * depend on any earlier sort.
     */
    public void sirala(Comparator<? super SearchUtils> comparator){
        if (buttonControl == 0) {
            // Clearing both lists keeps a second sort from appending duplicates to the list
            // already shown.
            ilcepharmacyModelArrayList.clear();
            nobpharmacyModelArrayList.clear();

            for (SearchUtils pharmacyModelInstance : pharmacyModelArrayList) {

                if (String.valueOf(pharmacyModelInstance.getIlce()).equals(selectedIlce)) {

                    pharmacyModelInstance.setmGeometry(null);
                    ilcepharmacyModelArrayList.add(pharmacyModelInstance);

                    mAdapter = new PharmacyAdabter(this, ilcepharmacyModelArrayList);

                    resultListView.setOnItemClickListener(this);

                    // Set the adapter
                    resultListView.setAdapter(mAdapter);

                    // Sorting after each add means the list is fully ordered by the comparator
                    // once the loop ends; the adapter wraps this list, so it shows the new order.
                    Collections.sort(ilcepharmacyModelArrayList, comparator);

                    // Without a location each added item's distance is cleared, matching what the
                    // toggle buttons do.
                    if (MainActivity.mLocation == null) {

                        pharmacyModelInstance.setDistance(null);
                    }
                }
            }
        }else if (buttonControl == 1) {
            ilcepharmacyModelArrayList.clear();
            nobpharmacyModelArrayList.clear();

            for (SearchUtils pharmacyModelInstance : pharmacyModelArrayList) {

                if (String.valueOf(pharmacyModelInstance.getIlce()).equals(selectedIlce)) {

                    // Only items flagged 1 are added and sorted here, the same rule the
                    // filtered-list button uses.
                    if (pharmacyModelInstance.getNobetDurumu() == 1) {
                        pharmacyModelInstance.setmGeometry(null);
                        nobpharmacyModelArrayList.add(pharmacyModelInstance);

                        mAdapter = new PharmacyAdabter(this, nobpharmacyModelArrayList);
                        resultListView.setOnItemClickListener(this);

                        // Set the adapter
                        resultListView.setAdapter(mAdapter);

                        // The comparator may be AlphabeticallySort, its reverse or
                        // DistanceCalculate, depending on which floating button was tapped.
                        Collections.sort(nobpharmacyModelArrayList, comparator);

                        if (MainActivity.mLocation == null) {

                            pharmacyModelInstance.setDistance(null);
                        }

                    }
                }
            }
        }

    }

}
