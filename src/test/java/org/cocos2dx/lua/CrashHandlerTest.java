/*
 * Writes a crash report into the cache folder, launches again, and checks that the start copies a
 * tidied form of the report to the clipboard and then deletes the file.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** A crash report left by the last run reaches the clipboard at the next start. */
public class CrashHandlerTest extends LuaSideTest {

    @Test
    public void aReportLeftByACrashIsCopiedAtTheNextStartThenDeleted() throws Exception {
        File report = new File(activity.getCacheDir(), "ddt2ErrorLog.txt");
        // The blank line and the +0x1f after the frame are there to be dropped: the clipboard text
        // gains an "Error: " prefix and loses both.
        Files.write(report.toPath(), "run 1\njava.lang.IllegalStateException: boom\n\n\tat Game.tick+0x1f\n"
                .getBytes(StandardCharsets.UTF_8));
        launch();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Error: run 1\njava.lang.IllegalStateException: boom\n\tat Game.tick\n",
                clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The file is gone once copied, so the next start does not copy the same report again.
        assertFalse(report.exists());
    }
}
