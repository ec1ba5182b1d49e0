/*
 * Shows a splash layout for about 1.5 seconds on a background thread, then opens the next screen
 * based on connectivity and a first-run flag. With no connected network it opens ErrorActivity. On
 * the first run with a network it saves the flag and opens HelpActivity with the extra "first" set
 * to 11; otherwise it opens MainActivity with a fade. onPause finishes the splash once the next
 * screen covers it.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class SplashActivity extends Activity {
    public static final String MyFirstCreateHelper = "MyFirstCreateHelper";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Thread thread = new Thread() {
            public void run() {


                try {
                    sleep(1500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // This runs in finally, so the next screen still opens if the sleep is
                    // interrupted.
                    if (isNetworkAvailable()) {
                        SharedPreferences sharedPreferences = getSharedPreferences(MyFirstCreateHelper, MODE_PRIVATE);
                        // A missing flag reads as false, so a fresh install takes the first-run
                        // path.
                        if (sharedPreferences.getBoolean("first", false) == false) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("first", true);
                            editor.apply();
                            editor.commit();

                            Intent intent = new Intent(
                                    SplashActivity.this, HelpActivity.class);
                            intent.putExtra("first", 11);
                            startActivity(intent);


                        } else {
                            Intent splashIntent = new Intent(
                                    SplashActivity.this, MainActivity.class);
                            startActivity(splashIntent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    } else {

                        Intent errotIntent = new Intent(
                                SplashActivity.this, ErrorActivity.class);
                        startActivity(errotIntent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }

            }
        };

        thread.start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here removes the splash from the back stack, so Back from the next screen does
        // not return to it.
        finish();
    }
}
