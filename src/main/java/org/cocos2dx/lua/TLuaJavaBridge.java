/*
 * Static helpers that report device, network and screen facts as plain ints or strings, open an
 * app store page, and forward skip-button settings to Cocos2dxVideoHelper. Every method reaches
 * Android services through the context from AppActivity.getContext(), so that context must be
 * available before any call. The only shared state is the last Wi-Fi IP text, stored by
 * getLocalIpAddress.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxVideoHelper;
import org.cocos2dx.tools.QJson;
import org.cocos2dx.tools.SpecialScreenAdaptation;

public class TLuaJavaBridge {

	static String hostIPAdress = "0.0.0.0";

	/**
	 * Returns 0 when there is no connectivity service or no available active network, 1 when the
	 * Wi-Fi network is connected or connecting, and 2 for any other available network, such as
	 * mobile data.
	 */
	public static int isNetworkConnected( ) {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity
				.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager != null){

			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			if(info != null && info.isAvailable()){
				NetworkInfo wifiinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State state = wifiinfo == null ? null : wifiinfo.getState();
				// The Wi-Fi state is read on its own, separately from the active network, so a
				// Wi-Fi link that is still connecting already counts as 1.
				if(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING ){
					return 1;
				}else
					return 2;
			}
		}

		return 0;

	}

	/**
	 * Tries the store app named by strPkg first, then falls back to opening strScheme as a URI.
	 * Each intent is started only if resolveActivity finds a handler; otherwise it only logs, and
	 * exceptions are printed rather than thrown.
	 */
	public static void launchStore(String strPkg, String strScheme) {
		try {
			final String PackageName = AppActivity.getContext().getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW);

			if (!TextUtils.isEmpty(strPkg)) {
				// The details page always uses this app's own package name; strPkg only chooses
				// which app opens it.
				intent.setData(Uri.parse("market://details?id=" + PackageName));
				intent.setPackage(strPkg);

				// 检验是否存在
				if (intent.resolveActivity(AppActivity.getContext().getPackageManager()) != null) {
					AppActivity.getContext().startActivity(intent);
				} else {
					if (!TextUtils.isEmpty(strScheme)) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						browserIntent.setData(Uri.parse(strScheme));
						// 检验是否存在
						if (browserIntent.resolveActivity(AppActivity.getContext().getPackageManager()) != null) {
							AppActivity.getContext().startActivity(browserIntent);
						} else {
							Log.d("ddt2", "Market oppen error, Browser error");
						}
					} else {
						Log.d("ddt2", "market open error");
					}
				}
			} else {
				if (!TextUtils.isEmpty(strScheme)) {
					intent.setData(Uri.parse(strScheme));
					// 检验是否存在
					if (intent.resolveActivity(AppActivity.getContext().getPackageManager()) != null) {
						AppActivity.getContext().startActivity(intent);
					} else {
						Log.d("ddt2", "No market, no browser");
					}
				} else {
					Log.d("ddt2", "Params all null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getLocalIpAddress() {
		hostIPAdress = getHostIpAddress();
		return hostIPAdress;
	}

	/**
	 * Joins model, SDK level and device id with the literal "IXDEVEL" as separator, in that order.
	 */
	public static String getDeviceInfo() {
		Log.d("ddt2", "getDeviceInfo()");
		return Build.MODEL + "IXDEVEL" + Build.VERSION.SDK_INT + "IXDEVEL"
				+ getMacAddress();
	}

	public static String getPackageId() {
		return AppActivity.getContext().getPackageName();
	}

	public static String getMacAddress() {
		return GetDeviceId.getDeviceId(AppActivity.getContext());
	}

	private static String getHostIpAddress() {
		WifiManager wifiManager = (WifiManager) AppActivity.getContext().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) return "0.0.0.0"; // no Wi-Fi hardware
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		// The int holds the first octet in its low byte, so 0x0101A8C0 becomes 192.168.1.1. The
		// value is shifted right without sign after each octet.
		return (ipAddress & 0xFF) + "." +
				((ipAddress >>>= 8) & 0xFF) + "." +
				((ipAddress >>>= 8) & 0xFF) + "." +
				((ipAddress >>>= 8) & 0xFF);
	}

	public static String getScreenInfo()
	{
		boolean haveNotch = SpecialScreenAdaptation.getIshasNotch();
		// Height is 0 when there is no notch, so the JSON always has both the "haveNotch" and
		// "height" keys.
		float height = haveNotch?SpecialScreenAdaptation.NotchHeight:0;

		Map<String, Object> propsMap =new HashMap<String, Object>();
		propsMap.put("haveNotch",haveNotch);
		propsMap.put("height",height);
		String props = QJson.ObjtoJson(propsMap);
		Log.d("ddt2",props);
		return props;
	}

	private static int dp2px(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results, e.g. 100px at density 2.0 gives
	 * 50.5, which becomes 50.
	 */
	private static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/*
	 * 语音视频相关接口
	 */
	public static void addSkipButton(int index, String res) {
		// Only forwards to Cocos2dxVideoHelper; the meaning of index and res depends on that
		// helper.
		Cocos2dxVideoHelper.addSkipButton(index, res);
	}

	public static void setSkipPosition(int x, int y, int size, int offsetX, int offsetY) {
		Cocos2dxVideoHelper.setSkipBtnRect(x, y, size, offsetX, offsetY);
	}

	public static void setNative2LuaEventHandles() {
	}
}
