package tr.gov.dorvonia.ibbeczane;

public class MesafeUtils {

    // Haversine distance in kilometres
    public static Double mesafeHesapla(Double Latitude1, Double Longitude1, Double Latitude2, Double Longitude2) {

        // Earth radius in km, so the result is in km. One degree of latitude gives about 6378.16 ×
        // π/180 ≈ 111.3 km.
        double r = 6378.16;
        double g = Radians(Longitude2 - Longitude1);

        double u = Radians(Latitude2 - Latitude1) / 2;
        double ue = Math.sin(u) * Math.sin(u);

        double bir = Math.cos(Radians(Latitude1));
        double iki = Math.cos(Radians(Latitude2));
        double uc = Math.sin(g / 2);
        double dort = Math.sin(g / 2);

        double bes = Math.sqrt(ue + bir * iki * (uc * dort));
        double alti = Math.sqrt(1 - (ue + bir * iki * (uc * dort)));

        double six = Math.atan2(bes, alti);
        double sonuc = 2 * six * r;

        return sonuc;
    }

    /**
     * Degrees to radians, e.g. 180 becomes π.
     */
    private static double Radians(double x) {
        return x * Math.PI / 180;
    }
}
