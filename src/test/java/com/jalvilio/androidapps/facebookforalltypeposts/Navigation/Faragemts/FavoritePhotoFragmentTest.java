/*
 * Runs one long scenario for the favourite photos screen, with a single server shared by the whole
 * class. With nothing liked, the empty view shows; three images liked from the tag tab then fill
 * the favourites grid. Two quick unlikes each remove their own image, and the last image opens the
 * pager without any tag pages being fetched. Unliking there empties the list on resume, and an
 * empty answer still shows the empty state. Because the server's request log keeps growing through
 * every step, later checks index into it by running counts such as 3 to 5 and 6.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Navigation.Faragemts;

import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager.ShowImagePagerActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritePhotoFragmentTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void showsLikedImagesDropsUnlikedOnesAndOpensThePagerWithoutPaging() {
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.favorite_photos);
        // The first visit to favourites ends on the noData view, because nothing has been liked
        // yet.
        TestSupport.idleUntil(() -> shown(main).findViewById(R.id.noData).getVisibility() == View.VISIBLE);

        main.bottomNavigationBar.selectTabAndTriggerListener(2, true);
        TestSupport.idleUntil(() -> ((RecyclerView) shown(main)).getAdapter().getItemCount() == 3);
        // The first tag row holds its own nested RecyclerView of images, and its first three items
        // get liked.
        RecyclerView images = TestSupport.row((RecyclerView) shown(main), 0).findViewById(R.id.recyclerView);
        // The server lists likes in the order they arrive: 1101, 1102, then 1103.
        for (int i = 0; i < 3; i++) {
            final int liked = i + 1;
            TestSupport.row(images, i).findViewById(R.id.likeLayout).performClick();
            // Each click waits until its request has arrived before the next one is made, which
            // fixes the server's order.
            TestSupport.idleUntil(() -> server.received("likeImage").size() == liked);
        }

        shadowOf(main).clickMenuItem(R.id.favorite_photos);
        // Reopening favourites reloads the grid; the three liked images fill it and noData is
        // hidden.
        TestSupport.idleUntil(() -> grid(main).getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, shown(main).findViewById(R.id.noData).getVisibility());

        // Two unlikes before either answer: each removes its own image.
        View first = TestSupport.row(grid(main), 0), second = TestSupport.row(grid(main), 1);
        first.findViewById(R.id.likeLayout).performClick();
        second.findViewById(R.id.likeLayout).performClick();
        // The test idles until one image is left, then settles and checks again, so a late answer
        // that removed a further image would fail here.
        TestSupport.idleUntil(() -> grid(main).getAdapter().getItemCount() == 1);
        TestSupport.settle(300);
        assertEquals(1, grid(main).getAdapter().getItemCount());
        String unliked = "";
        // Entries 3 and 4 of the likeImage log are the two unlikes and both carry isLike 0. They
        // may reach the server in either order, so both concatenations of the ids are accepted.
        for (JsonObject unlike : server.received("likeImage").subList(3, 5)) {
            assertEquals(0, unlike.get("isLike").getAsInt());
            unliked += unlike.get("img_id").getAsString();
        }
        assertTrue(unliked.equals("11011102") || unliked.equals("11021101"));

        // The remaining image opens the pager, whose title shows a one-of-one count. The intent's
        // imgs holds 1103, and no getImagesByTags request follows, so the pager does not page
        // through favourites.
        TestSupport.row(grid(main), 0).performClick();
        ShowImagePagerActivity pager = TestSupport.startNext(ShowImagePagerActivity.class);
        TestSupport.idleUntil(() -> "1 من 1".equals(pager.mTitle.getText().toString()));
        assertTrue(pager.getIntent().getStringExtra("imgs").contains("\"1103\""));
        TestSupport.settle(300);
        assertEquals(0, server.received("getImagesByTags").size());

        // Unliked in the pager too: back on the list, no favourites are left.
        TestSupport.row(pager.findViewById(R.id.recyclerView), 0).findViewById(R.id.like).performClick();
        // The unlike sent from inside the pager is the sixth likeImage request.
        TestSupport.idleUntil(() -> server.received("likeImage").size() == 6);
        pager.finish();
        // Pausing and resuming main, the way returning from the pager would, makes the favourites
        // list load again, and this time it comes back empty.
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(main);
        back.callActivityOnResume(main);
        TestSupport.idleUntil(() -> shown(main).findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(0, grid(main).getAdapter().getItemCount());

        // An answer without images shows the empty state too.
        server.failApi(200);
        back.callActivityOnPause(main);
        back.callActivityOnResume(main);
        // This wait is for the fourth getLikedImages request, the one answered under failApi(200).
        // The status is reset to 0 at the end because the server is shared by the class.
        TestSupport.idleUntil(() -> server.received("getLikedImages").size() == 4);
        TestSupport.settle(300);
        assertEquals(View.VISIBLE, shown(main).findViewById(R.id.noData).getVisibility());
        server.failApi(0);
    }

    /**
     * Returns the root view of whichever fragment currently sits in R.id.container.
     */
    private static View shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static RecyclerView grid(MainActivity main) {
        return shown(main).findViewById(R.id.recyclerView);
    }
}
