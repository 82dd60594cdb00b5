/*
 * Reads the JSON bodies the server received to check how DataReporter batches reports. Element
 * reports, stored under "elementLog", go to /v2/app/log and never carry a status. Ad reports go to
 * /v2/app/ad/log, grouped by their requestId. The second test stops the server so that a batch
 * fails, then restarts it on the same port. It checks that the failed entries are sent again with
 * the next batch.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrinia.aprilIdiom.net.RetrofitProvider;

import org.junit.Test;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;

/**
 * Element and ad reports, the splash ad's too, reach the server in batches through DataReporter,
 * element reports at /v2/app/log and ad reports at /v2/app/ad/log.
 */
public class ReportingTest extends AppTestBase {

    @Test
    public void startSendsItsElementReportsInOneBatchAndTheSplashAdsReportsToAdLog() {
        startApp();

        awaitReport("/v2/app/log", named("openApp"));
        // The splash report rides in the same batch as openApp rather than a separate request.
        assertTrue(batchHolding("openApp").stream().anyMatch(named("splash")));
        // Element reports never carry a status key; statuses belong only to ad reports.
        assertFalse(reports("/v2/app/log").stream().anyMatch(e -> e.containsKey("status")));

        // The splash ad's load, show and dismiss, under the one report id of its controller.
        Map<Object, Set<Object>> statuses = new HashMap<>();
        // Each poll moves the clock 1 s and regroups all ad reports by requestId. It passes when
        // one id has exactly the statuses 1, 3, 8 and 10. Parsed numbers arrive as doubles, hence
        // 1.0, and a set with any extra status does not match.
        await(() -> {
            advance(1000);
            statuses.clear();
            for (Map<String, Object> e : reports("/v2/app/ad/log")) {
                statuses.computeIfAbsent(e.get("requestId"), id -> new HashSet<>()).add(e.get("status"));
            }
            return statuses.containsValue(Set.of(1.0, 3.0, 8.0, 10.0));
        });
    }

    @Test
    public void batchTheServerDidNotTakeGoesOutWithTheNext() throws Exception {
        startApp();
        awaitReport("/v2/app/log", named("openApp"));
        // The port is kept so that the restarted server answers at the base URL the Retrofit
        // client already targets.
        int port = URI.create(server.getBaseUrl()).getPort();

        server.stop();
        page().callNative("eventLog", "{\"type\":\"clickSign\"}");
        // The clock moves 5 s to let the clickSign batch go out. The test then waits for OkHttp to
        // end the failing call and idles the looper so the failure is handled on the main thread.
        advance(5000);
        OkHttpClient client = (OkHttpClient) RetrofitProvider.getRetrofit().callFactory();
        await(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        server.start(port);
        page().callNative("eventLog", "{\"type\":\"clickTask\"}");
        awaitReport("/v2/app/log", named("clickTask"));
        // The clickSign entry, refused while the server was down, travels in the same batch as
        // clickTask.
        assertTrue(batchHolding("clickTask").stream().anyMatch(named("clickSign")));
    }

    private static Predicate<Map<String, Object>> named(String elementName) {
        return e -> elementName.equals(e.get("elementName"));
    }

    /** The entries of the /v2/app/log batch that carried the named report. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> batchHolding(String elementName) {
        for (Map<String, Object> body : server.getBodies("/v2/app/log")) {
            List<Map<String, Object>> entries = (List<Map<String, Object>>) body.get("elementLog");
            if (entries.stream().anyMatch(named(elementName))) {
                return entries;
            }
        }
        // Reached only when no /v2/app/log body holds the named element.
        throw new AssertionError("no batch with " + elementName);
    }
}
