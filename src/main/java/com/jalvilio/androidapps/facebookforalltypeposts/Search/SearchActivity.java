/*
 * Shows a paged list of posts matching a search query and opens a tapped post in
 * ShowHalatActivity. Pressing the keyboard's search action stores the query, resets paging, shows
 * a spinner and asks for the first page. After that, the NoPaginate listener asks for each later
 * page as the list is scrolled. Both paths go through loadNextDataFromApi, whose callback appends
 * results and sets the flags and counter that the listeners read. The fields halats, positionLoad,
 * isPositionLoad, textSearch, hud and halatResultCall are shared by the two listeners and the
 * callback.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterHalat;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Halat;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.HalatResult;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.ShowHalat.ShowHalatActivity;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.paginate.NoPaginate;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchActivity extends AppCompatActivity {
    /**
     * Asks for more items as the list is scrolled; its no-more-items flag is set at the end of
     * results or on an empty query, and cleared by each new search.
     */
    NoPaginate noPaginate;
    public EditText search;
    public RecyclerView searchRecyclerView;
    public Toolbar toolbar;
    public TextView mTitle;
    AdapterHalat adapterHalat;
    /**
     * The adapter is given this same list object, so every change to it is followed by a
     * notifyDataSetChanged call.
     */
    ArrayList<Halat> halats = new ArrayList<>();
    /**
     * Zero-based index of the next page to ask for. It is post-incremented when a request is made
     * and decremented on failure; the first search sends page 0 as pg "1" and leaves this at 1.
     */
    int positionLoad = 0;
    boolean isPositionLoad = true;
    /**
     * Created only in the search action; load-more requests run only once textSearch is set there,
     * so hud exists whenever the callback dismisses it.
     */
    KProgressHUD hud;
    /**
     * Query of the current search; later pages reuse it even if the text field is edited
     * afterwards.
     */
    String textSearch = "";
    /**
     * Latest request, kept so that a new search can cancel it.
     */
    Call<HalatResult> halatResultCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        search = findViewById(R.id.s_search);
        searchRecyclerView = findViewById(R.id.searchRecyclerView);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setSupportActionBar(toolbar);
        mTitle.setText("البحث");
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.bake);
        adapterHalat = new AdapterHalat(this, halats);
        searchRecyclerView.setAdapter(adapterHalat);
        adapterHalat.setOnItemClickListener(new AdapterHalat.OnItemClickListener() {
            @Override
            public void onItemClick(Halat object) {
                Intent intent = new Intent(SearchActivity.this, ShowHalatActivity.class);
                intent.putExtra("objH", object);
                startActivity(intent);
            }
        });
        // Binds paging to the recycler view; onLoadMore is called when the list wants more items.
        noPaginate = NoPaginate.with(searchRecyclerView)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // isPositionLoad gates paging. It is cleared before a request and set
                        // again only when a page comes back non-empty or the request fails, so
                        // scrolling cannot start a second request while one is pending.
                        if (isPositionLoad) {
                            isPositionLoad = false;
                            // With no query there is nothing to page, so paging is switched off
                            // and isPositionLoad stays false until a new search resets both.
                            if (!TextUtils.isEmpty(textSearch))
                                loadNextDataFromApi(positionLoad++,textSearch);
                            else
                                noPaginate.setNoMoreItems(true);
                        }
                    }
                })
                .build();
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Paging may have been switched off by the end of the previous search's
                    // results, so it is switched back on here.
                    noPaginate.setNoMoreItems(false);
                    // The spinner can be cancelled by the user; cancelling only hides it and
                    // leaves the request running.
                    hud = KProgressHUD.create(SearchActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("تحميل...")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    // Old results are cleared, and a request still out for the previous query is
                    // dropped, before the new request so pages from two queries never mix.
                    if (halatResultCall != null)
                        halatResultCall.cancel();
                    halats.clear();
                    adapterHalat.notifyDataSetChanged();
                    textSearch=v.getText().toString();
                    // a new search starts again from the first page, and paging waits for it
                    positionLoad = 0;
                    isPositionLoad = false;
                    // Sends page 0 (pg "1") and leaves positionLoad at 1 for the next scroll.
                    loadNextDataFromApi(positionLoad++,v.getText().toString());
                    return true;
                }
                // Other editor actions fall through to the default handling.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the activity comes to the front, setting Arabic as the default locale and
        // applying it to the base context's resources.
        Locale arabicLocale = new Locale("ar");
        Locale.setDefault(arabicLocale);

        Configuration config = new Configuration();
        config.locale = arabicLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Builds a JSON body and posts it to the search endpoint. The zero-based page is sent as a
     * one-based pg string, so page 2 goes out as "3". The callback updates the shared paging
     * fields.
     */
    public void loadNextDataFromApi(int page,String search) {
        try {

            JSONObject obj = new JSONObject();
            obj.put("search_text", "" + search);
            obj.put("pg", "" + (page + 1));
            obj.put("device_id", App.getInstance().getSharedPrference().getDeviceId());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                    obj.toString());

            // Stored before enqueueing so that a search started while this request is pending can
            // cancel it.
            halatResultCall = App.getInstance().getApi().search(body);
            halatResultCall.enqueue(new Callback<HalatResult>() {
                @Override
                public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                    try {
                        // A non-empty page is appended and paging is allowed again. An empty page
                        // marks the end, and paging stays off until a new search resets it. An
                        // error answer (no body, or no halats in it) is a failure.
                        if (response.body() == null || response.body().getHalats() == null) {
                            // Handled as a failure by calling onFailure directly; the null
                            // throwable is fine because onFailure reads only the call.
                            onFailure(call, null);
                        } else if (response.body().getHalats().size() > 0) {
                            halats.addAll(response.body().getHalats());
                            searchRecyclerView.getRecycledViewPool().clear();
                            adapterHalat.notifyDataSetChanged();
                            isPositionLoad = true;
                            hud.dismiss();
                        } else {
                            noPaginate.setNoMoreItems(true);
                            isPositionLoad = false;
                            hud.dismiss();
                        }
                    }catch (Exception e){

                    }
                }

                @Override
                public void onFailure(Call<HalatResult> call, Throwable t) {
                    // A dropped request belongs to an earlier search. Otherwise the user is told,
                    // and the failed page is asked for again on the next scroll.
                    if (call.isCanceled())
                        return;
                    hud.dismiss();
                    // Example: if the second page fails, positionLoad drops from 2 back to 1, so
                    // the next scroll asks for pg "2" again.
                    positionLoad--;
                    isPositionLoad = true;
                    Toast.makeText(SearchActivity.this, "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // If building the body throws, the error is only logged and no request is made.
            e.printStackTrace();
        }

    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the context with Calligraphy so that its font settings apply to views inflated by this
     * activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
