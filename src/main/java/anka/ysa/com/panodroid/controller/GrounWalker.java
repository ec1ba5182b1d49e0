/*
 * Turns taps on the panorama into ground coordinates, and reports a second tap on nearly the same
 * spot as a selected location. onTouched casts a ray from the camera through the touch point and
 * meets it with the horizontal plane through (0, -100, 0). toCoordinate then converts that hit
 * point into a latitude and longitude offset from PanoDroid.currentlat and currentlon. The first
 * tap is kept in clickedCoord and a 250 ms timer is started. A second tap before the timer ends is
 * compared with the first, and the timer's finish clears both stored taps.
 */
package anka.ysa.com.panodroid.controller;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.PanoRenderer;
import anka.ysa.com.panodroid.data.LatLon;
import anka.ysa.com.panodroid.events.GroundEvent;
import anka.ysa.com.panodroid.utils.Utils;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class GrounWalker {

    private World _scene3d;
    private SimpleVector _pNormal = new SimpleVector(0, 1, 0);
    private Camera _camera;
    private FrameBuffer _frameBuffer;
    private SimpleVector _pCenter = new SimpleVector(0, -100, 0);
    private SimpleVector camPosition = new SimpleVector();
    private LatLon clickedCoord = null, tempCoord = null;
    private CountDownTimer countDowner;
    private GroundEvent.GroundSelection groundSelection;
    private double _at, _multipler, _hip, _theta, _distToPX;
    private float _currentData;

    private float CAMERA_HEIGHT_METER = 2;
    private float CAM_HEIGHT = -100;

    /**
     * Both bounds are 60, so toCoordinate adds exactly 60 to the horizontal distance whatever the
     * angle.
     */
    private float MAX_HIP = 60, MIN_HIP = 60;
    private LatLon _destPoint;

    public GrounWalker(Camera camera, FrameBuffer frameBuffer, GroundEvent.GroundSelection groundSelection) {
        this.groundSelection = groundSelection;
        this._camera = camera;
        this._frameBuffer = frameBuffer;
    }

    public void onTouched(final View v, MotionEvent event, PanoRenderer renderer) {
        float posX = event.getX();
        float posY = event.getY();

        SimpleVector interPosition = new SimpleVector();
        SimpleVector direction = Interact2D.reproject2D3DWS(_camera, _frameBuffer, (int) posX, (int) posY).normalize();
        _camera.getPosition(camPosition);

        // Ray-plane parameter for a plane with normal _pNormal through _pCenter: d = (n·center −
        // n·camera) / (n·direction).
        float d = -(_pNormal.calcDot(camPosition) - _pNormal.calcDot(_pCenter)) / _pNormal.calcDot(direction);

        // Only a negative d is used, and the hit point is camera − direction·d, which is |d| units
        // along the ray. Taps giving d ≥ 0 are ignored and leave the stored tap and the timer
        // untouched.
        if (d < 0) {
            interPosition.x = camPosition.x - direction.x * d;
            interPosition.y = camPosition.y - direction.y * d;
            interPosition.z = camPosition.z - direction.z * d;
            tempCoord = toCoordinate(interPosition);

            // Cancelling first keeps onFinish from clearing clickedCoord while this tap is
            // compared with it.
            getTimer().cancel();
            /*
                Finding distance between 2 clicks
             */
            if (clickedCoord != null) {
                float clickDistance = Utils.heversine(clickedCoord.lat, tempCoord.lat, clickedCoord.lon, tempCoord.lon);
                Log.d("Cicked", "clickDistance : " + clickDistance);

                /*

                        If double click point update current location

                 */
                if (clickDistance < 1.5) {
                    // The first tap's coordinate is reported. Nulling tempCoord makes clickedCoord
                    // null below, so a third tap starts a new pair.
                    groundSelection.onSelected(clickedCoord);
                    tempCoord = null;
                }
                clickedCoord = null;
            }
            // Otherwise the newest tap becomes the one a following tap is compared with, and the
            // restarted timer gives it 250 ms.
            clickedCoord = tempCoord;
            setMovingTrue();
        }
    }

    private void setMovingTrue() {
        getTimer().start();
    }

    public CountDownTimer getTimer() {
        if (countDowner == null) {
            // Counts down 250 ms. The 2000 ms tick interval is longer than that and onTick is
            // empty, so only onFinish has an effect.
            countDowner = new CountDownTimer(250, 2000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    tempCoord = null;
                    clickedCoord = null;
                }
            };
        }
        return countDowner;
    }

    /**
     * Builds the bearing _theta in degrees from the point's angle in the x-z plane: x = 0, z = 100
     * gives atan2 = 90°, then 90 − 90 = 0 and 360 − 0 = 360. The distance is (horizontal length +
     * 60) × 2 / 100, so that point gives 3.2, which Utils.destinationPoint applies from the
     * current position. The working fields are overwritten on each call.
     */
    public LatLon toCoordinate(SimpleVector interSection) {
        _theta = Math.atan2(interSection.z, interSection.x);
        _theta = _theta * 180 / Math.PI - 90;
        _theta = 360 - _theta;
        _at = Math.atan2(interSection.z, interSection.x);
        _at = _at + Math.PI / 2; // GLSL yönüne göre çevirme
        // |cos(angle + π/2)| equals |z| / horizontal length, weighting the MIN_HIP to MAX_HIP
        // blend toward MAX_HIP along the z axis.
        _multipler = Math.abs(Math.cos(_at));

        _hip = Math.sqrt((interSection.x * interSection.x) + (interSection.z * interSection.z));

        _hip += MIN_HIP + (MAX_HIP - MIN_HIP) * _multipler;

        _distToPX = (CAMERA_HEIGHT_METER * _hip) / Math.abs(CAM_HEIGHT);

        _destPoint = Utils.destinationPoint(PanoDroid.currentlat, PanoDroid.currentlon, _distToPX, _theta);
        return _destPoint;
    }
}
