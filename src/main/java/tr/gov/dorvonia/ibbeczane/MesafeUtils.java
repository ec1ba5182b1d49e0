/*
 * Computes great-circle distance with the haversine formula on a sphere whose radius is given in
 * kilometres.
 */
package tr.gov.dorvonia.ibbeczane;

public class MesafeUtils {

    // Haversine distance in kilometres
    public static Double mesafeHesapla(Double Latitude1, Double Longitude1, Double Latitude2, Double Longitude2) {

        // Sphere radius in kilometres; one degree of latitude along a meridian gives about 6378.16
        // × π / 180 ≈ 111.32 km.
        double r = 6378.16;
        double deltaLon = Radians(Longitude2 - Longitude1);

        double halfDeltaLat = Radians(Latitude2 - Latitude1) / 2;
        double sinSquaredLat = Math.sin(halfDeltaLat) * Math.sin(halfDeltaLat);

        double cosLat1 = Math.cos(Radians(Latitude1));
        double cosLat2 = Math.cos(Radians(Latitude2));
        double sinHalfDeltaLon = Math.sin(deltaLon / 2);

        double sqrtA = Math.sqrt(sinSquaredLat + cosLat1 * cosLat2 * (sinHalfDeltaLon * sinHalfDeltaLon));
        double sqrtOneMinusA = Math.sqrt(1 - (sinSquaredLat + cosLat1 * cosLat2 * (sinHalfDeltaLon * sinHalfDeltaLon)));

        // atan2 of √a and √(1−a) yields half the central angle, so it is doubled before scaling by
        // r; null arguments throw when unboxed.
        double halfAngle = Math.atan2(sqrtA, sqrtOneMinusA);
        double sonuc = 2 * halfAngle * r;

        return sonuc;
    }

    private static double Radians(double x) {
        return x * Math.PI / 180;
    }
}
