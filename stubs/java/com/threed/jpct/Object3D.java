/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): an object with its translation and rotation matrices, name, shader and visibility.
 * No mesh is kept, so nothing is copied from a template and the mesh, texture, parent and
 * collision calls do nothing.
 */
package com.threed.jpct;

public class Object3D {
    /**
     * Distance reported for a ray that hits nothing.
     */
    public static final float COLLISION_NONE = 1.0E12f;
    public static final int COLLISION_CHECK_OTHERS = 1;

    private Matrix translation = new Matrix();
    private Matrix rotation = new Matrix();
    private String name;
    private GLSLShader shader;
    private boolean visible = true;
    /**
     * Set by World.renderScene: whether the object was visible in the last rendered frame.
     */
    boolean rendered;

    public Object3D(int maxTriangles) {
    }

    public Object3D(Object3D template) {
    }

    public static Object3D mergeObjects(Object3D first, Object3D second) {
        return new Object3D(0);
    }

    public void translate(float x, float y, float z) {
        translation.translate(x, y, z);
    }

    public void clearTranslation() {
        translation.setIdentity();
    }

    public SimpleVector getTranslation() {
        return new SimpleVector(translation.m[12], translation.m[13], translation.m[14]);
    }

    /**
     * The object's own matrix, not a copy.
     */
    public Matrix getTranslationMatrix() {
        return translation;
    }

    public void rotateX(float angle) {
        rotation.rotateX(angle);
    }

    public void rotateY(float angle) {
        rotation.rotateY(angle);
    }

    public void rotateZ(float angle) {
        rotation.rotateZ(angle);
    }

    public void clearRotation() {
        rotation.setIdentity();
    }

    /**
     * The object's own matrix, not a copy.
     */
    public Matrix getRotationMatrix() {
        return rotation;
    }

    public void setRotationMatrix(Matrix matrix) {
        rotation = matrix;
    }

    public void setRotationPivot(SimpleVector pivot) {
    }

    public void setCenter(SimpleVector center) {
    }

    public void rotateMesh() {
    }

    public void build() {
    }

    public void addChild(Object3D child) {
    }

    public void addParent(Object3D parent) {
    }

    public void removeParent(Object3D parent) {
    }

    public void setTexture(String name) {
    }

    public void setShader(GLSLShader shader) {
        this.shader = shader;
    }

    public GLSLShader getShader() {
        return shader;
    }

    public void setTransparency(int transparency) {
    }

    public void setBillboarding(boolean billboarding) {
    }

    public void setCollisionMode(int mode) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisibility() {
        return visible;
    }

    public boolean wasVisible() {
        return rendered;
    }
}
