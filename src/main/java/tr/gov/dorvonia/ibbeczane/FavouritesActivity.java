/*
 * Lists the pharmacies saved as favourites and, on a tap, centers the main map on the chosen one
 * and returns its id to the caller. onCreate sets up the toolbar and gives mArrLast to a
 * FavouritesAdapter. loadDataFromPref then fills that list from the ECZANEPREF preferences, where
 * each value is a SearchUtils stored as JSON. This activity and the adapter share that list. The
 * adapter also uses the static txtFavoriYok to show the empty message after the last row is
 * deleted.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class FavouritesActivity extends Activity {

    /**
     * Favorilerde kullanilan degiskenler
     */
    SharedPreferences preferences;
    ListView lv;
    ArrayList<SearchUtils> mArrLast;
    ArrayList<String> marr;
    FavouritesAdapter mAdapter;
    /**
     * Static so FavouritesAdapter can show it after deleting the last favourite; it is reassigned
     * on each onCreate.
     */
    static TextView txtFavoriYok;

    /**
     * AnalyticsApplication sınıfındaki trackeri kullanmak için
     */
    Tracker mTracker;

    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        toolbar = findViewById(R.id.toolbarFav);

        toolbar.setTitle(R.string.fav_ecz);
        toolbar.setTitleTextColor(Color.WHITE);

        txtFavoriYok = findViewById(R.id.txtFavoriYok);
        lv = findViewById(R.id.listViewFavorites);
        mArrLast = new ArrayList<>();

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The adapter keeps this same list object, so the entries loadDataFromPref adds next are
        // the ones the rows show.
        mAdapter = new FavouritesAdapter(FavouritesActivity.this, mArrLast);
        lv.setAdapter(mAdapter);

        Collections.sort(mArrLast, new DistanceCalculate());

        loadDataFromPref();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlphaAnimation alpha = new AlphaAnimation(.1F, 1.0F);
                alpha.setDuration(4000);
                view.startAnimation(alpha);
                // The stored X/Y are Web Mercator (3857), projected to WGS 84 (4326), the form
                // passed to MainActivity.zoomToMap.
                Point pointESRI = new Point(mArrLast.get(position).getPointX(), mArrLast.get(position).getPointY(), SpatialReference.create(3857));
                Point pointWGS = (Point) GeometryEngine.project(pointESRI, SpatialReference.create(4326));
                // zoomToMap is a static call, so the map moves before this screen finishes; the
                // caller then receives result code 0 with eczaneId.
                MainActivity.zoomToMap(pointWGS, mArrLast.get(position).getAttributes());
                Intent i = new Intent();
                i.putExtra("eczaneId", mArrLast.get(position).getEczaneId());
                setResult(0, i);
                finish();
            }
        });

    }


    /**
     * Shared Preferences:Secilen eczaneleri cekiyor
     */
    private void loadDataFromPref() {
        preferences = getSharedPreferences("ECZANEPREF", MODE_PRIVATE);
        // Every stored value is cast to String, and the list follows the map's value order, not
        // the order in which favourites were saved.
        Map<String, String> mMap = (Map<String, String>) preferences.getAll();
        marr = new ArrayList<>(mMap.values());
        for (int i = 0; i < marr.size(); i++) {
            Gson gson = new Gson();
            // Each value must be valid SearchUtils JSON; Gson throws on a malformed one, and that
            // would stop onCreate.
            SearchUtils tempMyObj = gson.fromJson(marr.get(i), SearchUtils.class);
            mArrLast.add(tempMyObj);
        }

        // The message depends on how many entries are stored: it shows for an empty store and
        // hides otherwise.
        if (marr.size() == 0) {
            txtFavoriYok.setVisibility(View.VISIBLE);

        } else {
            txtFavoriYok.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(getResources().getString(R.string.favorites_screen));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
