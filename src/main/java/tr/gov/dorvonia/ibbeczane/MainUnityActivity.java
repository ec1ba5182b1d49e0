/*
 * Unity-hosted activity that reads "lat" and "lon" extras, with defaults of 41.01 and 28.81. It
 * projects that point from spatial reference 4326 into spatial reference 5269 and sends the
 * projected coordinates to Unity as an "x:y" string. Returning to the main activity simply
 * finishes this one.
 */
package tr.gov.dorvonia.ibbeczane;

import android.os.Bundle;
import android.util.Log;

import com.company.product.OverrideUnityActivity;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;

public class MainUnityActivity extends OverrideUnityActivity {

    Double latituate;
    Double longituate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras can be null when the launching intent carries no extras, and the getDouble
        // calls below would then throw, so callers must supply extras.
        Bundle bundle = this.getIntent().getExtras();
        longituate = bundle.getDouble("lon",28.81);
        latituate = bundle.getDouble("lat", 41.01);
        Log.d("*************latituate", latituate.toString());
        Log.d("*************longituate", longituate.toString());
        // x is longitude and y is latitude in this Point constructor.
        Point pt = new Point(longituate,latituate,SpatialReference.create(4326));
        Point projected = (Point) GeometryEngine.project(pt,SpatialReference.create(5269));
        String x = String.valueOf(projected.getX());
        String y = String.valueOf(projected.getY());

        Log.d("XXXXX",x);
        Log.d("YYYYYY",y);
        startPanoramaViewer(x,y);
    }

    @Override
    protected void showMainActivity() {
        finish();
    }

    public void startPanoramaViewer(String x,String y) {
        // For example, x "412345.6" and y "4540000.1" are sent as "412345.6:4540000.1" to the
        // GetPanoramaViewer method of the Unity object ConnectionHandler.
        UnitySendMessage("ConnectionHandler","GetPanoramaViewer",x+":"+y);

    }
}
