/*
 * Checks the static TLuaJavaBridge calls that the game's Lua makes, against the activity
 * LuaSideTest starts. Each test sets Android state through Robolectric shadows, such as network
 * info, Wi-Fi, package manager matches or secure settings, and then compares what the bridge
 * returns. The skip-button test reads the log lines the video helper stub writes instead, because
 * those calls return nothing.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What Lua reaches through TLuaJavaBridge, from the started game. */
public class TLuaJavaBridgeTest extends LuaSideTest {

    @Test
    public void networkStateIsWifiOtherOrNone() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Before any change, Robolectric's active network is a connected mobile one, so 2 stands
        // for connected but not on Wi-Fi.
        assertEquals(2, TLuaJavaBridge.isNetworkConnected());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // no Wi-Fi hardware
        // With the Wi-Fi entry gone, the bridge must still answer, and the mobile network keeps
        // the answer at 2.
        assertEquals(2, TLuaJavaBridge.isNetworkConnected());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only the Wi-Fi entry changed, not the active network, so the 1 comes from that entry
        // being connected.
        assertEquals(1, TLuaJavaBridge.isNetworkConnected());
        shadowOf(cm).setActiveNetworkInfo(null);
        // No active network gives 0 even while the Wi-Fi entry still says connected, so the active
        // network decides first.
        assertEquals(0, TLuaJavaBridge.isNetworkConnected());
    }

    @Test
    public void storeOpensThisAppsPageElseTheSchemeElseNothing() {
        // Nothing resolves either intent yet, so nothing is started and the call must not throw.
        TLuaJavaBridge.launchStore("com.android.vending", "https://example.com/game");
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/game"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("org.browser"));
        TLuaJavaBridge.launchStore("com.android.vending", "https://example.com/game");
        // Once a browser handles the web link, that link is opened.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // The store intent targets this app's own id, the value getPackageId returns, inside the
        // given store package.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.cocos2dx.lua"))
                .setPackage("com.android.vending");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, resolveInfo("com.android.vending"));
        TLuaJavaBridge.launchStore("com.android.vending", "https://example.com/game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // With both intents handled, the store page is opened instead of the web link.
        assertEquals(market.getData(), started.getData());
        assertEquals("com.android.vending", started.getPackage());
    }

    /**
     * Builds the smallest match the shadow package manager needs; the activity name is the package
     * name plus ".Main".
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void localIpIsTheWifiAddress() throws Exception {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.1.2.3"));
        assertEquals("127.1.2.3", TLuaJavaBridge.getLocalIpAddress());
        // Removing the Wi-Fi service from the application's base context stands for a device
        // without Wi-Fi, which must give 0.0.0.0.
        ShadowContextImpl noWifiHardware = Shadow.extract(activity.getApplication().getBaseContext());
        noWifiHardware.removeSystemService(Context.WIFI_SERVICE);
        assertEquals("0.0.0.0", TLuaJavaBridge.getLocalIpAddress());
    }

    @Test
    public void deviceInfoJoinsModelSdkAndDeviceId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Model, SDK level and ANDROID_ID are joined by IXDEVEL; on SDK 28 the string is the
        // model, then IXDEVEL28IXDEVELa1b2c3d4.
        assertEquals(Build.MODEL + "IXDEVEL" + Build.VERSION.SDK_INT + "IXDEVELa1b2c3d4", TLuaJavaBridge.getDeviceInfo());
        // getMacAddress is expected to give the same ANDROID_ID value.
        assertEquals("a1b2c3d4", TLuaJavaBridge.getMacAddress());
        assertEquals("org.cocos2dx.lua", TLuaJavaBridge.getPackageId());
    }

    @Test
    public void screenInfoTellsNoNotchOnThisScreen() throws Exception {
        // getScreenInfo returns a JSON string; Robolectric's screen has no cutout, so haveNotch is
        // false and height is 0.
        JSONObject info = new JSONObject(TLuaJavaBridge.getScreenInfo());
        assertFalse(info.getBoolean("haveNotch"));
        assertEquals(0, info.getInt("height"));
    }

    @Test
    public void skipButtonGoesToTheVideoHelper() {
        TLuaJavaBridge.addSkipButton(2, "skip.png");
        TLuaJavaBridge.setSkipPosition(10, 20, 48, 5, 6);
        // Both calls pass straight to the video helper stub, whose log lines keep the call order
        // and the argument order.
        assertEquals("addSkipButton 2 skip.png", ShadowLog.getLogsForTag("Cocos2dxVideoHelper").get(0).msg);
        assertEquals("setSkipBtnRect 10 20 48 5 6", ShadowLog.getLogsForTag("Cocos2dxVideoHelper").get(1).msg);
    }
}
