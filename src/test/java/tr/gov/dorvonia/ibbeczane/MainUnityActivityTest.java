/*
 * Builds MainUnityActivity with latitude and longitude extras and checks the message it logs under
 * the tag "Unity". That message is a call string whose two colon-separated numbers are the
 * projected coordinates.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainUnityActivityTest {

    @Test
    public void sendsTheProjectedPointToUnity() {
        Intent intent = new Intent().putExtra("lat", 41.02503).putExtra("lon", 29.08325);
        Robolectric.buildActivity(MainUnityActivity.class, intent).create();
        String msg = ShadowLog.getLogsForTag("Unity").get(0).msg;
        // The regex keeps the text between the parentheses and splits it into x and y; rebuilding
        // the message from those two parts confirms its exact shape.
        String[] xy = msg.replaceAll(".*\\((.*)\\)", "$1").split(":");
        assertEquals("ConnectionHandler.GetPanoramaViewer(" + xy[0] + ":" + xy[1] + ")", msg);
        // TUREF / 3-degree Gauss-Kruger zone 9 (EPSG:5269)
        assertEquals(9675213.7, Double.parseDouble(xy[0]), 0.1);
        assertEquals(4545444.3, Double.parseDouble(xy[1]), 0.1);
    }
}
