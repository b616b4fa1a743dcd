/*
 * Builds the home screen. The action bar's own title is left empty, so the TextView inside the
 * toolbar shows the current screen's name. It starts loading an ad, adds one bottom tab per
 * tabTitles entry, then selects tab 0 so the first fragment appears. Tab taps and most menu items
 * end in showFragment, which swaps the one fragment in the container and sets that title. A tab
 * position therefore indexes tabTitles and tabFragment in the same order.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.eightbitlab.bottomnavigationbar.BottomNavigationBar;
import com.jalvilio.androidapps.facebookforalltypeposts.AddPost.Fragment.AddImageFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.AddPost.Fragment.AddTextFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.DownloadFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.ImagesByCategoryFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.TextPostFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.TrendFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.Fragments.VideoPostFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Navigation.Faragemts.FavoritePhotoFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Navigation.Faragemts.FavoriteTextFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.Navigation.Faragemts.FavoriteVideoFragment;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.jalvilio.androidapps.facebookforalltypeposts.Search.SearchActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The home screen: five bottom tabs (text posts, videos, images, trend, downloads) and a menu
 * with search, the favourites and adding a post.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the whole class shares one reference, and each onCreate replaces it with a new ad
     * bound to that activity.
     */
    public static StartAppAd startAppAd;
    public BottomNavigationBar bottomNavigationBar;
    public Toolbar toolbar;
    public TextView mTitle;

    /**
     * The order must match tabFragment: 0 text posts, 1 videos, 2 images, 3 trend, 4 downloads.
     * onSelect uses one position for both.
     */
    String[] tabTitles = {"منشورات", "فيديوهات", "صور", "الترند", "التحميلات"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();

        bottomNavigationBar = findViewById(R.id.bottomNavigationBar);
        // Tabs are added in array order, so a tab's position equals its index in tabTitles.
        for (String title : tabTitles) {
            bottomNavigationBar.addTab(title);
        }
        bottomNavigationBar.setOnSelectListener(new BottomNavigationBar.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                showFragment(tabFragment(position), tabTitles[position]);
            }
        });
        // Triggering the listener runs the same showFragment path as a user tap, so tab 0's
        // fragment and title appear with no separate setup.
        bottomNavigationBar.selectTabAndTriggerListener(0, false);
    }

    /**
     * A new fragment is built on every selection, so nothing a tab showed is kept when the user
     * switches away and back. Position 0, and any position outside 1 to 4, gets the text-post
     * fragment.
     */
    Fragment tabFragment(int position) {
        switch (position) {
            case 1:
                return new VideoPostFragment();
            case 2:
                return new ImagesByCategoryFragment();
            case 3:
                return new TrendFragment();
            case 4:
                return new DownloadFragment();
            default:
                return new TextPostFragment();
        }
    }

    /**
     * replace removes whatever the container held, including a favourites or add-post screen
     * opened from the menu. commitAllowingStateLoss lets the swap go through even after the
     * activity's state has been saved, at the cost that the swap can be lost if the activity is
     * recreated.
     */
    void showFragment(Fragment fragment, CharSequence title) {
        mTitle.setText(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens a separate activity. The other handled items reuse the container and use
        // the menu item's own title as the toolbar text. Each returns true to mark the item
        // consumed.
        switch (item.getItemId()) {
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.favorite_videos:
                showFragment(new FavoriteVideoFragment(), item.getTitle());
                return true;
            case R.id.favorite_photos:
                showFragment(new FavoritePhotoFragment(), item.getTitle());
                return true;
            case R.id.favorite_texts:
                showFragment(new FavoriteTextFragment(), item.getTitle());
                return true;
            case R.id.add_text:
                showFragment(new AddTextFragment(), item.getTitle());
                return true;
            case R.id.add_image:
                showFragment(new AddImageFragment(), item.getTitle());
                return true;
        }
        // Any other id goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped here, before any view is inflated, so the font library can
        // apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
