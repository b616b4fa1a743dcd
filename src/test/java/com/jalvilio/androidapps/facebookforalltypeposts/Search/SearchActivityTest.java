/*
 * Exercises the search screen, opened from the main menu, against a server created per test. The
 * first test checks three things. Nothing is sent until the search key is pressed, and a new
 * search replaces the list. Scrolling then pages it up to 11 results, and tapping a result opens
 * it with its id. The second test checks four things. Failed searches and failed pages show the
 * error toast and close the hud, and scrolling again retries a failed page. A page of an earlier
 * search that arrives after a new search does not mix into the new results.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Search;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Halat;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.ShowHalat.ShowHalatActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void searchKeySendsTheTextShowsAndPagesResultsAndOpensOne() {
        shadowOf(TestSupport.startMain()).clickMenuItem(R.id.search);
        SearchActivity activity = TestSupport.startNext(SearchActivity.class);
        final RecyclerView list = activity.searchRecyclerView;
        TestSupport.settle(300);
        // Just opening the screen sends no search request, so sent() returns an empty string.
        assertEquals("", sent());

        search(activity, "الليل");
        // The first search sends two requests, pages 1 and 2 of its text; after settling, the list
        // holds three results.
        TestSupport.idleUntil(() -> server.received("search").size() == 2);
        TestSupport.settle(300);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("رسالة حب في الليل", name(TestSupport.row(list, 0)));

        // A new search clears the old results and shows five items from page 1 with a different
        // first name.
        search(activity, "ال");
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("صباح الحب", name(TestSupport.row(list, 0)));
        // Two scrolls to the end load pages 2 and 3. n is 10 and then 15, and the expected count
        // is capped at 11 because the second scroll adds only one item.
        for (int n = 10; n <= 15; n += 5) {
            final int count = Math.min(n, 11);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == count);
        }
        TestSupport.idleUntil(() -> server.received("search").size() == 6);
        TestSupport.settle(300);
        assertEquals(11, list.getAdapter().getItemCount());
        // Page 4 of the second search is requested but the list stays at 11, and no fifth page
        // follows, which gives six search requests in all.
        assertEquals("الليل1 الليل2 ال1 ال2 ال3 ال4 ", sent());

        // Scrolls first so that row 10 is laid out before it is clicked; the Halat passed in objH
        // has id 306.
        list.scrollToPosition(10);
        TestSupport.row(list, 10).performClick();
        ShowHalatActivity show = TestSupport.startNext(ShowHalatActivity.class);
        assertEquals("306", ((Halat) show.getIntent().getSerializableExtra("objH")).getId());
    }

    @Test
    public void failedSearchesAndPagesAreToldAndAPendingPageOfAnOldSearchIsDropped() {
        shadowOf(TestSupport.startMain()).clickMenuItem(R.id.search);
        SearchActivity activity = TestSupport.startNext(SearchActivity.class);
        final RecyclerView list = activity.searchRecyclerView;

        // Fails the very first search with a 500; the toast appears and the hud is hidden.
        server.failApi(500);
        search(activity, "ال");
        TestSupport.idleUntil(() -> "حدثت مشكلة حاول مرة اخرى".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.hud.isShowing());

        server.failApi(0);
        search(activity, "ال");
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        ShadowToast.reset();
        // With five results shown, scrolling to the last row asks for page 2 and that request
        // fails. After recovery, scrolling up and down again asks for page 2 once more and brings
        // the list to ten items.
        server.failApi(500);
        list.scrollToPosition(4);
        TestSupport.idleUntil(() -> "حدثت مشكلة حاول مرة اخرى".equals(ShadowToast.getTextOfLatestToast()));
        server.failApi(0);
        list.scrollToPosition(0);
        TestSupport.settle(100);
        list.scrollToPosition(4);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);

        // A new search while a page of the old one is on its way shows only the new results.
        server.hold(true);
        int sent = server.received("search").size();
        list.scrollToPosition(9);
        TestSupport.idleUntil(() -> server.received("search").size() == sent + 1);
        search(activity, "الليل");
        server.hold(false);
        // Once the server is released, the list must hold only the three results of the new
        // search. Settling and checking again shows the late old page was not appended afterwards.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        TestSupport.settle(300);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("رسالة حب في الليل", name(TestSupport.row(list, 0)));
    }

    /**
     * Sets the text and fires IME_ACTION_SEARCH on the field, the same action the keyboard's
     * search key sends.
     */
    private static void search(SearchActivity activity, String text) {
        activity.search.setText(text);
        activity.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Joins each request's search_text and pg with a trailing space, so a request for text ال,
     * page 3, adds "ال3 ".
     */
    private String sent() {
        StringBuilder b = new StringBuilder();
        for (JsonObject o : server.received("search")) {
            b.append(o.get("search_text").getAsString()).append(o.get("pg").getAsString()).append(' ');
        }
        return b.toString();
    }

    private static String name(android.view.View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}
