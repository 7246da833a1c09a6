// Stand-in for the AppsFlyer SDK (attribution is not rebuilt): events are only logged.
// There is no attribution service here, so start reports the conversion data as failed.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener = null;
    private String customerUserId = null;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        Log.d(TAG, "init " + devKey);
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        if (conversionListener != null) {
            conversionListener.onConversionDataFail("no attribution service on this device");
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues + " customerUserId=" + customerUserId);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
