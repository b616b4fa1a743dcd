/*
 * Reads a Halat from the "objH" extra, shows its name in the toolbar and under the player, and
 * streams the video from App.urlBaseVideo plus its vid_file. The like button flips isLike locally
 * and redraws at once. It then posts isLike, vid_id and the device id as JSON and does nothing
 * with the reply. The download button runs the Download task only when storage permission is
 * already held. Otherwise it asks for permission, and the user taps again once it is granted.
 * Download shows a progress dialog, copies the stream on a background thread, then hides the
 * dialog and shows a success or failure toast.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.ShowHalat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Halat;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.HalatResult;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays one video (the Halat passed as "objH"), with a like toggle that the server keeps and a
 * download into the PostsApp folder.
 */
public class ShowHalatActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView mTitle;
    VideoView videoView;
    ImageButton like, download;
    Halat halat;
    /**
     * Set by each Download in onPreExecute and dismissed in that task's onPostExecute.
     */
    KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_halat);

        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Pressing this up icon reaches onOptionsItemSelected as android.R.id.home, which finishes
        // the activity.
        toolbar.setNavigationIcon(R.drawable.bake);

        // Precondition: the starting intent carries a Halat under "objH", because the next line
        // calls a method on it.
        halat = (Halat) getIntent().getSerializableExtra("objH");
        mTitle.setText(halat.getVidName());
        ((TextView) findViewById(R.id.name)).setText(halat.getVidName());

        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The base and the file name are joined with no separator added, so any slash between them
        // must come from one of the two strings.
        videoView.setVideoURI(Uri.parse(App.urlBaseVideo + halat.getVidFile()));
        videoView.start();

        like = findViewById(R.id.like);
        // The icon starts from the isLike value that came with the passed Halat.
        like.setImageResource(halat.getIsLike() ? R.drawable.like_selected : R.drawable.like_show);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local flag and the icon change before the request is sent. The empty
                // callbacks below leave them flipped whatever the server answers.
                halat.setIsLike(!halat.getIsLike());
                like.setImageResource(halat.getIsLike() ? R.drawable.like_selected : R.drawable.like_show);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // isLike goes to the server as 1 or 0, not as a JSON boolean.
                    jsonObject.put("isLike", halat.getIsLike() ? 1 : 0);
                    jsonObject.put("vid_id", halat.getId());
                    jsonObject.put("device_id", App.getInstance().getSharedPrference().getDeviceId());
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    // The call is asynchronous, and neither callback changes the screen, so
                    // success and failure look the same to the user.
                    App.getInstance().getApi().likeVideo(body).enqueue(new Callback<HalatResult>() {
                        @Override
                        public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                        }

                        @Override
                        public void onFailure(Call<HalatResult> call, Throwable t) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

        download = findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, the check starts a request and returns false, so
                // this tap downloads nothing. This activity does not override
                // onRequestPermissionsResult, so the download starts only on a later tap.
                if (isStoragePermissionGranted()) {
                    new Download().execute(halat);
                }
            }
        });
    }

    /**
     * Saves the video into the PostsApp folder under its file name.
     */
    class Download extends AsyncTask<Halat, Void, File> {

        @Override
        protected void onPreExecute() {
            // Cancellable lets the user dismiss the dialog, but the task itself is not cancelled.
            // onPostExecute dismisses the dialog in either case.
            hud = KProgressHUD.create(ShowHalatActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("جاري التحميل...")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected File doInBackground(Halat... halats) {
            try {
                // The target is a PostsApp folder at the root of external storage. mkdirs returns
                // false when the folder already exists, and that result is ignored.
                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/PostsApp/");
                folder.mkdirs();
                // Only the last path segment of vid_file names the local file, so "clips/a.mp4"
                // becomes "a.mp4". An existing file with that name is overwritten.
                File outputFile = new File(folder, new File(halats[0].getVidFile()).getName());
                // The same URL the player streams from is opened a second time to fetch the bytes.
                InputStream input = new URL(App.urlBaseVideo + halats[0].getVidFile()).openStream();
                FileOutputStream output = new FileOutputStream(outputFile);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream. With
                // a non-empty buffer read never returns 0, so the > 0 test ends only there.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.close();
                input.close();
                return outputFile;
            } catch (Exception e) {
                Log.e("ShowHalat download", "download failed", e);
                // A null result tells onPostExecute to show the failure toast. The exception
                // itself only goes to the log.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // Runs on the main thread after doInBackground, so the dialog and the toasts can be
            // touched here.
            hud.dismiss();
            if (file != null) {
                Toast.makeText(ShowHalatActivity.this, "تم تحميل الفيديو بنجاح", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ShowHalatActivity.this, "توجد مشكلة و جاري حلها", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install, so this returns true. On newer
     * versions, if the permission is not granted, it requests it with request code 1 and returns
     * false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finish, the call still falls through to the default handling, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
