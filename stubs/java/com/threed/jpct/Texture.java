/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): a texture, which nothing draws, so it keeps nothing.
 */
package com.threed.jpct;

import android.graphics.Bitmap;

public class Texture {

    public Texture(Bitmap image) {
    }

    public Texture(Bitmap image, boolean useAlpha) {
    }

    public void setFiltering(boolean filtering) {
    }

    public void setMipmap(boolean mipmap) {
    }

    public void keepPixelData(boolean keep) {
    }
}
