/*
 * A GLSurfaceView that shows a street-level panorama. init builds a PanoRenderer, and once the
 * renderer reports ready, a DataParser is created and the view jumps to initialLat/initialLon.
 * gotoLocation asks the parser for point data; setThumbImage then loads a 512x256 image, places
 * neighbour arrows and, unless tiles are in use, follows with a 4096x2048 image. Renderer, parser,
 * coordinates and angles are static, so a recreated view disposes the previous renderer and parser
 * and carries the last angles over through nextDegreX/nextDegreY.
 */
package anka.ysa.com.panodroid;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import anka.ysa.com.panodroid.data.DataObject;
import anka.ysa.com.panodroid.data.DataParser;
import anka.ysa.com.panodroid.events.CompassEvent;
import anka.ysa.com.panodroid.events.DataParserEvent;
import anka.ysa.com.panodroid.events.PanoMainEvent;
import anka.ysa.com.panodroid.events.PanoRendererEvent;
import anka.ysa.com.panodroid.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PanoDroid extends GLSurfaceView {
    /**
     * Prefix placed before the URL-encoded image path in setThumbImage and setLargeImage.
     */
    public static String ifolder = "http://203.0.113.10/pano_images/";
    public static String imageURL = "http://203.0.113.10/pano/php/around.php?action=data&latlon={lat},{lon}&radius=35&index=0";
    public static String tileURL = "http://203.0.113.10/nodepano/?url=/";
    /**
     * When true, the 4096x2048 image is skipped and MAIN_SPHERE tiles are hidden each time a
     * thumbnail arrives.
     */
    public static boolean isTile = false;
    public static boolean allowCulling = true;
    public static DataParser DATA_PARSER;
    public static PanoRenderer myRenderer;
    public static double currentlat = Double.NaN;
    public static double currentlon = Double.NaN;

    /**
     * nextDegreX/nextDegreY hold angles to apply after the next thumbnail, with NaN meaning none
     * pending; currentAngleX/currentAngleY are read when the view is recreated.
     */
    public static float currentAngleX, currentAngleY, nextDegreX = Float.NaN, nextDegreY = Float.NaN;

    /**
     * Start coordinates used by initObjects; change them before the renderer finishes initializing
     * to open elsewhere.
     */
    public float initialLat = 41.014362f;
    public float initialLon = 28.954756f;
    private AssetManager assetManager;
    private PanoRendererEvent.InitializeComplete _completeEvent;
    private CompassEvent.CompassChange _compassEvent;
    private WindowManager wmanager;

    public PanoDroid(Context context) {
        super(context);
    }

    public PanoDroid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before gotoLocation, which dereferences myRenderer and DATA_PARSER.
     */
    public void init(WindowManager windowManager, PanoRendererEvent.InitializeComplete complete) {
        _completeEvent = complete;
        wmanager = windowManager;
        initClasses();
    }

    public void setCompassEvent(CompassEvent.CompassChange compassEvent) {
        _compassEvent = compassEvent;
    }

    private void initClasses() {
        assetManager = getContext().getAssets();
        // The client version and the config chooser both have to be set before setRenderer;
        // GLSurfaceView rejects them afterwards.
        setEGLContextClientVersion(2);

        // Recreating the view: keep the current view angles and drop the old renderer
        if (myRenderer != null) {
            nextDegreY = currentAngleY;
            nextDegreX = currentAngleX;

            myRenderer.dispose();
            myRenderer = null;
            System.gc();
        }

        Log.d("Dent", getMeasuredWidth() + " _ ");
        // When the renderer is ready, the parser is created and the first location requested
        // before the caller's callback fires; renderer failures are ignored.
        myRenderer = new PanoRenderer(this, wmanager, getResources(), assetManager, new PanoRendererEvent.InitializeComplete() {
            @Override
            public void onComplete() {
                initObjects();
                _completeEvent.onComplete();
            }

            @Override
            public void onFail(String message) {
            }
        });
        // The null check runs on each change, so setCompassEvent may be called before or after
        // init.
        myRenderer.setCompassEvent(new CompassEvent.CompassChange() {
            @Override
            public void onChange(float dgr) {
                if (_compassEvent != null)
                    _compassEvent.onChange(dgr);
            }
        });
        setEGLConfigChooser(new AntiAliaseConfig());
        setRenderer(myRenderer);
    }

    private void initObjects() {
        // DATA_PARSER is static, so a parser left by an earlier view has its connections closed
        // before it is replaced.
        if (DATA_PARSER != null) {
            DATA_PARSER.closeAllConnections();
            DATA_PARSER = null;
        }

        DATA_PARSER = new DataParser(getContext());
        gotoLocation(initialLat, initialLon);
    }

    /**
     * This requires init to have completed, since it uses myRenderer and DATA_PARSER. While saved
     * angles are pending, user control is turned off until the thumbnail callback applies them,
     * or until the request fails.
     */
    public void gotoLocation(double lat, double lon) {
        myRenderer.setLoadingScreen(true);
        currentlat = lat;
        currentlon = lon;
        // Only nextDegreY is checked here, while the thumbnail callback re-enables control if
        // either saved angle is set.
        if (!Double.isNaN(nextDegreY))
            myRenderer.setControlelrAllowed(false);

        final PanoDroid t = this;
        Log.d("DENEME", "Başlıyor");
        DATA_PARSER.gotoLocation(lat, lon, new DataParserEvent.DataRequest() {
            @Override
            public void onComplete() {
                Log.d("DENEME", "Thumb");
                t.setThumbImage();
            }

            @Override
            public void onFail(String message) {
                Log.d("DENEME", "HATA ");
                Log.d("Event fail", "Fail");
                myRenderer.setControlelrAllowed(true);
                myRenderer.setLoadingScreen(false);
            }
        });
    }

    private void setThumbImage() {
        String url;
        // With parent "a/", dirname "b" and img "c d.jpg", this gives "a/b/512x256/c d.jpg", which
        // encodes to "a%2Fb%2F512x256%2Fc+d.jpg" and becomes "...c%20d.jpg"; the slashes stay
        // encoded.
        String img_name = DATA_PARSER.CURRENT_DATA.parent + DATA_PARSER.CURRENT_DATA.dirname + "/512x256/" + DATA_PARSER.CURRENT_DATA.img;
        try {
            url = java.net.URLEncoder.encode(img_name, "utf-8");
            // URLEncoder encodes spaces as '+', the image server expects %20
            url = url.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
            return;
        }
        url = ifolder + url;
        final PanoDroid t = this;

        myRenderer.setThumbImage(url, new PanoMainEvent.ThumbChanged() {
            @Override
            public void onComplete() {
                if (isTile)
                    removeTiles();
                // Saved angles are applied once and then reset to NaN, so later locations keep
                // whatever angle the user has.
                if (!Double.isNaN(nextDegreY) || !Double.isNaN(nextDegreX)) {
                    myRenderer.setControlelrAllowed(true);
                    myRenderer.setControllerDegre(nextDegreY, nextDegreX);
                    nextDegreY = Float.NaN;
                    nextDegreX = Float.NaN;
                }

                // Neighbouring points are filtered against the current point before arrows are
                // placed for them.
                ArrayList<DataObject> neighbours = Utils.applyFilter(DATA_PARSER.CURRENT_DATA, DATA_PARSER.OTHER_POINTS);
                myRenderer.arrangeArrow(DATA_PARSER.CURRENT_DATA, neighbours);

                if (!isTile) {
                    t.setLargeImage();
                }

                // The loading screen clears once the thumbnail is shown, without waiting for the
                // large image.
                myRenderer.setLoadingScreen(false);
            }

            @Override
            public void onFail(String message) {

            }
        });
    }


    private void removeTiles() {
        myRenderer.MAIN_SPHERE.hideAllTiles();
    }

    private void setLargeImage() {
        String url;
        String img_name = DATA_PARSER.CURRENT_DATA.parent + DATA_PARSER.CURRENT_DATA.dirname + "/4096x2048/" + DATA_PARSER.CURRENT_DATA.img;
        try {
            url = java.net.URLEncoder.encode(img_name, "utf-8");
            url = url.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
            return;
        }

        url = ifolder + url;
        // The large image goes through the same renderer call with no callback, so nothing runs
        // when it finishes.
        myRenderer.setThumbImage(url, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Static accessor, so other classes can reach the parser without a view reference; null until
     * the renderer has finished initializing.
     */
    public static DataParser getDataParser() {
        return DATA_PARSER;
    }
}
