/*
 * Runs three screens through start-up and then a pause and resume. It checks that the shared
 * tracker gets exactly one screen-view hit per resume, named by each screen's string resource.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eachScreenSendsAScreenViewNamedForItOnEveryResume() {
        // getDefaultTracker caches its tracker, so this is the same instance each screen sends to,
        // and its hits list holds every hit they send.
        Tracker tracker = ((AnalyticsApplication) RuntimeEnvironment.getApplication()).getDefaultTracker();
        List<Class<? extends Activity>> screens = List.of(DistrictItemActivity.class, FavouritesActivity.class, FeedBackActivity.class);
        int[] names = {R.string.district_screen, R.string.favorites_screen, R.string.feedback_screen};
        for (int i = 0; i < screens.size(); i++) {
            String name = RuntimeEnvironment.getApplication().getString(names[i]);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screens.get(i)).setup();
            // setup() ends with a resume, so this screen's first screen view must already be the
            // latest hit.
            assertEquals(Map.of("&t", "screenview", "&cd", name), tracker.hits.get(tracker.hits.size() - 1));
            int sent = tracker.hits.size();
            // A second resume must add exactly one more hit, carrying the same name.
            screen.pause().resume();
            assertEquals(sent + 1, tracker.hits.size());
            assertEquals(name, tracker.hits.get(sent).get("&cd"));
        }
    }
}
