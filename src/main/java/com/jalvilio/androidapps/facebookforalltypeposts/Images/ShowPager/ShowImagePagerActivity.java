/*
 * Shows a horizontal, snapping pager of images passed in as a JSON list in the "imgs" extra. It
 * opens at the given position and shows the current index out of the total in the toolbar title.
 * When the "positionLoad" extra is not -1, the tag from the intent is read and NoPaginate loads
 * further pages for it through loadNextDataFromApi. Those pages are appended to the same list the
 * adapter shows, and isPositionLoad keeps paging to one request at a time. A value of -1 turns
 * paging off, so only the passed images are shown. The activity forces an Arabic locale on resume
 * and wraps its context with Calligraphy.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.CustomViews.SnappingRecyclerView;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager.Adapter.PagerAdapter;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.ImagesResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Img;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Tag;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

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

public class ShowImagePagerActivity extends AppCompatActivity {


    SnappingRecyclerView recyclerView;
    PagerAdapter adapter;
    public Toolbar toolbar;
    public TextView mTitle;
    /**
     * position is the image on screen. positionLoad is the zero-based offset passed to the next
     * request, or -1 when there is no paging.
     */
    int position, positionLoad;
    Tag tagSelected;
    ArrayList<Img> imgs;

    NoPaginate noPaginate;

    /**
     * True while no page request is running; it is cleared before each request and set back when
     * the request ends.
     */
    boolean isPositionLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_pager);

        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.bake);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.enableViewScaling(true);

        try {
            Intent intent = getIntent();
            String imgString = intent.getStringExtra("imgs");
            position = intent.getIntExtra("position", 0);
            positionLoad = intent.getIntExtra("positionLoad", 0);
            // -1 means there is no tag to page by, so none is read.
            if (positionLoad != -1) {
                tagSelected = (Tag) intent.getSerializableExtra("tagSelected");
            }

            // Gson turns the JSON string back into a list. This same list is handed to the adapter
            // and grows as later pages arrive.
            imgs = new Gson().fromJson(imgString, new TypeToken<ArrayList<Img>>() {
            }.getType());

            for (Img img : imgs) {
                Log.i("Car Data", img.getId() + "-" + img.getImgPath());
            }
            adapter = new PagerAdapter(this, imgs);

            recyclerView.setAdapter(adapter);
            recyclerView.setOrientation(SnappingRecyclerView.Orientation.HORIZONTAL);
            // Opens on the tapped image rather than on the first one.
            recyclerView.scrollToPosition(position);

            recyclerView.setOnViewSelectedListener(new SnappingRecyclerView.OnViewSelectedListener() {
                @Override
                public void onSelected(View view, int position) {
                    // Kept so the title can be redrawn with the new total after a page loads.
                    ShowImagePagerActivity.this.position = position;
                    mTitle.setText((position + 1) + " من " + imgs.size());
                }
            });

            if (positionLoad != -1) {
                noPaginate = NoPaginate.with(recyclerView)
                        .setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                if (isPositionLoad) {
                                    isPositionLoad = false;
                                    // With positionLoad 2 from the intent, this passes offset 2,
                                    // the request asks for pg 3, and positionLoad becomes 3.
                                    loadNextDataFromApi(positionLoad++);

                                }
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the default locale and this context's resources use Arabic.
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    public void loadNextDataFromApi(int offset) {
        // Turns the zero-based offset into the one-based value sent as pg.
        offset = (offset + 1);
        Log.e("ITEM : ", offset + "");
        try {
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("pg", offset + "");
            // Needs tagSelected, which is read only when positionLoad is not -1; paging is built
            // only in that case as well.
            jsonParams.put("cat_id", tagSelected.getId() + "");
            jsonParams.put("device_id", App.getInstance().getSharedPrference().getDeviceId());

            Log.e("TTT  :  ", jsonParams.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());

            App.getInstance().getApi().getImagesByTags(body).enqueue(new Callback<ImagesResult>() {
                @Override
                public void onResponse(Call<ImagesResult> call, Response<ImagesResult> response) {
                    try {
                        // An error answer (no body, or no images in it) is a failure.
                        if (response.body() == null || response.body().getImages() == null) {
                            // A null body is handled like a failed request, so the page counter is
                            // rolled back and the user sees the toast.
                            onFailure(call, null);
                        } else if (response.body().getImages().size() > 0) {

                            imgs.addAll(response.body().getImages());
                            recyclerView.getRecycledViewPool().clear();

                            adapter.notifyDataSetChanged();
                            // Refreshes the total now that the list is longer.
                            mTitle.setText((position + 1) + " من " + imgs.size());
                            isPositionLoad = true;
                        } else {
                            // An empty page marks the end: NoPaginate makes no more load-more
                            // calls, and the flag stays false.
                            noPaginate.setNoMoreItems(true);
                            isPositionLoad = false;
                        }
                    } catch (Exception e) {
                    }
                }

                // The user is told, and the failed page is asked for again on the next swipe.
                @Override
                public void onFailure(Call<ImagesResult> call, Throwable t) {
                    // Rolls back the increment from onLoadMore, so the next swipe asks for the
                    // same pg again.
                    positionLoad--;
                    isPositionLoad = true;
                    Toast.makeText(ShowImagePagerActivity.this, "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its fonts apply to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the pager and returns to the screen that opened
                // it.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
