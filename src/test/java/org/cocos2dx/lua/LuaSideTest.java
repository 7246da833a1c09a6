package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as the launcher does and plays the Lua side through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaSideTest {

    protected AppActivity activity;

    @Before
    public void startGame() {
        Cocos2dxLuaJavaBridge.globals.clear();
        Cocos2dxLuaJavaBridge.functions.clear();
        LoginManager.getInstance().logOut();
        BillingClient.ownedPurchases.clear();
        activity = launch();
    }

    @After
    public void dropCrashHandler() {
        // CrashHandler ends the process on an uncaught exception; the test JVM must outlive it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    static AppActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
    }

    /** A Lua function under this handler id that keeps what it is called with. */
    static List<String> luaFunction(int handlerId) {
        List<String> calls = new ArrayList<>();
        Cocos2dxLuaJavaBridge.functions.put(handlerId, value -> {
            calls.add(value);
            return 0;
        });
        return calls;
    }

    /** A Lua function registered with ThirdSdk.setOtherHandler under this name. */
    static List<String> otherHandler(String name, int handlerId) {
        List<String> calls = luaFunction(handlerId);
        ThirdSdk.setOtherHandler(name, handlerId);
        return calls;
    }

    /** Runs what was posted to the main (and so the GL) thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
