/*
 * Shows a list of images as full-width pages, each with like, share and download buttons. Binding
 * loads the image with Picasso from App.urlBaseImgsCat plus the item's path, and sets the like
 * icon from the model. A like click flips the model and icon at once, posts a JSON body to the
 * API, and restores the old value if the request fails or comes back unsuccessful. Share and
 * download first check the storage permission, then run a Download task that copies the image into
 * a PostsApp folder on external storage and ends with either a share chooser or a toast. The click
 * handlers and the tasks share the isSharing, hud and file fields.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager.Adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.HalatResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Img;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.squareup.picasso.Picasso;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PagerAdapter extends RecyclerView.Adapter<PagerAdapter.MyViewHolder> implements ActivityCompat.OnRequestPermissionsResultCallback {

    Context context;
    /**
     * Progress overlay created in each Download's onPreExecute and dismissed in its onPostExecute;
     * the single field holds whichever task set it last.
     */
    KProgressHUD hud;
    /**
     * Folder set in doInBackground and read again there to build the returned URI.
     */
    File file;
    /**
     * Read by each Download when it is constructed; set by the share and download clicks and
     * cleared on every bind.
     */
    boolean isSharing = false;

    public interface OnItemClickListener {
        void onItemClick(Img img);
    }


    /**
     * Backing list; getItemCount returns its size, and like clicks change its entries in place.
     */
    ArrayList<Img> imgs;

    /**
     * The context is later cast to AppCompatActivity to request permissions on API 23 and up, so
     * it must be an activity there.
     */
    public PagerAdapter(Context context,
                        ArrayList<Img> imgs
    ) {
        this.context = context;
        this.imgs = imgs;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pager, parent, false);
        try {
            // Sizing the item to the parent's measured width makes each item fill the parent like
            // a page; any exception is ignored and the inflated width stays.
            view.getLayoutParams().width = parent.getMeasuredWidth();
        } catch (Exception e) {

        }

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        // Every bind clears the adapter-wide sharing flag. A task already made keeps its own
        // copy, so it still finishes as it was started.
        isSharing = false;

        if (!TextUtils.isEmpty(imgs.get(position).getImgPath())) {
            Picasso.get().load(App.urlBaseImgsCat + imgs.get(position).getImgPath()).into(myViewHolder.img);
        } else {
            // Cancelling first stops an earlier load into this recycled ImageView from landing
            // after it has been cleared.
            Picasso.get().cancelRequest(myViewHolder.img);
            myViewHolder.img.setImageDrawable(null);
        }

        // The icon is set on every bind because a recycled holder still shows the icon of the item
        // it held before.
        if (imgs.get(position).getIsLike()) {
            myViewHolder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.like_selected));
        } else {
            myViewHolder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.like_show));
        }


        // The click uses the position captured at bind time. The icon and model are flipped before
        // the request, and flipped back if the server does not store the change.
        myViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept so the failure callback can put the model back to its state before the
                // click.
                final boolean wasLiked = imgs.get(position).getIsLike();
                int isLike;
                if (imgs.get(position).getIsLike()) {
                    // The value sent is the new state: 0 when unliking, 1 when liking.
                    isLike = 0;
                    myViewHolder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.like_show));
                    imgs.get(position).setIsLike(false);
                } else {
                    isLike = 1;
                    myViewHolder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.like_selected));
                    imgs.get(position).setIsLike(true);

                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isLike", isLike);
                    jsonObject.put("img_id", imgs.get(position).getId());
                    // The device id is sent with the image id so the server can tie the like to
                    // this device.
                    jsonObject.put("device_id", App.getInstance().getSharedPrference().getDeviceId());

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    App.getInstance().getApi().likeImage(requestBody).enqueue(new Callback<HalatResult>() {
                        @Override
                        public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                            // A non-2xx reply is treated like a network failure; onFailure does
                            // not read the throwable, so passing null is harmless there.
                            if (!response.isSuccessful())
                                onFailure(call, null);
                        }

                        @Override
                        public void onFailure(Call<HalatResult> call, Throwable t) {
                            imgs.get(position).setIsLike(wasLiked);
                            // Rebinding redraws the icon from the restored model.
                            notifyItemChanged(position);
                        }
                    });

                } catch (Exception e) {
                }


            }
        });


        myViewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission this asks for it and the click does nothing more; the user
                // has to tap again after granting.
                if (isStoragePermissionGranted()) {
                    try {
                        // Must be set before the task is made, because the task keeps the value it
                        // finds then to pick its label and its ending.
                        isSharing = true;
                        new Download().execute(imgs.get(position));
                    } catch (Exception e) {
                        Toast.makeText(context, "توجد مشكلة و جاري حلها", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        myViewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isStoragePermissionGranted()) {
                    try {

                        // Clearing the flag makes the new task show the download label and end
                        // with the success toast.
                        isSharing = false;
                        new Download().execute(imgs.get(position));

                    } catch (Exception e) {
                        Toast.makeText(context, "توجد مشكلة و جاري حلها", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


    }

    /**
     * Holds the image view and the three buttons found in item_pager.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageButton like, share, download;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);

            like = itemView.findViewById(R.id.like);
            share = itemView.findViewById(R.id.share);
            download = itemView.findViewById(R.id.download);

        }
    }


    /**
     * Saves the image to the PostsApp folder, then either shares its file URI or reports the
     * download. It is driven by the adapter's isSharing flag as it was when the task was made.
     */
    class Download extends AsyncTask<Img, Void, Uri> {

        final boolean sharing = isSharing;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The two branches differ only in the label; both overlays are cancellable, spin
            // indefinitely and dim the screen by half.
            if (sharing) {
                hud = KProgressHUD.create(context)
                        .setLabel("جاري اعداد المشاركة...")
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
            } else {
                hud = KProgressHUD.create(context)
                        .setLabel("جاري التحميل...")
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
            }


        }


        @Override
        protected Uri doInBackground(Img... images) {

            try {
                // Same URL that onBindViewHolder passes to Picasso.
                URL url = new URL(App.urlBaseImgsCat + images[0].getImgPath());

                InputStream input = url.openStream();

                DataInputStream dataInputStream = new DataInputStream(input);
                // The image is copied in chunks of up to 1024 bytes.
                byte[] buffer = new byte[1024];


                // The folder sits at the root of external storage and is created when it is
                // absent.
                file = new File(Environment.getExternalStorageDirectory().toString() + "/PostsApp/");
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The name is checked against the folder, so a path that leaves it throws an
                // IOException, which is caught below and makes the task return null.
                File outputFile = resolveInFolder(file, images[0].getImgPath());
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                int length = 0;

                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = dataInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);

                }
                fileOutputStream.close();
                dataInputStream.close();

            } catch (MalformedURLException mue) {
                // Each catch logs and returns null, so onPostExecute shows the failure toast.
                Log.e("SYNC getUpdate", "malformed url error", mue);
                return null;
            } catch (IOException ioe) {
                Log.e("SYNC getUpdate", "io error", ioe);
                return null;
            } catch (Exception se) {
                // This also catches errors outside IOException, such as a SecurityException when
                // the storage permission is missing.
                Log.e("SYNC getUpdate", "security error", se);
                return null;
            }

            // Null comes back when the download above failed, or when the folder was never set or
            // the name is rejected.
            try {
                // Resolves the same file that was just written, so the URI points at the saved
                // copy.
                return Uri.fromFile(resolveInFolder(file, images[0].getImgPath()));
            } catch (Exception e) {
                Log.e("SYNC getUpdate", "file path error", e);
                return null;
            }
        }

        /**
         * Example: folder /sdcard/PostsApp and name a.jpg give /sdcard/PostsApp/a.jpg, which
         * starts with /sdcard/PostsApp/ and passes, while ../b.jpg gives /sdcard/b.jpg and throws.
         * The separator added to the base stops a sibling such as /sdcard/PostsAppX from matching
         * the prefix.
         */
        private File resolveInFolder(File folder, String name) throws IOException {
            File target = new File(folder, name);
            String base = folder.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(base)) {
                throw new IOException("Invalid file name: " + name);
            }
            return target;
        }

        @Override
        protected void onPostExecute(Uri u) {
            super.onPostExecute(u);
            try {

                // The overlay is dismissed before the toast or the chooser appears.
                hud.dismiss();

                try {
                    // The media scan broadcast lets the saved image appear in gallery apps; it is
                    // sent even when u is null, and any exception is ignored so the result
                    // handling below still runs.
                    context.sendBroadcast(new Intent
                            (
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    u
                            )
                    );
                } catch (Exception e) {

                }

                // A null URI means the download or the path check failed.
                if (u == null) {
                    Toast.makeText(context, "توجد مشكلة و جاري حلها", Toast.LENGTH_SHORT).show();
                } else if (sharing) {

                    // Relaxed VM policy so a file:// URI can be handed to other apps
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("image/*");

                    // Lets the receiving app read the file behind the URI.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, u);

                    // Fixed text is sent along with the image stream.
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "\n\n" + "حمل تطبيق منشورات و حالات فيديو صور نصوص و تمتع باحدث الحالات والمنشورات " + "\n\n" + "https://play.google.com/store/apps/details?id=" + "com.jalvilio.androidapps.facebookforalltypeposts"+"\n\n");

                    context.startActivity(
                            Intent.createChooser(
                                    sendIntent, "مشاركة الصورة"
                            )
                    );
                    // Resets the adapter flag once the chooser is opened; the task's own copy is
                    // not affected.
                    isSharing = false;
                } else {
                    // On the download path the user gets only a long toast.
                    Toast.makeText(context, "تم تحميل الصورة بنجاح", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {

            }
        }
    }

    public void showDownloadDialog(AppCompatActivity activity) {

        try {


            final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_download);


            Button cancel = dialog.findViewById(R.id.button_cansel);

            TextView message = dialog.findViewById(R.id.message);
            message.setText("تم تحميل الصورة بنجاح");


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {

        }


    }


    /**
     * Returns true below API 23 or when the permission is already held; otherwise it starts a
     * request with code 1 and returns false at once, without waiting for the answer.
     */
    public boolean isStoragePermissionGranted() {
        String TAG = "sDFSDfsd";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                // The context is cast to AppCompatActivity here, so the adapter must be built with
                // an activity.
                ActivityCompat.requestPermissions((AppCompatActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * Only logs when the first result is a grant; the share or download that was blocked is not
     * rerun.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        String TAG = "sDFSDfsd";
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }


    /**
     * The count follows the backing list, so changes to imgs need a notify call to show.
     */
    @Override
    public int getItemCount() {
        return imgs.size();
    }
}
