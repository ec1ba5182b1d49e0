/*
 * Camera subtype that adds no members of its own.
 */
package anka.ysa.com.panodroid.display;

import com.threed.jpct.Camera;

public class FakePickUpCam extends Camera{
}
