/*
 * Checks the keyword cache of InvoiceTitleSearchUtil. Each keyword's results sit in
 * SharedPreferences under a prefixed key, and an ordered JSON array under PREFIX + "index" lists
 * those keys. The test fills the cache to fifty entries by hand, then searches a new keyword so
 * the oldest entry is evicted. It then searches the evicted keyword, which is fetched again and
 * pushes out the next-oldest.
 */
package com.priviren.oceanfishery.fish.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priviren.oceanfishery.StubServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleSearchUtilTest {
    private static final String PREFIX = "invoice_title_search_cache_";

    /**
     * Blocks until the callback has fired exactly once, whether it carried results or an error.
     */
    private static void searchAndWait(String keyword) {
        AtomicInteger answers = new AtomicInteger();
        InvoiceTitleSearchUtil.search(keyword, (results, error) -> answers.incrementAndGet());
        StubServer.waitFor(() -> answers.get() == 1);
    }

    private static JSONArray index() throws Exception {
        return new JSONArray((String) SharedPreferencesUtil.getData(PREFIX + "index", ""));
    }

    @Test
    public void theCacheKeepsFiftyKeywordsAndAnEvictedOneIsAskedForAgain() throws Exception {
        StubServer.start();
        JSONArray index = new JSONArray();
        for (int i = 0; i < 50; i++) {
            SharedPreferencesUtil.saveData(PREFIX + "旧抬头" + i, "[]");
            index.put(PREFIX + "旧抬头" + i);
        }
        SharedPreferencesUtil.saveData(PREFIX + "index", index.toString());

        searchAndWait("宁波远洋");
        assertFalse(SharedPreferencesUtil.contains(PREFIX + "旧抬头0"));
        assertEquals(50, index().length());
        // New keys are appended, so the newest of the fifty sits at index 49.
        assertEquals(PREFIX + "宁波远洋", index().getString(49));

        searchAndWait("旧抬头0");
        assertTrue(SharedPreferencesUtil.contains(PREFIX + "旧抬头0"));
        // The first eviction made 旧抬头1 the oldest, so re-adding 旧抬头0 removes it.
        assertFalse(SharedPreferencesUtil.contains(PREFIX + "旧抬头1"));
        assertEquals(50, index().length());
    }
}
