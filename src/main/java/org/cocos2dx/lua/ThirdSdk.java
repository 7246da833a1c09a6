/*
 * Connects Lua scripts, through Cocos2dxLuaJavaBridge, to a ThirdSDKInterface object kept in a
 * static field, and sends results back to Lua as strings. Login, logout, pay and share each retain
 * the Lua function they are given in their own static slot, releasing the one stored before. Pay,
 * share and extra-data calls then parse a JSON string into PayParams, ShareParams or UserExtraData
 * and hand it to the SDK object. Named callbacks registered with setOtherHandler live in a map and
 * are fired by callOtherHandle, which queues the call onto the GL thread. init must run first,
 * because it stores the SDK object and builds the key sets that split known JSON fields from extra
 * ones.
 */
package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.sdk.ThirdSDKInterface;
import org.cocos2dx.lua.utils.PayParams;
import org.cocos2dx.lua.utils.ShareParams;
import org.cocos2dx.lua.utils.UserExtraData;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdk {
    /**
     * Set by init(app, sdkType) or setS_lua2JavaSdkName and reported back to Lua by
     * getS_lua2JavaSdkName.
     */
    private static String s_lua2JavaSdkName = "";
    /**
     * Null until init runs; most entry points below dereference it without a check, so they need
     * init to have run.
     */
    public static ThirdSDKInterface APP_ACTIVITY = null;
	/**
	 * These slots hold Lua function references that stay retained while stored, and 0 means no
	 * function is stored.
	 */
	public static int s_shareHandler = 0;
	public static int s_payHandler = 0;
	public static int s_loginHandler = 0;
	public static int s_logoutHandler = 0;
	/**
	 * Maps a callback name to a retained Lua function, which callOtherHandle looks up by the same
	 * name.
	 */
	public static Map<String, Integer> s_luaOtherFunctions = new HashMap<String, Integer>();
	public static Map<String, String> TempMaps = new HashMap<String, String>();
	
	/**
	 * Only the keys are used, as a set of the user-data fields that doSubmitExtraData reads by
	 * name; every other key goes into the extras map.
	 */
	private static HashMap<Object, Object> out2OtherKeys;
	/**
	 * Set of pay field names that parsePayParams excludes when it copies the remaining JSON keys
	 * into the extras map.
	 */
	private static HashMap<Object, Object> payOut2OtherKeys;
	
	/**
	 * Stores the SDK name first; init(app) does not touch it, so the value survives the
	 * delegation.
	 */
	public static void init(ThirdSDKInterface app,String sdkType){
		s_lua2JavaSdkName = sdkType;
		init(app);
	}
    public static void init(ThirdSDKInterface app){
		APP_ACTIVITY = app;
		TempMaps.clear();

		Log.d("ddt2", "\nThirdSdk init ========================");

		out2OtherKeys = new HashMap();
		out2OtherKeys.put("dataType", "");
		out2OtherKeys.put("roleID", "");
		out2OtherKeys.put("roleName", "");
		out2OtherKeys.put("roleLevel", "");
		out2OtherKeys.put("serverID", "");
		out2OtherKeys.put("serverName", "");
		out2OtherKeys.put("moneyNum", "");
		out2OtherKeys.put("roleCTime", "");
		out2OtherKeys.put("exData", "");

		payOut2OtherKeys = new HashMap();
		payOut2OtherKeys.put("productID", "");
		payOut2OtherKeys.put("productName", "");
		payOut2OtherKeys.put("productDesc", "");
		payOut2OtherKeys.put("price", "");
		payOut2OtherKeys.put("serverID", "");
		payOut2OtherKeys.put("serverName", "");
		payOut2OtherKeys.put("roleID", "");
		payOut2OtherKeys.put("roleName", "");
		payOut2OtherKeys.put("check_url", "");
		payOut2OtherKeys.put("orderID", "");
		payOut2OtherKeys.put("extension", "");
    }
	public static void setObbUnZipLuaNotify(){
	}

    /**
     * The result does not go to luaHandleId but to the handler registered as
     * "getS_lua2JavaSdkName", and only if one exists; a null name and an empty name both send "".
     */
    public static void getS_lua2JavaSdkName(int luaHandleId){
		if(s_lua2JavaSdkName != null && !s_lua2JavaSdkName.isEmpty()){
			callOtherHandle("getS_lua2JavaSdkName", s_lua2JavaSdkName);
		}else {
			callOtherHandle("getS_lua2JavaSdkName", "");
		}
    }

	public static void setS_lua2JavaSdkName(Context context, String value){
		s_lua2JavaSdkName = value;
	}

	/**
	 * Uses reflection to find showPrivacyPolicy(int) declared on the runtime class of
	 * APP_ACTIVITY; if the method is missing or throws, "" is sent straight to handle so Lua still
	 * gets a reply. With no SDK object nothing happens, and true is returned in every case.
	 */
	public static boolean showPrivacyPolicy(int handle) {
		if(APP_ACTIVITY != null){
			try{
				Class<?> cls = APP_ACTIVITY.getClass();
				Method function=cls.getDeclaredMethod("showPrivacyPolicy", int.class);
				function.invoke(APP_ACTIVITY, handle);
			}catch (Exception e) {
				sendCallbackFunc(handle, "");
			}
		}
		return true;
	}



	public static boolean doLogin(int handler){
		return doLogin(handler,null);
	}
	
    /**
     * Replaces the stored login handler: the old one is released, so the second check always
     * passes, and the new one is retained. This method only stores the handler and never calls it;
     * a null str is sent to the SDK as "".
     */
    public static boolean doLogin(int handler,String str){
    	Log.d("ddt2", "\nThirdSdk doLogin ========================");
    	printLog("login str: " + str);
    	if(s_loginHandler != 0){
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(s_loginHandler);
    		s_loginHandler = 0;
    	}
    	
    	if(s_loginHandler == 0){
    		Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
    		s_loginHandler = handler;
    	}
		if(null == str){
			str = "";
		}
    	if(APP_ACTIVITY != null){
	    	APP_ACTIVITY.doLogin(str);
    	}
    	return true;
    }
    
    /**
     * Swaps the logout handler the same way doLogin does, then asks the SDK to log out.
     */
    public static boolean doLogout(int handler) {
    	Log.d("ddt2", "\nThirdSdk doLogout ========================");
    	if(s_logoutHandler != 0){
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(s_logoutHandler);
    		s_logoutHandler = 0;
    	}
    	
    	if(s_logoutHandler == 0){
    		Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
    		s_logoutHandler = handler;
    	}
    	
    	APP_ACTIVITY.doLogOut();
    	return true;
    }

	/**
	 * If str is not valid JSON, the SDK still receives doPay(null). A missing field inside valid
	 * JSON is handled in parsePayParams instead, so the SDK gets partly filled params.
	 */
	public static boolean doPay(String str, int handler) {
    	Log.d("ddt2", "\nThirdSdk doPay ========================");
    	printLog("doPay str: " + str);
    	
    	if(s_payHandler != 0){
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(s_payHandler);
    		s_payHandler = 0;
    	}
    	
    	if(s_payHandler == 0){
    		Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
    		s_payHandler = handler;
    	}
    	
    	try{
    		PayParams params = parsePayParams(new JSONObject(str));
    		
    		APP_ACTIVITY.doPay(params);
    		
    	}catch(JSONException e){
    		printLog("doPay jsonStr error!!");
    		e.printStackTrace();
    		
	    	APP_ACTIVITY.doPay(null);
    	}
    	
    	return true;
    }
    
    /**
     * Required fields use getString, getDouble and getInt, which throw when a key is absent. The
     * catch at the end skips every setter after the failing field, so a JSON without "serverID"
     * yields params with only the product id, name, description and price set. Optional fields go
     * through CheckGetParams with "" as the default, while ratio, buyNum, coinNum and vip are
     * fixed values.
     */
    private static PayParams parsePayParams(JSONObject json) {
    	
    	PayParams params = new PayParams();
    	
    	try {	
			String productId = json.getString("productID");
		    params.setProductId(productId);
		    String productName = json.getString("productName");
			params.setProductName(productName);
			String productDes = CheckGetParams(json,"productDesc", "").toString();
			params.setProductDesc(productDes);
		    // The JSON number is narrowed to float, so a price of 6 becomes 6.0f.
		    float price = (float) json.getDouble("price");
			params.setPrice(price);
		    int ratio = 0;
			params.setRatio(ratio);
		    int buyNum = 1;
			params.setBuyNum(buyNum);
		    int coinNum = 1;
			params.setCoinNum(coinNum);
		    String serverId = json.getString("serverID");
			params.setServerId(serverId);
		    String serverName = json.getString("serverName");
			params.setServerName(serverName);
		    
		    String roleId = json.getString("roleID");
			params.setRoleId(roleId);
		    String roleName = json.getString("roleName");
			params.setRoleName(roleName);
		    int roleLevel = json.getInt("roleLevel");
			params.setRoleLevel(roleLevel);
		    
		    String url = CheckGetParams(json,"check_url", "").toString();
			params.setPayNotifyUrl(url);
		    String vip = "";
			params.setVip(vip);
		    String orderID = json.getString("orderID");
			params.setOrderID(orderID);
			String extension = json.getString("extension");
			params.setExtension(extension);
			
		    String openId = CheckGetParams(json,"openId", "").toString();
			params.setOpenId(openId);
		    String accessToken = CheckGetParams(json,"accessToken", "").toString();
			params.setAccessToken(accessToken);
			String gameSign = CheckGetParams(json,"gameSign", "").toString();
			params.setGameSign(gameSign);

			// roleLevel, openId, accessToken and gameSign are read above but are not in
			// payOut2OtherKeys, so they are copied into the extras too. For example
			// {"productID":"p","roleLevel":3,"channel":"x"} gives extras {roleLevel:"3",
			// channel:"x"}; optString turns numbers into text.
			Iterator<String> keys = json.keys(); 
			
			Map jsonMap = new HashMap<String, String>();
			
			// keys outside the known pay fields are passed on as extra parameters
			while(keys.hasNext()){
				String one = keys.next();
				
				if(!payOut2OtherKeys.containsKey(one)){
					jsonMap.put(one, json.optString(one));
				}
			}
			
			params.setJsonOtherKeys(jsonMap);

				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return params;
		
	}
    
	/**
	 * Any exception, such as a missing key, yields defaultData. The raw JSON value is returned, so
	 * callers call toString: a number 5 becomes "5", and a JSON null becomes "null".
	 */
	public static Object CheckGetParams(JSONObject json,String fieldName,Object defaultData){
		try{
			return json.get(fieldName);
		}
		catch(Exception e){
			return defaultData;
		}
	}		

	/**
	 * If str is not valid JSON, the fresh empty PayParams is returned.
	 */
	public static PayParams parsePayParamsByStr(String str){
		PayParams payParams = new PayParams();
		
	   	try{
	   		payParams = parsePayParams(new JSONObject(str));
	   	}catch(Exception e){
	   		// invalid JSON: keep the empty params
	   	}
	   	
	   	return payParams;
	}
	
    /**
     * When the JSON is invalid, doShare is not called on the SDK, but the new handler stays
     * retained.
     */
    public static boolean doShare(String str, int handler) {
    	Log.d("ddt2", "\nThirdSdk doShare ========================");
    	printLog("doShare str: " + str);
    	
    	if(s_shareHandler != 0){
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(s_shareHandler);
    		s_shareHandler = 0;
    	}
    	
    	if(s_shareHandler == 0){
    		Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
    		s_shareHandler = handler;
    	}
    	
    	try {
    		JSONObject jsonStr_share = new JSONObject(str);
    		ShareParams params = parseShareParams(jsonStr_share);
    		
    		APP_ACTIVITY.doShare(params);

    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return true;
    }
    
    /**
     * The fields are read in order, and the first missing one skips all the setters after it.
     */
    private static ShareParams parseShareParams(JSONObject json) {
    	
	   	ShareParams params = new ShareParams();
	   	
	   	try {	
	   		
	   	    String desc = json.getString("desc");
			params.setDesc(desc);
	   	    String link = json.getString("jumpUrl");
			params.setJumpUrl(link);
	   	    String title = json.getString("title");
			params.setTitle(title);
	   	    String imgUrl = json.getString("thumbUrl");
			params.setThumbUrl(imgUrl);
	   	    String imgs = json.getString("imageUrl");
			params.setImageUrl(imgs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	   	
	   	return params;
	   	
	}
    
    
	/**
	 * The opt* readers fall back to 0 or "" instead of throwing, so only an unparsable string
	 * aborts the call. optInt also converts numeric strings, so "serverID":"12" becomes 12. vip is
	 * not in out2OtherKeys, so it is both set as vipLevel and copied into the extras.
	 */
	public static void doSubmitExtraData(String str) {
    	Log.d("ddt2", "\nThirdSdk doSubmitExtraData ========================");
   		try {
   			printLog("doSubmitExtraData str: " + str);
   			
    		JSONObject json = new JSONObject(str);
    		
   			UserExtraData data = new UserExtraData();
   			data.setOrString("");
    		data.setDataType(json.optInt("dataType"));
    		
    		data.setRoleID(json.optString("roleID"));
    		data.setRoleName(json.optString("roleName"));
    		data.setRoleLevel(json.optString("roleLevel"));
    		data.setServerID(json.optInt("serverID"));
    		data.setServerName(json.optString("serverName"));
    		
    		data.setMoneyNum(json.optInt("moneyNum"));
    		data.setRoleCTime(json.optLong("roleCTime"));
    		data.setExtraData(json.optString("exData"));
    		
    		String vipLevel = json.optString("vip","0");	
    		data.setVipLevel(vipLevel);
    		
			Iterator<String> keys = json.keys(); 
			
			Map jsonMap = new HashMap<String, String>();
			
			while(keys.hasNext()){
				String one = keys.next();
				
				if(!out2OtherKeys.containsKey(one)){
					jsonMap.put(one, json.optString(one));
				}
			}
			
			data.setJsonOtherKeys(jsonMap);
    		
    		APP_ACTIVITY.doSubmitExData(data);
    		
   		} catch (JSONException e) {
	       		e.printStackTrace();
	       		printLog("doSubmitExtraData jsonStr error!!");
	    }
    }

	/**
	 * getMethod finds public methods, including inherited ones, whose parameter is exactly
	 * Boolean; a doExit(boolean) with a primitive parameter does not match and falls back to
	 * doExit(). The method returns the SDK's Boolean result only on the reflective path, and false
	 * when the fallback runs. The outer catch absorbs any failure of the fallback, including a
	 * null APP_ACTIVITY.
	 */
	public static boolean doExit() {
		Log.d("ddt2", "\nThirdSdk doExit ========================");

		boolean sdkHandle = false;
		
		try {
			try {
				Class<?> cls = APP_ACTIVITY.getClass();
				Method fun = cls.getMethod("doExit",Boolean.class);
				Object res  = fun.invoke(APP_ACTIVITY,true);

				if(res != null)
					sdkHandle = (boolean)res;

			} catch (Exception e) {
				printLog("doExit Exception");
	       		e.printStackTrace();
				APP_ACTIVITY.doExit();
	       	}
		} catch (Throwable e) {
			// any failure of the fallback exit is ignored
		}
		
		return sdkHandle;
	}
	
	/**
	 * Same release-and-retain swap as doLogout, but this method does not call the SDK.
	 */
	public static void setLogoutHandler(int handler){
		if(s_logoutHandler != 0){
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(s_logoutHandler);
    		s_logoutHandler = 0;
    	}
		Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
		s_logoutHandler = handler;
	}
	
	/**
	 * A null or empty name is ignored. Any old function under the name is released first, so
	 * passing handler 0 just unregisters the name.
	 */
	public static void setOtherHandler(String name,int handler){
		if(name != null && name.length() >= 1 ){
			if(s_luaOtherFunctions.containsKey(name)){
				Cocos2dxLuaJavaBridge.releaseLuaFunction(s_luaOtherFunctions.get(name));
				s_luaOtherFunctions.remove(name);
			}
			if(handler != 0){
				Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
				s_luaOtherFunctions.put(name,handler);
			}
		}
	}
	
	/**
	 * Queues the Lua call with runOnGLThread so it runs on the GL thread and not the caller's
	 * thread. An exception thrown by the Lua call is logged, not rethrown.
	 */
	public static void sendCallbackFunc(final int func,final String data){
		Log.d("ddt2", "\nThirdSdk sendCallbackFunc ========================");
		printLog("sendCallbackFunc data: " + data);
		
		APP_ACTIVITY.getAppActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(func, data);
				}catch(Exception e){
					printLog("sendCallbackFunc Exception: " + e.getLocalizedMessage());
				}
			}
		});
	}
	
	/**
	 * Returns false when no function is registered under func; otherwise queues the call and
	 * returns true.
	 */
	public static boolean callOtherHandle(String func,String data){
		if(!s_luaOtherFunctions.containsKey(func)){
			return false;
		}
		sendCallbackFunc(s_luaOtherFunctions.get(func), data);
		return true;
	}
	
	/**
	 * An empty clipboard makes getPrimaryClip return null, and the exception that follows sends ""
	 * to the "copyFromSystem" handler. coerceToText also turns non-text items such as URIs into
	 * text.
	 */
	public static void copyFromSystem(){
		Log.d("ddt2", "\nThirdSdk copyFromSystem 获取剪贴板内容========================");
		
		try{
			ClipboardManager clip = (ClipboardManager) APP_ACTIVITY.getAppActivity().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
			ClipData data = clip.getPrimaryClip();
			ClipData.Item item = data.getItemAt(0);
			String text = item.coerceToText(APP_ACTIVITY.getAppActivity()).toString(); // 获取剪贴板的内容
			
			callOtherHandle("copyFromSystem", text);
		}catch(Exception e){
			callOtherHandle("copyFromSystem", "");
		}
	}
	
	/**
	 * When isFile is true, str is a file path: the whole file is read into a buffer sized by
	 * available() and decoded with the default charset, and a missing path gives "". Empty content
	 * returns without any callback. Otherwise "True" or "False" goes to the "copyToSystem"
	 * handler.
	 */
	public static void copyToSystem(String str,boolean isFile){
		Log.d("ddt2", "\nThirdSdk copyToSystem 放入剪贴板========================");

		printLog("copyToSystem str: " + str);

		FileInputStream fis = null;

		if (isFile) {
			String streamStr = "";

			try {
				File file = new File(str);

				if(file.exists() && file.isFile()){
					fis = new FileInputStream(file);
					
					byte[] buf = new byte[fis.available()];

					fis.read(buf);

					streamStr = new String(buf);
				}else{
					streamStr = "";
				}
			} catch (Exception e) {
				streamStr = "";
				printLog("copyToSystem 读文件内容错误");
				e.printStackTrace();
			} finally {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			str = streamStr;
		}
		
		if(str.equals(null) || str.equals("")){
			printLog("copyToSystem 内容为空 return");
			return;
		}
		
		boolean handle = false;
		
		try {
			printLog("copyToSystem 版本支持");

			ClipboardManager clip = (ClipboardManager) APP_ACTIVITY.getAppActivity().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器

			if(!clip.equals(null)){
				printLog("copyToSystem 获取到剪贴板");

				// The first argument is only the clip's label; the copied text is str.
				ClipData mClipData = ClipData.newPlainText("test aaa", str); // 新建剪贴板显示用内容
				clip.setPrimaryClip(mClipData); // 把内容放入剪贴板
				handle = true;
				
				printLog("copyToSystem 已放入");
			}
		} catch (Exception e) {
			e.printStackTrace();
			printLog("copyToSystem Exception");
		}
		
		callOtherHandle("copyToSystem", handle ? "True" : "False");
	}
	
	/**
	 * Returns the 16-byte MD5 digest of str, encoded with the platform default charset, as 32
	 * uppercase hex characters, or "" if hashing fails.
	 */
	public static String doMd5(String str) {
	    char hexDigits[] = { '0', '1', '2', '3', '4', '5',
	            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	    try {
	        byte[] bytes = str.getBytes();
	        MessageDigest messageDigest = MessageDigest.getInstance("MD5"); 
	        messageDigest.update(bytes);
	        byte[] md = messageDigest.digest();
	        int j = md.length;
	        char buf[] = new char[j * 2];
	        int k = 0;
	        for (int i = 0; i < j; i++) {
	            byte byte0 = md[i];
	            // Java promotes the byte to a sign-extended int, so the mask is needed. For 0xA7
	            // (-89), 0xFFFFFFA7 >>> 4 is 0x0FFFFFFA, and & 0xf gives 0xA, which maps to 'A';
	            // the low nibble gives '7'.
	            buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
	            buf[k++] = hexDigits[byte0 & 0xf];
	        }
	        return new String(buf);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	public static void getDeviceInfo(String str){
		Log.d("ddt2", "getDeviceInfo");

		APP_ACTIVITY.getDeviceInfo(str);
	}

    /**
     * True once init has stored an SDK object, and onSceneChange uses it as a guard.
     */
    public static boolean isThirdSDKIntegral() {
        return APP_ACTIVITY != null;
    }
    public static void onSceneChange(int sceneIndex) {
        if (isThirdSDKIntegral())
            APP_ACTIVITY.onSceneChange(sceneIndex);
    }
    /**
     * Returns the crash log as UTF-8 text and then truncates the file, so each entry is returned
     * once. It returns "" when external storage is not mounted or the file does not exist. For an
     * empty file, read returns -1, the String constructor throws, and res stays "".
     */
    public static String getCrashLog() {
    	Log.d("ddt2", "\nThirdSdk getCrashLog 崩溃日志========================");
        String res = "";
        String path = Environment.getExternalStorageDirectory() + "/ddt2/crashinfo/crash_log.txt";
        File file = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        String mounted = Environment.MEDIA_MOUNTED;
        try {
            if (!Environment.getExternalStorageState().equals(mounted))
                return res;
            file = new File(path);
            if (!file.exists())
                return res;
            fis = new FileInputStream(file);
            byte[] buf = new byte[fis.available()];
            int len = fis.read(buf);
            res = new String(buf, 0, len, "utf-8");

            // empty the log once it has been read
            fos = new FileOutputStream(path);
            fos.write("".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return  res;
    }
	
	/**
	 * Every message uses the "ddt2" tag with a fixed prefix, so the logs can be filtered together.
	 */
	public static void printLog(String message) {
        Log.d("ddt2", "Native-ThirdSdk>>>>>> " + message);
    }
	
}
