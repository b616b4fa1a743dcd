/*
 * Checks the main screen at startup: a device id is stored, the ad is loaded and the text posts
 * tab shows. Then every tab is selected in turn and must show its fragment, while categories are
 * fetched from the server only once.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home;

import android.support.v4.app.Fragment;

import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.DownloadFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.ImagesByCategoryFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.TextPostFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.TrendFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.VideoPostFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void startsOnTextPostsAndSwitchesBetweenTheFiveTabs() {
        MainActivity activity = TestSupport.startMain();

        assertFalse(App.getInstance().getSharedPrference().getDeviceId().isEmpty());
        assertTrue(MainActivity.startAppAd.isReady());
        assertTrue(shown(activity) instanceof TextPostFragment);

        Class<?>[] tabs = {TextPostFragment.class, VideoPostFragment.class, ImagesByCategoryFragment.class,
                TrendFragment.class, DownloadFragment.class};
        // Walks from tab 4 down to 0, so each selection changes the tab away from the one shown
        // before it; starting at 0 would reselect the tab already shown.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.bottomNavigationBar.selectTabAndTriggerListener(i, true);
            TestSupport.settle(100);
            assertEquals(tabs[i], shown(activity).getClass());
        }
        // One getCategory request in total, although the text posts tab is shown twice and every
        // other tab once.
        assertEquals(1, server.received("getCategory").size());
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
