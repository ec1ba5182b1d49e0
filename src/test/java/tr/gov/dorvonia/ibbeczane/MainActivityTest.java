package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.mapping.Viewpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = new StubServer(0);
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Test
    public void loadsThePharmaciesOntoTheMap() throws Exception {
        MainActivity.serviceURL = stub.url() + "/arcgis/rest/services/Eczane/MapServer/0";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(13, MainActivity.mMapView.getGraphicsOverlays().get(0).getGraphics().size());
        assertEquals(13, StaticField.getSfOriginalList().size());
        Envelope envelope = (Envelope) MainActivity.mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
        assertEquals(3211313.19, envelope.getXMin(), 0.01);
    }
}
