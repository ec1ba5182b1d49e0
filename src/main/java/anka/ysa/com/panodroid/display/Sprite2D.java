/*
 * Screen-space sprite drawn through its own GLSL shader. Translation, scale, rotation and
 * projection are kept as separate matrices. update passes them to the shader as uniforms, so it
 * must run after any of them change for the change to reach the GPU.
 */
package anka.ysa.com.panodroid.display;

import com.threed.jpct.GLSLShader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;

public class Sprite2D extends Object3D{

    public Matrix translateMatrix;
    public Matrix scaleMatrix;

    private Matrix model2D;
    private Matrix cameraMatrix;
    private static float sayac = 3.01f;
    /**
     * Shader sources read in the constructor, so both must be set before any Sprite2D is created.
     */
    public static String vertex;
    public static String fragmant;

    public Sprite2D(Object3D object, Matrix projectionMatrix) {
        super(object);
        this.setShader(new GLSLShader(vertex, fragmant));
        cameraMatrix = projectionMatrix;
        model2D = new Matrix();
        scaleMatrix = new Matrix();
        // This moves the Object3D itself; the shader position comes from translateMatrix.
        translate(0, 0, 50);
        translateMatrix = new Matrix();
    }

    public void setCoordinates(float x, float y, float width, float height) {
        // Resets then places the sprite at (x, y) with depth 10; width and height are not read
        // here.
        translateMatrix.setIdentity();
        translateMatrix.translate(x, y, 10);
    }

    public void setScale(float x, float y, float z) {
        // Builds a pure scale matrix by writing the three diagonal entries over identity.
        scaleMatrix.setIdentity();
        scaleMatrix.set(0, 0, x);
        scaleMatrix.set(1, 1, y);
        scaleMatrix.set(2, 2, z);
    }

    public void setRotation(float angleX, float angleY, float angleZ) {
        // Only angleZ is applied, and it replaces the previous rotation.
        clearRotation();

        rotateZ(angleZ);
    }

    public void setFullRotation(float angleX, float angleY, float angleZ) {
        // Unlike setRotation, this adds to the current rotation without clearing it.
        rotateZ(angleZ);
    }

    public void update() {
        getShader().setUniform("projection2D", cameraMatrix);
        getShader().setUniform("translation2D", translateMatrix);
        getShader().setUniform("rotation2D", this.getRotationMatrix());
        getShader().setUniform("scale2D", scaleMatrix);
    }

}
