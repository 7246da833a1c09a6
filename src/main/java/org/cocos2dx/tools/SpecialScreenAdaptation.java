package org.cocos2dx.tools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch, and its height in pixels, read from the window's display cutout.
 */
public class SpecialScreenAdaptation {

    public static int NotchHeight = 0;

    public static boolean getIshasNotch() {
        return NotchHeight > 0;
    }

    /**
     * Needs the window attached; before API 28 there is no cutout to read.
     */
    public static void readNotch(Activity activity) {
        NotchHeight = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            NotchHeight = cutout.getSafeInsetTop();
        }
    }
}
