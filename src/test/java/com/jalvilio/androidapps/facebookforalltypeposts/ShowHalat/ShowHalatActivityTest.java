/*
 * Covers the video screen reached by tapping the first item of the home screen's tab 1 list, with
 * a server shared by the class. One test checks the video's name and the streamed URL built from
 * App.urlBaseVideo. It also checks that playback starts, and that the like button switches
 * drawables at once while likeVideo is sent with isLike 1 and then 0. The other tests cover
 * downloading. With storage permission granted, the file is saved under PostsApp at the same size
 * as the server's copy and is listed on the downloads tab. Without permission, the click only
 * requests it, and a file blocking the PostsApp folder leads to the failure toast.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.ShowHalat;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowHalatActivityTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    /**
     * Set by openFirstVideo; the download test uses it to switch to the downloads tab afterwards.
     */
    MainActivity main;

    @Test
    public void playsTheVideoAndTheLikeTogglesOnTheServer() {
        ShowHalatActivity activity = openFirstVideo();
        assertEquals("صباح الحب", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(App.urlBaseVideo + "vid_101.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        ImageButton like = activity.findViewById(R.id.like);
        // The drawable changes before the server answers, so that check needs no wait. The wait
        // that follows keeps the second click's request second in the log.
        assertEquals(R.drawable.like_show, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertEquals(R.drawable.like_selected, shadowOf(like.getDrawable()).getCreatedFromResId());
        TestSupport.idleUntil(() -> server.received("likeVideo").size() == 1);
        like.performClick();
        assertEquals(R.drawable.like_show, shadowOf(like.getDrawable()).getCreatedFromResId());
        TestSupport.idleUntil(() -> server.received("likeVideo").size() == 2);
        List<JsonObject> sent = server.received("likeVideo");
        // The first body is compared as a whole string, which also fixes the key order as isLike,
        // vid_id, device_id.
        String device = App.getInstance().getSharedPrference().getDeviceId();
        assertEquals("{\"isLike\":1,\"vid_id\":\"101\",\"device_id\":\"" + device + "\"}", sent.get(0).toString());
        assertEquals(0, sent.get(1).get("isLike").getAsInt());
    }

    @Test
    public void downloadSavesTheFileInPostsAppAndTheDownloadsTabListsIt() {
        // Permission is granted before the click, so the download starts at once instead of asking
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShowHalatActivity activity = openFirstVideo();
        activity.findViewById(R.id.download).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("تم تحميل الفيديو بنجاح", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "PostsApp/vid_101.mp4");
        // The saved file must be as long as the copy the test server serves from its resources, so
        // a partly written file fails here.
        assertEquals(new File(getClass().getResource("/apiserver/media/HalatVideoAdminCPanel/assets/uploads/vid_101.mp4")
                .getFile()).length(), saved.length());

        main.bottomNavigationBar.selectTabAndTriggerListener(4, true);
        TestSupport.settle(100);
        // On the downloads tab the outer list is looked up inside the container, and then the
        // first section's nested list, which shares the same id.
        RecyclerView sections = main.findViewById(R.id.container).findViewById(R.id.recycleViewDownload);
        RecyclerView videos = TestSupport.row(sections, 0).findViewById(R.id.recycleViewDownload);
        assertEquals("vid_101.mp4", ((TextView) TestSupport.row(videos, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void downloadAsksForThePermissionFirstAndReportsAFailedDownload() throws Exception {
        ShowHalatActivity activity = openFirstVideo();
        activity.findViewById(R.id.download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without permission the click only requests it, so after settling no toast has appeared.
        TestSupport.settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File postsApp = new File(Environment.getExternalStorageDirectory(), "PostsApp");
        assertTrue(postsApp.createNewFile()); // a file in the folder's place: nothing can be saved
        activity.findViewById(R.id.download).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("توجد مشكلة و جاري حلها", ShadowToast.getTextOfLatestToast());
    }

    /** Home, videos tab, a tap on the first video. */
    private ShowHalatActivity openFirstVideo() {
        main = TestSupport.startMain();
        main.bottomNavigationBar.selectTabAndTriggerListener(1, true);
        TestSupport.settle(100);
        final RecyclerView list = ((RecyclerView) main.findViewById(R.id.recycleViewByCat));
        // The list loads asynchronously, so the test waits for at least one item before clicking.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        TestSupport.row(list, 0).performClick();
        return TestSupport.startNext(ShowHalatActivity.class);
    }
}
