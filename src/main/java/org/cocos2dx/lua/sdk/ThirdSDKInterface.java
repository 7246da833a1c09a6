/*
 * Apart from getAppActivity, every method returns void, so any answer has to reach the game by
 * another route. The inputs are raw JSON strings, a scene id or the utils parameter objects.
 */
package org.cocos2dx.lua.sdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.utils.PayParams;
import org.cocos2dx.lua.utils.ShareParams;
import org.cocos2dx.lua.utils.UserExtraData;

/**
 * What ThirdSdk asks of the SDK that the game is built with.
 */
public interface ThirdSDKInterface {

    Cocos2dxActivity getAppActivity();

    void doLogin(String aJsonStr);

    void doLogOut();

    void doPay(PayParams params);

    void doSubmitExData(UserExtraData data);

    void doShare(ShareParams params);

    void onSceneChange(int sceneId);

    void getDeviceInfo(String aJsonStr);

    void doExit();

    void doOtherAction(String jsonParamStr);
}
