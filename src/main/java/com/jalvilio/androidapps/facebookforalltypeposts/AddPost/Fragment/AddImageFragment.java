/*
 * Lets the user pick a gallery image, show it, and upload it as Base64 JSON under a category
 * chosen from a spinner. onCreateView asks for storage permission and fills the spinner from the
 * local category table. Tapping the image opens a picker only when permission is held, and
 * onActivityResult turns the chosen picture into the base64 field that the add button checks. The
 * add button posts that string along with the selected category and the stored device id, and
 * shows a progress HUD until the callback dismisses it.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.AddPost.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Database.TestAdapter;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.HalatResult;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddImageFragment extends Fragment {

    ImageView imageView;
    String TAG = "sDFSDF";
    /**
     * Request code for the picker; onActivityResult ignores results with any other code.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    Spinner spinner;
    /**
     * Stays null until an image is decoded, which is why the add button refuses to upload before a
     * pick.
     */
    String base64;
    ArrayList<String> cats = new ArrayList<>();
    KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_add_image, container, false);
        isStoragePermissionGranted();
        imageView = view.findViewById(R.id.addimage);
        spinner = view.findViewById(R.id.spinner);
        Button add = view.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty covers both null and "", so the warning shows whether no image was
                // picked or none has been encoded yet.
                if (TextUtils.isEmpty(base64)) {
                    Toast.makeText(v.getContext(), "الرجاء تحديد صورة", Toast.LENGTH_SHORT).show();

                } else {
                    // The HUD is kept in a field so the asynchronous callbacks can dismiss it.
                    hud = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("جاري الاضافة...")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    try {

                        JSONObject mainObject = new JSONObject();
                        mainObject.put("titel", spinner.getSelectedItem() + "");
                        // The same Base64 text is sent under both "imgbase" and "url".
                        mainObject.put("imgbase", base64);
                        mainObject.put("url", base64);

                        // The device id comes from App's preferences, which generate a random UUID
                        // the first time, so every upload from one install carries the same id.
                        mainObject.put("id", App.getInstance().getSharedPrference().getDeviceId());

                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mainObject.toString());
                        App.getInstance().getApi().uploadHalaImage(body).enqueue(new Callback<HalatResult>() {
                            @Override
                            public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                                try {
                                    hud.dismiss();
                                    // A non-2xx response counts as a failure even though the call
                                    // itself completed; the HUD is dismissed first in either case.
                                    if (!response.isSuccessful()) {
                                        Toast.makeText(getActivity(), "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getActivity(), "تم الاضافة بنحاج سيم مراجعة الصورة قبل النشر لتوفير محتوى يليق بكم", Toast.LENGTH_LONG).show();

                                } catch (Exception e) {

                                }


                            }

                            @Override
                            public void onFailure(Call<HalatResult> call, Throwable t) {

                                // Network or conversion failures land here; the HUD is dismissed
                                // before the toast is shown.
                                try {
                                    hud.dismiss();
                                    Toast.makeText(getActivity(), "حجم الصورة كبير", Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {

                                }

                            }
                        });

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        TestAdapter testAdapter = new TestAdapter(getActivity());
        testAdapter.createDatabase();
        testAdapter.open();
        Cursor cursor = testAdapter.getMSG_CAT();
        testAdapter.close();

        cats.clear();
        // Each category name has a fixed prefix stripped before it is shown, so the spinner and
        // the uploaded "titel" use the shortened name.
        if (cursor.moveToFirst()) {
            do {
                cats.add(
                        cursor.getString(cursor.getColumnIndex("NAME")).replaceAll("منشورات ", "")
                );

            } while (cursor.moveToNext());
        }
        cursor.close();
        ArrayAdapter simpleSpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.item_spiner, cats);

        spinner.setAdapter(simpleSpinnerAdapter);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permission is missing, the check starts a request and returns false, so the
                // user has to tap again once it is granted.
                if (isStoragePermissionGranted()) {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE);
                }

            }
        });
        return view;
    }

    public  boolean isStoragePermissionGranted() {
        // Runtime permission checks only apply from API 23 (M); on older versions the permission
        // is granted at install, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                // Requests the permission with code 1; the result comes back in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, because only one permission is ever requested.
        if (grantResults.length>0
                && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The data null check guards data.getData() when the picker returns no intent.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {

            try {
                final Uri imageUri = data.getData();
                final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(selectedImage);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes the decoded bitmap as JSONG at quality 100, so the upload size
                // follows the decoded pixels rather than the original file size.
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();
                // DEFAULT flags insert line breaks into the Base64 output; this string is what the
                // add button sends.
                base64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Image was not found", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
