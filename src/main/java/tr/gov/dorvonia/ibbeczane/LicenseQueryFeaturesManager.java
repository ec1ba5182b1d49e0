/*
 * Queries an ArcGIS feature service and turns each returned feature into a map graphic and a
 * SearchUtils record. getQueryResults shows the progress bar, starts an asynchronous query with
 * the given where clause, and registers this object as the query's done listener. run then
 * executes once the query finishes, so getQueryResults must come first, and it relies on
 * progressBar, which only the two-argument constructor sets. run clears the overlay, rebuilds the
 * record list and stores it in StaticField, zooms the map and calls back into MainActivity. It
 * hides the progress bar on both success and failure.
 */
package tr.gov.dorvonia.ibbeczane;

import android.view.View;
import android.widget.ProgressBar;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;

import java.util.ArrayList;

public class LicenseQueryFeaturesManager implements Runnable {

    private MainActivity mainActivity;
    private GraphicsOverlay graphicsOverlay;
    /**
     * Written by getQueryResults and read by run. A second query started before the first finishes
     * replaces this future.
     */
    private ListenableFuture<FeatureQueryResult> featureQueryResult;
    /**
     * The value is the same as Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;
    private ArrayList<SearchUtils> notFilteredList;
    private ProgressBar progressBar;

    public LicenseQueryFeaturesManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // Each instance adds its own overlay to the shared static map view.
        this.graphicsOverlay = MapUtil.addGraphicsOverlay(MainActivity.mMapView);
        notFilteredList = new ArrayList();
    }

    public LicenseQueryFeaturesManager(MainActivity mainActivity, ProgressBar progressBar) {
        this.mainActivity = mainActivity;
        this.graphicsOverlay = MapUtil.addGraphicsOverlay(MainActivity.mMapView);
        notFilteredList = new ArrayList();
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        try {
            // get features returned by the query result
            graphicsOverlay.getGraphics().clear();
            // A new list is made so that StaticField receives a fresh instance rather than
            // refilling the one it already holds.
            notFilteredList = new ArrayList();
            // run is called as the done listener, so get() returns without waiting. If the query
            // failed, get() rethrows the failure, and the catch block handles it.
            FeatureQueryResult resultFeatures = featureQueryResult.get();
            for (Feature feature : resultFeatures) {
                Graphic graphic = new Graphic(feature.getGeometry());
                GeometryType geometryType = feature.getGeometry().getGeometryType();
                if (geometryType.equals(GeometryType.POLYLINE))
                {

                } else if (geometryType.equals(GeometryType.POLYGON))
                {

                }
                // add graphic to the graphic overlay
                graphicsOverlay.getGraphics().add(graphic);

                SearchUtils searchUtils = new SearchUtils();
                // Each missing attribute gets a placeholder: -1 for numeric fields and "-" for
                // text. Numeric attributes go through String.valueOf and parseInt, so a value such
                // as "12.0" throws NumberFormatException and ends the whole run in the catch
                // block.
                if (feature.getAttributes().get("ECZANE_ID") != null) {
                    searchUtils.setEczaneId(Integer.parseInt(String.valueOf(feature.getAttributes().get("ECZANE_ID"))));
                } else {
                    searchUtils.setEczaneId(-1);
                }
                if (feature.getAttributes().get("ECZANE_ADI") != null) {
                    searchUtils.setEczaneAdi(String.valueOf(feature.getAttributes().get("ECZANE_ADI")));
                } else {
                    searchUtils.setEczaneAdi("-");
                }
                if (feature.getAttributes().get("ADRES") != null) {
                    searchUtils.setAdres(String.valueOf(feature.getAttributes().get("ADRES")));
                } else {
                    searchUtils.setAdres("-");
                }
                if (feature.getAttributes().get("MAHALLE") != null) {
                    searchUtils.setMahalle(String.valueOf(feature.getAttributes().get("MAHALLE")));
                } else {
                    searchUtils.setMahalle("-");
                }
                if (feature.getAttributes().get("TELEFON") != null) {
                    searchUtils.setTelefon(String.valueOf(feature.getAttributes().get("TELEFON")));
                } else {
                    searchUtils.setTelefon("-");
                }
                if (feature.getAttributes().get("ACIKLAMA") != null) {
                    searchUtils.setAciklama(String.valueOf(feature.getAttributes().get("ACIKLAMA")));
                } else {
                    searchUtils.setAciklama("-");
                }
                if (feature.getAttributes().get("NOBET_DURUMU") != null) {
                    searchUtils.setNobetDurumu(Integer.parseInt(String.valueOf(feature.getAttributes().get("NOBET_DURUMU"))));
                } else {
                    searchUtils.setNobetDurumu(-1);
                }
                if (feature.getAttributes().get("ILCE_ADI") != null) {
                    searchUtils.setIlce(Integer.parseInt(String.valueOf(feature.getAttributes().get("ILCE_ADI"))));
                } else {
                    searchUtils.setIlce(-1);
                }

                // The cast assumes point features; any other geometry throws ClassCastException
                // and ends the run in the catch block.
                Double pointX = ((Point) feature.getGeometry()).getX();
                Double pointY = ((Point) feature.getGeometry()).getY();

                searchUtils.setPointX(pointX);
                searchUtils.setPointY(pointY);
                if (MainActivity.mLocation != null) {
                    // The stored coordinates are read as Web Mercator (wkid 3857) and projected to
                    // WGS84 so that mesafeHesapla receives latitude and longitude. mLocation's Y
                    // is passed as latitude and X as longitude.
                    Point pointProjected = (Point) GeometryEngine.project(new Point(searchUtils.getPointX(), searchUtils.getPointY(), SpatialReference.create(3857)), SpatialReferences.getWgs84());

                    Double distance = MesafeUtils.mesafeHesapla(MainActivity.mLocation.getY(), MainActivity.mLocation.getX(), pointProjected.getY(), pointProjected.getX());
                    searchUtils.setDistance(distance);
                } else {
                    // Without a known user location, distance stays null rather than taking a
                    // placeholder number.
                    searchUtils.setDistance(null);
                }
                searchUtils.setmGeometry(feature.getGeometry());
                searchUtils.setAttributes(feature.getAttributes());

                notFilteredList.add(searchUtils);

            }
            // Both StaticField slots receive the same list instance.
            StaticField.setSfNotFilteredList(notFilteredList);
            StaticField.setSfOriginalList(notFilteredList);
            // Zooms to MapUtil's envelope with 50 padding.
            MainActivity.mMapView.setViewpointGeometryAsync(MapUtil.getEnvelope(), 50);
            // These MainActivity calls come after the list is stored, so they see the new results.
            mainActivity.yakinimdakilerFor();
            mainActivity.getBtnShowLoc().performClick();
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            // The progress bar is hidden on failure too, so the spinner does not stay on screen.
            progressBar.setVisibility(View.GONE);
        }
    }

    public void getQueryResults(String urlService, String where) {
        progressBar.setVisibility(View.VISIBLE);
        ServiceFeatureTable table;
        table = new ServiceFeatureTable(urlService);
        table.setCredential(MapUtil.userCredential1);
        // set query parameters
        QueryParameters query = new QueryParameters();
        query.setWhereClause(where);
        // Geometry must be returned because run builds graphics and coordinates from it.
        query.setReturnGeometry(true);
        // run the feature query
        featureQueryResult = table.queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);
        // add done loading listener to fire when the query returns
        featureQueryResult.addDoneListener(this);
    }

}
