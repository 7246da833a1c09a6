/*
 * Checks what one launch leaves behind. The activity must be both the engine context and the SDK
 * class's activity, ThirdSdk must report its SDK as integral, the crash handler must be the
 * default handler, and the version name and code must be read from the test package.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.tools.CrashHandler;
import org.junit.Test;

/** The start (README's start command runs this with the log on stdout). */
public class AppActivityTest extends LuaSideTest {

    @Test
    public void theLauncherStartsTheGameWithItsSdksAndCrashHandler() {
        assertSame(activity, AppActivity.getContext());
        assertSame(activity, MiniBattleSdkClass.share().getAppActivity());
        assertTrue(ThirdSdk.isThirdSDKIntegral());
        // LuaSideTest removes this handler after each test, so it is checked while the test runs.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("1.0", CrashHandler.getVersionName(activity));
        assertEquals(1, CrashHandler.getVersionCode(activity));
    }
}
