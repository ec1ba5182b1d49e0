/*
 * Holds the callback that receives the LatLon of a ground selection.
 */
package anka.ysa.com.panodroid.events;

import anka.ysa.com.panodroid.data.LatLon;

public class GroundEvent {

    public interface GroundSelection {
        public void onSelected(LatLon latlon);
    }

    public GroundEvent() {
    }

}
