/*
 * Checks how HttpDateUtils.fromHeaders turns response headers into a Cache.Entry. Lifetime comes
 * from max-age, or else from Expires minus Date. Headers with no-store, or with nothing to
 * revalidate by, give no entry, and no-cache or a bare ETag gives an entry that is already stale.
 * Expiry bounds are taken between clock readings before and after the call, since the entry is
 * stamped with the current time.
 */
package app.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpDateUtilsTest {

    /**
     * Builds a single-valued header map from name, value pairs and expects an even count. Names
     * keep their case (e.g. "cache-control" in one test), so header lookup is exercised
     * case-insensitively.
     */
    private static Map<String, List<String>> headers(String... pairs) {
        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], List.of(pairs[i + 1]));
        }
        return map;
    }

    @Test
    public void maxAgeGivesFreshEntryWithDateAndEtag() {
        long date = 1_700_000_000_000L;
        long before = System.currentTimeMillis();
        Cache.Entry entry = HttpDateUtils.fromHeaders(headers(
                "cache-control", "public, max-age=60",
                "Date", HttpDateUtils.formatDate(date),
                "ETag", "\"v1\""));
        assertEquals("\"v1\"", entry.etag);
        assertEquals(date, entry.dateMillis);
        assertTrue(entry.expireTime >= before + 60_000 && entry.expireTime <= System.currentTimeMillis() + 60_000);
        assertTrue(entry.isFresh());
    }

    @Test
    public void expiresMinusDateSetsExpiryWithoutCacheControl() {
        long date = 1_700_000_000_000L;
        long before = System.currentTimeMillis();
        Cache.Entry entry = HttpDateUtils.fromHeaders(headers(
                "Date", HttpDateUtils.formatDate(date),
                "Expires", HttpDateUtils.formatDate(date + 600_000)));
        // The lifetime is 600 000 ms, from Expires minus Date, counted from now rather than from
        // the long-past Date.
        assertTrue(entry.expireTime >= before + 600_000);
    }

    @Test
    public void noStoreAndNothingToRevalidateAreNotCached() {
        assertNull(HttpDateUtils.fromHeaders(headers("Cache-Control", "max-age=60, no-store", "ETag", "x")));
        assertNull(HttpDateUtils.fromHeaders(headers("Cache-Control", "no-cache, no-store", "ETag", "x")));
        assertNull(HttpDateUtils.fromHeaders(headers("Content-Type", "text/html")));
    }

    @Test
    public void noCacheOverridesMaxAgeAndEtagOnlyEntryIsStale() {
        Cache.Entry entry = HttpDateUtils.fromHeaders(headers("Cache-Control", "max-age=600, no-cache", "ETag", "e"));
        assertTrue(entry.expireTime <= System.currentTimeMillis());
        Cache.Entry etagOnly = HttpDateUtils.fromHeaders(headers("ETag", "e"));
        assertEquals(0, etagOnly.expireTime);
        assertFalse(etagOnly.isFresh());
    }
}
