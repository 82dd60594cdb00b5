/*
 * Calls the page's ad commands through page().callNative and checks the outcome in the activity's
 * containers and in the ad reports the server receives at /v2/app/ad/log. Banner, native and
 * interstitial tests wait for a status-8 report after showing and a status-10 report after
 * closing. A test about the getAd answer shows that banner and native ads stay away when
 * showAnotherAd is off. The quick-click tests stop a bottom banner at the moment its creative is
 * drawn but its show is not yet reported. Depending on the click settings, taps there either end
 * the app or leave it running.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNativeView;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.base.view.MaxHeightFrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The page's interstitial, banner and native ad commands, and the quick-click rule. */
public class OtherAdsTest extends AppTestBase {

    @Test
    public void showInsertAdShowsTheInterstitialLoadedAtStart() {
        startApp();

        page().callNative("showInsertAd", "{}");
        // The status-8 b_inter report is returned so its requestId can be checked.
        Map<String, Object> shown = awaitReport("/v2/app/ad/log", adReport(8, "b_inter"));
        // The show carries the report id the interstitial's load minted.
        assertNotNull(shown.get("requestId"));
        awaitReport("/v2/app/ad/log", adReport(10, "b_inter"));
    }

    @Test
    public void showBannerAdFillsTopAndBottomContainersAndCloseBannerAdEmptiesThem() {
        MainActivity main = startApp();
        ViewGroup top = main.findViewById(R.id.top_banner_container);
        ViewGroup bottom = main.findViewById(R.id.bottom_banner_container);

        page().callNative("showBannerAd", "{\"type\":\"top\",\"viewName\":\"PageHome\"}");
        page().callNative("showBannerAd", "{\"type\":\"bottom\",\"viewName\":\"PageHome\"}");
        // Both calls must have produced a banner view holding exactly one creative before
        // visibility is checked.
        await(() -> hasCreative(top) && hasCreative(bottom));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        awaitReport("/v2/app/ad/log", adReport(8, "b_banner_top"));
        awaitReport("/v2/app/ad/log", adReport(8, "b_banner_bottom"));

        page().callNative("closeBannerAd", "{}");
        // closeBannerAd empties and hides both containers within the call itself, since these
        // checks run with no wait.
        assertEquals(0, top.getChildCount());
        assertEquals(0, bottom.getChildCount());
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        awaitReport("/v2/app/ad/log", adReport(10, "b_banner_bottom"));
    }

    @Test
    public void showNativeAdFillsNativeContainerAndCloseNativeAdEmptiesIt() {
        MainActivity main = startApp();
        ViewGroup container = main.findViewById(R.id.native_container);

        page().callNative("showNativeAd", "{}");
        // The container must hold exactly one ATNativeView, and that view must have drawn
        // children.
        await(() -> container.getChildCount() == 1 && container.getChildAt(0) instanceof ATNativeView
                && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0);
        assertEquals(View.VISIBLE, container.getVisibility());
        awaitReport("/v2/app/ad/log", adReport(8, "b_native_bottom"));

        page().callNative("closeNativeAd", "{}");
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        awaitReport("/v2/app/ad/log", adReport(10, "b_native_bottom"));

        // The capped container keeps its cap in a scrolling parent, which leaves the height open.
        MaxHeightFrameLayout capped = new MaxHeightFrameLayout(main, null);
        // The child asks for 300 px but the cap is 100. With an UNSPECIFIED height the parent
        // would allow 300, so only the cap can give 100.
        capped.setMaxHeight(100);
        capped.addView(new View(main), new ViewGroup.LayoutParams(-1, 300));
        capped.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, capped.getMeasuredHeight());
    }

    @Test
    public void getAdAnswerWithoutShowAnotherAdKeepsBannerAndNativeAdsAway() {
        MainActivity main = startApp();
        // Both flags are turned off before the video call, so the getAd answer that comes back
        // carries them.
        server.getState().settings.showRewardAd = false;
        server.getState().settings.showAnotherAd = false;
        page().callNative("showVideoAd", "{\"taskId\":\"5\"}");
        // The toast proves that the getAd answer arrived before banner and native ads are
        // requested.
        await(() -> "暂无广告".equals(ShadowToast.getTextOfLatestToast()));

        page().callNative("showBannerAd", "{\"type\":\"top\",\"viewName\":\"PageHome\"}");
        page().callNative("showNativeAd", "{}");
        // One second on the looper clock gives any load that was started time to land, so empty
        // containers mean nothing was loaded.
        advance(1000);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.top_banner_container)).getChildCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.native_container)).getChildCount());
    }

    @Test
    public void tapsOnABannerTooSoonAfterItsLoadEndTheApp() {
        MainActivity main = startApp();
        trapExit();
        View creative = bannerBeforeItsShowIsReported(main);

        // Taps one to four are tolerated with the default click settings. The fifth tap, still
        // before the show is reported, must end the app.
        for (int i = 1; i < 5; i++) {
            creative.performClick();
        }
        assertThrows(ExitCalled.class, creative::performClick);
        assertEquals(1, exitCalls);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapOnABannerLaterThanTheClickTimeAfterItsLoadLeavesTheAppRunning() throws InterruptedException {
        // With clickCnt 1 and clickTime 1, a single tap made more than one second after the load
        // falls outside the rule.
        server.getState().settings.clickCnt = 1;
        server.getState().settings.clickTime = 1;
        MainActivity main = startApp();
        trapExit();
        View creative = bannerBeforeItsShowIsReported(main);

        // The rule reads the wall clock, which the looper clock doesn't move: let 1 s pass for
        // real without running the looper (that would report the show and skip the rule).
        Thread.sleep(1100);
        creative.performClick();
        assertEquals(0, exitCalls);
        assertFalse(main.isFinishing());
        // The tap after the window counts as a normal click, and a status-7 report for the bottom
        // banner follows.
        awaitReport("/v2/app/ad/log", adReport(7, "b_banner_bottom"));
    }

    /**
     * Asks for a bottom banner and runs the main looper one task at a time until its creative is
     * in place: loaded, drawn, and its show not yet reported, as when the user taps at once.
     */
    private View bannerBeforeItsShowIsReported(MainActivity main) {
        ViewGroup bottom = main.findViewById(R.id.bottom_banner_container);
        page().callNative("showBannerAd", "{\"type\":\"bottom\",\"viewName\":\"PageHome\"}");
        // Running single tasks stops the looper at the first task after which the creative exists.
        // Idling the whole looper would also run the show report, and that would skip the click
        // rule.
        while (!hasCreative(bottom)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The banner view's one child is the creative that the taps go to.
        return ((ViewGroup) bottom.getChildAt(0)).getChildAt(0);
    }

    /**
     * A creative is in place when the container holds exactly one ATBannerView and that view holds
     * exactly one child.
     */
    private static boolean hasCreative(ViewGroup container) {
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof ATBannerView
                && ((ViewGroup) container.getChildAt(0)).getChildCount() == 1;
    }
}
