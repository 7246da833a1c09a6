/*
 * Connects the Lua game layer to Google Play billing through the recharge SDK, to Facebook login,
 * and to AppsFlyer and Firebase analytics. One instance is built with the activity and reached
 * statically through s_instance. A purchase runs from doPay to googlePay, which starts the charge
 * and saves its order id. The SDK then calls the listener's onRechargeFinish, which packs the
 * outcome into a Lua-ready JSON string queued in m_postRechargeList. doPostRechargeResult hands
 * each queued string to the Lua global g_payCallBack on the GL thread, at once and then on a
 * timer. An entry is finalised by onRechargeFinished only after Lua answers 123.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginStatusCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.sdk.ThirdSDKInterface;
import org.cocos2dx.lua.utils.PayParams;
import org.cocos2dx.lua.utils.ShareParams;
import org.cocos2dx.lua.utils.TsixiUtils;
import org.cocos2dx.lua.utils.UserExtraData;
import org.cocos2dx.tools.HashTools;
import org.cocos2dx.tools.QJson;
import org.json.JSONObject;

import ixdevel.sdk.iab.util.TSIXISDKPurchase;
import ixdevel.sdk.recharge.TSIXISDKProduct;
import ixdevel.sdk.recharge.TSIXISDKRecharge;
import ixdevel.sdk.recharge.TSIXISDKRechargeListener;
import ixdevel.sdk.recharge.TSIXISDKRechargeResult;

/**
 * Implements the ThirdSDKInterface hooks; doOtherAction, doShare, onSceneChange and getDeviceInfo
 * have empty bodies here.
 */
public class MiniBattleSdkClass implements ThirdSDKInterface{
 
    /**
     * Assigned by the constructor, so it holds the most recently built instance and is null before
     * any construction; share() and the static onRechargeFinish read it.
     */
    static MiniBattleSdkClass s_instance = null;
    
    static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    //谷歌支付公钥
    private static String GOOGLE_PAY_CLIENT_ID = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    static int appid = 100460;

    public static String buffListPay = "";

    private static int RC_SIGN_IN = 123;
    private FirebaseAnalytics mFirebaseAnalytics;
    
    private CallbackManager callbackManager;
    private Cocos2dxActivity s_appActivity = null;
	
    private TSIXISDKRechargeListener m_googleRechargeListener;
    /**
     * googlePay starts a new charge only while fewer results than this are queued, so with 1 any
     * result still waiting for Lua's acknowledgement makes the next pay attempt be refused.
     */
    private final int MAX_RECHARGE_COUNT = 1;
    private Timer m_chargeListTimer;
    /**
     * Daemon timer created in googlePayInit that keeps retrying delivery of queued results to Lua.
     */
    private Timer m_googleChargeListTimer;
    /**
     * Key under which the pending order id is kept in the HashTools local file, so it survives a
     * restart.
     */
    private final String m_googleLocalKey = "googlePay";
    /**
     * Order id of the charge in progress; used as the orderID in postData when the purchase
     * carries an empty developer payload.
     */
    String m_googlePayOrderId = "";

    /**
     * Keyed by the Lua-ready JSON of each result, so two identical result strings collapse into
     * one entry; concurrent because it is filled from SDK callbacks and drained on the GL thread.
     */
    private ConcurrentHashMap<String, TSIXISDKRechargeResult> m_postRechargeList = new ConcurrentHashMap<>();

    /**
     * s_instance is set before any SDK set-up so share() and the static onRechargeFinish resolve
     * to this object; Firebase, ThirdSdk, billing, Facebook and AppsFlyer are then set up in that
     * order.
     */
    public MiniBattleSdkClass(Cocos2dxActivity appActivity){
    	s_appActivity = appActivity;
        s_instance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(appActivity);
        Log.d("ddt2","constructor");
        ThirdSdk.init(this);
        googlePayInit(appActivity);
        initFaceBook();
        initAppsFlyer(appActivity);
    }

    public static MiniBattleSdkClass share() {
        return s_instance;
    }
    
