/*
 * Shows video posts in two lists: a horizontal row of categories fetched once when the view is
 * created, and a vertical list of posts for the chosen category that fills one page at a time. The
 * first category starts selected. NoPaginate's load-more callback pulls pages through
 * loadNextDataFromApi, which appends them to the shared halats list and re-arms the isPositionLoad
 * guard, so only one page request runs at a time. Picking another category cancels the stored page
 * call, empties the list and resets the page counter, so paging starts over at page 1. Tapping a
 * post opens ShowHalatActivity, after an interstitial ad while the shared preference flag still
 * reads false.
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
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterCategory;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterHalat;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Category;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.CategoryResult;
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

public class VideoPostFragment extends Fragment {

    RecyclerView categoryRecyclerView;
    RecyclerView recycleViewByCat;
    AdapterCategory adapterCategory;
    AdapterHalat adapterHalat;
    LinearLayoutManager linearLayoutManager;

    /**
     * Id of the category whose posts are listed; it is sent as catId with every page request.
     */
    String halatCatIDSelected;
    /**
     * Backs adapterHalat: pages are appended to it and it is cleared when the category changes.
     */
    ArrayList<Halat> halats = new ArrayList<>();
    KProgressHUD hud;
    /**
     * The most recent page request, kept so that a category switch can cancel it.
     */
    Call<HalatResult> halatResultCall;
    NoPaginate noPaginate;
    /**
     * The post tapped last, held in a field so the ad listener can still open it after the ad
     * closes.
     */
    Halat halatSelected;

    /**
     * Zero-based offset of the next page. The request sends it plus one as pg, so 0 asks for page
     * 1.
     */
    int positionLoad = 0;
    /**
     * True while no page request is running. onLoadMore clears it before sending, and the page
     * callbacks set it back.
     */
    boolean isPositionLoad = true;

    public VideoPostFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_post, container, false);

        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
        recycleViewByCat = view.findViewById(R.id.recycleViewByCat);

        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleViewByCat.setLayoutManager(linearLayoutManager);


        // Loader Show
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("تحميل...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Categories are fetched once per view. On success the loader stays up until the first
        // page of posts arrives and that page's callback dismisses it.
        App.getInstance().getApi().getCategory().enqueue(new Callback<CategoryResult>() {
            @Override
            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                try {
                    // An error answer has no body, or no tags in it: the progress goes and the
                    // user is told.
                    if (response.body() == null || response.body().getTags() == null) {
                        hud.dismiss();
                        Toast.makeText(getActivity(), "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    adapterCategory = new AdapterCategory(getActivity(), response.body().getTags());
                    try {
                        // The first category starts selected.
                        halatCatIDSelected = response.body().getTags().get(0).getId();
                        // The adapter shares the halats list, so new pages show by appending to
                        // that list and calling notifyDataSetChanged.
                        adapterHalat = new AdapterHalat(getActivity(), halats);
                        recycleViewByCat.setAdapter(adapterHalat);

                        adapterHalat.setOnItemClickListener(new AdapterHalat.OnItemClickListener() {
                            @Override
                            public void onItemClick(Halat halat) {

                                halatSelected = halat;
                                // An ad is tried only while this flag is false. The flag is set
                                // only when an ad was ready, so if none is ready the item opens at
                                // once and a later tap tries again.
                                if (!App.getInstance().getSharedPrference().getIsShow()) {
                                    if (MainActivity.startAppAd.isReady()) {
                                        MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                            @Override
                                            public void adHidden(Ad ad) {
                                                // adHidden opens the item, and so does an ad that
                                                // fails to show.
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
                                        // Set right after showAd and before the ad closes, so
                                        // later taps skip the ad.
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
                            }
                        });

                        noPaginate = NoPaginate.with(recycleViewByCat)
                                .setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Keeps a second request from starting while one page is
                                        // in flight. Example: with positionLoad 0 the call sends
                                        // pg 1 and positionLoad becomes 1; the next call sends pg
                                        // 2.
                                        if (isPositionLoad) {
                                            isPositionLoad = false;
                                            loadNextDataFromApi(positionLoad++);

                                        }
                                    }
                                })
                                .build();
                    } catch (Exception e) {
                    }

                    categoryRecyclerView.setAdapter(adapterCategory);

                    adapterCategory.setOnItemClickListener(new AdapterCategory.OnItemClickListener() {
                        @Override
                        public void onItemClick(Category category, int positionSelected) {

                            // Drop a page still on its way for the old category and clear its
                            // items first, so neither is shown with the new category's pages.
                            if (halatResultCall != null)
                                halatResultCall.cancel();
                            halats.clear();
                            adapterHalat.notifyDataSetChanged();

                            halatCatIDSelected = category.getId();
                            adapterCategory.positionSelected = positionSelected;

                            // Recycled holders are dropped so the row rebinds from fresh views for
                            // the new selection.
                            categoryRecyclerView.getRecycledViewPool().clear();

                            adapterCategory.notifyDataSetChanged();

                            // No request is sent here. The reset makes the next onLoadMore ask for
                            // page 1 of the new category, and setNoMoreItems(false) undoes any
                            // end-of-list mark left by the old category.
                            positionLoad = 0;
                            isPositionLoad = true;
                            noPaginate.setNoMoreItems(false);

                            // The loader stays up until the callback for that first page dismisses
                            // it.
                            hud.show();
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<CategoryResult> call, Throwable t) {
                hud.dismiss();
                try {
                    // Only a network error (IOException) is reported; the app then switches the
                    // bottom bar to its first tab. Other failures only hide the loader.
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "لا يوجد اتصال في الانترنت انت تعمل في وضع الاف لاين", Toast.LENGTH_LONG).show();
                        ((MainActivity) getActivity()).bottomNavigationBar.selectTabAndTriggerListener(0, true);
                    }
                } catch (Exception e) {
                }
            }
        });

        return view;
    }

    /**
     * Sends page 1 for the selected category and appends its items. It leaves positionLoad,
     * isPositionLoad and halatResultCall as they were.
     */
    public void loadData() {
        try {
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("pg", "1");
            jsonParams.put("catId", halatCatIDSelected);
            jsonParams.put("device_id", App.getInstance().getSharedPrference().getDeviceId());


            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());

            App.getInstance().getApi().getHalatByTags(body).enqueue(new Callback<HalatResult>() {
                @Override
                public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                    try {

                        halats.addAll(response.body().getHalats());
                        recycleViewByCat.getRecycledViewPool().clear();
                        adapterHalat.notifyDataSetChanged();
                        hud.dismiss();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<HalatResult> call, Throwable t) {
                    hud.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * offset is the zero-based page index. The call is stored in halatResultCall so that a
     * category switch can cancel it.
     */
    public void loadNextDataFromApi(int offset) {
        try {
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("pg", (offset + 1) + "");
            jsonParams.put("catId", halatCatIDSelected);

            jsonParams.put("device_id", App.getInstance().getSharedPrference().getDeviceId());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());

            halatResultCall = App.getInstance().getApi().getHalatByTags(body);
            halatResultCall.enqueue(new Callback<HalatResult>() {
                @Override
                public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                    try {
                        // An empty page marks the end. NoPaginate stops calling onLoadMore, and
                        // the flag stays false. An error answer (no body, or no halats in it) is
                        // a failure.
                        if (response.body() == null || response.body().getHalats() == null) {
                            // A null body takes the failure path, so the page counter is rolled
                            // back and the page is asked for again.
                            onFailure(call, null);
                        } else if (response.body().getHalats().size() > 0) {

                            halats.addAll(response.body().getHalats());
                            recycleViewByCat.getRecycledViewPool().clear();

                            adapterHalat.notifyDataSetChanged();
                            // Re-arms onLoadMore for the next page.
                            isPositionLoad = true;
                            hud.dismiss();
                        } else {
                            noPaginate.setNoMoreItems(true);
                            isPositionLoad = false;
                            hud.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }

                // A page dropped for an older category is ignored. Otherwise the failed page is
                // asked for again on the next scroll.
                @Override
                public void onFailure(Call<HalatResult> call, Throwable t) {
                    if (call.isCanceled())
                        return;
                    try {
                        hud.dismiss();
                    } catch (Exception e) {
                    }
                    // Undoes the increment made in onLoadMore. After pg 3 fails, positionLoad goes
                    // from 3 back to 2, so the next scroll sends pg 3 again.
                    positionLoad--;
                    isPositionLoad = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
