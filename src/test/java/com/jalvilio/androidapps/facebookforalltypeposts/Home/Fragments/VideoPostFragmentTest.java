/*
 * Checks the videos tab: a category strip above a paged list of videos for the selected category,
 * fetched from getHalatByTags with catId and pg. The tests cover paging until a page adds nothing,
 * and switching category, which restarts at page 1 of the new one. They also cover a late page of
 * the old category being dropped, an image-less category clearing a recycled row's image, and the
 * offline fallback to text posts. server.hold is toggled to keep a reply pending.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterCategory;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Category;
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

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPostFragmentTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    /**
     * Releases any held reply and calls useAsProxy, so a held or offline test does not carry over
     * to the next one.
     */
    @After
    public void online() {
        server.hold(false);
        server.useAsProxy();
    }

    @Test
    public void showsCategoriesPagesVideosSwitchesCategoryAndOpensAVideo() {
        VideoPostFragment f = videosShown();
        final RecyclerView cats = f.categoryRecyclerView, list = f.recycleViewByCat;
        assertEquals("حالات حب", text(TestSupport.row(cats, 0), R.id.cat_name));
        assertEquals("حالات حزينة", text(TestSupport.row(cats, 1), R.id.cat_name));
        assertEquals("صباح الحب", text(TestSupport.row(list, 0), R.id.name));
        // The counts are shown with their unit words: 1520 views and 40 likes for the first video.
        assertEquals("1520 مشاهدة", text(TestSupport.row(list, 0), R.id.views));
        assertEquals("40 اعجاب", text(TestSupport.row(list, 0), R.id.likes));

        // Page 1 holds 5 rows. Reaching row 4 fetches page 2, which brings the list to 7, and
        // reaching row 6 fetches page 3, which adds nothing, so the list stays at 7 after the
        // wait.
        list.scrollToPosition(4);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        TestSupport.idleUntil(() -> server.received("getHalatByTags").size() == 3);
        TestSupport.settle(300);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("[1 1, 1 2, 1 3]", sent(server.received("getHalatByTags")));

        // Selecting the second category replaces the list with its first page of 5, marks its tile
        // with the selected background, and sends catId 2 with pg 1.
        TestSupport.row(cats, 1).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("دموع الفراق", text(TestSupport.row(list, 0), R.id.name));
        assertEquals(R.drawable.slected_category, shadowOf(TestSupport.row(cats, 1).findViewById(R.id.cat_name)
                .getBackground()).getCreatedFromResId());
        assertEquals("[1 1, 1 2, 1 3, 2 1]", sent(server.received("getHalatByTags")));

        TestSupport.row(list, 0).performClick();
        ShowHalatActivity show = TestSupport.startNext(ShowHalatActivity.class);
        assertEquals("201", ((Halat) show.getIntent().getSerializableExtra("objH")).getId());
    }

    @Test
    public void aPageStillOnItsWayForTheOldCategoryIsDropped() {
        VideoPostFragment f = videosShown();
        final RecyclerView cats = f.categoryRecyclerView, list = f.recycleViewByCat;

        // With replies held, scrolling requests page 2 of category 1, and the category switch
        // happens while that reply is pending. After release, the list must show only category 2's
        // five rows, not 7.
        server.hold(true);
        int sent = server.received("getHalatByTags").size();
        list.scrollToPosition(4);
        TestSupport.idleUntil(() -> server.received("getHalatByTags").size() == sent + 1);
        TestSupport.row(cats, 1).performClick();
        server.hold(false);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        TestSupport.settle(300);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("دموع الفراق", text(TestSupport.row(list, 0), R.id.name));
    }

    /**
     * Builds the category adapter by hand and binds one holder to a category with an image, then
     * to one whose img is empty, as a recycled row would be. The image view must end empty rather
     * than keep the first picture.
     */
    @Test
    public void aCategoryWithoutAnImageShowsNoneInARecycledRow() {
        MainActivity activity = TestSupport.startMain();
        List<Category> two = new Gson().fromJson("[{\"id\":\"1\",\"img\":\"cat_love.png\"},{\"id\":\"2\",\"img\":\"\"}]",
                new TypeToken<List<Category>>() {}.getType());
        RecyclerView.Adapter adapter = new AdapterCategory(activity, new ArrayList<>(two));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        // The row is bound outside any list, so it is measured and laid out here at 300 by 300
        // pixels, as a RecyclerView would do.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        holder.itemView.layout(0, 0, 300, 300);
        final ImageView image = holder.itemView.findViewById(R.id.img);
        adapter.bindViewHolder(holder, 0);
        // The first image must have arrived, so the second bind really replaces a loaded picture.
        TestSupport.idleUntil(() -> image.getDrawable() != null);
        adapter.bindViewHolder(holder, 1);
        TestSupport.settle(300);
        assertNull(image.getDrawable());
    }

    @Test
    public void offlineShowsTheToastAndGoesToTextPosts() {
        TestSupport.goOffline();
        MainActivity activity = TestSupport.startMain();
        activity.bottomNavigationBar.selectTabAndTriggerListener(1, true);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("لا يوجد اتصال في الانترنت انت تعمل في وضع الاف لاين", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(100);
        assertEquals(0, activity.bottomNavigationBar.getSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TextPostFragment);
    }

    /** The videos tab, once the first page of the first category shows. */
    private static VideoPostFragment videosShown() {
        MainActivity activity = TestSupport.startMain();
        activity.bottomNavigationBar.selectTabAndTriggerListener(1, true);
        TestSupport.settle(100);
        VideoPostFragment f = (VideoPostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        TestSupport.idleUntil(() -> f.recycleViewByCat.getAdapter().getItemCount() == 5);
        return f;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Formats each body as catId and pg joined by a space, comma-separated inside brackets;
     * b.length() > 1 holds only after the first entry. Example: category 1 pages 1 and 2 give [1
     * 1, 1 2].
     */
    private static String sent(List<JsonObject> bodies) {
        StringBuilder b = new StringBuilder("[");
        for (JsonObject o : bodies) {
            b.append(b.length() > 1 ? ", " : "").append(o.get("catId").getAsString()).append(' ').append(o.get("pg").getAsString());
        }
        return b.append(']').toString();
    }
}
