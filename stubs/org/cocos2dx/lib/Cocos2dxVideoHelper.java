// Stand-in for the Cocos2d-x engine's video helper (no video player here): it logs what it is given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxVideoHelper {

    private static final String TAG = "Cocos2dxVideoHelper";

    public static void addSkipButton(int index, String res) {
        Log.d(TAG, "addSkipButton " + index + " " + res);
    }

    public static void setSkipBtnRect(int x, int y, int size, int offsetX, int offsetY) {
        Log.d(TAG, "setSkipBtnRect " + x + " " + y + " " + size + " " + offsetX + " " + offsetY);
    }
}
