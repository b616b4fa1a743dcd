/*
 * Checks the trend tab's paging. The first page holds five videos, each scroll to the last row
 * fetches the next page, and paging stops once the server returns an empty page. The offline test
 * shows the fragment sends the user back to the text posts tab with a toast. The @After hook calls
 * useAsProxy so the next test starts online again.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Halat;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.ShowHalat.ShowHalatActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrendFragmentTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @After
    public void online() {
        server.useAsProxy();
    }

    @Test
    public void pagesInTrendOrderUntilAnEmptyPageAndOpensAVideo() {
        MainActivity activity = TestSupport.startMain();
        activity.bottomNavigationBar.selectTabAndTriggerListener(3, true);
        TestSupport.settle(100);
        final RecyclerView list = ((TrendFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container)).trendRecyclerView;
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // The first three rows must come in trend order.
        String[] first = {"مقلب في المدرسة", "وعد الوفاء", "دموع الفراق"};
        for (int i = 0; i < first.length; i++) {
            list.scrollToPosition(i);
            assertEquals(first[i], name(TestSupport.row(list, i)));
        }
        // For n = 10, 15, 20 and 25 the awaited counts are 10, 15, 20 and 21: pages 2 to 5 add 5,
        // 5, 5 and 1 rows, and page 6 comes back empty.
        for (int n = 10; n <= 25; n += 5) {
            final int count = Math.min(n, 21);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == count);
        }
        // Six requests with pg 1 to 6 in order. The later scroll back to 0 and down to 20 must not
        // send a seventh, which the pg string and the count of 21 confirm.
        TestSupport.idleUntil(() -> server.received("getTrend").size() == 6);
        list.scrollToPosition(0);
        TestSupport.settle(200);
        list.scrollToPosition(20);
        TestSupport.settle(300);
        assertEquals(21, list.getAdapter().getItemCount());
        StringBuilder pgs = new StringBuilder();
        for (JsonObject o : server.received("getTrend")) {
            pgs.append(o.get("pg").getAsString());
        }
        assertEquals("123456", pgs.toString());
        assertEquals("طفل يغني", name(TestSupport.row(list, 20)));

        // Row 20, the single row of page 5, opens the video viewer with that video, id 307.
        TestSupport.row(list, 20).performClick();
        ShowHalatActivity show = TestSupport.startNext(ShowHalatActivity.class);
        assertEquals("307", ((Halat) show.getIntent().getSerializableExtra("objH")).getId());
    }

    @Test
    public void offlineShowsTheToastAndGoesToTextPosts() {
        TestSupport.goOffline();
        MainActivity activity = TestSupport.startMain();
        activity.bottomNavigationBar.selectTabAndTriggerListener(3, true);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("لا يوجد اتصال في الانترنت انت تعمل في وضع الاف لاين", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(100);
        // Tab 0 is selected again and the container holds the text posts fragment.
        assertEquals(0, activity.bottomNavigationBar.getSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TextPostFragment);
    }

    private static String name(android.view.View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}
