/*
 * Keeps the set of arrows for the current data and recycles them. removeArrows moves live arrows
 * into deadArrows. addArrows pulls arrows from that pool through getArrow and builds new ones only
 * when the pool is empty. Each live arrow is both in the World and a child of this manager.
 */
package anka.ysa.com.panodroid.display;

import anka.ysa.com.panodroid.PanoRenderer;
import anka.ysa.com.panodroid.data.DataObject;
import anka.ysa.com.panodroid.utils.Utils;

import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.io.IOException;
import java.util.ArrayList;

public class ArrowManager extends Object3D {
    private ArrayList<Arrow> arrowList;
    private ArrayList<Arrow> deadArrows = new ArrayList<Arrow>();
    /**
     * Read by LabelManager, which puts labels at ArrowDistance + 5 from the centre.
     */
    public static float ArrowDistance = 40.0f;
    public static float pivotDistance = 150.0f;
    private Arrow arrow;
    private World world;
    private Object3D arrowModel;

    public ArrowManager(PanoRenderer main, World world, Object3D template) {
        super(template);
        this.world = world;
        arrowList = new ArrayList<Arrow>();
        try {
            // If loading fails, the stack trace is printed and arrowModel stays null, and getArrow
            // then builds arrows from it.
            Object3D[] models = Utils.loadModel(main.assets.open("arrow_ds.3ds"), 0.1f);
            arrowModel = models[0];
        } catch (IOException ioError) {
            ioError.printStackTrace();
        }
    }

    /**
     * Reverses addArrows: each arrow leaves the World and is unparented from this manager before
     * it is kept for reuse.
     */
    public void removeArrows() {
        while (arrowList.size() > 0) {
            Arrow tmp = arrowList.remove(0);
            deadArrows.add(tmp);
            world.removeObject(tmp);
            tmp.removeParent(this);
        }
    }

    /**
     * Order per item: take an arrow, add it to the World, attach it as a child, then position it
     * from its DataObject.
     */
    public void addArrows(ArrayList<DataObject> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            Arrow tmp = getArrow();
            world.addObject(tmp);
            this.addChild(tmp);
            tmp.setData(dataList.get(i));
            arrowList.add(tmp);
        }
    }

    /**
     * Clearing first makes this set an absolute position instead of adding to the current one.
     */
    public void translate(float x, float y, float z) {
        clearTranslation();
        super.translate(x, y, z);
    }

    public Arrow getArrow() {
        // Recycled arrows are handed out first, in the order they were removed.
        if (deadArrows.size() > 0) {
            return deadArrows.remove(0);
        }
        else {
            return new Arrow(arrowModel);
        }
    }
}
