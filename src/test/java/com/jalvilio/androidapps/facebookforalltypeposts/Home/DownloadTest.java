/*
 * Drives the downloads tab end to end on files placed in external storage. It checks how the tab
 * splits them into a video section and an image section. A tap on a video must start the local
 * player with the file path, and a tap on an image only shows a toast. Deleting asks for
 * confirmation, removes the file and shrinks the list. The helpers reopen the tab, fetch a section
 * row and answer the latest confirmation dialog.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvilio.androidapps.facebookforalltypeposts.PlayLocalVideo.PlayLocalVideoActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void listsDownloadsOpensThemAndDeletesAfterConfirming() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + "/PostsApp/");
        folder.mkdirs();
        File video = new File(folder, "v1.mp4");
        // Five files, of which the expected counts below admit one video (.mp4) and three images
        // (.jpg, .jpeg, .png); notes.txt lands in neither section.
        for (String name : new String[]{"v1.mp4", "p1.jpg", "p2.jpeg", "p3.png", "notes.txt"}) {
            new File(folder, name).createNewFile();
        }
        // The files are created before the tab is opened because the section lists are checked
        // right after it opens.
        MainActivity activity = openDownloads(TestSupport.startMain());

        View videos = section(activity, 0);
        View images = section(activity, 1);
        assertEquals("الفديوهات المحملة", ((TextView) videos.findViewById(R.id.name)).getText().toString());
        assertEquals("الصور المحملة", ((TextView) images.findViewById(R.id.name)).getText().toString());
        RecyclerView videoList = videos.findViewById(R.id.recycleViewDownload);
        RecyclerView imageList = images.findViewById(R.id.recycleViewDownload);
        // One video out of the five files and three images, matching the extensions created above.
        assertEquals(1, videoList.getAdapter().getItemCount());
        assertEquals(3, imageList.getAdapter().getItemCount());
        View videoRow = TestSupport.row(videoList, 0);
        assertEquals("v1.mp4", ((TextView) videoRow.findViewById(R.id.name)).getText().toString());

        // The row click must start the local player, passing the file's full path under the extra
        // named file.
        videoRow.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayLocalVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("file"));
        TestSupport.row(imageList, 0).performClick();
        assertEquals("يمكنك مشاهدة الصور المحملة في الاستديو", ShadowToast.getTextOfLatestToast());

        // Answering no first shows the file survives a declined dialog; the second tap, answered
        // yes, deletes it and empties the one-row video list.
        videoRow.findViewById(R.id.delete).performClick();
        answer("هل تريد حذف الفيديو ؟", R.id.button_no);
        assertTrue(video.exists());
        videoRow.findViewById(R.id.delete).performClick();
        answer("هل تريد حذف الفيديو ؟", R.id.button_yes);
        assertFalse(video.exists());
        assertEquals(0, videoList.getAdapter().getItemCount());
        // Deleting image row 0 leaves two of the three images, both in the adapter and among the
        // files on disk whose names start with p.
        TestSupport.row(imageList, 0).findViewById(R.id.deleteLayout).performClick();
        answer("هل تريد حذف الصورة ؟", R.id.button_yes);
        assertEquals(2, imageList.getAdapter().getItemCount());
        assertEquals(2, folder.list((d, n) -> n.startsWith("p")).length);

        // Reopening the tab rebuilds the sections from disk, so the now empty video section shows
        // its no-data text.
        openDownloads(activity);
        TextView noVideos = section(activity, 0).findViewById(R.id.noData);
        assertEquals(View.VISIBLE, noVideos.getVisibility());
        assertEquals("لا يوجد فيديوهات محملة", noVideos.getText().toString());
    }

    private static MainActivity openDownloads(MainActivity activity) {
        activity.bottomNavigationBar.selectTabAndTriggerListener(4, true);
        TestSupport.settle(100);
        return activity;
    }

    private static View section(MainActivity activity, int position) {
        return TestSupport.row((RecyclerView) activity.findViewById(R.id.recycleViewDownload), position);
    }

    /**
     * Checks that the latest dialog asks the expected question, clicks the given button and
     * expects the dialog to be closed afterwards.
     */
    private static void answer(String question, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(button).performClick();
        TestSupport.settle(100);
        assertFalse(dialog.isShowing());
    }
}
