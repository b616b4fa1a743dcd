/*
 * Robolectric test that opens the add-image screen from MainActivity's menu and runs it against
 * the TestSupport server. It checks that add with no image picked shows a toast. It checks that
 * tapping the image starts a chooser wrapping a GET_CONTENT request for images, and that a picked
 * PNG is then displayed. Add must then send exactly one uploadHalaImage request whose imgbase
 * decodes to JPEG bytes, with the expected titel and the device id. Finally, a 400 reply must show
 * the error toast.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.AddPost.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.TestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddImageFragmentTest {

    /**
     * The ClassRule shares one server across the class, so its recorded requests and failure
     * setting persist from step to step.
     */
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void asksForAnImageThenSendsThePickedOne() throws Exception {
        MainActivity main = TestSupport.startMain();
        // Granted before the screen opens, so a storage permission check cannot stop the flow.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.add_image);
        // The fragment transaction is committed asynchronously, so the test idles until the
        // container holds the new fragment.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddImageFragment);
        View view = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        view.findViewById(R.id.add).performClick();
        // No image has been picked yet. The later request count of 1 confirms that this click sent
        // nothing.
        assertEquals("الرجاء تحديد صورة", ShadowToast.getTextOfLatestToast());

        ImageView image = view.findViewById(R.id.addimage);
        image.performClick();
        // The image tap must start an activity for a result: a chooser whose wrapped intent asks
        // for content of any image type.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File file = new File(main.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        // A 6x4 PNG is written to the cache dir and returned as the pick. A width of 6 on the
        // ImageView proves the fragment loaded that exact file.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        view.findViewById(R.id.add).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("تم الاضافة بنحاج"));
        assertEquals(1, server.received("uploadHalaImage").size());
        JsonObject sent = server.received("uploadHalaImage").get(0);
        byte[] jpeg = Base64.decode(sent.get("imgbase").getAsString(), Base64.DEFAULT);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the picked PNG was re-encoded as JPEG
        // and Base64 encoded before sending.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        assertEquals("حب", sent.get("titel").getAsString());
        assertEquals(App.getInstance().getSharedPrference().getDeviceId(), sent.get("id").getAsString());

        // A refused upload is not reported as added.
        server.failApi(400);
        view.findViewById(R.id.add).performClick();
        // Success is shown only for an accepted reply, so the test waits for the error toast here.
        TestSupport.idleUntil(() -> "حدثت مشكلة حاول مرة اخرى".equals(ShadowToast.getTextOfLatestToast()));
        // Resets the server so later steps and tests get normal replies.
        server.failApi(0);
    }
}
