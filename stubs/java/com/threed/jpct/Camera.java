/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): a camera at the origin. Its back matrix turns world space into camera space.
 */
package com.threed.jpct;

public class Camera {
    private Matrix back = new Matrix();
    private float fov = 1.25f;

    /**
     * The camera's own matrix, not a copy.
     */
    public Matrix getBack() {
        return back;
    }

    public void setBack(Matrix back) {
        this.back = back;
    }

    /**
     * The camera is never moved, so this is always the origin.
     */
    public SimpleVector getPosition() {
        return new SimpleVector();
    }

    public SimpleVector getPosition(SimpleVector toFill) {
        toFill.x = 0;
        toFill.y = 0;
        toFill.z = 0;
        return toFill;
    }

    /**
     * Twice the tangent of half the horizontal view angle.
     */
    public float getFOV() {
        return fov;
    }

    public void setFOV(float fov) {
        this.fov = fov;
    }

    public void increaseFOV(float delta) {
        fov += delta;
    }
}
