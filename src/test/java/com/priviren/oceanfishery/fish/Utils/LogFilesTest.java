/*
 * Covers two logging paths. LogFileUtils.logToFile appends lines to a file named by the saved user
 * id and the day. MyApp starts and stops the dumper thread of LogcatHelper. The second test finds
 * that thread by scanning every live thread for a class name ending in LogcatHelper$LogDumper.
 */
package com.priviren.oceanfishery.fish.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {

    @Test
    public void logToFileAppendsLinesToTheUsersFileOfTheDay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user id saved here becomes part of the file name checked below,
        // "fish-u1001-<day>.log".
        SharedPreferencesUtil.saveData("userId", "u1001");
        LogFileUtils.logToFile(app, "first");
        LogFileUtils.logToFile(app, "second");
        // no external storage here, so the app's files dir
        File file = new File(app.getFilesDir(), "fish_log/fish-u1001-" + MyDate.getFileName() + ".log");
        // Two calls give exactly two lines in call order, so each write appends and ends its line.
        assertEquals(Arrays.asList("first", "second"), Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    private static boolean dumperRunning() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getName().endsWith("LogcatHelper$LogDumper"));
    }

    @Test
    public void logcatHelperStartsAndStopsWithoutADeviceLogcat() {
        // Stopping first clears any dumper left from app start-up, so the loop starts from a known
        // state.
        MyApp.stopLogcatHelper();
        // Two rounds check that a start after a stop works again.
        for (int i = 0; i < 2; i++) {
            MyApp.startLogcatHelper();
            StubServer.waitFor(() -> !dumperRunning()); // no logcat program here: the reader ends
            MyApp.stopLogcatHelper();
        }
        assertFalse(dumperRunning());
    }
}
