/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): a 3D vector.
 */
package com.threed.jpct;

public class SimpleVector {
    public static final SimpleVector ORIGIN = new SimpleVector();
    public float x;
    public float y;
    public float z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SimpleVector(double x, double y, double z) {
        this((float) x, (float) y, (float) z);
    }

    /**
     * A new vector of length 1 in the same direction; this one is left as it is.
     */
    public SimpleVector normalize() {
        float length = (float) Math.sqrt(calcDot(this));
        return new SimpleVector(x / length, y / length, z / length);
    }

    public float calcDot(SimpleVector other) {
        return x * other.x + y * other.y + z * other.z;
    }
}
