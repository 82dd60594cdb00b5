package app.ad.banner;

import app.ad.BannerManager;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.base.AppConstants;

import org.json.JSONObject;

/**
 * Holds both banner slots as static state shared by all callers. A call from the same view that
 * comes within 500 ms of the last top load fills the bottom slot instead of replacing the top one.
 */
public class BannerAdSelector {

    public static BannerManager topBannerAd;
    public static BannerManager bottomBannerAd;
    public static long lastBannerLoadTime = 0;
    public static String lastViewName;

    /**
     * Closes both slots. The data is only logged, and the fields are not cleared, so a later call
     * closes the same managers again.
     */
    public static void destroyBanners(JSONObject data) {
        Logger.i( "AdBannerSelectUtil" + data.toString());
        if (topBannerAd != null) {
            topBannerAd.close();
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.close();
        }
    }

    public static void showBanner(String showType, String viewName) {
        Logger.i("AdBannerSelectUtil show  type = " + showType + "，viewName = " + viewName);
        if (showType == null || viewName == null) {
            return;
        }
        String adCodeId;
        // Any other showType, and "bottom" on the sign-in view, gets the big bottom ad code.
        if (showType.equals("top")) {
            adCodeId = AppConstants.getInstance().getAD_CODE_ID_BANNER_TOP();
        } else if (showType.equals("bottom") && !isSigninView(viewName)) {
            adCodeId = AppConstants.getInstance().getAD_CODE_ID_BANNER_BOTTOM();
        } else {
            adCodeId = AppConstants.getInstance().getAD_CODE_ID_BANNER_BOTTOM_BIG();
        }
        // 距上次加载不足 500ms 时，加载到第二个 Banner
        long currentTime = System.currentTimeMillis();
        Logger.i("AdBannerSelectUtil currentTime = " + currentTime + "，loadAdTime = " + lastBannerLoadTime);
        if (currentTime - lastBannerLoadTime < 500 && StringUtils.contentEquals(viewName, lastViewName)) {
            bottomBannerAd = new BannerManager();
            bottomBannerAd.load(adCodeId);
            lastViewName = "";
            return;
        }
        // Only top loads move the timestamp and the view name. The first call from the same view
        // within 500 ms of a top load goes to the bottom slot.
        lastBannerLoadTime = System.currentTimeMillis();
        lastViewName = viewName;
        topBannerAd = new BannerManager();
        topBannerAd.load(adCodeId);
    }

    // 签到页的底部 Banner 使用大尺寸广告位
    private static Boolean isSigninView(String viewName) {
        return viewName.equals("PageSigninView");
    }
}
