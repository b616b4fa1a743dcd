/*
 * Shows a paged, growing list of trending Halat items from the API and opens an item's detail
 * screen on click. NoPaginate calls onLoadMore while the list scrolls. A gate flag and a page
 * counter, shared with the request callbacks, allow one request at a time and move through pages
 * in order. Each answer appends items, ends paging on an empty page, or rolls the counter back on
 * failure. Until a stored flag is set, a click shows a StartApp interstitial when one is ready and
 * opens ShowHalatActivity after it closes; later clicks open it directly, passing the item as
 * extra "objH".
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments;

import android.content.Intent;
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

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.paginate.NoPaginate;

public class TrendFragment extends Fragment {
    /**
     * Items from every page are appended here in load order; the adapter renders this same list.
     */
    ArrayList<Halat> halats = new ArrayList<>();
    RecyclerView trendRecyclerView;
    AdapterHalat adapterHalat;
    KProgressHUD hud;
    NoPaginate noPaginate;

    /**
     * Zero-based index of the next page to ask for; the request sends it plus one.
     */
    int positionLoad = 0;
    /**
     * Gate: true when a new page may be requested.
     */
    boolean isPositionLoad = true;
    /**
     * The ad listener reads this field when the ad closes, instead of the obj passed to
     * onItemClick.
     */
    Halat halatSelected;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trend, container, false);

        trendRecyclerView = view.findViewById(R.id.trendRecyclerView);
        trendRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The spinner is shown before any page is requested; the first answer or failure dismisses
        // it.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("تحميل...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        adapterHalat = new AdapterHalat(getActivity(),halats);
        trendRecyclerView.setAdapter(adapterHalat);
        adapterHalat.setOnItemClickListener(new AdapterHalat.OnItemClickListener() {
            @Override
            public void onItemClick(Halat obj) {
                 halatSelected = obj;
                // While the stored flag is false, a click tries the ad path.
                if (!App.getInstance().getSharedPrference().getIsShow()) {
                    // If no ad is ready, the item opens at once and the flag stays false, so the
                    // next click tries again.
                    if (MainActivity.startAppAd.isReady()) {
                        MainActivity.startAppAd.showAd(new AdDisplayListener() {

                            @Override
                            public void adHidden(Ad ad) {
                                // The detail screen opens when the ad is closed, or when it fails
                                // to show.
                                Intent i = new Intent(getActivity(), ShowHalatActivity.class);
                                i.putExtra("objH", halatSelected);
                                startActivity(i);
                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                adHidden(ad);
                            }

                        });
                        // The flag is set right after showAd is called, without waiting for the ad
                        // to close.
                        App.getInstance().getSharedPrference().isShow(true);
                    } else {
                        Intent i = new Intent(getActivity(), ShowHalatActivity.class);
                        i.putExtra("objH", obj);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(getActivity(), ShowHalatActivity.class);
                    i.putExtra("objH", obj);
                    startActivity(i);
                }
            }
        });

        // The builder attaches the load-more listener to trendRecyclerView.
        noPaginate = NoPaginate.with(trendRecyclerView)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The gate closes before each request and reopens only after a non-empty
                        // page or a failure. Repeated scroll callbacks therefore cannot request the
                        // same page twice. The post-increment passes 0 first, then 1, and so on.
                        if (isPositionLoad) {
                            isPositionLoad = false;
                            loadNextDataFromApi(positionLoad++);
                        }
                    }
                })
                .build();

        return view;
    }

    public void loadNextDataFromApi(int pageNo) {

        try {
            JSONObject jsonObject = new JSONObject();
            // Pages are sent one-based as a string: pageNo 0 gives "pg":"1", and pageNo 2 gives
            // "3".
            jsonObject.put("pg", ""+(pageNo+1));
            jsonObject.put("device_id", App.getInstance().getSharedPrference().getDeviceId());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            App.getInstance().getApi().getTrend(body).enqueue(new Callback<HalatResult>() {
                @Override
                public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                    try {
                        // An error answer (no body, or no halats in it) is a failure.
                        if (response.body() == null || response.body().getHalats() == null) {
                            // A null Throwable is passed, and null instanceof IOException is
                            // false, so this rolls the counter back and dismisses the spinner
                            // without the offline message.
                            onFailure(call, null);
                        } else if (response.body().getHalats().size() > 0) {

                            halats.addAll(response.body().getHalats());
                            // Views held in the recycled pool are dropped before the change
                            // notice, so rows bind to newly created holders.
                            trendRecyclerView.getRecycledViewPool().clear();
                            adapterHalat.notifyDataSetChanged();
                            isPositionLoad = true;
                            hud.dismiss();
                        } else {
                            // An empty page ends paging for good: NoPaginate is told there is
                            // nothing more, and the gate stays closed, so further scrolling sends
                            // nothing. For example, if page "4" comes back empty, no request for
                            // "5" is ever made.
                            noPaginate.setNoMoreItems(true);
                            isPositionLoad = false;
                            hud.dismiss();
                        }
                    } catch (Exception ex) {

                    }
                }

                // The gate opens again after a failure, so the failed page is asked for again on
                // the next scroll.
                @Override
                public void onFailure(Call<HalatResult> call, Throwable t) {
                    // This undoes the post-increment in onLoadMore. For example, a failed call
                    // with pageNo 2 sent "3" and left the counter at 3; it drops back to 2, so the
                    // retry again sends "3".
                    positionLoad--;
                    isPositionLoad = true;
                    try {
                        hud.dismiss();
                        if (t instanceof IOException) {
                            // The Arabic message tells the user there is no internet connection
                            // and that the app is working offline; the bottom bar then switches to
                            // tab 0.
                            Toast.makeText(getActivity(), "لا يوجد اتصال في الانترنت انت تعمل في وضع الاف لاين", Toast.LENGTH_LONG).show();
                            ((MainActivity) getActivity()).bottomNavigationBar.selectTabAndTriggerListener(0, true);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {
            // Exceptions while building the request are only printed, and the gate stays closed.
            ex.printStackTrace();
        }
    }
}
