/*
 * Lets the user write a text post, choose a category from the local category table and submit it
 * as JSON. The view is inflated and the spinner filled in onCreateView; the add button then checks
 * the text length, shows a progress HUD and sends the category, the text and the device id through
 * the API. The HUD stays on screen until one of the asynchronous callbacks dismisses it.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.AddPost.Fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Database.TestAdapter;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.HalatResult;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTextFragment extends Fragment {
    KProgressHUD hud;
    ArrayList<String> cats = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);
        final EditText post=view.findViewById(R.id.post);
       final Button  add=view.findViewById(R.id.add);
        final Spinner spinner=view.findViewById(R.id.spinner);
        TestAdapter testAdapter = new TestAdapter(getActivity());
        testAdapter.createDatabase();
        testAdapter.open();
        Cursor cursor = testAdapter.getMSG_CAT();
        testAdapter.close();

        cats.clear();
        if (cursor.moveToFirst()) {
            do {
                // Names are used exactly as stored, unlike the image screen, which strips a prefix
                // from them.
                cats.add(cursor.getString(cursor.getColumnIndex("NAME")));

            } while (cursor.moveToNext());
        }
        cursor.close();
        ArrayAdapter simpleSpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.item_spiner, cats);

        spinner.setAdapter(simpleSpinnerAdapter);



        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post must have at least 80 characters: a 79-character text is rejected with a
                // toast, and an 80-character text is sent.
                if (TextUtils.isEmpty(post.getText())||post.getText().length()<80){
                    Toast.makeText(getActivity(), "الرجاء كتابة المنشور و يتحتوي على اكثر من ٨٠ حرف", Toast.LENGTH_LONG).show();

                }else {
                    hud = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("جاري الاضافة...")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    try {
                        JSONObject mainObject = new JSONObject();
                        // The category name goes under "cat" and the device id under "device_id",
                        // key names that differ from the image upload.
                        mainObject.put("cat", spinner.getSelectedItem() + "");



                        mainObject.put("text", post.getText());
                        mainObject.put("device_id", App.getInstance().getSharedPrference().getDeviceId());
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mainObject.toString());
                        App.getInstance().getApi().addPost(body).enqueue(new Callback<HalatResult>() {
                            @Override
                            public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                                try {
                                    // A non-2xx response is sent through onFailure with a null
                                    // Throwable, so it gets the same HUD dismissal and error toast
                                    // as a network failure.
                                    if (!response.isSuccessful()) {
                                        onFailure(call, null);
                                        return;
                                    }
                                    hud.dismiss();
                                    Toast.makeText(getActivity(), "تم الاضافة بنجاح سيتم المراجعة قبل النشر حرصا على توفير محتوى راقي يليق بكم", Toast.LENGTH_LONG).show();

                                } catch (Exception e) {

                                }


                            }

                            @Override
                            public void onFailure(Call<HalatResult> call, Throwable t) {
                                try {
                                    hud.dismiss();
                                    Toast.makeText(getActivity(), "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {

                                }

                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }
        });

        return view;
    }

}
