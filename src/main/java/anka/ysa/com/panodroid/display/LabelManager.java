/*
 * Places a text label for each DataObject around the viewer. Labels come from a pool that is
 * pre-filled with ten clones of label.3ds. createLabelTextures must run before addLabels, because
 * each label takes a texture named after its own text. removeAllLabels returns labels to the pool,
 * and removeTextures unloads the textures this manager created.
 */
package anka.ysa.com.panodroid.display;

import android.graphics.Bitmap;

import anka.ysa.com.panodroid.PanoRenderer;
import anka.ysa.com.panodroid.data.DataObject;
import anka.ysa.com.panodroid.utils.Utils;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LabelManager extends Object3D {
    private FrameBuffer frameBuffer;
    /**
     * Labels now in the scene; _deadLabels holds spare ones waiting for reuse.
     */
    private List<Label> _labels = new ArrayList<Label>();
    private List<Label> _deadLabels = new ArrayList<Label>();
    private World _scene;
    private PanoRenderer renderer;
    private Object3D labelModel;
    /**
     * Label strings already handled by createLabelTextures; removeTextures unloads this same list.
     */
    ArrayList<String> textureList = new ArrayList<String>();
    public boolean isDirty = true;

    public LabelManager(PanoRenderer main, FrameBuffer frameBuffer, World world, Object3D template) {
        super(template);
        this.frameBuffer = frameBuffer;
        _scene = world;
        this.renderer = main;
        try {
            Object3D[] models = Utils.loadModel(main.assets.open("label.3ds"), 0.11f);
            labelModel = models[0];
        } catch (IOException ioError) {
            ioError.printStackTrace();
            // Returning here skips prepareLabel, so the pool starts empty.
            return;
        }
        prepareLabel();
    }

    private void prepareLabel() {
        for(int i = 0; i < 10; i++) {
            _deadLabels.add(createLabel());
        }
    }

    private Label createLabel() {
        return new Label(labelModel);
    }

    /**
     * Every label handed out is recorded in _labels so removeAllLabels can find it later. A reused
     * label has its translation cleared because addLabels moves it relatively.
     */
    private Label getLabel() {
        Label tmp;
        if(_deadLabels.size() > 0) {
            tmp = _deadLabels.remove(0);
            tmp.clearTranslation();
        }else {
            tmp = createLabel();
        }
        _labels.add(tmp);
        return tmp;
    }

    public void addLabels(ArrayList<DataObject> dataList) {
        for(int i = 0; i < dataList.size(); i ++) {
            DataObject dataObj = dataList.get(i);
            Label tmp = getLabel();
            // Uses a radius of ArrowDistance + 5, which is 45 by default, and a Y of -10. Azimuth
            // 0 gives (0, -10, 45); azimuth 90 gives (45, -10, 0).
            float rad = dataObj.azimuth * Utils.TO_RAD;
            tmp.translate((float) Math.sin(rad) * (ArrowManager.ArrowDistance + 5), -10f, (float) Math.cos(rad) * (ArrowManager.ArrowDistance + 5));
            // Expects a texture registered under the label text, as createLabelTextures does.
            tmp.setTexture(dataObj.label);
            addToScene(tmp);
        }
    }

    private void addToScene(Label label) {
        _scene.addObject(label);
        // Parenting to the manager makes the label follow the manager's own translation.
        label.addParent(this);
    }

    public void removeAllLabels() {
        while(_labels.size() > 0) {
            Label tmp = _labels.remove(0);
            _scene.removeObject(tmp);
            tmp.removeParent(this);
            _deadLabels.add(tmp);
        }
    }

    /**
     * Clears the old offset so this call sets the manager's absolute position.
     */
    public void translate(float x, float y, float z) {
        this.clearTranslation();
        super.translate(x, y, z);
    }

    public void createLabelTextures(ArrayList<DataObject> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            // Skips duplicate label strings in one call and across calls. It also skips creating a
            // texture when TextureManager already holds one by that name.
            if (textureList.indexOf(dataList.get(i).label) == -1) {
                textureList.add(dataList.get(i).label);
                if (! TextureManager.getInstance().containsTexture(dataList.get(i).label)) {
                    Bitmap bitmap = Utils.textToBitmapOnlyLabelQ50(dataList.get(i).label);
                    Texture texture = new Texture(bitmap, true);
                    texture.setMipmap(false);
                    texture.setFiltering(false);
                    TextureManager.getInstance().addTexture(dataList.get(i).label, texture);
                    // The bitmap is recycled once the Texture has been built from it.
                    bitmap.recycle();
                }
            }
        }

        System.gc();
    }

    public void removeTextures() {
        while (textureList.size() > 0) {
            String label = textureList.remove(0);
            if (TextureManager.getInstance().containsTexture(label)) {
                // Unloads each texture from the frame buffer's GPU memory as well as from the
                // manager.
                TextureManager.getInstance().removeAndUnload(label, frameBuffer);
            }
        }
    }
}
