/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): the process-wide registry of textures by name.
 */
package com.threed.jpct;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TextureManager {
    private static final TextureManager INSTANCE = new TextureManager();
    private Map<String, Texture> textures = new HashMap<String, Texture>();

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    public void addTexture(String name, Texture texture) {
        textures.put(name, texture);
    }

    public boolean containsTexture(String name) {
        return textures.containsKey(name);
    }

    public Texture getTexture(String name) {
        return textures.get(name);
    }

    /**
     * A copy, so the caller may remove textures while going through it.
     */
    public Set<String> getNames() {
        return new HashSet<String>(textures.keySet());
    }

    public void removeAndUnload(String name, FrameBuffer buffer) {
        textures.remove(name);
    }
}
