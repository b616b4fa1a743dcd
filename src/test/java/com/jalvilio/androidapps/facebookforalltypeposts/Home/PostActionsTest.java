/*
 * Checks the buttons on the first text post. Like toggles its icon and a stored like row, share
 * opens a chooser with the post text, and copy puts the text on the clipboard with a toast. One
 * button shows a toast when nothing can take its intent, and another sends only to one fixed
 * component. The test also follows the shared preference isShow and the static ad across these
 * clicks.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Database.TestAdapter;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * The first post of the first category, the same text TextPostTest expects in row 0.
     */
    static final String TEXT = "من جد وجد ومن زرع حصد.";

    @Test
    public void likeIsStoredAndEachActionSendsThePostFirstThroughTheAd() throws Exception {
        MainActivity activity = TestSupport.startMain();
        View row = TestSupport.row((RecyclerView) activity.findViewById(R.id.recycleViewByCat), 0);
        ImageButton like = row.findViewById(R.id.like);
        Application app = RuntimeEnvironment.getApplication();

        // Each click flips both the icon and the row count in the local database: 1 after the
        // first click, 0 after the second.
        like.performClick();
        assertEquals(R.drawable.dislike, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(1, likedCount(activity));
        like.performClick();
        assertEquals(R.drawable.like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(0, likedCount(activity));

        // isShow starts false and becomes true with the share, and the ad is no longer ready
        // afterwards, so the share went through the ad.
        assertFalse(App.getInstance().getSharedPrference().getIsShow());
        row.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TEXT, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(App.getInstance().getSharedPrference().getIsShow());
        assertFalse(MainActivity.startAppAd.isReady());

        // The ad is reloaded so the copy's effect on it can be seen; after the copy it is still
        // ready.
        MainActivity.startAppAd.loadAd();
        row.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("تم النسخ", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.startAppAd.isReady());

        // With activity checking on, starting an activity that nothing resolves throws, which is
        // the path that shows the missing-app toast; checking is turned off again right after.
        shadowOf(app).checkActivities(true);
        row.findViewById(R.id.whats).performClick();
        assertEquals("لا يوجد لديك تطبيق الواتس", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // A text sender in another package is not enough: no activity starts until the one
        // component the button looks for is registered, and then the intent is addressed to it
        // with the post text.
        addSender(app, new ComponentName("com.other", "com.other.ShareActivity"));
        row.findViewById(R.id.facebook).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.composer.ShareActivity");
        addSender(app, facebook);
        row.findViewById(R.id.facebook).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(facebook, sent.getComponent());
        assertEquals(TEXT, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Registers the component with the shadow package manager and gives it an ACTION_SEND filter
     * for text/plain, so intent resolution can find it.
     */
    private static void addSender(Application app, ComponentName activity) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * Opens the app's database helper, counts the rows of the likes cursor and closes the helper
     * again.
     */
    private static int likedCount(Context context) {
        TestAdapter db = new TestAdapter(context);
        db.open();
        int count = db.getLikes().getCount();
        db.close();
        return count;
    }
}
