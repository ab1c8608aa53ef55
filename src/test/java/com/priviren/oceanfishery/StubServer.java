package com.priviren.oceanfishery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer;

/**
 * The stand-in server for tests: one per test JVM, on the port the pom gives the app
 * (fishery.server), and the waiting a test does for its answers.
 */
public final class StubServer {
    private static BackendServer server;

    public static synchronized BackendServer start() throws java.io.IOException {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("stub.port", 18080), "stubs/server/data.json");
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The newest SMS code the stand-in's gateway sent to the phone, read from its outbox.
     */
    public static String smsCode(String phone) throws Exception {
        Path outbox = Paths.get(System.getProperty("fishery.stub.dir", "target/stub-server"), "sms-outbox.txt");
        List<String> lines = Files.readAllLines(outbox, StandardCharsets.UTF_8);
        Pattern code = Pattern.compile("^" + Pattern.quote(phone) + "\\s+\\S+\\s+(\\d{6})");
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = code.matcher(lines.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }
}
