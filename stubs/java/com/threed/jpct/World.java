/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): a world of objects seen by a camera. It draws nothing and rays hit nothing.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
    private List<Object3D> objects = new ArrayList<Object3D>();
    private Camera camera = new Camera();

    public void addObject(Object3D object) {
        objects.add(object);
    }

    public void removeObject(Object3D object) {
        objects.remove(object);
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCameraTo(Camera camera) {
        this.camera = camera;
    }

    public void setAmbientLight(int r, int g, int b) {
    }

    /**
     * Culls nothing: every object that is visible now counts as seen in this frame.
     */
    public void renderScene(FrameBuffer buffer) {
        for (Object3D object : objects) {
            object.rendered = object.getVisibility();
        }
    }

    public void draw(FrameBuffer buffer) {
    }

    public void dispose() {
        objects.clear();
    }

    /**
     * Always a miss: the no-hit distance and no object.
     */
    public Object[] calcMinDistanceAndObject3D(SimpleVector origin, SimpleVector direction, float ignoreIfLarger) {
        return new Object[] {Object3D.COLLISION_NONE, null};
    }
}
