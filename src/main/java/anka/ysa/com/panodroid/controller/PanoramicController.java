/*
 * Drives the panorama camera from touch input: one-finger drags change yaw and pitch, and pinches
 * change the camera's field of view. onTouch passes every event to a lazily built
 * ScaleGestureDetector, then handles down, move and up only while the moving flag is set. A pinch
 * clears that flag, and a 120 ms timer started when the pinch ends sets it again, so the remaining
 * finger does not jerk the view. Drags only update the stored angles and isDirty; update() pushes
 * them to the camera's back matrix and to PanoDroid's current angles. setAllowed(false) turns all
 * touch handling off.
 */
package anka.ysa.com.panodroid.controller;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.PanoRenderer;
import anka.ysa.com.panodroid.display.IUpdatable;
import anka.ysa.com.panodroid.utils.Utils;

import com.threed.jpct.Camera;
import com.threed.jpct.Matrix;

import java.util.Timer;
import java.util.TimerTask;

public class PanoramicController implements IUpdatable {

    /**
     * Pitch limits in radians, shared by all instances: onMove keeps currentRotXinRadian between 0
     * and π/2.
     */
    public static float filerMaxY = (float) Math.PI / 2, filerMinY = 0;
    public float currentRotYinRadian = 0;
    public float currentRotXinRadian = 0;
    public boolean isDirty = true;
    private PanoDroid glslContent;
    private float nextX = 0;
    private float nextY = 0;
    private float speedX;
    private float speedY;
    private float startX = 0;
    private float startY = 0;
    private float degre;
    private Timer timer;
    private TimerTask timerTask;
    private boolean isAllowed = true;
    private Camera camera;
    private CountDownTimer countDowner;
    private ScaleGestureDetector scaleDetector;
    /**
     * False during a pinch; while it is false, onTouch returns false for every event.
     */
    private boolean moving = true;
    public float fov = 1.5f;

    public PanoramicController(PanoDroid glslContent, Camera camera) {

        this.glslContent = glslContent;
        this.camera = camera;
    }

    public boolean onTouch(View v, MotionEvent event, PanoRenderer renderer) {
        if (!isAllowed) {
            return false;
        }
        getScaleDetector().onTouchEvent(event);
        float posX = event.getX();
        float posY = event.getY();
        int action = event.getAction();
        if (moving) {
            if (action == MotionEvent.ACTION_MOVE) {
                onMove(posX, posY);
                if (!isAllowed) {
                    return false;
                }
                return true;
            } else if (action == MotionEvent.ACTION_DOWN) {
                onDown(posX, posY);
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                onUp(posX, posY);
                return true;
            }

        }
        return false;
    }

    private void onDown(float posX, float posY) {
        startX = posX;
        startY = posY;
    }

    private void onMove(float posX, float posY) {
        // Diff it
        float diffX = startX - posX;
        float diffY = startY - posY;
        // Hesaplama bu oranlara göre
        float angle = (float) (Math.PI * 2 * camera.getFOV());
        float converter = (angle / (float) (Math.PI * 2 * 1000));
        // Diff the change in view
        currentRotYinRadian -= diffX * converter;
        // Calculate the outgoing x direction of the view
        currentRotXinRadian = currentRotXinRadian - ((diffY) * converter);
        // Only pitch is clamped; yaw can grow without bound in either direction.
        if (currentRotXinRadian > filerMaxY) {
            currentRotXinRadian = filerMaxY;
        } else if (currentRotXinRadian < filerMinY) {
            currentRotXinRadian = filerMinY;
        }
        // The start point moves to the current point, so each move event applies only the change
        // since the previous event.
        startY = posY;
        startX = posX;
        isDirty = true;

    }

    /**
     * Lifting a finger changes no angle; it only makes the next update re-apply the camera
     * rotation.
     */
    private void onUp(float posX, float posY) {
        isDirty = true;
    }

    /**
     * Applies the angles at most once per change. isDirty is cleared before the rotation, so later
     * touches can set it again.
     */
    public void update() {
        if (isDirty) {
            isDirty = false;
            speedY = currentRotYinRadian;
            speedX = currentRotXinRadian;
            setRotation(speedX, speedY);
        }
    }

    /**
     * Rebuilds the rotation from identity each time, with yaw about Y first and then pitch about
     * X. The result therefore depends only on the two angles, not on earlier rotations. The angles
     * are also published in degrees.
     */
    private void setRotation(float pitch, float yaw) {
        Matrix mat = camera.getBack();
        mat.setIdentity();
        mat.rotateY(yaw);
        mat.rotateX(pitch);
        PanoDroid.currentAngleY = yaw * Utils.TO_DEG;
        PanoDroid.currentAngleX = pitch * Utils.TO_DEG;
    }

    public ScaleGestureDetector getScaleDetector() {
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(glslContent.getContext(),
                    new ScaleGestureDetector.OnScaleGestureListener() {

                        @Override
                        public void onScaleEnd(ScaleGestureDetector detector) {
                            setMovingTrue();
                        }

                        @Override
                        public boolean onScaleBegin(ScaleGestureDetector detector) {
                            getTimer().cancel();
                            moving = false;
                            return true;
                        }

                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            // While disallowed, the zoom is ignored and the timer is cancelled;
                            // onScaleEnd still restarts it.
                            if (!isAllowed) {
                                getTimer().cancel();
                                return false;
                            }
                            // Growing span zooms in: fingers spreading 60 pixels in one event
                            // lower the FOV by 0.1. fov keeps the value from before this change.
                            float diff = detector.getCurrentSpan() - detector.getPreviousSpan();
                            fov = camera.getFOV();
                            camera.increaseFOV(-diff / 600);
                            return true;
                        }
                    });
        }
        return scaleDetector;
    }

    private void setMovingTrue() {
        getTimer().start();
    }

    public CountDownTimer getTimer() {
        if (countDowner == null) {
            // Runs 120 ms. The 2000 ms interval and the empty onTick leave only onFinish, which
            // re-enables drags.
            countDowner = new CountDownTimer(120, 2000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    moving = true;
                }
            };
        }
        return countDowner;
    }

    public void setAllowed(boolean allow) {
        isAllowed = allow;
    }

    /**
     * Takes heading and pitch in degrees, treats NaN as 0 and applies them at once. Unlike onMove,
     * it does not clamp pitch. The stored angles are set too, so later drags continue from this
     * view.
     */
    public void setDegre(float initHead, float pitch) {
        initHead = Float.isNaN(initHead) ? 0 : initHead;
        pitch = Float.isNaN(pitch) ? 0 : pitch;
        nextX = initHead * Utils.TO_RAD;
        currentRotYinRadian = nextX;
        nextY = pitch * Utils.TO_RAD;
        currentRotXinRadian = nextY;

        setRotation(nextY, nextX);
        isDirty = true;

    }
    
}
