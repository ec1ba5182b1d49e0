/*
 * Full-screen panorama viewer. It sets the static PanoDroid image and tile sources before
 * initialising the view, starting at the "lat" and "lon" extras or fixed defaults. The close
 * button finishes the activity.
 */
package tr.gov.dorvonia.ibbeczane;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.events.PanoRendererEvent;

public class PanoramaActivity extends AppCompatActivity {

    ImageView closeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);
        closeButton = findViewById(R.id.close_panorama);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PanoramaActivity.this.finish();
            }
        });
        initPanorama();
    }

    private void initPanorama(){
        // These fields are static and shared by every PanoDroid view, so they must be set before
        // init runs.
        PanoDroid.isTile = true;
        PanoDroid.ifolder = "http://images.example/resimleryk/";
        // The {lat} and {lon} placeholders in this template receive the view's coordinates.
        PanoDroid.imageURL = "http://panorama.example/panaromikyk/php/test.php?action=mobile&latlon={lat},{lon}&radius=35&index=0";
        PanoDroid.tileURL = "http://tiles.example/cbsp/";

        final PanoDroid panoDroid = findViewById(R.id.pano_view);

        PanoDroid.isTile = true;

        // Cast to float, which keeps about seven significant digits, so 41.025029920 becomes
        // roughly 41.02503.
        panoDroid.initialLat = (float) getIntent().getDoubleExtra("lat",41.025029920);
        panoDroid.initialLon = (float) getIntent().getDoubleExtra("lon",29.083247330);

        // Both callbacks are empty, so a failed load shows no message and the screen stays as it
        // is.
        panoDroid.init(getWindowManager(), new PanoRendererEvent.InitializeComplete() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFail(String msg) {
            }
        });

    }

}
