/*
 * Checks the favourite videos screen against a server shared by the class. The first test starts
 * with an empty list, checks that it sends the device id and shows noData, and then likes a video
 * from tab 3. That video then appears with its name and like count, and it opens with the like
 * button already selected. Other tests check two things: an error status or an empty 200 answer
 * closes the progress hud and shows the error toast. Offline, the screen shows a toast and
 * switches to tab 4 with a DownloadFragment.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Navigation.Faragemts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.DownloadFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteVideoFragmentTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    /**
     * Runs after each test because the server outlives them: it clears any failApi status and
     * calls useAsProxy, so the next test starts from the same server setup.
     */
    @After
    public void online() {
        server.failApi(0);
        server.useAsProxy();
    }

    @Test
    public void showsNoDataThenTheVideosThisDeviceLiked() {
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.favorite_videos);
        TestSupport.idleUntil(() -> main.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        // The first getLikedVideos request carries the device id stored in the app's shared
        // preferences.
        assertEquals(App.getInstance().getSharedPrference().getDeviceId(),
                server.received("getLikedVideos").get(0).get("device_id").getAsString());

        main.bottomNavigationBar.selectTabAndTriggerListener(3, true);
        TestSupport.settle(100);
        RecyclerView trend = main.findViewById(R.id.trendRecyclerView);
        // Opens the first trending video and likes it there. Waiting for the likeVideo request
        // makes sure the server has it before favourites load again.
        TestSupport.row(trend, 0).performClick();
        TestSupport.startNext(ShowHalatActivity.class).findViewById(R.id.like).performClick();
        TestSupport.idleUntil(() -> server.received("likeVideo").size() == 1);

        shadowOf(main).clickMenuItem(R.id.favorite_videos);
        TestSupport.settle(100);
        final RecyclerView list = main.findViewById(R.id.favoriteRecyclerView);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.noData).getVisibility());
        View row = TestSupport.row(list, 0);
        assertEquals("مقلب في المدرسة", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("96 اعجاب", ((TextView) row.findViewById(R.id.likes)).getText().toString());
        // Opening the liked video from favourites shows its like button already in the selected
        // drawable.
        row.performClick();
        ShowHalatActivity show = TestSupport.startNext(ShowHalatActivity.class);
        assertEquals(R.drawable.like_selected,
                shadowOf(((android.widget.ImageButton) show.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anErrorAnswerEndsTheProgressAndIsTold() {
        MainActivity main = TestSupport.startMain();
        // Runs once with status 500 and once with 200, and each must end with the error toast and
        // a dismissed hud. ShadowToast.reset comes first, so the second pass cannot succeed on the
        // toast left by the first.
        for (int status : new int[]{500, 200}) {
            ShadowToast.reset();
            server.failApi(status);
            shadowOf(main).clickMenuItem(R.id.favorite_videos);
            TestSupport.idleUntil(() -> "حدثت مشكلة حاول مرة اخرى".equals(ShadowToast.getTextOfLatestToast()));
            FavoriteVideoFragment shown = (FavoriteVideoFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertFalse(shown.hud.isShowing());
        }
    }

    @Test
    public void offlineShowsTheToastAndGoesToDownloads() {
        // goOffline is called before startMain, so the activity starts without a connection.
        TestSupport.goOffline();
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.favorite_videos);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("لا يوجد اتصال في الانترنت انت تعمل في وضع الاف لاين", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(100);
        // After the offline toast, the bottom bar has moved to tab 4 and the container holds the
        // DownloadFragment.
        assertEquals(4, main.bottomNavigationBar.getSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DownloadFragment);
    }
}
