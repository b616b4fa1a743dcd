/*
 * Reads the liked text posts from the local database on every resume and lists them vertically.
 * onResume opens the database helper, counts the liked rows to toggle the empty-state text, copies
 * each row into a Post, and attaches a new AdapterPost over the refilled list.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Navigation.Faragemts;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvilio.androidapps.facebookforalltypeposts.Database.TestAdapter;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter.AdapterPost;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Post;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

import java.util.ArrayList;

public class FavoriteTextFragment extends Fragment {

    RecyclerView recyclerView;
    ArrayList<Post>posts = new ArrayList<>();
    TestAdapter mDbHelper;
    TextView noData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorite_text, container, false);
        recyclerView = view.findViewById(R.id.recycleViewT);
        noData = view.findViewById(R.id.noData);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // A fresh helper is made on every resume, and createDatabase and open must both run before
        // getLikes is queried.
        mDbHelper = new TestAdapter(getActivity());
        mDbHelper.createDatabase();
        mDbHelper.open();
        Cursor like = mDbHelper.getLikes();


        if (like.getCount() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
        mDbHelper.close();

        posts.clear();

        if (like.moveToFirst()) {
            do {
                // Each row maps its MESSAGE, ID and FAV columns into a Post; concatenating with ""
                // turns a null MESSAGE into the text "null".
                posts.add(new Post("" + like.getString(like.getColumnIndex("MESSAGE")),
                        like.getInt(like.getColumnIndex("ID")),
                        like.getInt(like.getColumnIndex("FAV"))));
            } while (like.moveToNext());

        }
        like.close();

        // A new adapter is built each time over the cleared and refilled list.
        AdapterPost adapterPost = new AdapterPost(getActivity(),posts,true);
        recyclerView.setAdapter(adapterPost);






    }
}
