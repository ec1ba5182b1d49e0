/*
 * Keeps position and Euler rotation (in degrees) for one Object3D and writes them into matrices
 * when update is called. Each setter marks the transform dirty only if the value actually changes,
 * so update does nothing until something moves. The optional pivot is applied as a translation
 * before the rotations.
 */
package anka.ysa.com.panodroid.display;

import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class Object3DTransformer implements IUpdatable {
    private Matrix _pivotM;
    public boolean isDirty = true;
    public Object3D mainObj;

    private float x = 0;
    private float y = 0;
    private float z = 0;
    private float rotationX = 0;
    private float rotationY = 0;
    private float rotationZ = 0;
    private float rotationRadX = 0;
    private float rotationRadY = 0;
    private float rotationRadZ = 0;

    /**
     * Matrices taken from the object at construction; update rebuilds them in place instead of
     * allocating new ones.
     */
    private Matrix tempMatrix;
    private Matrix tempRotMatrix;
    private SimpleVector vector;
    public SimpleVector pivotPoint;

    public Object3DTransformer(Object3D arrow) {
        mainObj = arrow;
        // The starting position is copied from the object, but rotation starts at zero. Since
        // isDirty starts true, the first update clears any rotation the object already had.
        vector = this.mainObj.getTranslation();
        x = vector.x;
        y = vector.y;
        z = vector.z;
        tempMatrix = this.mainObj.getTranslationMatrix();
        tempRotMatrix = this.mainObj.getRotationMatrix();
    }

    public void setX(float newVal) {
        if (newVal != x) {
            x = newVal;
            isDirty = true;
        }
    }

    public void setY(float newVal) {
        if (newVal != y) {
            y = newVal;
            isDirty = true;
        }
    }

    public void setZ(float newVal) {
        if (newVal != z) {
            z = newVal;
            isDirty = true;
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void setRotationY(float newVal) {
        if (newVal != rotationY) {
            rotationY = newVal;
            // Degrees to radians: 90 gives π/2, about 1.5708.
            rotationRadY = (float)((rotationY / 180) * Math.PI);
            isDirty = true;
        }
    }

    public void setRotationX(float newVal) {
        if (newVal != rotationX) {
            rotationX = newVal;
            rotationRadX = (float)((rotationX / 180) * Math.PI);
            isDirty = true;
        }
    }

    public void setRotationZ(float newVal) {
        if (newVal != rotationZ) {
            rotationZ = newVal;
            rotationRadZ = (float)((rotationZ / 180) * Math.PI);
            isDirty = true;
        }
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public Object3D getObject() {
        return mainObj;
    }

    /**
     * Translation is rebuilt as pure (x, y, z). Rotation starts as identity, is shifted by the
     * pivot when one is set, then rotated about X, then Y, then Z.
     */
    public void update() {
        if (this.isDirty) {
            tempMatrix.setIdentity();
            tempMatrix.translate(x, y, z);

            tempRotMatrix.setIdentity();

            if (pivotPoint != null) {
                tempRotMatrix.translate(pivotPoint.x, pivotPoint.y, pivotPoint.z);
            }

            tempRotMatrix.rotateX(rotationRadX);
            tempRotMatrix.rotateY(rotationRadY);
            tempRotMatrix.rotateZ(rotationRadZ);
            isDirty = false;
        }
    }

    /**
     * Does not set isDirty, so a new pivot takes effect only after some other setter marks the
     * transform dirty.
     */
    public void setPivot(SimpleVector point) {
        pivotPoint = point;
    }

    public SimpleVector getPivot() {
        return pivotPoint;
    }

    /**
     * Must be called before setPivotTranslate, which otherwise has no matrix to work on; later
     * calls reset the matrix to identity.
     */
    public void enablePivot() {
        if (_pivotM == null) {
            _pivotM = new Matrix();
        }
        _pivotM.setIdentity();
    }

    /**
     * Adds to the current pivot matrix rather than replacing it.
     */
    public void setPivotTranslate(float x, float y, float z) {
        _pivotM.translate(x, y, z);
    }
}
