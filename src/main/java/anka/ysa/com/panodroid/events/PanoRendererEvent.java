/*
 * Holds a callback reporting whether renderer initialization completed or failed, with a message.
 */
package anka.ysa.com.panodroid.events;

public class PanoRendererEvent {

    public interface InitializeComplete {
        public void onComplete();

        public void onFail(String message);
    }

    public PanoRendererEvent() {
    }
}
