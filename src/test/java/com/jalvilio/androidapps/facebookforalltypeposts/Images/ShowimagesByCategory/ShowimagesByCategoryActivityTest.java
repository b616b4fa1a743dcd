/*
 * Drives the app end to end under Robolectric against a test server. The first test goes from the
 * home screen's tab 2 into one tag's image grid. It then checks the paged requests the grid sends,
 * how the grid is laid out, and the extras it hands to the image pager. The second test makes the
 * server fail so that the grid's error toast appears. It then lets the server answer again and
 * checks that the grid asks for page 1 once more and fills up.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowimagesByCategory;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager.ShowImagePagerActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Tag;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowimagesByCategoryActivityTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void showsTheTagsImagesPageByPageAndOpensThePager() {
        MainActivity main = TestSupport.startMain();
        main.bottomNavigationBar.selectTabAndTriggerListener(2, true);
        // The tag fragment loads asynchronously, so the test idles until its adapter reports three
        // tags before tapping the more button of row 1.
        TestSupport.idleUntil(() -> tags(main).getAdapter().getItemCount() == 3);
        TestSupport.row(tags(main), 1).findViewById(R.id.more).performClick();

        // startNext picks up the activity that the tap started; its title shows the name of the
        // tapped tag.
        ShowimagesByCategoryActivity grid = TestSupport.startNext(ShowimagesByCategoryActivity.class);
        assertEquals("ورود", grid.mTitle.getText().toString());
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // The grid requests three pages, numbered 1 to 3, and all of them carry cat_id 12, the id
        // of the tapped tag. The settle afterwards leaves time for any further request, so the
        // exact count of 3 shows that paging stopped.
        TestSupport.idleUntil(() -> server.received("getImagesByTags").size() == 3);
        TestSupport.settle(300);
        List<JsonObject> pages = server.received("getImagesByTags");
        assertEquals(3, pages.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("" + (i + 1), pages.get(i).get("pg").getAsString());
            assertEquals("12", pages.get(i).get("cat_id").getAsString());
        }
        // The three pages together yield seven images, laid out three per row.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Tapping item 5 starts the pager with position 5 and a positionLoad of 3, equal to the
        // number of pages fetched above. It also passes the selected tag and the images as a JSON
        // string that contains id 1207.
        TestSupport.row(list, 5).performClick();
        Intent pager = shadowOf(grid).getNextStartedActivity();
        assertEquals(ShowImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(5, pager.getIntExtra("position", -1));
        assertEquals(3, pager.getIntExtra("positionLoad", -1));
        assertEquals("12", ((Tag) pager.getSerializableExtra("tagSelected")).getId());
        assertTrue(pager.getStringExtra("imgs").contains("\"1207\""));
    }

    @Test
    public void aFailedPageIsToldAndAskedForAgain() {
        MainActivity main = TestSupport.startMain();
        main.bottomNavigationBar.selectTabAndTriggerListener(2, true);
        TestSupport.idleUntil(() -> tags(main).getAdapter().getItemCount() == 3);
        // failApi(500) keeps the API answering with that status until failApi(0) is called. It is
        // set before the tap so that the grid's very first page fails.
        server.failApi(500);
        TestSupport.row(tags(main), 1).findViewById(R.id.more).performClick();
        ShowimagesByCategoryActivity grid = TestSupport.startNext(ShowimagesByCategoryActivity.class);
        TestSupport.idleUntil(() -> "حدثت مشكلة حاول مرة اخرى".equals(ShadowToast.getTextOfLatestToast()));

        // Once the server answers, NoPaginate asks again (as on the next scroll): page 1 again.
        server.failApi(0);
        // before is the request count so far, so get(before) is the first request sent after
        // recovery. Its pg of 1 shows that the failed page was not counted as loaded.
        int before = server.received("getImagesByTags").size();
        grid.noPaginate.setNoMoreItems(false);
        TestSupport.idleUntil(() -> grid.adapterImageByTag.getItemCount() == 7);
        assertEquals("1", server.received("getImagesByTags").get(before).get("pg").getAsString());
    }

    /**
     * The fragment in R.id.container has a RecyclerView as its root view, and that view is the tag
     * list.
     */
    private static RecyclerView tags(MainActivity main) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }
}
