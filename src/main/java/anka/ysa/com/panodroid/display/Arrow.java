/*
 * Builds one clickable 3D arrow marker. Each arrow is cloned from a shared template mesh and drawn
 * with its own GLSL shader. The shader's "tint" uniform switches between a normal colour and a
 * selected colour. setData places the arrow on a ring around the origin according to the azimuth
 * of a DataObject.
 */
package anka.ysa.com.panodroid.display;

import anka.ysa.com.panodroid.data.DataObject;
import anka.ysa.com.panodroid.utils.Utils;

import com.threed.jpct.GLSLShader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class Arrow extends Object3D {
    public DataObject data = null;
    /**
     * Shader sources read when each Arrow is constructed, so they must be filled before the first
     * arrow is created.
     */
    public static String VERTEX = "";
    public static String FRAGMENT = "";
    /**
     * Counter shared by every Arrow; it makes the names "s_arrow_0", "s_arrow_1" and so on.
     */
    private static int name_id = 0;
    private GLSLShader shader;
    /**
     * Uniform value sent as "tint" while the arrow is selected.
     */
    private static SimpleVector tint = new SimpleVector(1.0, 0.141176471, 0.0);
    private static SimpleVector normalColor = new SimpleVector(1.0f, 1.0f, 1.0f);

    public Arrow(Object3D template) {
        super(template);
        setName("s_arrow_" + getNextArrowID());
        setTexture("arrow");
        setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
        setTransparency(100);
        // Each arrow gets its own shader instance, so changing the tint of one arrow does not
        // recolour the others.
        shader = new GLSLShader(VERTEX, FRAGMENT);
        this.setShader(shader);
        shader.setUniform("tint", normalColor);
    }

    public void setSelection(boolean val) {
        if (val) {
            shader.setUniform("tint", tint);
        }
        else {
            shader.setUniform("tint", normalColor);
        }
    }

    /**
     * Clearing translation and rotation first makes placement absolute, so a reused arrow does not
     * add its new offset to the old one. Example: azimuth 90 gives rad π/2, so the arrow is placed
     * at (50, 0, 0) and turned π/2 about Y.
     */
    public void setData(DataObject dataObj) {
        data = dataObj;
        clearTranslation();
        clearRotation();
        float rad = (data.azimuth * Utils.TO_RAD);
        translate((float) Math.sin(rad) * 50, 0, (float) Math.cos(rad) * 50);
        rotateY(rad);
    }

    public int getNextArrowID() {
        // Post-increment, so the first id is 0.
        return name_id++;
    }

}
