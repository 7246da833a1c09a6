/*
 * Checks the static ThirdSdk calls that Lua makes, with Facebook, AppsFlyer, Firebase and the Lua
 * bridge replaced by stubs. What Lua would receive is gathered in the lists that luaFunction and
 * otherHandler return. Tests run idle() before reading those lists, because answers can be posted
 * to the main looper, where the activity stub runs its GL-thread work. Analytics are checked
 * through the log lines the stubs write. Sign-in state is the static current AccessToken, which
 * doLogin, doExit and the Facebook stubs all share.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import com.facebook.AccessToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.utils.PayParams;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What Lua reaches through ThirdSdk, from the started game. */
public class ThirdSdkTest extends LuaSideTest {

    @Test
    public void loginSignsInOnceThenHandsTheExistingTokenToLua() throws Exception {
        List<String> first = luaFunction(7);
        ThirdSdk.doLogin(7);
        idle();
        // The stub signs a new user in at once with a random token and id, and Lua's JSON carries
        // them as token and userid.
        AccessToken token = AccessToken.getCurrentAccessToken();
        JSONObject data = new JSONObject(first.get(0));
        assertEquals(token.getToken(), data.getString("token"));
        assertEquals(token.getUserId(), data.getString("userid"));

        List<String> again = luaFunction(8);
        // A login while a token is current must not sign in again: the same token stays and is
        // sent back.
        ThirdSdk.doLogin(8, "{}");
        idle();
        assertEquals(token, AccessToken.getCurrentAccessToken());
        assertEquals(token.getToken(), new JSONObject(again.get(0)).getString("token"));
    }

    @Test
    public void logoutAnswersLuaWithAnEmptyString() {
        List<String> calls = luaFunction(9);
        ThirdSdk.doLogout(9);
        idle();
        assertEquals(List.of(""), calls);
    }

