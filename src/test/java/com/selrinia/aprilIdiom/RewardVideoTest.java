/*
 * Drives showVideoAd from the page through the server's getAd check, the loading dialog, the
 * video, the ad-check probes and the saveTask claim. It then checks the dialog that shows the
 * granted gold and the callClient notice to the page. Video time passes on the looper clock
 * through advance, while the ad checks run on their own thread, so tests wait on logs or server
 * bodies before moving the clock. signIn prepares a known user, because without one the server
 * refuses the claim. The last test calls HttpUtil.getSync directly to show that concurrent checks
 * each get their own answer.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrinia.aprilIdiom.dto.LoginResultDto;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.uiwidget.dialog.AfterRewardAgainDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.CommonAdLoadDialog;
import com.selrinia.aprilIdiom.util.HttpUtil;
import com.selrinia.aprilIdiom.util.UserInfoUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** The page's showVideoAd, from the server's ad check to the gold the claim granted. */
public class RewardVideoTest extends AppTestBase {

    /**
     * The exact script the page receives after a claim succeeds, compared with the WebView's last
     * evaluated JavaScript.
     */
    private static final String VIDEO_AD_COMPLETE = "callClient(\"videoAdComplete\",\"\")";

    @Test
    public void watchedVideoSavesTaskShowsGrantedGoldAndAgainRunsTask310() {
        // Each claim grants 150 gold, so two claims leave the user with 300.
        server.getState().settings.goldPerTask = 150;
        // Signing in before startApp means the app starts with a user the server knows.
        int userId = signIn();
        MainActivity main = startApp();

        page().callNative("showVideoAd", "{\"taskId\":\"5\"}");
        awaitVideo(1);
        // The ad checks run on their own thread while the video plays; here the video's 5 s pass
        // on the looper clock at once, so wait for the checks' answers (HttpUtil logs each one).
        await(() -> ShadowLog.getLogsForTag("HttpUtil").size() == 2);
        // Only now is the video's 5 s moved past, after both checks have answered.
        advance(5000);
        await(() -> server.getBodies("/v2/app/saveTask").size() == 1);

        Map<String, Object> check = server.getBodies("/v2/app/getAd").get(0);
        Map<String, Object> claim = server.getBodies("/v2/app/saveTask").get(0);
        assertEquals(5.0, claim.get("taskId"));
        assertEquals(String.valueOf(userId), claim.get("userId"));
        // The claim reuses the requestId from the getAd check, tying the two requests together.
        assertEquals(check.get("requestId"), claim.get("requestId"));
        List<Object> probed = new ArrayList<>();
        for (Object r : (List<?>) claim.get("checkHttpData")) {
            probed.add(((Map<?, ?>) r).get("url"));
        }
        // The first probe carries the check's requestId as rid and the second has no query, in
        // that order.
        assertEquals(Arrays.asList(server.getBaseUrl() + "adcheck?rid=" + check.get("requestId"),
                server.getBaseUrl() + "adcheck"), probed);

        AfterRewardAgainDialog dialog = awaitAfterRewardDialog(main);
        assertEquals("150", goldShown(dialog));
        await(() -> VIDEO_AD_COMPLETE.equals(shadowOf(webView()).getLastEvaluatedJavascript()));
        // After the reward, the interstitial shown at start reports status 8.
        awaitReport("/v2/app/ad/log", adReport(8, "b_inter"));

        // The Again button starts a second video. Its claim goes out with taskId 310 and moreId
        // "more1".
        dialog.getView().findViewById(R.id.btn_again_reward).performClick();
        awaitVideo(2);
        advance(5000);
        await(() -> server.getBodies("/v2/app/saveTask").size() == 2);
        Map<String, Object> again = server.getBodies("/v2/app/saveTask").get(1);
        assertEquals(310.0, again.get("taskId"));
        assertEquals("more1", again.get("moreId"));
        // The second round hides tv_below_Line but keeps the amount shown at 150.
        await(() -> dialog.getView().findViewById(R.id.tv_below_Line).getVisibility() == View.GONE);
        assertEquals("150", goldShown(dialog));
        assertEquals(300, server.getState().user(userId).gold);

        // After the Again round, the same button closes the dialog instead of starting a third
        // video.
        dialog.getView().findViewById(R.id.btn_again_reward).performClick();
        await(() -> !dialog.isAdded());
    }

