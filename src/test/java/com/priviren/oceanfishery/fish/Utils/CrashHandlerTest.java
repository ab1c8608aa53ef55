/*
 * Checks that the crash handler reports and forwards uncaught exceptions, and that post_file
 * uploads a log file, all against the local StubServer. An exception thrown on a fresh thread must
 * appear in the server's crash-logs.txt. The same throwable must reach whatever default handler
 * was installed before init. A file sent with post_file must be stored under uploads with the user
 * id in front of its name. Each test starts the server first, then polls its output with
 * StubServer.waitFor instead of sleeping.
 */
package com.priviren.oceanfishery.fish.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.priviren.oceanfishery.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Root of the directory the stub server writes to. The system property fishery.stub.dir
     * overrides the relative default, and both crash-logs.txt and uploads/ are resolved under it.
     */
    private final Path stubDir = Paths.get(System.getProperty("fishery.stub.dir", "target/stub-server"));

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Returns "" while the file does not exist yet, so waitFor predicates can poll before the
     * server has written anything. I/O failures are rethrown as AssertionError, because the
     * lambdas that call this cannot throw checked exceptions.
     */
    private static String read(Path file) {
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void uncaughtExceptionOnAThreadIsReported() {
        // The nanoTime suffix makes the message unique, so a match in the shared, growing log can
        // only come from this run.
        String text = "crash-" + System.nanoTime();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(text);
        });
        thread.start();
        Path log = stubDir.resolve("crash-logs.txt");
        StubServer.waitFor(() -> read(log).contains(text));
        thread.interrupt(); // ends the handler's 3 s wait
        // The report must hold the header line, then the exception's toString on its own line,
        // e.g. "java.lang.IllegalStateException: crash-123\n".
        assertTrue(read(log).contains("type=app appversion=7.5.1\njava.lang.IllegalStateException: " + text + "\n"));
    }

    @Test
    public void theReportedCrashIsHandedToThePreviousHandler() throws Exception {
        Throwable[] handed = new Throwable[1];
        // Installed before init so the crash handler picks this lambda up as the handler it hands
        // on to; the one-element array lets the lambda write its result out.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            IllegalStateException crash = new IllegalStateException("handed-" + System.nanoTime());
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.interrupt(); // ends the handler's 3 s wait
            // An uncaught-exception handler runs on the thread that threw, so once the join
            // returns (at most 10 s) the hand-over has happened or never will.
            thread.join(10000);
            assertSame(crash, handed[0]);
        } finally {
            // Clears the default and runs init again, so later tests no longer see this test's
            // lambda behind the crash handler.
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void postFileUploadsTheLogWithTheUserId() throws Exception {
        String userId = "u" + System.nanoTime();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fish-" + userId + ".log");
        Files.write(file.toPath(), "line 1\n".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        CrashHandler.getInstance().post_file(UrlUtil.uploadLog(), params, file);
        // The expected stored name is userId + "-" + file name, e.g. "u42-fish-u42.log".
        Path stored = stubDir.resolve("uploads").resolve(userId + "-" + file.getName());
        // The finished upload is detected by its success toast, so the server file is read only
        // after the response has been handled.
        StubServer.waitFor(() -> "日志文件上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("line 1\n", read(stored));
    }
}
