/*
 * Holds the callback interface that receives a new compass angle as a float.
 */
package anka.ysa.com.panodroid.events;

public class CompassEvent {

    public interface CompassChange {
        public void onChange(float newAngle);
    }

    public CompassEvent() {
    }
}
