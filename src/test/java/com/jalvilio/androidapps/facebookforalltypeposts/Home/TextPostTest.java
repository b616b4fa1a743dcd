/*
 * Checks the text posts tab: six category tiles, and the first category's three posts shown at
 * start. Scrolling the tile strip by two tile widths must switch the list to another category's
 * two posts.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TextPostTest {

    @Test
    public void showsCategoryTilesAndThePostsOfTheCategorySnappedTo() {
        MainActivity activity = TestSupport.startMain();
        final RecyclerView strip = activity.findViewById(R.id.categoryRecyclerView);
        final RecyclerView posts = activity.findViewById(R.id.recycleViewByCat);

        assertEquals(6, strip.getAdapter().getItemCount());
        assertEquals("حب", text(strip, 0, R.id.cat_name));
        assertEquals("حكم", text(strip, 1, R.id.cat_name));
        assertEquals("من جد وجد ومن زرع حصد.", text(posts, 0, R.id.post_message));
        assertEquals(3, posts.getAdapter().getItemCount());

        // The switch follows the scroll itself rather than a tap, so the list is awaited until its
        // first post changes.
        strip.smoothScrollBy(strip.getChildAt(1).getWidth() * 2, 0);
        TestSupport.idleUntil(() -> text(posts, 0, R.id.post_message).equals("مساء الخير لكل القلوب الطيبة."));
        assertEquals(2, posts.getAdapter().getItemCount());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) TestSupport.row(list, position).findViewById(id)).getText().toString();
    }
}
