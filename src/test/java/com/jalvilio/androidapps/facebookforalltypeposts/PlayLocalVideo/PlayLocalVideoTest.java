/*
 * Checks that a video file placed under PostsApp in external storage is listed on the downloads
 * tab and plays when tapped. The test creates an empty clip.mp4 and opens tab 4. It then taps the
 * first item of the first section's nested list and checks that the started player's VideoView
 * points at that file's path and is in the START state.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.PlayLocalVideo;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayLocalVideoTest {

    @Test
    public void playsTheDownloadedVideoTapped() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory() + "/PostsApp/clip.mp4");
        video.getParentFile().mkdirs();
        // The file stays empty, because the test checks only the path handed to the VideoView and
        // the shadow's state.
        video.createNewFile();
        MainActivity activity = TestSupport.startMain();
        activity.bottomNavigationBar.selectTabAndTriggerListener(4, true);
        TestSupport.settle(100);
        // The downloads list holds sections, each with its own nested RecyclerView that reuses the
        // id recycleViewDownload, so the first row's child list is looked up by that same id.
        RecyclerView section = TestSupport.row((RecyclerView) activity.findViewById(R.id.recycleViewDownload), 0)
                .findViewById(R.id.recycleViewDownload);
        TestSupport.row(section, 0).performClick();

        PlayLocalVideoActivity player = TestSupport.startNext(PlayLocalVideoActivity.class);
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(video.getPath(), videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }
}
