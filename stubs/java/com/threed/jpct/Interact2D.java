/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): turns a screen pixel into a ray direction.
 */
package com.threed.jpct;

public class Interact2D {

    /**
     * Direction in world space of the ray from the camera through pixel (x, y). In camera space x
     * is right, y down and z forward, and the FOV spans the buffer's width; the back matrix's
     * transpose turns it into world space. The centre pixel of an unturned camera gives (0, 0, 1).
     */
    public static SimpleVector reproject2D3DWS(Camera camera, FrameBuffer buffer, int x, int y) {
        float scale = camera.getFOV() / buffer.getWidth();
        float cx = (x - buffer.getWidth() / 2f) * scale;
        float cy = (y - buffer.getHeight() / 2f) * scale;
        float[] b = camera.getBack().m;
        return new SimpleVector(cx * b[0] + cy * b[1] + b[2],
                cx * b[4] + cy * b[5] + b[6],
                cx * b[8] + cy * b[9] + b[10]);
    }
}
