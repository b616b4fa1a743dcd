/*
 * Follows one image from the images tab into the full-screen pager. The pager opens at the tapped
 * image, and a swipe past the end of the images handed over loads the tag's next page. The page's
 * like, download and share buttons reach the server, storage and a chooser. A download that fails
 * offline must end in the error toast, and useAsProxy restores the connection afterwards.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowImagePagerActivityTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void startsAtTheImageLoadsMorePagesLikesDownloadsAndShares() throws Exception {
        MainActivity main = TestSupport.startMain();
        // Saving the download to external storage needs this permission granted first.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.bottomNavigationBar.selectTabAndTriggerListener(2, true);
        TestSupport.idleUntil(() -> tags(main).getAdapter().getItemCount() == 3);
        RecyclerView images = TestSupport.row(tags(main), 0).findViewById(R.id.recyclerView);
        TestSupport.row(images, 2).performClick();

        ShowImagePagerActivity pager = TestSupport.startNext(ShowImagePagerActivity.class);
        // Image index 2 of 5 shows as 3 of 5, and no page request is made yet, since the pager
        // starts from the five images handed over.
        TestSupport.idleUntil(() -> "3 من 5".equals(pager.mTitle.getText().toString()));
        assertEquals(0, server.received("getImagesByTags").size());
        RecyclerView list = pager.findViewById(R.id.recyclerView);
        // A drag of one page width moves to the fourth image. The title first reads 4 of 5, then 4
        // of 7 once page 2 of tag 11 adds two images.
        swipe(list, list.getWidth());
        assertEquals("4 من 5", pager.mTitle.getText().toString());
        TestSupport.idleUntil(() -> "4 من 7".equals(pager.mTitle.getText().toString()));
        List<JsonObject> pages = server.received("getImagesByTags");
        assertEquals(1, pages.size());
        assertEquals("2", pages.get(0).get("pg").getAsString());
        assertEquals("11", pages.get(0).get("cat_id").getAsString());

        View page = TestSupport.row(list, 3);
        ImageButton like = page.findViewById(R.id.like);
        like.performClick();
        assertEquals(R.drawable.like_selected, shadowOf(like.getDrawable()).getCreatedFromResId());
        TestSupport.idleUntil(() -> server.received("likeImage").size() == 1);
        assertEquals(1, server.received("likeImage").get(0).get("isLike").getAsInt());
        assertEquals("1104", server.received("likeImage").get(0).get("img_id").getAsString());

        File saved = new File(Environment.getExternalStorageDirectory(), "PostsApp/nature_4.png");
        // The saved file must match the served resource in length.
        long served = new File(ApiServer.class.getResource("/apiserver/media/halatimg/images/nature_4.png").toURI()).length();
        page.findViewById(R.id.download).performClick();
        TestSupport.idleUntil(() -> "تم تحميل الصورة بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(served, saved.length());
        saved.delete();

        // The file was deleted above, so the matching length after the share shows the share saves
        // the image again before sending its file URI in a chooser.
        page.findViewById(R.id.share).performClick();
        TestSupport.idleUntil(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(served, saved.length());

        // A download that fails is not reported as done.
        TestSupport.goOffline();
        page.findViewById(R.id.download).performClick();
        TestSupport.idleUntil(() -> "توجد مشكلة و جاري حلها".equals(ShadowToast.getTextOfLatestToast()));
        server.useAsProxy();
    }

    /** A finger drag by dx pixels, held still before it is lifted (no fling). */
    private static void swipe(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        // Starts half of dx left of centre so the drag is centred. The end point adds the touch
        // slop in the drag's direction, so the movement beyond the slop is dx. Example: width 1080
        // and dx 1080 give x = 0 and to = 1080 plus the slop.
        int x = view.getWidth() / 2 - dx / 2, y = view.getHeight() / 3;
        int to = x + dx + (int) Math.signum(dx) * ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        // A second move to the same point 990 ms later leaves no velocity, so the lift settles on
        // a page rather than flinging.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * The images tab's root view is the tag list.
     */
    private static RecyclerView tags(MainActivity main) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }
}