    //google pay 初始化
    private void googlePayInit(Cocos2dxActivity appActivity){
        // The listener must be built before setRechargeListener, which receives the field's value
        // at that moment and would otherwise get null.
        printLog("googlePayInit >>>>>>>>>>>>>>>>>>>>>>>");
    	//注册谷歌支付各种回调
    	googlePayListenerInit();
    	//初始化谷歌支付
    	TSIXISDKRecharge.getInstance().initCharge(GOOGLE_PAY_CLIENT_ID, appActivity , false);
    	//设置回调
    	TSIXISDKRecharge.getInstance().setRechargeListener(m_googleRechargeListener); 
    	//轮询支付结果
        m_googleChargeListTimer = new Timer(true);
        TimerTask postRechargeListTimerTask = new TimerTask() {
            @Override
            public void run() {
                doPostRechargeResult();
            }
        };
        // First delivery attempt after 60,000 ms, then every 180,000 ms, which retries results Lua
        // answered with an error or with anything other than 123.
        m_googleChargeListTimer.schedule(postRechargeListTimerTask, 60 * 1000, 3 * 60 * 1000);
        //读取订单号
    	Map<String, Object> localValues = HashTools.readLocalFile();
        // Restores an order id saved before the app closed, so a result that arrives with an empty
        // payload can still be tied to its order.
        if (localValues != null && localValues.containsKey(m_googleLocalKey)){  
        	 m_googlePayOrderId = (String) localValues.get(m_googleLocalKey);
        }
    }
    
    //google pay 回调注册
    private void googlePayListenerInit(){
    	// Called both by the SDK and by googlePay when a second pay is refused, so every outcome
    	// reaches Lua through the same queue.
    	m_googleRechargeListener = new TSIXISDKRechargeListener() {
			@Override
			public void onRechargeFinish(TSIXISDKRechargeResult tsixirechargeresult) {
                printLog("googlePayFinish >>>>>>>>>>>>>>>>>>>>>>>");
                HashMap<String, Object> result = new HashMap<>();
                
                boolean success = tsixirechargeresult.getIsSuccess();
                printLog("google pay success: " + success);
                result.put("success", success);
                // needCheck is always false for this channel.
                result.put("needCheck", false);
                
                result.put("channel", "google");
                // callPath and callFunc name this class and its static onRechargeFinish(String),
                // the entry that removes a queued result by its key.
                result.put("callPath", "org/cocos2dx/lua/MiniBattleSdkClass");
                result.put("callFunc", "onRechargeFinish");
                
                result.put("purchaseState", tsixirechargeresult.getResultCode());
                result.put("serverState", tsixirechargeresult.getServerCode());


                printLog("googlePayFinish result: " + QJson.ObjtoJson(result));
 
                TSIXISDKPurchase purchase = tsixirechargeresult.getResultPurchase();
                // A refused pay creates its result with no purchase, so that result carries no
                // postData.
                if (purchase != null) {
                    StringBuffer postData = new StringBuffer();
                    String ixdevelOrderId = purchase.getDeveloperPayload();//游戏设置的订单号
                    Map<String, Object> localValues = HashTools.readLocalFile();
                    // The saved id is re-read here because it may have been cleared or replaced
                    // since start-up; for example, an empty payload and a saved "A1" give
                    // orderID=A1.
                    if (localValues != null && localValues.containsKey(m_googleLocalKey)){
                        m_googlePayOrderId = (String) localValues.get(m_googleLocalKey);
                    }
                    if (ixdevelOrderId.length() == 0 && m_googlePayOrderId.length() > 0){
                        ixdevelOrderId = m_googlePayOrderId;
                    }
                    // postData has the form orderID=...&sign=...&data=..., holding the order id,
                    // the Google signature and the raw purchase JSON.
                    postData.append("orderID=" + ixdevelOrderId);
                    postData.append("&sign=" + purchase.getSignature());//谷歌回调签名
                    postData.append("&data=" + purchase.getOriginalJson());//谷歌回调具体数据

                    result.put("postData", postData.toString());//post请求参数
                }

                JSONObject resultJson = new JSONObject(result);
                printLog("googlePayFinish result to lua: " + resultJson.toString());
                String jsonString = TsixiUtils.convertJsonStringToLua(resultJson.toString());
                // The result is queued before delivery so it stays available for the timer retry
                // if Lua does not acknowledge it now.
                m_postRechargeList.put(jsonString, tsixirechargeresult);
                doPostRechargeResult();

                //谷歌支付
                if (m_paramsInPaying != null && tsixirechargeresult.getIsSuccess()) {
                    printLog("googlePayFinish success submit data");
                    UserExtraData data = new UserExtraData();
                    data.setDataType(10);
                    data.setRoleID(m_paramsInPaying.getRoleId());
                    data.setRoleName(m_paramsInPaying.getRoleName());
                    data.setOrString(m_paramsInPaying.getOrderID());
                    data.setMoneyNum(m_paramsInPaying.getPrice());

                    // Product id and product name travel in ExtraData and ServerName because case
                    // 10 of doSubmitExData reads them back from those fields as item_id and
                    // item_name.
                    data.setExtraData(m_paramsInPaying.getProductId());
                    data.setServerName(m_paramsInPaying.getProductName());

                    MiniBattleSdkClass.share().doSubmitExData(data);
                }
                // Cleared on every result, successful or not, so a later result cannot reuse these
                // params.
                m_paramsInPaying = null;
			}
		};
    }
    
