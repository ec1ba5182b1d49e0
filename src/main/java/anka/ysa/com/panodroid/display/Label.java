/*
 * Flat mesh clone that always faces the camera and uses transparency.
 */
package anka.ysa.com.panodroid.display;

import com.threed.jpct.Object3D;

public class Label extends Object3D {

    public Label(Object3D template) {
        super(template);
        setBillboarding(true);
        setTransparency(100);
    }
}
