/*
 * Shows a list of image categories (Tag objects) fetched from the app's API. onCreateView binds a
 * RecyclerView to an adapter over the shared tags list and then calls loadNextDataFromApi. That
 * method shows a spinner and posts the device id as JSON. Its callback refills the same list in
 * place and dismisses the spinner. A connection failure shows an offline message and switches the
 * main activity's bottom bar to tab 0.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterImagesByCategory;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.ImageByCategoryResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Tag;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImagesByCategoryFragment extends Fragment {
    /**
     * This is the list instance handed to the adapter; it is cleared and refilled rather than
     * replaced, so the adapter keeps pointing at current data.
     */
    ArrayList<Tag> tags = new ArrayList<>();
    AdapterImagesByCategory adapterImagesByCategory;
    /**
     * A new spinner is created on every call to loadNextDataFromApi; both callbacks dismiss
     * whichever one this field holds at that time.
     */
    KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterImagesByCategory = new AdapterImagesByCategory(getActivity(), tags);
        recyclerView.setAdapter(adapterImagesByCategory);

        // The request is sent each time the view is created, not only once per fragment.
        loadNextDataFromApi();
        return view;
    }

    public void loadNextDataFromApi() {

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("تحميل...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", App.getInstance().getSharedPrference().getDeviceId());
            // The body is a JSON object with a single key, for example {"device_id":"<stored
            // id>"}.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            // enqueue runs the call asynchronously, so this method returns before any tags arrive.
            App.getInstance().getApi().getCategoryImages(body).enqueue(new Callback<ImageByCategoryResult>() {
                @Override
                public void onResponse(Call<ImageByCategoryResult> call, Response<ImageByCategoryResult> response) {
                    try {
                        // An error answer has no body, or no tags in it: the progress goes and
                        // the user is told.
                        if (response.body() == null || response.body().getTags() == null) {
                            hud.dismiss();
                            Toast.makeText(getActivity(), "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Retrofit delivers callbacks on the Android main thread, so the adapter
                        // can be notified directly. A view made again refills the list.
                        tags.clear();
                        tags.addAll(response.body().getTags());
                        adapterImagesByCategory.notifyDataSetChanged();
                        hud.dismiss();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ImageByCategoryResult> call, Throwable t) {
                    // Dismissal has its own try, so an exception there does not skip the offline
                    // handling below.
                    try {
                        hud.dismiss();
                    } catch (Exception ex) {
                    }
                    try {
                        // Only IOException, a transport failure, leads to the offline message and
                        // the switch to tab 0; any other Throwable just removes the spinner.
                        if (t instanceof IOException) {
                            Toast.makeText(getActivity(), "لا يوجد اتصال في الانترنت انت تعمل في وضع الاف لاين", Toast.LENGTH_LONG).show();
                            ((MainActivity) getActivity()).bottomNavigationBar.selectTabAndTriggerListener(0, true);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {
            // Failures while building the request body are only printed.
            ex.printStackTrace();
        }
    }
}
