/*
 * Opens NewsActivity the way the page does, through a pushNewsList native call and the intent
 * MainActivity starts. It then checks the list filled from the server's push messages. Rows are
 * read by position after a forced layout that attaches every row. Ad rows are told apart from
 * message rows by their native-ad container and the missing tv_pushinfo text. The tests cover
 * ordering, ad placement, removing an ad by its close button, the back button, and the empty hint
 * when there are no messages.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anythink.nativead.api.ATNativeView;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.module.news.NewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The message list the page opens (pushNewsList), with native-ad rows. */
public class NewsActivityTest extends AppTestBase {

    @Test
    public void messagesComeFromServerWithAnAdRowAfterEveryThird() throws Exception {
        MainActivity main = startApp();
        loginNewUser("Fay");
        // Seven messages, numbered 0 to 6, so the list has two full groups of three plus one left
        // over.
        for (int i = 0; i < 7; i++) {
            server.getState().addPushMessage("user" + i, "", "message " + i);
        }

        NewsActivity news = openNews(main);
        RecyclerView list = news.findViewById(R.id.rv_news_List);
        await(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);

        // Newest first: 6 5 4 ad 3 2 1 ad 0.
        assertEquals(9, list.getChildCount());
        // Nine rows hold seven messages and two ads: one ad after each full group of three, and
        // none after the single message left at the end.
        assertEquals("message 6", text(list.getChildAt(0)));
        assertEquals("message 4", text(list.getChildAt(2)));
        assertDrawsAd(list.getChildAt(3));
        assertEquals("message 3", text(list.getChildAt(4)));
        assertDrawsAd(list.getChildAt(7));
        assertEquals("message 0", text(list.getChildAt(8)));
        assertEquals(View.GONE, news.findViewById(R.id.text_empty).getVisibility());

        // The ad's close button takes its row out.
        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its "close" content description, not by an id.
        list.getChildAt(3).findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        layOut(list);
        // Removing the ad row takes the count from 9 to 8, and message 3 moves up from position 4
        // to position 3.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("message 3", text(list.getChildAt(3)));
        // The full refresh recycles every row; the ad still in the list keeps drawing.
        assertDrawsAd(list.getChildAt(6));

        news.findViewById(R.id.iv_news_back).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void noMessagesShowTheEmptyHint() throws Exception {
        MainActivity main = startApp();
        loginNewUser("Fay");

        NewsActivity news = openNews(main);
        View empty = news.findViewById(R.id.text_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) news.findViewById(R.id.rv_news_List)).getAdapter().getItemCount());
    }

    /**
     * The main thread must run its due tasks before MainActivity has started the news intent;
     * setup() then takes the built activity through create, start and resume.
     */
    private NewsActivity openNews(MainActivity main) {
        callNative("pushNewsList", "{}");
        runDueTasks();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    private void layOut(RecyclerView list) {
        // A 1080 by 20000 exact size gives room for every row, so RecyclerView attaches all items
        // as children and getChildAt(i) matches adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private static String text(View row) {
        TextView info = row.findViewById(R.id.tv_pushinfo);
        // Ad rows have no tv_pushinfo view, so they yield null here rather than throwing.
        return info == null ? null : info.getText().toString();
    }

    /**
     * An ad row counts as drawn when it is visible and its container's first child is an
     * ATNativeView that has views of its own.
     */
    private static void assertDrawsAd(View row) {
        assertEquals(View.VISIBLE, row.getVisibility());
        ViewGroup container = row.findViewById(R.id.ll_native_ad_container);
        View adView = container.getChildAt(0);
        assertTrue(String.valueOf(adView), adView instanceof ATNativeView);
        assertTrue(((ViewGroup) adView).getChildCount() > 0);
    }
}
