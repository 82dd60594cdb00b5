/*
 * Runs a new user's whole start through startApp to the game screen and checks the outcome: ads
 * on, the game URL taken from the backend's h5 page, the web view loading that URL with the fixed
 * query prefix, and exactly one audit request.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.util.PrefsUtil;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void newUserReachesGameScreenThroughPrivacyAuditAndSplashAd() {
        MainActivity main = startApp();
        assertTrue(PrefsUtil.isShowAd());
        assertEquals(server.getBaseUrl() + "h5/index.html", PrefsUtil.getGameUrl());
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PrefsUtil.getGameUrl() + "?platform=mg&channel=mg&entry=android_app&ver="));
        assertEquals(1, server.getBodies("/v2/app/init/getAdGroup").size());
    }
}
