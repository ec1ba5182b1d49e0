package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the stub server: one server a test class, and the app's pharmacy
 * service pointed at it before each test.
 */
public abstract class StubServerTest {
    static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = new StubServer(0);
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Before
    public void pointAtStub() {
        MainActivity.serviceURL = stub.url() + "/arcgis/rest/services/Eczane/MapServer/0";
    }

    /** Starts the main screen and waits until its query has ended (the progress bar is hidden). */
    static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        awaitQuery(progress);
        assertEquals(View.GONE, progress.getVisibility());
        return activity;
    }

    /** Waits until a query has ended: the progress bar is hidden. */
    static void awaitQuery(View progress) throws InterruptedException {
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
