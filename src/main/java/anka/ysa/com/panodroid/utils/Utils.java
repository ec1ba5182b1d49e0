/*
 * Static helpers shared across the app. They cover spherical-earth geometry on degree coordinates
 * (bearing, distance, destination point, angle difference), loading 3DS and OBJ models into jPCT
 * Object3D arrays with a common re-orientation, rendering label text into fixed-size ARGB bitmaps
 * at three resolutions, and choosing which DataObject neighbours to keep. The geometry methods
 * convert through TO_RAD and TO_DEG and use an earth radius of 6,371,000 m, so distances are in
 * metres. applyFilter relies on angleDifference to compare azimuths. The only shared mutable state
 * is the cached DisplayMetrics used by inchToPixel.
 */
package anka.ysa.com.panodroid.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import anka.ysa.com.panodroid.data.DataObject;
import anka.ysa.com.panodroid.data.LatLon;

import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Utils {
    /**
     * Multiply degrees by TO_RAD to get radians, and radians by TO_DEG to get degrees; because
     * these are floats, every double computation below carries float precision in its conversion
     * factor.
     */
    public static float TO_RAD = 0.017453292F;
    public static float TO_DEG = 57.295776F;

    /**
     * Obtained from Resources on the first inchToPixel call and refilled from the default display
     * on every call.
     */
    private static DisplayMetrics metrics;

    /**
     * Initial great-circle bearing from point 1 to point 2, in degrees clockwise from north, in
     * the (-180, 180] range that atan2 gives, so eastward results are positive and westward
     * negative. Example: from (0, 0) to (0, 1) the first atan2 argument is sin(1°) and the second
     * is 0, giving 90.
     */
    public static float bearing(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = lat1*TO_RAD;
        double phi2 = lat2*TO_RAD;
        double deltaLam = (lon2 - lon1)*TO_RAD;

        return (float) (TO_DEG * Math.atan2(
                Math.sin(deltaLam) * Math.cos(phi2),
                Math.cos(phi1) * Math.sin(phi2)
                        - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLam)
        ));

    }

    /**
     * Haversine distance in metres; the arguments are ordered lat1, lat2, lon1, lon2, unlike
     * bearing. a is built from the squared sines of the half-angle deltas, and c is the central
     * angle in radians, so one degree of latitude gives about 111,195 m.
     */
    public static float heversine(double lat1, double lat2, double lon1, double lon2) {
        int R = 6371000;
        double deltaphi = (lat2 - lat1)*TO_RAD/2;
        double deltalam = (lon2 - lon1)*TO_RAD/2;
        double a = Math.sin(deltaphi) * Math.sin(deltaphi) +
                Math.cos(lat1*TO_RAD) * Math.cos(lat2*TO_RAD) * Math.sin(
                        deltalam
                ) * Math.sin(
                        deltalam
                );

        double c = 2*Math.atan2( Math.sqrt(a), Math.sqrt(1-a) );

        return (float) (R*c);
    }

    /**
     * Point reached from (lat1, lon1) after travelling d metres along an initial bearing of tcrs
     * degrees. delta is the angular distance in radians; the new latitude comes from asin, and the
     * new longitude from an atan2 offset added to lam1.
     */
    public static LatLon destinationPoint(double lat1, double lon1, double d, double tcrs) {
        final int R = 6371000;

        double delta = d / R;
        final double theta = tcrs*TO_RAD;
        final double phi1 = lat1*TO_RAD;
        final double lam1 = lon1*TO_RAD;

        float phi2 = (float) (Math.asin( Math.sin(phi1)*Math.cos(delta) +
                Math.cos(phi1)*Math.sin(delta)*Math.cos(theta) ));

        // Adding 3π, taking the remainder by 2π and subtracting π wraps the longitude into [-π,
        // π); for lam = π + 0.1 this gives (4π + 0.1) % 2π - π = -π + 0.1.
        float lam2 = (float) (((float) (lam1 + Math.atan2(
                Math.sin(theta)*Math.sin(delta)*Math.cos(phi1),
                Math.cos(delta)-Math.sin(phi1)*Math.sin(phi2)
        ))+ Math.PI*3)%(Math.PI*2) - Math.PI);

        return new LatLon(phi2*TO_DEG, lam2*TO_DEG);
    }

    /**
     * Smallest angle between two headings in degrees; for inputs in [0, 360) the result lies in
     * [0, 180]. Example: 350 and 10 give diff 340, then |340 - 180| = 160, then 180 - 160 = 20.
     */
    public static float angleDifference(float a1, float a2) {
        float diff = (Math.abs(a1 - a2));
        diff = Math.abs(diff - 180);
        return 180 - diff;
    }

    /**
     * Loads every 3DS part and bakes a -90° rotation about X into its mesh. rotateMesh applies the
     * current rotation to the vertices, and the identity rotation matrix set afterwards keeps it
     * from being applied a second time. Each part is then merged with an empty Object3D and built,
     * so the array holds what mergeObjects returns rather than the loaded instances.
     */
    public static Object3D[] loadModel(InputStream stream, float scale) {

        Object3D[] model = Loader.load3DS(stream, scale);

        Object3D[] retVal = new Object3D[model.length];

        for (int i = 0; i < model.length; i++) {


            Object3D o3d = model[i];
            o3d.setCenter(SimpleVector.ORIGIN);
            o3d.rotateX((float) (-.5 * Math.PI));
            o3d.rotateMesh();
            o3d.setRotationMatrix(new Matrix());

            Object3D oo3d = new Object3D(0);
            o3d = Object3D.mergeObjects(oo3d, o3d);
            o3d.build();

            retVal[i] = o3d;

        }
        return retVal;
    }

    /**
     * Applies the same centring and re-orientation as loadModel but skips the merge step; each
     * loaded part is built and returned as is.
     */
    public static Object3D[] loadModeltest(InputStream stream, float scale) {

        Object3D[] model = Loader.load3DS(stream, scale);

        Object3D[] retVal = new Object3D[model.length];

        for (int i = 0; i < model.length; i++) {


            Object3D o3d = model[i];
            o3d.setCenter(SimpleVector.ORIGIN);
            o3d.rotateX((float) (-.5 * Math.PI));
            o3d.rotateMesh();
            o3d.setRotationMatrix(new Matrix());

            o3d.build();

            retVal[i] = o3d;

        }
        return retVal;
    }

    /**
     * OBJ counterpart of loadModeltest: loads with no material stream and applies the same
     * centring, X rotation and build.
     */
    public static Object3D[] loadModelOBJ(InputStream stream, float scale){

        Object3D[] model = Loader.loadOBJ(stream,null,scale);

        Object3D[] retVal = new Object3D[model.length];

        for (int i = 0; i < model.length; i++) {


            Object3D o3d = model[i];
            o3d.setCenter(SimpleVector.ORIGIN);
            o3d.rotateX((float) (-.5 * Math.PI));
            o3d.rotateMesh();
            o3d.setRotationMatrix(new Matrix());

            o3d.build();

            retVal[i] = o3d;

        }
        return retVal;
    }


    /**
     * Renders txt centred in a 2048 x 256 transparent bitmap: a faint white rounded box, then a
     * white outline of the same rectangle, then black text at size 80. The box extends 20 px left
     * and 40 px right of the text bounds and spans from bounds.height() - 6 down to y = 250.
     */
    public static Bitmap textToBitmapQ100(String txt) {
        Bitmap bitmap = Bitmap.createBitmap(2048, 256, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(30);
        // setARGB sets all four channels, so the box fill is drawn with alpha 20.
        paint.setARGB(20, 255, 255, 255);
        paint.setTextSize(80);
        Rect bounds = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), bounds);
        // Integer division of the free width centres the text; text wider than 2048 px gets a
        // negative start and is clipped at the left edge.
        float xPos = (bitmap.getWidth() - bounds.width()) / 2;
        RectF rf = new RectF();
        rf.right = xPos + bounds.width() + 40;
        rf.bottom = 250;
        rf.top = bounds.height() - 6;
        rf.left = xPos - 20;
        bitmapCanvas.drawRoundRect(rf, 3, 3, paint);

        paint.setAlpha(70);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        bitmapCanvas.drawRect(rf, paint);


        paint.setAlpha(100);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(80);
        // The baseline y is rf.top + rf.centerY() minus half the text height; with a text height
        // of 60, top is 54, centerY is 152, and the baseline lands at 54 + 152 - 30 = 176.
        bitmapCanvas.drawText(txt, xPos, rf.top + rf.centerY() - bounds.height() / 2, paint);
        return bitmap;
    }

    /**
     * Half-scale variant of textToBitmapQ100: a 1024 x 128 bitmap, text size 40, box padding of 10
     * and 20 px, and the box bottom at 122.
     */
    public static Bitmap textToBitmapQ50(String txt) {
        Bitmap bitmap = Bitmap.createBitmap(1024, 128, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(30);
        paint.setARGB(20, 255, 255, 255);
        paint.setTextSize(40);
        Rect bounds = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), bounds);
        float xPos = (bitmap.getWidth() - bounds.width()) / 2;
        RectF rf = new RectF();
        rf.right = xPos + bounds.width() + 20;
        rf.bottom = 122;
        rf.top = bounds.height() - 6;
        rf.left = xPos - 10;
        bitmapCanvas.drawRoundRect(rf, 3, 3, paint);

        paint.setAlpha(70);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        bitmapCanvas.drawRect(rf, paint);


        paint.setAlpha(100);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        bitmapCanvas.drawText(txt, xPos, rf.top + rf.centerY() - bounds.height() / 2, paint);
        return bitmap;
    }

    /**
     * Quarter-scale variant: a 512 x 64 bitmap, text size 20, padding of 5 and 10 px, and the box
     * bottom at 58.
     */
    public static Bitmap textToBitmapQ25(String txt) {
        Bitmap bitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(30);
        paint.setARGB(20, 255, 255, 255);
        paint.setTextSize(20);
        Rect bounds = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), bounds);
        float xPos = (bitmap.getWidth() - bounds.width()) / 2;
        RectF rf = new RectF();
        rf.right = xPos + bounds.width() + 10;
        rf.bottom = 58;
        rf.top = bounds.height() - 6;
        rf.left = xPos - 5;
        bitmapCanvas.drawRoundRect(rf, 3, 3, paint);

        paint.setAlpha(70);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        bitmapCanvas.drawRect(rf, paint);


        paint.setAlpha(100);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        bitmapCanvas.drawText(txt, xPos, rf.top + rf.centerY() - bounds.height() / 2, paint);
        return bitmap;
    }

    /**
     * Draws only the text, with no box, at the Q50 size. A white fill pass followed by a 2 px
     * black stroke pass over the same glyphs gives outlined lettering. rf is computed only to
     * place the baseline the same way as in textToBitmapQ50.
     */
    public static Bitmap textToBitmapOnlyLabelQ50(String txt) {
        Bitmap bitmap = Bitmap.createBitmap(1024, 128, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(30);
        paint.setARGB(20, 255, 255, 255);
        paint.setTextSize(40);
        Rect bounds = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), bounds);
        float xPos = (bitmap.getWidth() - bounds.width()) / 2;
        RectF rf = new RectF();
        rf.right = xPos + bounds.width() + 20;
        rf.bottom = 122;
        rf.top = bounds.height() - 6;
        rf.left = xPos - 10;


        paint.setAlpha(100);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        bitmapCanvas.drawText(txt, xPos, rf.top + rf.centerY() - bounds.height() / 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setStrokeWidth(2f);
        bitmapCanvas.drawText(txt, xPos, rf.top + rf.centerY() - bounds.height() / 2, paint);
        return bitmap;
    }

    /**
     * Chooses neighbouring DataObjects relative to current. Within current's dirname group it
     * keeps the nearest frames after and before current and flags them isValid. From each other
     * group it takes the entry with the smallest dist, plus the runner-up when that entry's dist
     * is under 20 and its azimuth differs by over 80 degrees. Candidates are added nearest-first
     * unless they fall within 30 degrees of an already chosen azimuth. The result keeps only
     * entries with heversine under 20, plus the two same-group frames.
     */
    public static ArrayList<DataObject> applyFilter(DataObject current, ArrayList<DataObject> rawSorted) {

        ArrayList<DataObject> filteredNear = new ArrayList<>();

        // Groups entries by dirname, keeping rawSorted order within each group; a group is created
        // only when an entry is added to it, so no group is empty.
        HashMap<String, ArrayList<DataObject>> dirFiltered = new HashMap<>();
        for (int i = 0; i < rawSorted.size(); i++) {
            if (dirFiltered.get(rawSorted.get(i).dirname) == null) {
                dirFiltered.put(rawSorted.get(i).dirname, new ArrayList<DataObject>());
            }
            dirFiltered.get(rawSorted.get(i).dirname).add(rawSorted.get(i));
        }

        ArrayList<DataObject> currentDirFiltered = dirFiltered.get(current.dirname);
        DataObject nextNear = null;
        DataObject prevNear = null;
        if (currentDirFiltered != null) {
            // Only frames strictly between current.frame and 5,000,000 can become next, and only
            // frames between -5,000,000 and current.frame can become previous. Entries with the
            // same frame as current, including current itself, are skipped.
            int nextNearFrame = 5000000;
            int prevNearFrame = -5000000;

            for (int i = 0; i < currentDirFiltered.size(); i++) {
                if ((currentDirFiltered.get(i).frame > current.frame)) {
                    if (currentDirFiltered.get(i).frame < nextNearFrame) {
                        nextNearFrame = currentDirFiltered.get(i).frame;
                        nextNear = currentDirFiltered.get(i);
                    }
                } else if ((currentDirFiltered.get(i).frame < current.frame)) {
                    if (currentDirFiltered.get(i).frame > prevNearFrame) {
                        prevNearFrame = currentDirFiltered.get(i).frame;
                        prevNear = currentDirFiltered.get(i);
                    }
                }
            }

            if (nextNear != null) {
                nextNear.isValid = true;
                filteredNear.add(nextNear);
            }
            if (prevNear != null) {
                prevNear.isValid = true;
                filteredNear.add(prevNear);
            }

        }

        // Removing current's group leaves only other directories for the loop below.
        dirFiltered.remove(current.dirname);
        ArrayList<DataObject> others = new ArrayList<DataObject>();
        for (String key : dirFiltered.keySet()) {

            ArrayList<DataObject> cur = dirFiltered.get(key);
            Collections.sort(cur, new Comparator<DataObject>() {
                @Override
                public int compare(DataObject lhs, DataObject rhs) {
                    if (lhs.dist == rhs.dist) {
                        return 0;
                    }
                    return lhs.dist < rhs.dist ? -1 : 1;
                }
            });
            // Every group holds at least one entry, so index 0 exists.
            DataObject cur0 = cur.get(0);
            others.add(cur0);
            if (cur.size() > 1) {
                DataObject cur1 = cur.get(1);
                // The second-nearest entry is kept only when it is close (dist under 20) and
                // points well away from the nearest; for example, azimuths 10 and 100 differ by 90
                // and pass.
                if ((cur1.dist < 20) && (Utils.angleDifference(cur0.azimuth, cur1.azimuth) > 80)) {
                    others.add(cur1);
                }
            }
        }

        //Sort with shortest dist

        Collections.sort(others, new Comparator<DataObject>() {
            @Override
            public int compare(DataObject lhs, DataObject rhs) {
                if (lhs.dist == rhs.dist) return 0;
                return lhs.dist < rhs.dist ? -1 : 1;
            }
        });

        // othersFiltered is filled only by the final pass below.
        ArrayList<DataObject> othersFiltered = new ArrayList<>();
        for (int i = 0; i < others.size(); i++) {
            DataObject cur = others.get(i);

            // filteredNear grows as candidates are accepted, so each candidate is checked against
            // the same-group frames and every nearer candidate already accepted; any match within
            // 30 degrees of azimuth rejects it.
            boolean found = false;
            for (int j = 0; j < filteredNear.size(); j++) {
                DataObject curtest = filteredNear.get(j);
                if ((cur != curtest) && (!found) && (Utils.angleDifference(cur.azimuth, curtest.azimuth) < 30)) {
                    found = true;
                }
            }
            if (!found) {
                filteredNear.add(cur);
            }
        }


        // In this final pass the same-group next and previous entries are always kept; any other
        // accepted candidate stays only if its heversine is under 20.
        for (int i = 0; i < filteredNear.size(); i++) {
            if ((filteredNear.get(i).heversine < 20) || (nextNear == filteredNear.get(i)) || (prevNear == filteredNear.get(i))) {
                othersFiltered.add(filteredNear.get(i));
            }
        }


        return othersFiltered;
    }

    /**
     * Logs the 16 values from getDump as four lines; line k shows entries k, k+4, k+8 and k+12, so
     * each line reads the dump array at a stride of four.
     */
    public static void debugMatrix(Matrix m) {
        float[] m1 = m.getDump();
        Log.d("Matrix 4", "_______________________________________");
        Log.d("Matrix 4", m1[0] + " - " + m1[4] + " - " + m1[8] + " - " + m1[12]);
        Log.d("Matrix 4", m1[1] + " - " + m1[5] + " - " + m1[9] + " - " + m1[13]);
        Log.d("Matrix 4", m1[2] + " - " + m1[6] + " - " + m1[10] + " - " + m1[14]);
        Log.d("Matrix 4", m1[3] + " - " + m1[7] + " - " + m1[11] + " - " + m1[15]);
    }

    /**
     * Converts a length in inches to pixels along the x axis as scale times the display's
     * horizontal dpi; for example, 0.5 inch at 320 dpi gives 160 px. The metrics object is taken
     * from res once and then refreshed from the default display on every call.
     */
    public static float inchToPixel(WindowManager windowManager_, Resources res, float scale){
        if (metrics == null){
            metrics = res.getDisplayMetrics();
        }
        Display disp = windowManager_.getDefaultDisplay();
        disp.getMetrics(metrics);
        return scale * metrics.xdpi;
    }

}
