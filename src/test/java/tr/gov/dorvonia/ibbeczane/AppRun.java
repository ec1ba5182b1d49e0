/*
 * Only the pharmacy service is pointed at the stub; the basemap URL is printed unchanged. Each
 * screen is built from the Intent the previous one started. After the help screen is skipped, the
 * main screen is polled until its progress bar is gone. The loaded list is then printed.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Not a test: starts the app under Robolectric with the stub server, from the launcher through the
 * first-launch help to the main screen, and prints what the main screen then holds.
 * Run with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        StubServer stub = new StubServer(0);
        // Must come before MainActivity is built, because its onCreate queries serviceURL straight
        // away.
        MainActivity.serviceURL = stub.url() + "/arcgis/rest/services/Eczane/MapServer/0";

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The splash starts the next screen some time later, so this polls for up to 300 × 10 ms =
        // 3 s. If nothing starts, next stays null and the print below throws.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        Activity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        help.findViewById(R.id.btn_skip).performClick();
        next = shadowOf(help).getNextStartedActivity();
        System.out.println("Help skipped to " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View progress = main.findViewById(R.id.progressBar);
        // The bar going to GONE marks the end of loading. The main looper is idled each pass so
        // posted results run, for up to 500 × 10 ms = 5 s.
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Main screen: basemap " + MainActivity.basemapURL + ", "
                + MainActivity.mMapView.getGraphicsOverlays().get(0).getGraphics().size() + " pharmacies on the map");
        for (SearchUtils pharmacy : StaticField.getSfOriginalList())
            System.out.println("  " + pharmacy.getEczaneId() + " " + pharmacy.getEczaneAdi() + " (" + pharmacy.getMahalle() + ", "
                    + pharmacy.getIlce() + ")" + (pharmacy.getNobetDurumu() == 1 ? " nöbetçi" : "") + " " + pharmacy.getTelefon());
        // Stops the stub server once everything has been printed.
        stub.stop();
    }
}