    /**
     * Copy of the fields needed for the purchase analytics event; buy count is fixed at 1, and the
     * extension and server name are not copied.
     */
    PayParams m_paramsInPaying = null;
    public void googlePay(PayParams params) {
        printLog("googlePay >>>>>>>>>>>>>>>>>>>>>>>");
    	//使用此方法，需要等待onRechargeFinish回调，回调参数为TSIXISDKRechargeResult
        if (m_postRechargeList.size() < MAX_RECHARGE_COUNT){
            printLog("googlePay:rechargeList < 1, do pay!");
            // ThirdSdk.doPay hands malformed JSON on as null; doCharge reports no product as DATAERROR.
            if (params == null) {
                TSIXISDKRecharge.getInstance().doCharge(null, getAppActivity());
                return;
            }
            TSIXISDKProduct product = new TSIXISDKProduct(params.getRoleName(),  //"游戏角色名称"
                    params.getRoleId(), //"游戏角色ID"
                    params.getServerId(), //"游戏角色区服ID"
                    params.getServerName(), //"游戏角色区服名称"
                    (int) params.getPrice(), // 商品价格
                    params.getProductId(),//productID 商品ID
                    params.getProductName(), // 商品名
                    params.getOrderID(), // 商品自定义的订单号
                    params.getExtension()//透传字段
            );

            // The order id is recorded in memory before the charge and persisted after doCharge
            // returns.
            m_googlePayOrderId = params.getOrderID();

            m_paramsInPaying = new PayParams();
            m_paramsInPaying.setBuyNum(1);
            m_paramsInPaying.setOrderID(params.getOrderID());
            m_paramsInPaying.setProductId(params.getProductId());
            m_paramsInPaying.setProductName(params.getProductName());
            m_paramsInPaying.setPrice(params.getPrice());
            m_paramsInPaying.setRoleName(params.getRoleName());
            m_paramsInPaying.setRoleId(params.getRoleId());
            m_paramsInPaying.setServerId(params.getServerId());

            printLog("googlePay.doCharge");
            TSIXISDKRecharge.getInstance().doCharge(product, getAppActivity());
            printLog("googlePay.doCharge doing");

            // Persisted so the order id is still known if the app restarts before the SDK reports
            // the result.
            HashTools.updateLocalFileByKey(m_googleLocalKey, m_googlePayOrderId);
            HashTools.saveLocalFile();
        }
        else {
            printLog("googlePay:rechargeList == 1 ignore!");
            // The refusal is sent as a purchasing-state result with no purchase and success false,
            // so Lua receives it through g_payCallBack like any other result.
            TSIXISDKRechargeResult result = new TSIXISDKRechargeResult(TSIXISDKRechargeResult.RECHARGEERRORCode_PURCHASEING, null, false);
            m_googleRechargeListener.onRechargeFinish(result);
        }
    }
    
