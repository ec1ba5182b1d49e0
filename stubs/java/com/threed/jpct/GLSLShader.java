/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): a shader that is never compiled; it keeps the uniforms set on it.
 */
package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

public class GLSLShader {
    private Map<String, Object> uniforms = new HashMap<String, Object>();

    public GLSLShader(String vertexSource, String fragmentSource) {
    }

    public void setUniform(String name, float value) {
        uniforms.put(name, value);
    }

    public void setUniform(String name, SimpleVector value) {
        uniforms.put(name, value);
    }

    public void setUniform(String name, Matrix value) {
        uniforms.put(name, value);
    }

    /**
     * The value last set for the uniform (a Float, SimpleVector or Matrix), or null. Not called by
     * the app: it lets tests read a uniform.
     */
    public Object getUniform(String name) {
        return uniforms.get(name);
    }
}
