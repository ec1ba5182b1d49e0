/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry here; the renderer is not
 * rebuilt): reads text files, and gives one named Object3D per object of a 3DS or OBJ model
 * (meshes are not read).
 */
package com.threed.jpct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Loader {

    public static String loadTextFile(InputStream in) {
        return new String(read(in), StandardCharsets.UTF_8);
    }

    /**
     * One object per named object chunk (0x4000), named after it. Only the main (0x4D4D) and
     * editor (0x3D3D) chunks are entered; other chunks are skipped by their length.
     */
    public static Object3D[] load3DS(InputStream in, float scale) {
        ByteBuffer data = ByteBuffer.wrap(read(in)).order(ByteOrder.LITTLE_ENDIAN);
        List<Object3D> objects = new ArrayList<Object3D>();
        int pos = 0;
        while (pos + 6 <= data.limit()) {
            int id = data.getShort(pos) & 0xFFFF;
            if (id == 0x4D4D || id == 0x3D3D) {
                pos += 6;
                continue;
            }
            if (id == 0x4000) {
                int end = pos + 6;
                while (data.get(end) != 0) {
                    end++;
                }
                Object3D object = new Object3D(0);
                object.setName(new String(data.array(), pos + 6, end - pos - 6, StandardCharsets.ISO_8859_1));
                objects.add(object);
            }
            pos += data.getInt(pos + 2);
        }
        return objects.toArray(new Object3D[0]);
    }

    /**
     * One object per "o" or "g" line, named after it; the material file is not read.
     */
    public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
        List<Object3D> objects = new ArrayList<Object3D>();
        for (String line : loadTextFile(obj).split("\n")) {
            if (line.startsWith("o ") || line.startsWith("g ")) {
                Object3D object = new Object3D(0);
                object.setName(line.substring(2).trim());
                objects.add(object);
            }
        }
        return objects.toArray(new Object3D[0]);
    }

    private static byte[] read(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
