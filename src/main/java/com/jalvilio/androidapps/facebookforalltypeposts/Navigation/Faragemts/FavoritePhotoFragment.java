/*
 * Fetches the images this device has liked from the server every time the fragment resumes, and
 * shows them in a three-column grid; tapping an image opens the image pager at that image.
 * onCreateView only looks up the views. onResume then rebuilds the layout manager, the adapter and
 * the click listener, shows a progress overlay, and posts the device id as JSON to getLikedImages.
 * The response callback refills the imgs list in place. The adapter and the click listener both
 * read that same list, so the pager receives the favourites as they stand at the moment of the
 * tap.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Navigation.Faragemts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager.ShowImagePagerActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowimagesByCategory.Adapter.AdapterImageByTag;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.ImagesResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Img;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritePhotoFragment extends Fragment {


    RecyclerView recyclerView ;
    TextView noData;

    /**
     * A single list instance for the fragment's whole life: each new adapter is given it, the
     * response refills it, and a tap serializes it.
     */
    ArrayList<Img> imgs = new ArrayList<>();

    AdapterImageByTag adapterImageByTag;
    KProgressHUD hud;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorite_photo, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        noData = view.findViewById(R.id.noData);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Each resume builds a new adapter over the same list. Until the response arrives, the
        // grid still shows whatever the list held from the previous load.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapterImageByTag = new AdapterImageByTag(getActivity(),imgs, true);
        recyclerView.setAdapter(adapterImageByTag);
        adapterImageByTag.setOnItemClickListener(new AdapterImageByTag.OnItemClickListener() {
            @Override
            public void onItemClick(final Img img, final int position) {
                try {

                    // While the stored flag is false and the ad is ready, the ad is shown and the
                    // flag is set to true, so later taps go straight to the pager. If the ad is
                    // not ready, the pager opens without setting the flag, and the ad is tried
                    // again on the next tap.
                    if (!App.getInstance().getSharedPrference().getIsShow()){
                        if (MainActivity.startAppAd.isReady()) {
                            // The pager opens from adHidden, after the ad closes. adNotDisplayed
                            // forwards to adHidden, so a display that fails still opens the pager.
                            MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    Intent intent = new Intent(getActivity(), ShowImagePagerActivity.class);
                                    // The pager gets the whole list as a Gson JSON string plus the
                                    // tapped index, so it can page through every favourite;
                                    // positionLoad is always -1 from this screen.
                                    intent.putExtra("imgs", new Gson().toJson(imgs));
                                    intent.putExtra("position", position);
                                    intent.putExtra("positionLoad", -1);
                                    startActivity(intent);
                                }

                                @Override
                                public void adDisplayed(Ad ad) {

                                }

                                @Override
                                public void adClicked(Ad ad) {

                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    adHidden(ad);
                                }
                            });
                            // The flag is set as soon as showAd returns, before the ad closes,
                            // whichever listener callback later fires.
                            App.getInstance().getSharedPrference().isShow(true);
                        } else {
                            Intent intent = new Intent(getActivity(), ShowImagePagerActivity.class);
                            intent.putExtra("imgs", new Gson().toJson(imgs));
                            intent.putExtra("position", position);
                            intent.putExtra("positionLoad", -1);
                            startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent(getActivity(), ShowImagePagerActivity.class);
                        intent.putExtra("imgs", new Gson().toJson(imgs));
                        intent.putExtra("position", position);
                        intent.putExtra("positionLoad", -1);
                        startActivity(intent);
                    }



                } catch (Exception e) {
                }
            }
        });

        // Any exception while building the overlay or the request is swallowed, and the grid keeps
        // its current contents.
        try {
            // Show Progress
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("تحميل...")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            JSONObject jsonObject = new JSONObject();
            // The request body is a single field, {"device_id": <id from shared preferences>},
            // which selects this device's likes.
            jsonObject.put("device_id",App.getInstance().getSharedPrference().getDeviceId());

            Log.e("TTT  :  ",jsonObject.toString());
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),(jsonObject.toString()));

            App.getInstance().getApi().getLikedImages(
                    requestBody
            ).enqueue(new Callback<ImagesResult>() {
                @Override
                public void onResponse(Call<ImagesResult> call, Response<ImagesResult> response) {

                    // The overlay is dismissed before the body is examined, so it goes away in
                    // both branches.
                    hud.dismiss();

                    // A null body, a body without images and an empty list all show the
                    // empty-state text and empty the grid.
                    if (response.body() != null && response.body().getImages() != null && response.body().getImages().size() > 0) {

                        noData.setVisibility(View.GONE);
                        // The contents are replaced rather than the reference, because the adapter
                        // and the click listener hold this exact list instance.
                        imgs.clear();
                        imgs.addAll(response.body().getImages());
                        adapterImageByTag.notifyDataSetChanged();


                    } else {
                        noData.setVisibility(View.VISIBLE);
                        imgs.clear();
                        adapterImageByTag.notifyDataSetChanged();
                    }


                }

                @Override
                public void onFailure(Call<ImagesResult> call, Throwable t) {

                    try {
                        // On failure only the overlay is removed; the grid and the empty-state
                        // text keep their previous state.
                        hud.dismiss();
                    }catch (Exception e){}
                }
            });

        }catch (Exception e){}
    }
}
