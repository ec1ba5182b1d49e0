/*
 * A plain record of one pharmacy: getters and setters only, with no checks and no derived values.
 * MainActivity reads its fields to build DetailFragment's arguments and writes distance when it
 * sorts the list. Favourites are stored as Gson JSON and read back into this class, so fields
 * travel by their names. A field with only a setter is still written into that JSON.
 */
package tr.gov.dorvonia.ibbeczane;

import com.esri.arcgisruntime.geometry.Geometry;

import java.util.Map;

/**
 * One pharmacy record, built from a feature of the pharmacy service. Gson stores it for
 * favourites.
 */
public class SearchUtils {

    /**
     * Key that MainActivity matches against the "eczaneId" extra coming back from other screens.
     * The favourites store uses it, as a string, as the preference key ("101").
     */
    private int eczaneId;
    private String eczaneAdi;
    private String mahalle;
    private String aciklama;
    private String adres;
    private String telefon;
    private String ilceAdi;
    private int nobetDurumu;
    /**
     * Numeric district code, for example 1421; the district screen sends the same code as a String
     * extra.
     */
    private int ilce;
    /**
     * Only a setter exists, so nothing here reads it back; Gson still writes it into a stored
     * favourite.
     */
    private int favoriDurumu;
    /**
     * Position in spatial reference 3857. MainActivity projects it to WGS84, so 3231159.54 /
     * 5010276.89 becomes about 29.026 E, 40.986 N. Both values must be set before that projection
     * runs, because a null Double throws when it is unboxed into a Point.
     */
    private Double pointX;
    private Double pointY;
    /**
     * Kilometres from the user's location; null while no location is known.
     */
    private Double distance;
    /**
     * Only a setter exists, so no code here reads it back.
     */
    private Geometry mGeometry;
    private Map<String, Object> attributes;

    public int getEczaneId() {
        return eczaneId;
    }

    public void setEczaneId(int eczaneId) {
        this.eczaneId = eczaneId;
    }

    public String getEczaneAdi() {
        return eczaneAdi;
    }

    public void setEczaneAdi(String eczaneAdi) {
        this.eczaneAdi = eczaneAdi;
    }

    public String getMahalle() {
        return mahalle;
    }

    public void setMahalle(String mahalle) {
        this.mahalle = mahalle;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getIlceAdi() {
        return ilceAdi;
    }

    public void setIlceAdi(String ilceAdi) {
        this.ilceAdi = ilceAdi;
    }

    public int getNobetDurumu() {
        return nobetDurumu;
    }

    public void setNobetDurumu(int nobetDurumu) {
        this.nobetDurumu = nobetDurumu;
    }

    public int getIlce() {
        return ilce;
    }

    public void setIlce(int ilce) {
        this.ilce = ilce;
    }

    public void setFavoriDurumu(int favoriDurumu) {
        this.favoriDurumu = favoriDurumu;
    }

    public Double getPointX() {
        return pointX;
    }

    public void setPointX(Double pointX) {
        this.pointX = pointX;
    }

    public Double getPointY() {
        return pointY;
    }

    public void setPointY(Double pointY) {
        this.pointY = pointY;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * Set to MesafeUtils' kilometre result just before the list is sorted nearest first with
     * DistanceCalculate.
     */
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setmGeometry(Geometry mGeometry) {
        this.mGeometry = mGeometry;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
