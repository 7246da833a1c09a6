// Stand-in for the Facebook SDK (sign-in is not rebuilt): logging in signs a local user in at once.
// The new user gets a random token and user id, which become the current access token.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LoginStatusCallback;

import java.util.Collection;
import java.util.Random;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback = null;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
        AccessToken accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId);
        AccessToken.setCurrentAccessToken(accessToken);
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }

    public void retrieveLoginStatus(Context context, LoginStatusCallback responseCallback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            responseCallback.onCompleted(accessToken);
        } else {
            responseCallback.onFailure();
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
