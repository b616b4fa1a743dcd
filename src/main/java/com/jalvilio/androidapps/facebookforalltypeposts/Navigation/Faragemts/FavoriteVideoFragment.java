/*
 * Loads the items this device has liked through getLikedVideos each time the fragment resumes, and
 * lists them vertically; tapping one opens ShowHalatActivity with the item in the extra "objH".
 * onCreateView builds the list, the adapter and the click listener once. onResume shows a progress
 * overlay and calls loadNextDataFromApi, which posts the device id and refills the shared halats
 * list in its callback. Before the first open, an interstitial ad is shown once if it is ready and
 * a stored flag is not yet set. A network failure shows a toast and switches MainActivity's bottom
 * bar to the tab at index 4.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Navigation.Faragemts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterHalat;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Halat;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.HalatResult;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.ShowHalat.ShowHalatActivity;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteVideoFragment extends Fragment {


    RecyclerView favoriteRecyclerView ;
    ArrayList<Halat> halats = new ArrayList<>();
    AdapterHalat adapterHalat;
    int positionLoad = 0;
    /**
     * Holds the tapped item, because the ad callback runs later and must open the same item the
     * user chose.
     */
    Halat halatSelected;
    KProgressHUD hud;
    /**
     * Set to true after a response that has items and false after an empty one.
     */
    boolean isPositionLoad = true;

    TextView noData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        favoriteRecyclerView = view.findViewById(R.id.favoriteRecyclerView);
        noData = view.findViewById(R.id.noData);

        favoriteRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter lives as long as the view does, so each load refills halats in place instead
        // of making a new adapter.
        adapterHalat = new AdapterHalat(getActivity(),halats);
        favoriteRecyclerView.setAdapter(adapterHalat);
        adapterHalat.setOnItemClickListener(new AdapterHalat.OnItemClickListener() {
            @Override
            public void onItemClick(final Halat halat) {

                halatSelected = halat;

                try {
                    // When the flag is false and the ad is ready, the ad is shown and the flag is
                    // set to true. If the ad is not ready, the item opens without setting the
                    // flag, so the ad is tried again on the next tap.
                    if (!App.getInstance().getSharedPrference().getIsShow()){
                        if (MainActivity.startAppAd.isReady()) {
                            MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                // The detail screen opens only after the ad closes. adNotDisplayed
                                // forwards here, so a display that fails still opens it.
                                @Override
                                public void adHidden(Ad ad) {
                                    Intent intent = new Intent(getActivity(), ShowHalatActivity.class);
                                    intent.putExtra("objH", halatSelected);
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
                            // The flag is set right after showAd returns, not when the ad closes.
                            App.getInstance().getSharedPrference().isShow(true);
                        } else {
                            Intent intent = new Intent(getActivity(), ShowHalatActivity.class);
                            intent.putExtra("objH", halat);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), ShowHalatActivity.class);
                        intent.putExtra("objH", halat);
                        startActivity(intent);
                    }
                } catch (Exception e) {}
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new overlay appears on every resume, and each branch of the response handler dismisses
        // it.
        hud = KProgressHUD
                .create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("تحميل...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        loadNextDataFromApi();

    }


    /**
     * Builds the {"device_id": ...} JSON body and enqueues the request. The callback then chooses
     * one of three cases: no usable body, a non-empty list, or an empty list.
     */
    public void loadNextDataFromApi() {


        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id",App.getInstance().getSharedPrference().getDeviceId());

            Log.e("TTT  :  ",jsonObject.toString());
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),(jsonObject.toString()));

            App.getInstance().getApi().getLikedVideos(
                    requestBody
            ).enqueue(new Callback<HalatResult>() {
                @Override
                public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {

                    try {

                        // An error answer has no body, or a body without halats: the progress goes
                        // and the user is told.
                        if (response.body() == null || response.body().getHalats() == null) {
                            hud.dismiss();
                            Toast.makeText(getActivity(), "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                        } else if (response.body().getHalats().size() > 0) {

                            // For a non-empty list, the empty-state text is hidden and the list
                            // contents are swapped in place, keeping the instance the adapter
                            // holds.
                            noData.setVisibility(View.GONE);

                            halats.clear();
                            halats.addAll(response.body().getHalats());
                            // Cached row views are discarded so that every row is bound fresh from
                            // the new list.
                            favoriteRecyclerView.getRecycledViewPool().clear();
                            adapterHalat.notifyDataSetChanged();
                            isPositionLoad = true;
                            hud.dismiss();


                        } else {
                            // For an empty list, the old rows are removed and the empty-state text
                            // is shown.
                            halats.clear();
                            adapterHalat.notifyDataSetChanged();
                            noData.setVisibility(View.VISIBLE);
                            isPositionLoad = false;
                            hud.dismiss();

                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<HalatResult> call, Throwable t) {

                    // The overlay is dismissed before the kind of failure is checked, so it goes
                    // away for every failure.
                    hud.dismiss();
                    try {
                        // Only an IOException, meaning the server could not be reached, leads to
                        // the toast and the tab switch. Other failures only remove the overlay.
                        if (t instanceof IOException) {

                            Toast.makeText(getActivity(), "لا يوجد اتصال في الانترنت انت تعمل في وضع الاف لاين", Toast.LENGTH_LONG).show();
                            // The cast expects the host activity to be MainActivity; a different
                            // host, or a detached fragment, throws, and the catch below ignores
                            // it.
                            MainActivity mainActivity = (MainActivity) getActivity();
                            Log.e("TMMMMTT", t.getMessage());
                            // Selects the tab at index 4 and fires its listener, so the host
                            // reacts as if the user had tapped that tab.
                            mainActivity.bottomNavigationBar.selectTabAndTriggerListener(4, true);
                        }

                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
