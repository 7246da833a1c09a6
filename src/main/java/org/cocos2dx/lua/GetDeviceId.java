/*
 * Reads ANDROID_ID from the system's secure settings, a value that can differ between apps and
 * users.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.provider.Settings;

public class GetDeviceId {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
