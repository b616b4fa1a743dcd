/*
 * Checks the favourite texts screen. At first it shows noData and an empty list. After the first
 * two posts are liked on the tab 0 list, the screen shows both, and unliking the first there
 * removes it and moves the second to the top. No test server rule is declared here, so each step
 * only settles briefly instead of waiting on requests.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Navigation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTextTest {

    @Test
    public void listsLikedPostsAndDropsOneWhenUnliked() {
        MainActivity activity = TestSupport.startMain();
        shadowOf(activity).clickMenuItem(R.id.favorite_texts);
        // settle(100) gives the fragment time to load before the test reads noData and the adapter
        // count.
        TestSupport.settle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycleViewT)).getAdapter().getItemCount());

        activity.bottomNavigationBar.selectTabAndTriggerListener(0, true);
        TestSupport.settle(100);
        RecyclerView posts = activity.findViewById(R.id.recycleViewByCat);
        // Likes rows 0 and 1 of the tab 0 post list; the favourites list later shows them in that
        // order.
        TestSupport.row(posts, 0).findViewById(R.id.like).performClick();
        TestSupport.row(posts, 1).findViewById(R.id.like).performClick();

        shadowOf(activity).clickMenuItem(R.id.favorite_texts);
        TestSupport.settle(100);
        RecyclerView liked = activity.findViewById(R.id.recycleViewT);
        assertEquals(View.GONE, activity.findViewById(R.id.noData).getVisibility());
        assertEquals(2, liked.getAdapter().getItemCount());
        assertEquals("من جد وجد ومن زرع حصد.", text(liked, 0));
        // Unliking inside the favourites list drops that row after a short settle, so the second
        // post moves up to position 0.
        TestSupport.row(liked, 0).findViewById(R.id.like).performClick();
        TestSupport.settle(100);
        assertEquals(1, liked.getAdapter().getItemCount());
        assertEquals("الصبر مفتاح الفرج.", text(liked, 0));
    }

    /**
     * Reads the post text shown in a row's R.id.post_message view.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) TestSupport.row(list, position).findViewById(R.id.post_message)).getText().toString();
    }
}
