/*
 * Picks the EGL framebuffer configuration for the panorama GLSurfaceView: an 8-bit-per-channel RGB
 * color buffer with a 16-bit depth buffer on the main layer and no sample buffers, returning the
 * first configuration EGL reports for those attributes.
 */
package anka.ysa.com.panodroid;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class AntiAliaseConfig implements GLSurfaceView.EGLConfigChooser {

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] s_configAttribs2 = {
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_SAMPLE_BUFFERS, 0,
                EGL10.EGL_SAMPLES, 0,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] num_config = new int[1];
        // At most one match is requested; num_config receives how many configurations were
        // written, so zero means nothing fits and null is returned.
        egl.eglChooseConfig(display, s_configAttribs2, configs, 1, num_config);
        if(num_config[0] == 0) {
            Log.d("Hata","Anti aliase failed");
            return null;
        }
        return configs[0];
    }
}
