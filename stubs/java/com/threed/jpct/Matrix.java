/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): a 4x4 float matrix, row-major, for row vectors (v * A * B applies A first).
 */
package com.threed.jpct;

public class Matrix {
    float[] m = new float[16];

    public Matrix() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = i % 5 == 0 ? 1 : 0;
        }
    }

    public void set(int row, int col, float value) {
        m[row * 4 + col] = value;
    }

    public float[] getDump() {
        return m.clone();
    }

    /**
     * Multiplies this matrix by the given one from the right, so the given one applies after it.
     */
    public void matMul(Matrix other) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                for (int k = 0; k < 4; k++) {
                    r[row * 4 + col] += m[row * 4 + k] * other.m[k * 4 + col];
                }
            }
        }
        m = r;
    }

    public void translate(float x, float y, float z) {
        Matrix t = new Matrix();
        t.set(3, 0, x);
        t.set(3, 1, y);
        t.set(3, 2, z);
        matMul(t);
    }

    /**
     * A positive angle turns y towards z.
     */
    public void rotateX(float angle) {
        rotate(angle, 1, 2);
    }

    /**
     * A positive angle turns z towards x: (0, 0, 1) becomes (sin, 0, cos).
     */
    public void rotateY(float angle) {
        rotate(angle, 2, 0);
    }

    /**
     * A positive angle turns x towards y.
     */
    public void rotateZ(float angle) {
        rotate(angle, 0, 1);
    }

    private void rotate(float angle, int a, int b) {
        Matrix r = new Matrix();
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        r.set(a, a, cos);
        r.set(a, b, sin);
        r.set(b, a, -sin);
        r.set(b, b, cos);
        matMul(r);
    }
}
