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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritePhotoFragmentTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void showsLikedImagesDropsUnlikedOnesAndOpensThePagerWithoutPaging() {
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.favorite_photos);
        TestSupport.idleUntil(() -> shown(main).findViewById(R.id.noData).getVisibility() == View.VISIBLE);

        main.bottomNavigationBar.selectTabAndTriggerListener(2, true);
        TestSupport.idleUntil(() -> ((RecyclerView) shown(main)).getAdapter().getItemCount() == 3);
        RecyclerView images = TestSupport.row((RecyclerView) shown(main), 0).findViewById(R.id.recyclerView);
        TestSupport.row(images, 0).findViewById(R.id.likeLayout).performClick();
        // The server lists likes in the order they arrive: 1101 first, then the second image.
        TestSupport.idleUntil(() -> server.received("likeImage").size() == 1);
        TestSupport.row(images, 1).findViewById(R.id.likeLayout).performClick();
        TestSupport.idleUntil(() -> server.received("likeImage").size() == 2);

        shadowOf(main).clickMenuItem(R.id.favorite_photos);
        TestSupport.idleUntil(() -> grid(main).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, shown(main).findViewById(R.id.noData).getVisibility());

        TestSupport.row(grid(main), 0).findViewById(R.id.likeLayout).performClick();
        TestSupport.idleUntil(() -> grid(main).getAdapter().getItemCount() == 1);
        JsonObject unlike = server.received("likeImage").get(2);
        assertEquals(0, unlike.get("isLike").getAsInt());
        assertEquals("1101", unlike.get("img_id").getAsString());

        TestSupport.row(grid(main), 0).performClick();
        ShowImagePagerActivity pager = TestSupport.startNext(ShowImagePagerActivity.class);
        TestSupport.idleUntil(() -> "1 من 1".equals(pager.mTitle.getText().toString()));
        TestSupport.settle(300);
        assertEquals(0, server.received("getImagesByTags").size());

        // Unliked in the pager too: back on the list, no favourites are left.
        TestSupport.row(pager.findViewById(R.id.recyclerView), 0).findViewById(R.id.like).performClick();
        TestSupport.idleUntil(() -> server.received("likeImage").size() == 4);
        pager.finish();
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(main);
        back.callActivityOnResume(main);
        TestSupport.idleUntil(() -> shown(main).findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(0, grid(main).getAdapter().getItemCount());
    }

    private static View shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static RecyclerView grid(MainActivity main) {
        return shown(main).findViewById(R.id.recyclerView);
    }
}
