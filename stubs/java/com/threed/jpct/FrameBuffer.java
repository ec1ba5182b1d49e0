/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): a frame buffer that only knows its size.
 */
package com.threed.jpct;

public class FrameBuffer {
    private int width;
    private int height;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void clear(int rgb) {
    }

    public void display() {
    }

    public void freeMemory() {
    }

    public void dispose() {
    }
}
