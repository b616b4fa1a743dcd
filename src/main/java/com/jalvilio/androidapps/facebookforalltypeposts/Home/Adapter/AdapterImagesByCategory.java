/*
 * Shows a vertical list of tags, each row holding the tag's name, a "more" link and a horizontal
 * strip of that tag's images built with a new AdapterImages. Both the link and an image tap open a
 * new screen: the tag's image list, or a pager over that tag's images. Either may first show the
 * interstitial ad held in MainActivity.startAppAd, but only while getIsShow returns false and the
 * ad reports ready. Right after showAd the shared flag is set true, so later taps go straight to
 * the screen; when an ad is shown, the screen opens once it is hidden or fails to display.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowPager.ShowImagePagerActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowimagesByCategory.ShowimagesByCategoryActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Img;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Tag;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

public class AdapterImagesByCategory extends RecyclerView.Adapter<AdapterImagesByCategory.MyViewHolder> {

    Context context;
    /**
     * Kept by reference; each row reads its tag, and that tag's image list, from here on every
     * bind and every tap.
     */
    ArrayList<Tag> tags;

    public AdapterImagesByCategory(Context context, ArrayList<Tag> tags) {
        this.context = context;
        this.tags = tags;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_images, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {

        try {
            // Any exception below is caught at the end of this method, so the steps after it are
            // skipped for this row only.
            myViewHolder.name.setText(tags.get(position).getTagName());
            myViewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Three paths: flag true opens the screen at once; flag false with the ad
                    // ready shows the ad and opens on hide; flag false with no ad ready opens at
                    // once and leaves the flag false, so the next tap tries the ad again.
                    if (!App.getInstance().getSharedPrference().getIsShow()) {
                        if (MainActivity.startAppAd.isReady()) {
                            MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    // On the ad path the screen opens from adHidden, or from
                                    // adNotDisplayed when the ad fails to show.
                                    Intent intent = new Intent(context, ShowimagesByCategoryActivity.class);
                                    // The Tag object itself is passed under the key "obj".
                                    intent.putExtra("obj", tags.get(position));
                                    context.startActivity(intent);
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
                            // Set right after showAd, not when the ad closes, so a second tap
                            // while the ad is up already takes the direct path.
                            App.getInstance().getSharedPrference().isShow(true);
                        } else {
                            Intent i = new Intent(view.getContext(), ShowimagesByCategoryActivity.class);
                            i.putExtra("obj", tags.get(position));
                            context.startActivity(i);
                        }
                    } else {
                        Intent i = new Intent(view.getContext(), ShowimagesByCategoryActivity.class);
                        i.putExtra("obj", tags.get(position));
                        context.startActivity(i);
                    }
                }
            });

            Log.e("TTTTT", "" + tags.get(position).getTagName());
            // The inner adapter shares the tag's own Img list, so like flags flipped in the strip
            // are stored on the same objects that are later serialized for the pager.
            final AdapterImages imagesAdapter = new AdapterImages(context, tags.get(position).getImgs());
            myViewHolder.recyclerView.setAdapter(imagesAdapter);

            // imagePosition is the index within this tag's images, while position, captured from
            // the outer bind, picks the tag.
            imagesAdapter.setOnItemClickListener(new AdapterImages.OnItemClickListener() {
                @Override
                public void onItemClick(final Img img, final int imagePosition) {
                    if (!App.getInstance().getSharedPrference().getIsShow()) {
                        if (MainActivity.startAppAd.isReady()) {
                            MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    Intent intent = new Intent(context, ShowImagePagerActivity.class);
                                    // The list is turned into JSON with Gson only at tap time, so
                                    // it carries the like flags as they stand at that moment;
                                    // positionLoad is always 1 on every path here.
                                    intent.putExtra("imgs", new Gson().toJson(tags.get(position).getImgs()));
                                    intent.putExtra("position", imagePosition);
                                    intent.putExtra("positionLoad", 1);
                                    // The pager also gets the Tag under "tagSelected", alongside
                                    // the JSON copy of its images.
                                    intent.putExtra("tagSelected", tags.get(position));
                                    context.startActivity(intent);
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
                            App.getInstance().getSharedPrference().isShow(true);
                        } else {
                            // This branch and the one below build the same intent as adHidden,
                            // only without waiting for an ad.
                            Intent intent = new Intent(context, ShowImagePagerActivity.class);
                            intent.putExtra("imgs", new Gson().toJson(tags.get(position).getImgs()));
                            intent.putExtra("position", imagePosition);
                            intent.putExtra("positionLoad", 1);
                            intent.putExtra("tagSelected", tags.get(position));
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, ShowImagePagerActivity.class);
                        intent.putExtra("imgs", new Gson().toJson(tags.get(position).getImgs()));
                        intent.putExtra("position", imagePosition);
                        intent.putExtra("positionLoad", 1);
                        intent.putExtra("tagSelected", tags.get(position));
                        context.startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // One row per tag; a tag with no images still gets a row with an empty strip.
        return tags.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView more;
        RecyclerView recyclerView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                recyclerView = itemView.findViewById(R.id.recyclerView);
                // The horizontal layout manager is set once per holder here, so rebinding only
                // swaps the adapter and never replaces the manager.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);

                // name and more are looked up after the strip is set up, so an exception thrown
                // there would leave them null.
                name = itemView.findViewById(R.id.name);
                more = itemView.findViewById(R.id.more);

            } catch (Exception e) {
            }

        }

    }
}
