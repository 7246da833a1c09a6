/*
 * Drives payment through ThirdSdk.doPay with a fixed request and checks the Lua table text that
 * g_payCallBack receives. Play is simulated by adding to BillingClient.ownedPurchases and by
 * calling the static sPurchaseListener directly. idle runs what the code posted to the main thread
 * before results are checked. The order id saved under googlePay in the HashTools file shows
 * whether a pay is still waiting.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.tools.HashTools;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ixdevel.sdk.iab.util.TSIXISDKIabHelper;
import ixdevel.sdk.iab.util.TSIXISDKIabResult;
import ixdevel.sdk.iab.util.TSIXISDKPurchase;

/** Pay and its confirmation, from Lua's ThirdSdk.doPay to g_payCallBack. */
public class RechargeTest extends LuaSideTest {

    /**
     * Order id order-9 is the value the tests expect in the saved file and in postData.
     */
    static final String PAY = "{\"productID\":\"gem_1\",\"productName\":\"Gems\",\"price\":4.99,"
            + "\"serverID\":\"s1\",\"serverName\":\"One\",\"roleID\":\"r1\",\"roleName\":\"Ann\","
            + "\"roleLevel\":3,\"orderID\":\"order-9\",\"extension\":\"x\"}";
    static final String BOUGHT = "{\"productId\":\"gem_1\",\"purchaseToken\":\"tok-1\",\"obfuscatedProfileId\":\"order-9\"}";

    /** g_payCallBack as the game's scripts define it, answering with the given code. */
    private static List<String> payCallBack(int answer) {
        List<String> results = new ArrayList<>();
        Cocos2dxLuaJavaBridge.globals.put("g_payCallBack", value -> {
            results.add(value);
            // This answer is what Lua returns to Java. In these tests, 123 clears the waiting
            // order and 0 leaves it saved.
            return answer;
        });
        return results;
    }

    private static Object savedOrderId() {
        // Rereads the file each time, so the check sees what was written to disk and not only the
        // in-memory map.
        return HashTools.readLocalFile().get("googlePay");
    }

    @Test
    public void anUnpaidPayIsReportedAndFinishedWhenLuaReturns123() {
        List<String> results = payCallBack(123);
        ThirdSdk.doPay(PAY, 20);
        // The order id is saved at once, before any result arrives.
        assertEquals("order-9", savedOrderId());
        idle();
        assertEquals(1, results.size());
        // With nothing bought, the single result has success false, purchaseState 6 and
        // serverState 1, and answering 123 clears the saved id.
        assertTrue(results.get(0), results.get(0).contains("[\"success\"]=false"));
        assertTrue(results.get(0).contains("[\"purchaseState\"]=6"));
        assertTrue(results.get(0).contains("[\"serverState\"]=1"));
        assertEquals("", savedOrderId());

        // Once the id is cleared, a second pay is not refused with state 4 but gets state 6 again.
        ThirdSdk.doPay(PAY, 20);
        idle();
        assertTrue(results.get(1).contains("[\"purchaseState\"]=6"));
    }

    @Test
    public void aSecondPayWhileOneWaitsIsRefusedAsPurchasing() {
        List<String> results = payCallBack(0);
        ThirdSdk.doPay(PAY, 20);
        idle();
        // Answering 0 left order-9 saved, so this pay finds one waiting and some result carries
        // purchaseState 4.
        ThirdSdk.doPay(PAY, 20);
        idle();
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.contains("[\"purchaseState\"]=4")));
        assertEquals("order-9", savedOrderId());
    }

    @Test
    public void malformedPayJsonIsReportedAsDataError() {
        List<String> results = payCallBack(123);
        // Text that is not JSON gives exactly one result, with purchaseState 2.
        ThirdSdk.doPay("{productID", 20);
        idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).contains("[\"purchaseState\"]=2"));
    }

    @Test
    public void aPaidPurchaseIsPostedReportedAndConsumedOnFinish() throws Exception {
        List<String> results = payCallBack(0);
        ThirdSdk.doPay(PAY, 20);
        // the user pays (test code only): Play records the purchase and hands it back
        BillingClient.ownedPurchases.add(new Purchase(BOUGHT, "sig-1"));
        // Plays Play's purchase update by calling the static listener directly.
        TSIXISDKIabHelper.sPurchaseListener.onIabPurchaseFinished(new TSIXISDKIabResult(0, "OK"),
                new TSIXISDKPurchase(BOUGHT, "sig-1"));
        idle();
        String paid = paidResult(results);
        // postData joins the saved order id, the signature and Play's JSON, with the JSON's quotes
        // escaped inside the Lua string.
        assertTrue(paid, paid.contains("[\"postData\"]=\"orderID=order-9&sign=sig-1&data={\\\"productId\\\":\\\"gem_1\\\""));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.contains("af_purchase")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("purchase")));

        // Handing the paid result back consumes the purchase, which empties ownedPurchases, and
        // clears the saved order id.
        MiniBattleSdkClass.onRechargeFinish(paid);
        idle();
        assertTrue(BillingClient.ownedPurchases.isEmpty());
        assertEquals("", savedOrderId());
    }

    @Test
    public void anAlreadyOwnedItemIsReofferedFromTheOwnedPurchases() throws Exception {
        // The purchase is owned before the pay starts. The first result then has purchaseState 4
        // and serverState 7, and a paid result carrying tok-1 follows.
        BillingClient.ownedPurchases.add(new Purchase(BOUGHT, "sig-1"));
        List<String> results = payCallBack(0);
        ThirdSdk.doPay(PAY, 20);
        idle();
        assertTrue(results.get(0).contains("[\"purchaseState\"]=4"));
        assertTrue(results.get(0).contains("[\"serverState\"]=7"));
        assertTrue(paidResult(results).contains("tok-1"));
    }

    @Test
    public void theOrderIdSavedByPayOutlivesARestart() throws Exception {
        payCallBack(0);
        ThirdSdk.doPay(PAY, 20);
        idle();
        launch();
        List<String> results = payCallBack(0);
        TSIXISDKIabHelper.sPurchaseListener.onIabPurchaseFinished(new TSIXISDKIabResult(0, "OK"),
                new TSIXISDKPurchase("{\"productId\":\"gem_1\",\"purchaseToken\":\"tok-2\"}", "sig-2"));
        idle();
        assertTrue(paidResult(results).contains("orderID=order-9&sign=sig-2"));
    }

    /**
     * Returns the first result with success true and fails the test if there is none.
     */
    private static String paidResult(List<String> results) {
        for (String result : results) {
            if (result.contains("[\"success\"]=true")) {
                return result;
            }
        }
        throw new AssertionError("no paid result in " + results);
    }
}