    @Test
    public void exitLogsTheUserOutAndLeavesTheExitToLua() {
        ThirdSdk.doLogin(7);
        // doExit returns false, which leaves the exit to Lua, and it logs out by clearing the
        // shared token.
        assertFalse(ThirdSdk.doExit());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void gameEventsGoToAppsFlyerAndFirebaseByDataType() {
        // Each dataType picks its events: 1 sends only an AppsFlyer event, while 3 and 111 each
        // send one to AppsFlyer and one to Firebase.
        assertEquals(List.of("AppsFlyer RoleCreate"), eventsOf("{\"dataType\":1}"));
        assertEquals(List.of("AppsFlyer af_login", "FirebaseAnalytics game_login"), eventsOf("{\"dataType\":3}"));
        assertEquals(List.of("AppsFlyer Install", "FirebaseAnalytics game_install"), eventsOf("{\"dataType\":111}"));
        // dataType 2 logs a level-up. With isPassGuide "true" it also logs a second
        // af_level_achieved carrying af_tutorial_id=3, plus game_passGuide.
        assertEquals(List.of("AppsFlyer af_level_achieved", "FirebaseAnalytics game_levelup",
                        "AppsFlyer af_level_achieved", "FirebaseAnalytics game_passGuide"),
                eventsOf("{\"dataType\":2,\"roleLevel\":\"12\",\"isPassGuide\":\"true\"}"));
        assertTrue(lastLog("AppsFlyer").contains("af_tutorial_id=3"));
        // dataType 201 logs the level from roleLevel and sets exData as the AppsFlyer customer
        // user id, which the stub prints on each event.
        assertEquals(List.of("AppsFlyer af_level_achieved", "FirebaseAnalytics game_levelup"),
                eventsOf("{\"dataType\":201,\"roleLevel\":\"12\",\"exData\":\"user-42\"}"));
        assertTrue(lastLog("AppsFlyer").contains("af_level=12"));
        assertTrue(lastLog("AppsFlyer").contains("customerUserId=user-42"));
        assertEquals(List.of("AppsFlyer af_purchase", "FirebaseAnalytics purchase"),
                eventsOf("{\"dataType\":10,\"moneyNum\":5,\"roleID\":\"r1\"}"));
        // moneyNum 5 reaches AppsFlyer as the revenue 5.0.
        assertTrue(lastLog("AppsFlyer").contains("af_revenue=5.0"));
        // An unknown dataType and malformed JSON both log nothing and throw nothing.
        assertEquals(List.of(), eventsOf("{\"dataType\":99}"));
        assertEquals(List.of(), eventsOf("{dataType"));
    }

    /**
     * Clears the log first so that only this call's events count. It keeps the AppsFlyer and
     * Firebase lines as the tag plus the second word of the message. The stubs log "logEvent
     * <name> ...", so the result reads like "AppsFlyer af_login".
     */
    private static List<String> eventsOf(String json) {
        ShadowLog.clear();
        ThirdSdk.doSubmitExtraData(json);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AppsFlyer") || item.tag.equals("FirebaseAnalytics")) {
                events.add(item.tag + " " + item.msg.split(" ")[1]);
            }
        }
        return events;
    }

    /**
     * With nothing logged under the tag, get(-1) throws.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void sdkNameGoesToItsHandlerOrEmpty() {
        List<String> calls = otherHandler("getS_lua2JavaSdkName", 11);
        ThirdSdk.setS_lua2JavaSdkName(activity, "google");
        // Each get answers the getS_lua2JavaSdkName handler with the name last set; a null name is
        // answered as an empty string.
        ThirdSdk.getS_lua2JavaSdkName(0);
        ThirdSdk.setS_lua2JavaSdkName(activity, null);
        ThirdSdk.getS_lua2JavaSdkName(0);
        idle();
        assertEquals(List.of("google", ""), calls);
    }

    @Test
    public void otherHandlersGetTheirDataAndUnknownNamesAreRefused() {
        List<String> calls = otherHandler("shop", 12);
        assertTrue(ThirdSdk.callOtherHandle("shop", "opened"));
        assertFalse(ThirdSdk.callOtherHandle("bank", "opened"));
        // A handler id of 0 removes the name, so later calls are refused like unknown ones and
        // only "opened" arrives.
        ThirdSdk.setOtherHandler("shop", 0);
        assertFalse(ThirdSdk.callOtherHandle("shop", "closed"));
        idle();
        assertEquals(List.of("opened"), calls);
    }

    @Test
    public void privacyPolicyAnswersEmptyAsTheSdkHasNone() {
        List<String> calls = luaFunction(13);
        assertTrue(ThirdSdk.showPrivacyPolicy(13));
        idle();
        assertEquals(List.of(""), calls);
    }

    @Test
    public void clipboardTextGoesToLuaAndEmptyGivesEmpty() {
        List<String> calls = otherHandler("copyFromSystem", 14);
        // This read comes before any clip is set, so Lua gets an empty string.
        ThirdSdk.copyFromSystem();
        clipboard().setPrimaryClip(ClipData.newPlainText("code", "INVITE-7"));
        ThirdSdk.copyFromSystem();
        idle();
        assertEquals(List.of("", "INVITE-7"), calls);
    }

    @Test
    public void textAndFileContentsAreCopiedToTheClipboard() throws Exception {
        List<String> calls = otherHandler("copyToSystem", 15);
        ThirdSdk.copyToSystem("room 12", false);
        assertEquals("room 12", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        File file = new File(activity.getFilesDir(), "report.txt");
        Files.write(file.toPath(), "from a file".getBytes(StandardCharsets.UTF_8));
        // With true the argument is a file path whose contents are copied; with false the text
        // itself is copied. Each copy answers "True".
        ThirdSdk.copyToSystem(file.getPath(), true);
        assertEquals("from a file", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        idle();
        assertEquals(List.of("True", "True"), calls);
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void md5IsUpperCaseHex() {
        // The MD5 of "abc" as 32 uppercase hex digits.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", ThirdSdk.doMd5("abc"));
    }

    @Test
    public void payParamsAreParsedWithUnknownKeysAsExtras() {
        PayParams params = ThirdSdk.parsePayParamsByStr("{\"productID\":\"gem_1\",\"productName\":\"Gems\","
                + "\"price\":4.99,\"serverID\":\"s1\",\"serverName\":\"One\",\"roleID\":\"r1\",\"roleName\":\"Ann\","
                + "\"roleLevel\":3,\"orderID\":\"o-1\",\"extension\":\"x\",\"coupon\":\"C5\"}");
        assertEquals("gem_1", params.getProductId());
        assertEquals(4.99f, params.getPrice(), 0);
        assertEquals("o-1", params.getOrderID());
        assertEquals("C5", params.getJsonOtherKeys().get("coupon"));
        // Keys that PayParams has no field for, such as coupon and roleLevel, land among the
        // extras as strings, so 3 becomes "3". Mapped keys such as productID stay out.
        assertEquals("3", params.getJsonOtherKeys().get("roleLevel"));
        assertFalse(params.getJsonOtherKeys().containsKey("productID"));
        // Malformed JSON gives a PayParams with no product id rather than an exception.
        assertNull(ThirdSdk.parsePayParamsByStr("{oops").getProductId());
    }

    @Test
    public void shareParsesItsJsonAndSurvivesMalformedJson() {
        assertTrue(ThirdSdk.doShare("{\"desc\":\"d\",\"jumpUrl\":\"u\",\"title\":\"t\",\"thumbUrl\":\"a\",\"imageUrl\":\"b\"}", 17));
        // doShare returns true even for malformed JSON.
        assertTrue(ThirdSdk.doShare("{oops", 17));
    }

    @Test
    public void crashLogIsReadOnceThenEmptied() throws Exception {
        // Unmounted storage gives an empty log, and so does mounted storage without the file.
        assertEquals("", ThirdSdk.getCrashLog());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("", ThirdSdk.getCrashLog());
        File log = new File(Environment.getExternalStorageDirectory(), "ddt2/crashinfo/crash_log.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "SIGSEGV in libgame.so".getBytes(StandardCharsets.UTF_8));
        assertEquals("SIGSEGV in libgame.so", ThirdSdk.getCrashLog());
        // After a read the log holds nothing, so each crash is reported once.
        assertEquals(0, log.length());
    }

    @Test
    public void obbStateIsAlwaysFalse() {
        List<String> calls = otherHandler("IsUserObb", 16);
        // IsUserObb answers its handler with the string "false".
        MiniBattleSdkClass.IsUserObb();
        idle();
        assertEquals(List.of("false"), calls);
    }
}
