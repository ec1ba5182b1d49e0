/*
 * Holds a completion-or-failure callback, with a failure message, for a thumb change.
 */
package anka.ysa.com.panodroid.events;

public class PanoMainEvent {

    public interface ThumbChanged {
        public void onComplete();

        public void onFail(String message);
    }

    public PanoMainEvent() {
    }
}