    @Test
    public void serverRefusingTheAdShowsItsMessageAndPlaysNoVideo() {
        server.getState().settings.showRewardAd = false;
        startApp();

        page().callNative("showVideoAd", "{\"taskId\":\"5\"}");
        await(() -> "暂无广告".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CommonAdLoadDialog));
        // Six more seconds on the clock show that no late claim follows the refusal.
        advance(6000);
        assertTrue(server.getBodies("/v2/app/saveTask").isEmpty());
    }

    @Test
    public void claimTheServerRefusesShowsItsMessageAndNoGold() {
        // No signIn here, so the claim reaches the server with no known user and the server's
        // message is shown.
        MainActivity main = startApp();

        page().callNative("showVideoAd", "{\"taskId\":\"5\"}");
        awaitVideo(1);
        advance(5000);
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(afterRewardDialog(main));
        // A refused claim never sends videoAdComplete to the page.
        assertFalse(VIDEO_AD_COMPLETE.equals(shadowOf(webView()).getLastEvaluatedJavascript()));
    }

    @Test
    public void auditWithoutInterstitialShowsNoneAfterTheRewardAndCloseEndsTheDialog() {
        server.getState().settings.showInterAd = false;
        signIn();
        MainActivity main = startApp();

        page().callNative("showVideoAd", "{\"taskId\":\"5\"}");
        awaitVideo(1);
        advance(5000);
        await(() -> VIDEO_AD_COMPLETE.equals(shadowOf(webView()).getLastEvaluatedJavascript()));
        awaitReport("/v2/app/ad/log", adReport(10, "b_reward"));
        // Six more seconds give a late interstitial time to appear, so its absence means none was
        // shown.
        advance(6000);
        assertFalse(reports("/v2/app/ad/log").stream().anyMatch(adReport(8, "b_inter")));

        AfterRewardAgainDialog dialog = awaitAfterRewardDialog(main);
        dialog.getView().findViewById(R.id.img_before_dialog_cancel).performClick();
        await(() -> !dialog.isAdded());
    }

    @Test
    public void videoClosedBeforeItsEndGivesVideoAdFailAndNoClaim() {
        signIn();
        MainActivity main = startApp();

        page().callNative("showVideoAd", "{\"taskId\":\"5\"}");
        awaitVideo(1);
        // The video is closed after 1 s of its 5 s, before the reward could be earned.
        advance(1000);
        ArrayList<View> close = new ArrayList<>();
        main.findViewById(android.R.id.content).findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        // Closing early sends videoAdFail to the page and toasts instead of claiming.
        await(() -> "callClient(\"videoAdFail\",\"\")".equals(shadowOf(webView()).getLastEvaluatedJavascript()));
        assertEquals("广告飞走了", ShadowToast.getTextOfLatestToast());
        advance(6000);
        assertTrue(server.getBodies("/v2/app/saveTask").isEmpty());
        assertNull(afterRewardDialog(main));
    }

    @Test
    public void secondShowVideoAdWhileTheFirstPlaysClosesItsLoadingDialog() throws InterruptedException {
        startApp();
        page().callNative("showVideoAd", "{\"taskId\":\"5\"}");
        awaitVideo(1);
        // The first video took the cached ad; the next one loads only when it closes. A second
        // tap counts after a second.
        Thread.sleep(1000);
        page().callNative("showVideoAd", "{\"taskId\":\"5\"}");
        awaitVideo(2);
        // The second request finds no cached ad. It still opens a loading dialog, then toasts and
        // closes that dialog.
        assertEquals("广告暂时不在, 请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adChecksAnswerEachCallerWithItsOwnResultOrTheRealError() throws Exception {
        // Nothing listens on port 1, so the connection is refused and the error text, starting
        // with "Failed to connect", is returned under httpError.
        assertTrue(String.valueOf(HttpUtil.getSync("http://127.0.0.1:1/").get("httpError")).startsWith("Failed to connect"));
        // A loopback socket on a free port with a backlog of 1. It accepts the first check but
        // never answers until the test writes.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Map<String, Object>> first = CompletableFuture.supplyAsync(
                    () -> HttpUtil.getSync("http://127.0.0.1:" + slow.getLocalPort() + "/"));
            // While the test holds the accepted socket, the first call is blocked waiting for an
            // answer.
            try (Socket s = slow.accept()) {
                // While the first check waits for its answer, a second one runs on another thread.
                Map<String, Object> second = HttpUtil.getSync(server.getBaseUrl() + "adcheck");
                // A raw four-byte HTTP response completes the first call only after the second
                // call has returned.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\nslow".getBytes());
                // Each caller gets its own body, "slow" and the server's adcheck JSON, not the
                // other's.
                assertEquals("slow", ((Map<?, ?>) first.get().get("httpMsg")).get("response"));
                assertEquals("{\"ok\":true}", ((Map<?, ?>) second.get("httpMsg")).get("response"));
            }
        }
    }

    /** Until the n-th video has begun: the server allowed it and the ad-loading dialog came up. */
    private void awaitVideo(int n) {
        // Counts every CommonAdLoadDialog shown so far, so n = 2 waits for the second video's
        // dialog.
        await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonAdLoadDialog).count() == n);
    }

    /** A user who signed in earlier: the server knows them and the app holds their id and sign. */
    private int signIn() {
        // A one-element array lets the callback write the id; 0 means the login has not answered
        // yet.
        int[] id = {0};
        // The argument built from System.nanoTime differs on every call.
        IdiomCommonApi.login("", "", "", "", "", "", "box-" + System.nanoTime(), new ApiCallback<LoginResultDto>() {
            @Override
            public void onSuccess(LoginResultDto dto) {
                try {
                    UserInfoUtil.setUserId(String.valueOf(dto.data.getUserId()));
                    UserInfoUtil.setMd5User(dto.data.getMd5User());
                } catch (Exception e) {
                    // The setters' checked exceptions are rethrown so that a failed store surfaces
                    // instead of leaving the id unset.
                    throw new IllegalStateException(e);
                }
                id[0] = dto.data.getUserId();
            }
        });
        await(() -> id[0] != 0);
        return id[0];
    }

    private AfterRewardAgainDialog awaitAfterRewardDialog(MainActivity main) {
        // Both the fragment and its view must exist, because callers read views from it right
        // away.
        await(() -> afterRewardDialog(main) != null && afterRewardDialog(main).getView() != null);
        return afterRewardDialog(main);
    }

    /**
     * Scans the activity's fragments and returns null when no AfterRewardAgainDialog is attached.
     */
    private static AfterRewardAgainDialog afterRewardDialog(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AfterRewardAgainDialog) {
                return (AfterRewardAgainDialog) f;
            }
        }
        return null;
    }

    private static String goldShown(AfterRewardAgainDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.tv_after_reward_gold_quantity)).getText().toString();
    }
}
