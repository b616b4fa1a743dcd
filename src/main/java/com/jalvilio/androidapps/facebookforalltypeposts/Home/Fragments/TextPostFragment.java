/*
 * Shows text posts read from a local database through TestAdapter. A horizontal snapping list of
 * categories sits above a vertical list of the posts in one category. On view creation, every
 * category row is read into cats, and the posts of the category at index 1 are preloaded.
 * Selecting a category in the snapping list re-queries its posts and installs a new AdapterPost.
 * Each query opens the helper, takes a cursor and closes the helper, and only then walks the
 * cursor into model objects.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilio.androidapps.facebookforalltypeposts.CustomViews.SnappingRecyclerView;
import com.jalvilio.androidapps.facebookforalltypeposts.Database.TestAdapter;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterPost;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterTextCategory;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Cat;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Post;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

import java.util.ArrayList;

public class TextPostFragment extends Fragment {
    SnappingRecyclerView categoryRecyclerView;
    RecyclerView recycleViewByCat;

    AdapterTextCategory adapterTextCategory;
    ArrayList<Cat> cats = new ArrayList<>();
    /**
     * One list instance is shared by every AdapterPost created here; it is cleared before each
     * refill.
     */
    ArrayList<Post> posts = new ArrayList<>();

    LinearLayoutManager linearLayoutManager;

    TestAdapter mDbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_text_post, container, false);

        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.enableViewScaling(true);
        recycleViewByCat = view.findViewById(R.id.recycleViewByCat);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleViewByCat.setLayoutManager(linearLayoutManager);

        mDbHelper = new TestAdapter(getActivity());

        // createDatabase is called before the first open on every view creation.
        mDbHelper.createDatabase();
        mDbHelper.open();
        Cursor testdata = mDbHelper.getMSG_CAT();
        mDbHelper.close();
        cats.clear();
        // moveToFirst returns false for an empty result, so an empty table leaves cats empty
        // instead of reading a missing row.
        if (testdata.moveToFirst()) {
            do {
                // Columns are looked up by name for each row: ID, NAME and img become the Cat's
                // id, name and image value.
                cats.add(new Cat(testdata.getInt(testdata.getColumnIndex("ID")), testdata.getString(testdata.getColumnIndex("NAME")), testdata.getString(testdata.getColumnIndex("img"))));
            } while (testdata.moveToNext());
        }
        testdata.close();

        adapterTextCategory = new AdapterTextCategory(getActivity(), cats);
        categoryRecyclerView.setAdapter(adapterTextCategory);
        try {
            categoryRecyclerView.setOnViewSelectedListener(new SnappingRecyclerView.OnViewSelectedListener() {
                @Override
                public void onSelected(View view, int position) {
                    try {
                        mDbHelper.open();
                        // The position reported by the snapping list indexes cats directly, and
                        // the category id is passed to the query as a string.
                        Cursor testdata = mDbHelper.getDataByCat(String.valueOf(cats.get(position).getID()));
                        mDbHelper.close();

                        posts.clear();

                        if (testdata.moveToFirst()) {
                            do {
                                // Appending "" turns a null MESSAGE into the text "null" rather
                                // than passing null to Post; FAV is read as an int.
                                posts.add(new Post(testdata.getString(testdata.getColumnIndex("MESSAGE")) + "", testdata.getInt(testdata.getColumnIndex("ID")), testdata.getInt(testdata.getColumnIndex("FAV"))));
                            } while (testdata.moveToNext());
                        }
                        testdata.close();
                        // A fresh adapter is set for each selection instead of notifying the
                        // existing one.
                        AdapterPost postAdapter = new AdapterPost(getActivity(), posts, false);
                        recycleViewByCat.setAdapter(postAdapter);
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
        mDbHelper.open();
        // The initial list is the second category (index 1), so the category table must hold at
        // least two rows; with fewer, get(1) throws and onCreateView fails, since this part is
        // outside any try.
        Cursor postsCursor = mDbHelper.getDataByCat(String.valueOf(cats.get(1).getID()));
        mDbHelper.close();

        posts.clear();

        if (postsCursor.moveToFirst()) {
            do {
                posts.add(new Post(postsCursor.getString(postsCursor.getColumnIndex("MESSAGE")) + "", postsCursor.getInt(postsCursor.getColumnIndex("ID")), postsCursor.getInt(postsCursor.getColumnIndex("FAV"))));
            } while (postsCursor.moveToNext());
        }
        // The cursor is closed once its rows are copied into posts, and the adapter then reads
        // only the list.
        postsCursor.close();
        AdapterPost postAdapter = new AdapterPost(getActivity(), posts, false);
        recycleViewByCat.setAdapter(postAdapter);

        return view;
    }

}
