/*
 * Robolectric tests of the add-text screen opened from MainActivity's menu. The first checks that
 * the spinner offers six categories and that a 79-character post is refused with a toast. It also
 * checks that an 80-character post is sent once as addPost with the chosen category name, the text
 * and the device id. The second checks that a network failure and a 500 reply both end in the same
 * error toast. The @After method undoes offline mode and forced errors, so the tests do not depend
 * on their order.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.AddPost.Fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTextFragmentTest {

    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void offersTheCategoriesRefusesShortPostsAndSendsLongerOnes() {
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.add_text);
        TestSupport.idleUntil(() -> shown(main) instanceof AddTextFragment);
        View view = shown(main).getView();
        Spinner spinner = view.findViewById(R.id.spinner);
        // Six entries with "منشورات حب" first, matching the count and first row of TestAdapter's
        // CATEGORIES.
        assertEquals(6, spinner.getAdapter().getCount());
        assertEquals("منشورات حب", spinner.getAdapter().getItem(0));
        spinner.setSelection(1);

        EditText post = view.findViewById(R.id.post);
        // 79 copies of one letter. This is refused, and the same text plus "!" (80 characters) is
        // accepted, which pins the minimum length at 80.
        String text = new String(new char[79]).replace('\0', 'ن');
        post.setText(text);
        view.findViewById(R.id.add).performClick();
        assertEquals("الرجاء كتابة المنشور و يتحتوي على اكثر من ٨٠ حرف", ShadowToast.getTextOfLatestToast());

        post.setText(text + "!");
        view.findViewById(R.id.add).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("تم الاضافة بنجاح سيتم المراجعة"));
        assertEquals(1, server.received("addPost").size());
        JsonObject sent = server.received("addPost").get(0);
        // Selection 1 is the second category, and the request carries the category's name, not its
        // ID.
        assertEquals("منشورات حكم", sent.get("cat").getAsString());
        assertEquals(text + "!", sent.get("text").getAsString());
        assertEquals(App.getInstance().getSharedPrference().getDeviceId(), sent.get("device_id").getAsString());
    }

    /**
     * Runs after each test, even a failed one, so offline mode or a forced error never leaks into
     * the next test.
     */
    @After
    public void online() {
        server.failApi(0);
        server.useAsProxy();
    }

    @Test
    public void anUnsentOrRefusedPostIsNotReportedAsAdded() {
        // Offline before the activity starts, so the first add fails at the network level rather
        // than with an HTTP status.
        TestSupport.goOffline();
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.add_text);
        TestSupport.idleUntil(() -> shown(main) instanceof AddTextFragment);
        View view = shown(main).getView();
        ((EditText) view.findViewById(R.id.post)).setText(new String(new char[90]).replace('\0', 'ن'));
        view.findViewById(R.id.add).performClick();
        TestSupport.idleUntil(() -> "حدثت مشكلة حاول مرة اخرى".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts makes the next wait depend on a new toast, not the one already
        // shown.
        ShadowToast.reset();
        server.useAsProxy();
        // Back online, but the API answers 500, which covers a refused request.
        server.failApi(500);
        view.findViewById(R.id.add).performClick();
        TestSupport.idleUntil(() -> "حدثت مشكلة حاول مرة اخرى".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns whichever fragment the container currently holds.
     */
    private static android.support.v4.app.Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
