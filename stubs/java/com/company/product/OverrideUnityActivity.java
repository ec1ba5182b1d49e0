/*
 * Stand-in for the Unity player host (its library is not rebuilt here): a plain Activity that
 * only logs the messages sent to Unity, under the tag "Unity", where ShadowLog can read them.
 */
package com.company.product;

import android.app.Activity;
import android.util.Log;

public abstract class OverrideUnityActivity extends Activity {

    protected abstract void showMainActivity();

    /** Logs e.g. "ConnectionHandler.GetPanoramaViewer(1.5:2.5)". */
    protected void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
