package tr.gov.dorvonia.ibbeczane;

import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.TUESDAY;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests whose screens read the clock: the main screen loaded with no location, on a
 * Tuesday at noon unless a test sets another time.
 */
public abstract class ClockedMainTest extends StubServerTest {
    final TimeZone zone = TimeZone.getDefault();
    MainActivity main;

    @Before
    public void loadMain() throws Exception {
        MainActivity.mLocation = null;
        LocationService.location = null;
        clockAt(TUESDAY, 12, 0);
        main = startMain();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Calendar.getInstance() reads the JVM clock, which Robolectric leaves alone: a default time
     *  zone with a made-up offset puts "now" at the wanted local day and time (30 s past it). */
    static void clockAt(int day, int hour, int minute) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(now);
        c.set(DAY_OF_WEEK, day);
        c.set(HOUR_OF_DAY, hour);
        c.set(MINUTE, minute);
        c.set(SECOND, 30);
        TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(c.getTimeInMillis() - now, 7 * 86400000L), "T"));
    }
}
