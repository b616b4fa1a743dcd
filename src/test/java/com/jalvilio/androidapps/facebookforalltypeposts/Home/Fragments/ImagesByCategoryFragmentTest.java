/*
 * Checks the images tab against the test server: one row per tag, each with a horizontal strip of
 * images. A like tints the heart at once and posts likeImage with the image id and device id, and
 * likes still show after the tab is rebuilt. Taps open the full grid for a tag or the pager at the
 * tapped image. openTab switches to tab 2 and waits for three tag rows; list and tint read the
 * fragment's view and a like icon's tint.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager.ShowImagePagerActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowimagesByCategory.ShowimagesByCategoryActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Tag;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesByCategoryFragmentTest {

    /**
     * One server is shared by every test in the class; received(name) is read below as the list of
     * JSON bodies sent to that endpoint.
     */
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void showsTagsWithImagesKeepsLikesAndOpensGridAndPager() {
        MainActivity activity = TestSupport.startMain();
        RecyclerView tags = openTab(activity);
        View first = TestSupport.row(tags, 0);
        assertEquals("طبيعة", ((TextView) first.findViewById(R.id.name)).getText().toString());
        RecyclerView images = first.findViewById(R.id.recyclerView);
        // The first tag's strip holds five images.
        assertEquals(5, images.getAdapter().getItemCount());

        // The tint is checked right after the click, before the request is seen, so the icon must
        // change without waiting for the server.
        int liked = ContextCompat.getColor(activity, R.color.like_selected);
        TestSupport.row(images, 1).findViewById(R.id.likeLayout).performClick();
        assertEquals(liked, tint(images, 1));
        TestSupport.idleUntil(() -> server.received("likeImage").size() == 1);
        JsonObject like = server.received("likeImage").get(0);
        assertEquals(1, like.get("isLike").getAsInt());
        assertEquals("1102", like.get("img_id").getAsString());
        assertEquals(App.getInstance().getSharedPrference().getDeviceId(), like.get("device_id").getAsString());

        // After the tab is rebuilt, image 1 must still be tinted as liked and image 0 as unliked,
        // so the like state outlives the fragment's views.
        tags = openTab(activity);
        images = TestSupport.row(tags, 0).findViewById(R.id.recyclerView);
        assertEquals(liked, tint(images, 1));
        assertEquals(ContextCompat.getColor(activity, R.color.like_un_selected), tint(images, 0));

        // The second tag's more button opens the grid for that tag, id 12.
        TestSupport.row(tags, 1).findViewById(R.id.more).performClick();
        Intent grid = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ShowimagesByCategoryActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("12", ((Tag) grid.getSerializableExtra("obj")).getId());

        images = TestSupport.row(tags, 1).findViewById(R.id.recyclerView);
        // Tapping image 2 of tag 12 passes position 2, positionLoad 1, the tag, and the strip's
        // images as a JSON string; the last check only looks for id 1205 in that string.
        TestSupport.row(images, 2).performClick();
        Intent pager = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ShowImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra("position", -1));
        assertEquals(1, pager.getIntExtra("positionLoad", -1));
        assertEquals("12", ((Tag) pager.getSerializableExtra("tagSelected")).getId());
        assertTrue(pager.getStringExtra("imgs").contains("\"1205\""));
    }

    private static RecyclerView openTab(MainActivity activity) {
        activity.bottomNavigationBar.selectTabAndTriggerListener(2, true);
        // The wait is for three tag rows, which the list's adapter reaches once the server's tags
        // are shown.
        TestSupport.idleUntil(() -> list(activity).getAdapter().getItemCount() == 3);
        return list(activity);
    }

    /**
     * The fragment's root view is itself the tag list.
     */
    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) ((ImagesByCategoryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getView();
    }

    private static int tint(RecyclerView images, int position) {
        ImageView like = TestSupport.row(images, position).findViewById(R.id.imgLike);
        return ImageViewCompat.getImageTintList(like).getDefaultColor();
    }
}
