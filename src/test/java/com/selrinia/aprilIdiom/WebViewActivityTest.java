/*
 * Tests WebViewActivity: opened from a link in the privacy dialog's protocol text, reading its URL
 * from a data URI query, a second page opened over a first, and a missing URL. Each test builds
 * the activity from an intent, runs queued work with advance(0), then finds the WebView inside
 * R.id.container and checks the URL Robolectric's shadow recorded as last loaded.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.mia.commons.widget.CommonHeader;
import com.selrinia.aprilIdiom.module.webview.WebViewActivity;
import com.selrinia.aprilIdiom.uiwidget.dialog.privacy.AgreeUtilsKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The agreement pages opened from the privacy dialog. */
public class WebViewActivityTest extends AppTestBase {


    @Test
    public void agreementLinkOpensPageWithTitleAndBackWalksHistoryThenFinishes() {
        launch();
        TextView protocol = ShadowDialog.getLatestDialog().findViewById(R.id.protocol);
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The protocol text holds its links as ClickableSpans; the second one is expected to open
        // the privacy policy page, as the title and URL checks below confirm.
        links[1].onClick(protocol);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity page = controller.get();
        // Runs work already queued without moving the clock, before the views are inspected.
        advance(0);
        CommonHeader header = page.findViewById(R.id.commonHeader);
        assertEquals("隐私政策", header.getTitleTextView().getText().toString());
        WebView web = findIn(page.findViewById(R.id.container), WebView.class);
        assertEquals(AgreeUtilsKt.getUSER_PRIVATE_AGREEMENT(), shadowOf(web).getLastLoadedUrl());

        // The page history as the browser keeps it: the agreement, then a page it links to.
        shadowOf(web).pushEntryToHistory(AgreeUtilsKt.getUSER_PRIVATE_AGREEMENT());
        shadowOf(web).pushEntryToHistory(server.getBaseUrl() + "h5/index.html");
        // With two history entries the header's back button goes back one page rather than
        // finishing, and getOriginalUrl then reads the agreement entry.
        header.getLeftButton().performClick();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(AgreeUtilsKt.getUSER_PRIVATE_AGREEMENT(), web.getOriginalUrl());
        // Back from the first entry has no history left to walk, so the page finishes.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Tearing the controller down ends the activity's lifecycle before the next test starts.
        controller.pause().stop().destroy();
    }

    @Test
    public void urlFromDataQueryWithoutSchemeIsLoadedOverHttp() {
        Intent intent = new Intent(app, WebViewActivity.class)
                .setData(Uri.parse("aprilidiom://web?url=" + Uri.encode("cdn.studio.example/a.html")));
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        advance(0);
        WebView web = findIn(controller.get().findViewById(R.id.container), WebView.class);
        assertEquals("http://cdn.studio.example/a.html", shadowOf(web).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }

    @Test
    public void pageOpenedWhileAnotherIsOpenIsShown() {
        ActivityController<WebViewActivity> first = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "http://cdn.studio.example/a.html")).setup();
        advance(0);
        // The second page is opened while the first is still up; it must load its own URL rather
        // than being skipped.
        ActivityController<WebViewActivity> second = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "http://cdn.studio.example/b.html")).setup();
        advance(0);
        WebView web = findIn(second.get().findViewById(R.id.container), WebView.class);
        assertEquals("http://cdn.studio.example/b.html", shadowOf(web).getLastLoadedUrl());
        second.pause().stop().destroy();
        // Destroyed in the reverse order of creation.
        first.pause().stop().destroy();
    }

    @Test
    public void missingUrlOnlyToasts() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).setup().get();
        advance(0);
        // With neither a url extra nor data, the only result is the toast, and no WebView is added
        // to the container.
        assertEquals("当前路径异常,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(findIn(page.findViewById(R.id.container), WebView.class));
    }
}
