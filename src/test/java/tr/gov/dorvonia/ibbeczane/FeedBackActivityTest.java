/*
 * Drives the feedback screen end to end against the stub server inherited from StubServerTest.
 * Each test points the activity's static URL at the stub, fills the three inputs through send,
 * then polls the main looper until the reply arrives. Assertions read what the stub recorded in
 * stub.feedback.submissions and the latest toast, so that list is cleared before each activity is
 * built.
 */
package tr.gov.dorvonia.ibbeczane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends StubServerTest {
    FeedBackActivity activity;

    @Before
    public void open() throws Exception {
        stub.feedback.submissions.clear();
        // URL is a static field reached through reflection, so it has to be set before
        // buildActivity; otherwise the activity would post to whatever address it already holds.
        Field url = FeedBackActivity.class.getDeclaredField("URL");
        url.setAccessible(true);
        url.set(null, stub.url() + "/geribildirim/Service1.asmx");
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private void send(String name, String mail, String description) {
        ((EditText) activity.findViewById(R.id.name_input)).setText(name);
        ((EditText) activity.findViewById(R.id.mail_input)).setText(mail);
        ((EditText) activity.findViewById(R.id.description_input)).setText(description);
        activity.findViewById(R.id.send_button).performClick();
    }

    /** Polls until the server's reply has closed the screen. */
    private void awaitClose() throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about 5 seconds, and stops early once finish has been
        // called; on timeout it returns quietly and leaves the assertions to fail.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            // The reply is handled on the main looper, which Robolectric's paused looper only runs
            // when idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sendsTheFeedbackAndCloses() throws Exception {
        send("Ayşe", "ayse@example.com", "Harita güzel");
        awaitClose();
        // The stub records the description with a device prefix put in front of it, and the device
        // again in its own field.
        assertEquals(Map.of("adi", "Ayşe", "email", "ayse@example.com",
                "aciklama", "(İbbEczane Android Telefon)Harita güzel", "cihaz", "Android Telefon"),
                stub.feedback.submissions.get(0));
        assertEquals(activity.getString(R.string.soap_response_true), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldShowsTheFillToastAndSendsNothing() throws Exception {
        send("", "a@b.c", "d");
        send("a", "", "d");
        send("a", "a@b.c", "");
        // There is one toast per send, and each carries the fill text; only the last is read
        // below.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.fill_desc), ShadowToast.getTextOfLatestToast());
        // Only the filled send that follows reaches the server.
        send("a", "a@b.c", "d");
        awaitClose();
        assertEquals(1, stub.feedback.submissions.size());
    }

    @Test
    public void aNoAnswerShowsTheFailureToastAndStays() throws Exception {
        // A single space is not empty, so it passes the field check and reaches the server; the
        // reply here is the failure text rather than a close.
        send(" ", "a@b.c", "d");
        // Polls for any toast, up to about 5 seconds, because this path never finishes the
        // activity and awaitClose would wait out its whole limit.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.soap_response_false), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
