/*
 * Launcher activity of the Lua game. On create it sets up the SDK class and the crash handler, and
 * it reads the screen notch once the window is attached. It forwards activity results to the
 * shared SDK instance and releases the recharge on destroy.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.tools.CrashHandler;
import org.cocos2dx.tools.SpecialScreenAdaptation;

import ixdevel.sdk.recharge.TSIXISDKRecharge;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MiniBattleSdkClass runs ThirdSdk.init, which the crash handler's start needs.
        new MiniBattleSdkClass(this);
        CrashHandler.getInstance().init(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The notch is read here and not in onCreate, because the cutout insets exist only once
        // the window is attached.
        SpecialScreenAdaptation.readNotch(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started by the SDKs come back here and go on to the shared SDK
        // instance.
        MiniBattleSdkClass.share().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the recharge is released while the activity still
        // exists.
        TSIXISDKRecharge.getInstance().onDesctory();
        super.onDestroy();
    }
}