    /**
     * Called by the listener and by the timer; it does nothing when the queue is empty, and the
     * Lua calls run on the GL thread, where the Lua bridge is used.
     */
    private void doPostRechargeResult(){
        printLog("googlePay:doPostRechargeResult, m_postRechargeList.size() == " + m_postRechargeList.size());
        if (m_postRechargeList.size() > 0){
            getAppActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Set<String> keys = m_postRechargeList.keySet();
                    ArrayList<String> finishList = new ArrayList<>();
                    for (String key : keys){
                        // Lua's return value drives the queue: a negative value means a Lua error
                        // and stops this round, 123 marks the entry finished, and any other value
                        // leaves it for the next timer run.
                        int result = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("g_payCallBack", key);
                        printLog("googlePay:doPostRechargeResult-result:" + key);
                        if (result < 0){
                            //lua error
                            break;
                        }
                        if (result == 123) {// lua 返回 123 时可以 finish
                            finishList.add(key);
                        }
                    }
                    // Keys are finished only after the loop, because onRechargeFinished removes
                    // them from m_postRechargeList while the loop walks its keySet.
                    for (String key : finishList){
                        onRechargeFinished(key);
                    }
                }
            });
        }
    }
    
    /**
     * Ignores null and unknown keys, so a second call for the same key returns at once.
     */
    public void onRechargeFinished(String key){
        printLog("googlePay:onRechargeFinished-key:" + key);
        if (key == null || !m_postRechargeList.containsKey(key)) return;
        TSIXISDKRechargeResult result = m_postRechargeList.get(key);
        TSIXISDKPurchase purchase = result.getResultPurchase();
        // The purchase is finished through the SDK before the entry is removed and the saved order
        // id is cleared. A result without a purchase (e.g. a refused second pay) leaves the id to
        // a result still queued.
        TSIXISDKRecharge.getInstance().doFinishRecharge(purchase);
        m_postRechargeList.remove(key);
        printLog("googlePay:onRechargeFinished-remove key: " + key);

        // Example: finishing a refused result while a real purchase is still queued keeps the
        // saved id; once the queue is empty, or a real purchase is finished, the id is cleared in
        // memory and on disk.
        if (purchase == null && !m_postRechargeList.isEmpty()) return;
        m_googlePayOrderId = "";
        HashTools.updateLocalFileByKey(m_googleLocalKey, "");
        HashTools.saveLocalFile();
    }

    /**
     * Static entry for the callFunc named in each result; it only logs when no instance exists
     * yet.
     */
    public static void onRechargeFinish(String key) {
        Log.d("ddt2","\nTeebikSdk:onRechargeFinish-key: " + key);
        if (MiniBattleSdkClass.s_instance != null) MiniBattleSdkClass.s_instance.onRechargeFinished(key);
    }

    private void printLog(String msg){
        Log.d("ddt2","TeebikSdk: " + msg);
    }

    @Override
    public void doOtherAction(String jsonParamStr) {
        
    }

    /**
     * Holds the Facebook access token and user id that onLogin turns into JSON with QJson for the
     * login handler.
     */
    class LoginSucessData {
        public String token;
        public String userid;

        LoginSucessData(String token, String userid){
            this.token = token;
            this.userid = userid;
        }
    }

    /**
     * A null token is ignored, so nothing is sent to the login handler in that case.
     */
    private void onLogin(AccessToken accessToken){
        if(accessToken != null){

            String tokenString = accessToken.getToken();
            QJson json = new QJson();
            String dataStr = json.toJson(new LoginSucessData(tokenString,accessToken.getUserId()));
            Log.d("ddt2","facebook back " + accessToken);
            ThirdSdk.sendCallbackFunc(ThirdSdk.s_loginHandler,dataStr);
        }
    }

    @Override
    public Cocos2dxActivity getAppActivity() {
        return s_appActivity;
    }

    /**
     * aJsonStr is only logged. A valid, unexpired token is reported at once on the UI thread.
     * Otherwise the Facebook login starts with public_profile, and its outcome reaches the
     * callback registered in initFaceBook through onActivityResult.
     */
    @Override
    public void doLogin(String aJsonStr) {
        Log.d("ddt2 ", "aJsonStr = " + aJsonStr);
       AccessToken accessToken = AccessToken.getCurrentAccessToken();
       boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

       if(!isLoggedIn){
           LoginManager.getInstance().logInWithReadPermissions(getAppActivity(), Arrays.asList("public_profile"));
       }else{
           getAppActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   Log.d("ddt2","facebook ok 308 exist");
                   onLogin(accessToken);
               }
           });
       }
    }

    /**
     * Only notifies the logout handler with an empty string; the Facebook session itself is ended
     * in doExit.
     */
    @Override
    public void doLogOut() {
        ThirdSdk.sendCallbackFunc(ThirdSdk.s_logoutHandler, "");
    }

    @Override
    public void doPay(PayParams params) {
        Log.d("ddt2","\nTeebikSdk:doPay===================");
        googlePay(params);
    }

    /**
     * Maps data types to events: 1 role created, 3 login, 2 level up, 201 sets the AppsFlyer
     * customer user id and then falls through to the level-up case, 111 install, 10 purchase; any
     * other type is ignored.
     */
    @Override
    public void doSubmitExData(UserExtraData data) {
        switch (data.getDataType())
        {
            case 1:
            {
                appsFlyerLogEvent("RoleCreate",new HashMap<String,Object>());
                break;
            }
            case 3:
            {
                appsFlyerLogEvent("af_login", new HashMap<String, Object>());
                firebaseLogEvent("game_login", new Bundle());
                break;
            }
            case 201:
            {
                AppsFlyerLib.getInstance().setCustomerUserId(data.getExtraData());
                // 继续执行等级上报
            }
            case 2:
            {
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_level", data.getRoleLevel());
                // The score sent with each level event is the fixed value 500.
                eventValue.put("af_score", 500);
                appsFlyerLogEvent("af_level_achieved", eventValue);

                Bundle eventValue2 = new Bundle();
                // Firebase gets the same values as strings; for example, level 12 becomes "12".
                for(String key : eventValue.keySet())
                {
                    eventValue2.putString(key, eventValue.get(key).toString());
                }
                mFirebaseAnalytics.logEvent("game_levelup", eventValue2);

                // isPassGuide defaults to "false", so the tutorial events are sent only when it is
                // exactly "true".
                if( data.get("isPassGuide","false").equals("true") )
                {
                    // The AppsFlyer map is cleared and reused, so the tutorial event carries none
                    // of the level fields.
                    eventValue.clear();
                    eventValue.put("af_success", true);
                    eventValue.put("af_tutorial_id", "3");
                    eventValue.put("af_content", "Getting Started");
                    appsFlyerLogEvent("af_level_achieved", eventValue);

                    Bundle eventValue3 = new Bundle();
                    for(String key : eventValue.keySet())
                    {
                        eventValue3.putString(key, eventValue.get(key).toString());
                    }
                    mFirebaseAnalytics.logEvent("game_passGuide", eventValue3);
                }
                break;
            }
            case 111:{
                appsFlyerLogEvent("Install", new HashMap<String, Object>());
                firebaseLogEvent("game_install",new Bundle());
                break;
            }
            case 10:{//充值
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    // Revenue is always reported in USD for both AppsFlyer and Firebase.
                    params.put("af_revenue", data.getMoneyNum());
                    params.put("af_currency", "USD");
                    appsFlyerLogEvent("af_purchase", params);

                    Bundle eventValue = new Bundle();
                    eventValue.putString("currency", "USD");
                    eventValue.putString("uid", data.getRoleID());
                    eventValue.putString("transaction_id", data.getOrString());
                    eventValue.putDouble("value", data.getMoneyNum());
                    Bundle item = new Bundle();
                    item.putString("item_id", data.getExtraData());
                    item.putString("item_name", data.getServerName());

                    // Firebase's purchase event expects its items as an array of Bundles, here a
                    // single item.
                    Bundle[] items = new Bundle[]{item};
                    eventValue.putParcelableArray("items", items);
                    Log.d("ddt2","doSubmitExData >>>>>>>>>>> recharge, uid:" + data.getRoleID() + ",value:" + data.getMoneyNum());
                    firebaseLogEvent("purchase", eventValue);
                    Log.d("ddt2","doSubmitExData >>>>>>>>>>> recharge done");
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void doShare(ShareParams params) {
    }
    
    //onActivityResult 回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The activity must forward its results here; both the Facebook callbackManager, built in
    	// initFaceBook, and the billing SDK receive every result.
    	callbackManager.onActivityResult(requestCode, resultCode, data);
        TSIXISDKRecharge.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onSceneChange(int sceneId) {
        
    }

    @Override
    public void getDeviceInfo(String aJsonStr) {
        
    }

    private void appsFlyerLogEvent(String event, HashMap<String, Object> eventValue)
    {
        // Events are logged with the activity as context.
        AppsFlyerLib.getInstance().logEvent(s_appActivity, event, eventValue);
    }

    private void initFirebase(Cocos2dxActivity appActivity){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(appActivity);
    }

    private void firebaseLogEvent(String event, Bundle eventValue)
    {
        mFirebaseAnalytics.logEvent(event,eventValue);
    }
    
    /**
     * Registers the login callback used by doLogin's login flow, then asks Facebook on the UI
     * thread for an existing login status so a returning user is reported without a prompt; cancel
     * and failure are only logged.
     */
    private void initFaceBook()
    {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("ddt2","facebook ok 461");
                        onLogin(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("ddt2","facebook cancel 467");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

       s_appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().retrieveLoginStatus(s_appActivity, new LoginStatusCallback() {
                    @Override
                    public void onCompleted(AccessToken accessToken) {
                        Log.d("ddt2", "facebook ok 480");
                        onLogin(accessToken);
                    }
                    @Override
                    public void onFailure() {
                        Log.d("ddt2", "facebook failure 484");
                    }
                    @Override
                    public void onError(Exception exception) {
                        Log.d("ddt2", "facebook err 486");
                        exception.printStackTrace();
                    }
                });
            }
        });
    }

    @Override
    public void doExit()
    {
        LoginManager.getInstance().logOut();
    }
    
    private void initAppsFlyer(Cocos2dxActivity appActivity)
    {
    	Log.d("ddt2","initAppsFlyer >>>>>>>>>>>");
    	// AppsFlyer数据统计对象
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("ddt2", "AppsFlyer Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                // Throws NullPointerException when the conversion data has no af_status entry.
                String status = Objects.requireNonNull(conversionData.get("af_status")).toString();
                status.equals("Organic");
            }
            @Override
            public void onConversionDataFail(String errorMessage) { // onConversionDataFail返回失败原因
                Log.d("ddt2", "AppsFlyer error getting conversion data: " + errorMessage);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // Must be overriding
            }
            @Override
            public void onAttributionFailure(String errorMessage) { // onAttributionFailure返回失败原因
            	Log.d("ddt2", "AppsFlyer error onAttributionFailure : " + errorMessage);
            }
        };
        // 初始化数据统计
        AppsFlyerLib.getInstance().init( MiniBattleSdkClass.AF_DEV_KEY, conversionListener, appActivity.getApplicationContext());
        // 发送数据
        AppsFlyerLib.getInstance().start(appActivity);
    }

    /**
     * Always reports "false" to the other handler under the name IsUserObb.
     */
    public static void IsUserObb()
    {
        ThirdSdk.callOtherHandle("IsUserObb","false");
    }

    public static void UserObb(String info)
    {

    }

    /**
     * Has an empty body, so progress updates passed here are dropped.
     */
    public void OnUdpateObb(long nowData,long totalData,String state)
    {

    }

    private int checkPrveUnZipState(String id)
    {
        // Always returns 1, whatever id is passed.
        return 1;
    }

    public static void continueNextUnZip(int aState)
    {

    }

    /**
     * Has an empty body, so no notification is shown.
     */
    private void generateNotification(String utitle,String message)
    {

    }

    public static void setUnzipOrder(String order)
    {

    }

    /**
     * Has an empty body and ignores the info string.
     */
    public void ObbHandle(String info)
    {

    }
}
