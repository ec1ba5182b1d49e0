/*
 * Robolectric tests of the start-up screens. The splash test rebuilds SplashActivity under
 * different network states and checks which screen it starts next. The layout test pairs each
 * plain activity with a fresh inflation of its layout. The onboarding test drives HelpActivity's
 * pager with its buttons and checks where it ends, both on a first launch and when it is opened
 * with "first" set to 0.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Start-up: the splash routing, the plain layout screens and the onboarding pager.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashRoutesByNetworkAndFirstLaunch() throws Exception {
        // Setting the active network info to null makes the device look offline, and the splash
        // then routes to ErrorActivity.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(ErrorActivity.class.getName(), routeFromSplash().getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The order matters. The first connected run is the first launch and goes to HelpActivity.
        // The run after it goes to MainActivity, so the first launch must be recorded somewhere
        // that outlives the activity.
        Intent first = routeFromSplash();
        assertEquals(HelpActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(11, first.getIntExtra("first", 0));
        assertEquals(MainActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    /**
     * The started screen may only appear after setup returns. This polls up to 300 times at 10 ms,
     * about 3 s, and returns null if nothing is started. A null result makes the caller's
     * getComponent() throw.
     */
    private Intent routeFromSplash() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(splash).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void plainScreensShowTheirOwnLayouts() {
        // screens and layouts are paired by index, so both arrays must keep the same length and
        // order.
        Class<?>[] screens = {ErrorActivity.class, PermanentActivity.class, HelpActivity1.class, HelpActivity2.class,
                HelpActivity3.class, HelpActivity4.class, HelpActivity5.class, HelpActivity6.class};
        int[] layouts = {R.layout.activity_error, R.layout.activity_permanent, R.layout.activity_help1, R.layout.activity_help2,
                R.layout.activity_help3, R.layout.activity_help4, R.layout.activity_help5, R.layout.activity_help6};
        for (int i = 0; i < screens.length; i++) {
            // The cast is needed because the array holds Class<?> while buildActivity wants an
            // Activity subclass.
            Activity screen = (Activity) Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
            // Child 0 of android.R.id.content is the root view that setContentView put there. The
            // test expects that root to be a TextView.
            View shown = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            // Inflating with no parent gives a detached copy of the layout. Matching its text
            // shows that the screen set its own layout and not another one.
            TextView own = (TextView) LayoutInflater.from(screen).inflate(layouts[i], null);
            assertEquals(own.getText(), ((TextView) shown).getText());
        }
    }

    @Test
    public void onboardingPagesThroughSixSlidesThenOpensMainOnFirstLaunch() {
        // Extra "first" = 11 is the value the splash test sees on a first launch.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("first", 11)).setup().get();
        ViewPager pager = help.findViewById(R.id.view_pager);
        LinearLayout dots = help.findViewById(R.id.layoutDots);
        TextView next = help.findViewById(R.id.btn_next);
        int[] active = help.getResources().getIntArray(R.array.array_dot_active);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());

        // A single click moves from page 0 to page 1, and dot 1 takes colour 1 of the active-dot
        // array.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(active[1], ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        // Four more clicks reach page 1 + 4 = 5, the last of the six pages. There the next button
        // reads "start" and skip is hidden.
        for (int i = 0; i < 4; i++)
            next.performClick();
        assertEquals(help.getString(R.string.start), next.getText().toString());
        assertEquals(View.GONE, help.findViewById(R.id.btn_skip).getVisibility());

        // On the last page with first = 11, next opens MainActivity and finishes the help screen.
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());

        // With "first" = 0, skip only finishes the screen and starts nothing.
        HelpActivity fromMenu = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("first", 0)).setup().get();
        fromMenu.findViewById(R.id.btn_skip).performClick();
        assertNull(shadowOf(fromMenu).getNextStartedActivity());
        assertTrue(fromMenu.isFinishing());
    }
}
