package anka.ysa.com.panodroid.data;

/**
 * A geographic coordinate in degrees.
 */
public class LatLon {

    public double lat, lon;

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
