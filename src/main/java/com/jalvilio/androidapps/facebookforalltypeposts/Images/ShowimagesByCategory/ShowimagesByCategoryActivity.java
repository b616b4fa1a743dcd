/*
 * Shows the images of one tag in a three-column grid, fetched from the server one page at a time.
 * The Tag arrives in the "obj" extra. NoPaginate calls onLoadMore as the list nears its end, and
 * that call sends loadNextDataFromApi the current positionLoad before incrementing it. Each page
 * that arrives is appended to imgs, the same list the adapter reads. positionLoad and
 * isPositionLoad together hold the paging state: the flag allows only one request at a time, and a
 * failure moves the counter back. Tapping an image opens the pager screen with the whole loaded
 * list, the tapped index, the page counter and the tag.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowimagesByCategory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager.ShowImagePagerActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowimagesByCategory.Adapter.AdapterImageByTag;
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
import retrofit2.Response;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.paginate.NoPaginate;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowimagesByCategoryActivity extends AppCompatActivity {
    public TextView mTitle;
    NoPaginate noPaginate;
    /**
     * The count of pages requested so far. The next request asks for page positionLoad + 1, so the
     * first request asks for page 1.
     */
    int positionLoad = 0;
    /**
     * True only while no page request is running and more pages may exist. It is cleared before
     * each request and set again after a non-empty page arrives or the request fails.
     */
    boolean isPositionLoad = true;
    public Toolbar toolbar;
    Tag tagSelected;
    RecyclerView recyclerView;
    AdapterImageByTag adapterImageByTag;
    /**
     * The list shared with the adapter. Pages are appended to it and never replace it.
     */
    ArrayList<Img> imgs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimages_by_category);

        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The built-in title is blanked because mTitle in the toolbar layout shows the tag name
        // instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.bake);

        // A Tag is required in the "obj" extra. If it is missing, this returns null and the next
        // line throws.
        tagSelected = (Tag) getIntent().getSerializableExtra("obj");
        // Concatenating with "" turns the name into a string. A null name is shown as "null".
        mTitle.setText("" + tagSelected.getTagName());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        try {
            // false turns off favourites mode, so unliking an image keeps it in this grid.
            adapterImageByTag = new AdapterImageByTag(this, imgs, false);
            recyclerView.setAdapter(adapterImageByTag);
            adapterImageByTag.setOnItemClickListener(new AdapterImageByTag.OnItemClickListener() {
                @Override
                public void onItemClick(Img obj, int position) {
                    Intent intent = new Intent(ShowimagesByCategoryActivity.this, ShowImagePagerActivity.class);
                    // The whole loaded list is sent as one Gson JSON string, and the tapped
                    // position indexes into it.
                    intent.putExtra("imgs", new Gson().toJson(imgs));
                    intent.putExtra("position", position);
                    intent.putExtra("positionLoad", positionLoad);
                    intent.putExtra("tagSelected", tagSelected);
                    startActivity(intent);
                }
            });

            noPaginate = NoPaginate.with(recyclerView)
                    .setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Example trace: the first call sees positionLoad 0, sends offset 0
                            // (page 1) and leaves positionLoad at 1. Further scrolls do nothing
                            // until the reply sets the flag again.
                            if (isPositionLoad) {
                                isPositionLoad = false;
                                loadNextDataFromApi(positionLoad++);
                            }
                        }
                    })
                    .build();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Force the Arabic locale on the base context
        Locale locale = new Locale("ar");
        // The JVM default locale is also set, so later Locale-dependent formatting in the process
        // uses Arabic too.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    public void loadNextDataFromApi(int offset) {
        // Server pages start at 1, so offset 0 becomes "1".
        int item = offset + 1;
        Log.e("ITEM : ", "" + item);
        try {
            JSONObject jsonObject = new JSONObject();
            // The page number and the category id are both sent as strings.
            jsonObject.put("pg", "" + item);
            jsonObject.put("cat_id", "" + tagSelected.getId());
            jsonObject.put("device_id", App.getInstance().getSharedPrference().getDeviceId());
            Log.e("TTT  :  ", jsonObject.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), (jsonObject.toString()));
            App.getInstance().getApi().getImagesByTags(body).enqueue(new retrofit2.Callback<ImagesResult>() {
                @Override
                public void onResponse(Call<ImagesResult> call, Response<ImagesResult> response) {
                    try {
                        // An empty page ends paging for this screen. NoPaginate stops calling
                        // onLoadMore and the flag stays false. An error answer (no body, or no
                        // images in it) is a failure.
                        if (response.body() == null || response.body().getImages() == null) {
                            onFailure(call, null);
                        } else if (response.body().getImages().size() > 0) {
                            imgs.addAll(response.body().getImages());
                            // Cached spare views are dropped before the full rebind of the
                            // enlarged list.
                            recyclerView.getRecycledViewPool().clear();
                            adapterImageByTag.notifyDataSetChanged();
                            // Paging resumes after a non-empty page.
                            isPositionLoad = true;
                        } else {
                            noPaginate.setNoMoreItems(true);
                            isPositionLoad = false;
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ImagesResult> call, Throwable t) {
                    // The user is told, and the failed page is asked for again on the next scroll.
                    positionLoad--;
                    isPositionLoad = true;
                    Toast.makeText(ShowimagesByCategoryActivity.this, "حدثت مشكلة حاول مرة اخرى", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
