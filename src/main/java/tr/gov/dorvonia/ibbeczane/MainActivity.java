package tr.gov.dorvonia.ibbeczane;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.Collections;
import java.util.Map;

/**
 * Main map screen: loads the basemap and the pharmacies, shows the user's location and opens the
 * other screens. A pharmacy id coming back from them is shown in a DetailFragment.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Pharmacy feature service and basemap service. Runs and tests point them at their own server.
     */
    public static String serviceURL = "http://gis.example/arcgis/rest/services/Eczane/MapServer/0";
    public static String basemapURL = "http://gis.example/arcgis/rest/services/Altlik/MapServer";

    public static MapView mMapView;
    /**
     * The user's WGS84 location, x is longitude; null while no fix is known.
     */
    public static Point mLocation;

    private Button btnShowLoc;
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mMapView = findViewById(R.id.mapView);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        btnShowLoc = findViewById(R.id.btnShowLoc);

        btnShowLoc.setOnClickListener(v -> MainActivityPermissionsDispatcher.showUserLocationOnMapWithPermissionCheck(this, mMapView));
        // The district list answers with result code 1, favourites with 0; both carry "eczaneId".
        findViewById(R.id.btnIlceler).setOnClickListener(v -> startActivityForResult(new Intent(this, DistrictItemActivity.class), 1));
        findViewById(R.id.btnFavoriler).setOnClickListener(v -> startActivityForResult(new Intent(this, FavouritesActivity.class), 0));
        // Search reads the loaded list, so it opens only once the pharmacies are in.
        findViewById(R.id.btnAra).setOnClickListener(v -> {
            if (StaticField.getSfOriginalList() != null)
                startActivity(new Intent(this, SearchActivity.class));
        });
        findViewById(R.id.btnGeriBildirim).setOnClickListener(v -> startActivity(new Intent(this, FeedBackActivity.class)));
        findViewById(R.id.btnYardim).setOnClickListener(v -> startActivity(new Intent(this, HelpActivity.class).putExtra("first", 0)));

        MapUtil.mapLoad(mMapView, basemapURL);

        locationService = new LocationService(this);
        locationService.setListener(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                yakinimdakilerFor();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });

        new LicenseQueryFeaturesManager(this, progressBar).getQueryResults(serviceURL, "1=1");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // LocationService is not started by the system, so its fused client is connected here.
        locationService.onStart(getIntent(), 0);
    }

    @Override
    protected void onDestroy() {
        locationService.onDestroy();
        super.onDestroy();
    }

    public Button getBtnShowLoc() {
        return btnShowLoc;
    }

    /**
     * Gives each loaded pharmacy its distance in km from mLocation and orders the shared list
     * nearest first. Without a location or a loaded list nothing changes.
     */
    public void yakinimdakilerFor() {
        if (mLocation == null || StaticField.getSfNotFilteredList() == null)
            return;
        for (SearchUtils searchUtils : StaticField.getSfNotFilteredList()) {
            Point pointProjected = (Point) GeometryEngine.project(new Point(searchUtils.getPointX(), searchUtils.getPointY(), SpatialReference.create(3857)), SpatialReferences.getWgs84());
            searchUtils.setDistance(MesafeUtils.mesafeHesapla(mLocation.getY(), mLocation.getX(), pointProjected.getY(), pointProjected.getX()));
        }
        Collections.sort(StaticField.getSfNotFilteredList(), new DistanceCalculate());
    }

    /**
     * Centres the map on the user's fix, taking LocationService's fix while mLocation is unset.
     */
    void showUserLocationOnMap(MapView mapView) {
        if (mLocation == null && LocationService.location != null)
            mLocation = new Point(LocationService.location.getLongitude(), LocationService.location.getLatitude());
        if (mLocation == null) {
            Toast.makeText(this, R.string.gps_message, Toast.LENGTH_LONG).show();
            return;
        }
        mapView.setViewpointCenterAsync(mLocation);
    }

    /**
     * Centres the map on a WGS84 point; attributes may be null.
     */
    public static void zoomToMap(Point wgs84, Map<String, Object> attributes) {
        mMapView.setViewpointCenterAsync(wgs84, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || !data.hasExtra("eczaneId") || StaticField.getSfNotFilteredList() == null)
            return;
        int eczaneId = data.getIntExtra("eczaneId", -1);
        for (SearchUtils pharmacy : StaticField.getSfNotFilteredList()) {
            if (pharmacy.getEczaneId() == eczaneId) {
                showDetail(pharmacy);
                return;
            }
        }
    }

    private void showDetail(SearchUtils pharmacy) {
        Bundle arguments = new Bundle();
        arguments.putInt("ECZANE_ID", pharmacy.getEczaneId());
        arguments.putString("ECZANE_ADI", pharmacy.getEczaneAdi());
        arguments.putString("MAHALLE", pharmacy.getMahalle());
        arguments.putString("ACIKLAMA", pharmacy.getAciklama());
        arguments.putInt("NOBET_DURUMU", pharmacy.getNobetDurumu());
        arguments.putString("ADRES", pharmacy.getAdres());
        arguments.putString("TELEFON", pharmacy.getTelefon());
        arguments.putDouble("X", pharmacy.getPointX());
        arguments.putDouble("Y", pharmacy.getPointY());
        arguments.putInt("ILCE_ADI", pharmacy.getIlce());
        DetailFragment detailFragment = new DetailFragment(this);
        detailFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detailContainer, detailFragment)
                .addToBackStack(null)
                .commit();
    }
}
