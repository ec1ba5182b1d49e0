/*
 * Checks Utils' course and distance helpers and its frame filter against small hand-worked cases.
 * Floating-point results are compared within a tolerance.
 */
package anka.ysa.com.panodroid.utils;

import static org.junit.Assert.assertEquals;

import anka.ysa.com.panodroid.data.DataObject;
import anka.ysa.com.panodroid.data.LatLon;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void destinationPointGoesTheDistanceOnTheCourse() {
        LatLon p = Utils.destinationPoint(41.02503, 29.08325, 100, 60);
        // heversine takes both latitudes first and then both longitudes, unlike bearing's lat,
        // lon, lat, lon order.
        assertEquals(100, Utils.heversine(41.02503, p.lat, 29.08325, p.lon), 1);
        assertEquals(60, Utils.bearing(41.02503, 29.08325, p.lat, p.lon), 1);
        // The way back is 60 − 180 = −120, so bearing gives signed degrees rather than 0–360.
        assertEquals(-120, Utils.bearing(p.lat, p.lon, 41.02503, 29.08325), 1);
        // across the antimeridian the longitude wraps
        assertEquals(-179.9995, Utils.destinationPoint(0, 179.9995, 111.2, 90).lon, 1e-4);
    }

    @Test
    public void angleDifferenceIsTheSmallerAngle() {
        // 350 and 10 are 340 degrees apart one way and 20 the other; the smaller angle is
        // returned.
        assertEquals(20, Utils.angleDifference(350, 10), 1e-4);
        assertEquals(20, Utils.angleDifference(-170, 170), 1e-4);
        assertEquals(30, Utils.angleDifference(30, 60), 1e-4);
    }

    /**
     * Sets dist and heversine to the same metres, so the filter sees one consistent distance.
     */
    private static DataObject point(String dir, int frame, float metres, float azimuth) {
        DataObject d = new DataObject();
        d.dirname = dir;
        d.frame = frame;
        d.dist = d.heversine = metres;
        d.azimuth = azimuth;
        return d;
    }

    @Test
    public void applyFilterKeepsTheNeighbourFramesAndOneNearPointADirection() {
        DataObject next = point("A", 6, 50, 90), prev = point("A", 3, 50, -90), b1 = point("B", 1, 4, 0);
        ArrayList<DataObject> raw = new ArrayList<>(Arrays.asList(
                point("A", 8, 5, 200), next, prev,
                b1, point("B", 2, 6, 20),   // only the nearest of B
                point("C", 1, 5, 100),      // within 30 degrees of next
                point("D", 1, 30, 180)));   // 20 m or more away
        // From frame 5 of A only frames 6 and 3 stay, then B's nearest point. The list order is
        // next, prev, then the other directions.
        assertEquals(Arrays.asList(next, prev, b1), Utils.applyFilter(point("A", 5, 0, 0), raw));
    }
}
