/*
 * Shows downloaded media in sections, each with a title and a horizontal nested RecyclerView. The
 * row at position 0 lists its files through AdapterDownloadVideo, and every other row lists them
 * through AdapterDwonloadImages. A tap on a nested item may first show an interstitial ad from the
 * shared MainActivity.startAppAd. A flag in App's preferences, set once an ad is shown, makes
 * later taps skip the ad. A video tap ends by opening PlayLocalVideoActivity with the file path in
 * the "file" extra, and an image tap ends with a short toast. A null or empty file list shows the
 * noData text instead of items.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.DownloadLocal;
import com.jalvilio.androidapps.facebookforalltypeposts.PlayLocalVideo.PlayLocalVideoActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.util.ArrayList;

public class AdapterDownload extends RecyclerView.Adapter<AdapterDownload.MyViewHolder> {
    Context context;
    /**
     * Each entry's name becomes a section title and its files fill that section's nested list.
     */
    ArrayList<DownloadLocal> downloadLocals;

    public AdapterDownload(Context context, ArrayList<DownloadLocal> downloadLocals) {
        this.context = context;
        this.downloadLocals = downloadLocals;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_home,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Any exception thrown while binding is swallowed, so the row stays partly bound instead
        // of crashing the list.
        try {
            // The kind of section is chosen by position alone, not by the entry's content. With
            // entries [videos, images], index 0 gets video rows and index 1 gets image rows.
            if (position == 0)
            {
                holder.name.setText(downloadLocals.get(position).getName());

                if (downloadLocals.get(position).getFiles() != null)
                {
                    if (downloadLocals.get(position).getFiles().size()>0)
                    {
                        // A new nested adapter is built on every bind, so a recycled row gets a
                        // fresh adapter over this entry's files, and the click listener is
                        // attached to that new instance.
                        final AdapterDownloadVideo adapterDownloadVideo = new AdapterDownloadVideo(context,downloadLocals.get(position).getFiles());
                        holder.recyclerView.setAdapter(adapterDownloadVideo);
                        adapterDownloadVideo.setOnItemClickListener(new AdapterDownloadVideo.OnItemClickListener() {
                            @Override
                            public void onItemClick(File file) {
                                // The path is copied into a final local so that the ad callback,
                                // which runs later, can still read it.
                                final String fileSelected =  file.getPath();

                                // The ad path is tried only while the preference flag is false and
                                // the ad has finished loading. Otherwise the player opens at once.
                                if (!App.getInstance().getSharedPrference().getIsShow()) {
                                    if (MainActivity.startAppAd.isReady()) {
                                        MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                            // The player is opened from this callback, that is,
                                            // after the user closes the ad, or when it fails to show.
                                            @Override
                                            public void adHidden(Ad ad) {

                                                Intent intent = new Intent(context, PlayLocalVideoActivity.class);
                                                intent.putExtra("file", fileSelected);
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
                                                // A failure to show is sent to adHidden, so the
                                                // player still opens when no ad appears.
                                                adHidden(ad);
                                            }
                                        });
                                        // The flag is set as soon as showAd is called, before the
                                        // ad closes, so later taps take the no-ad branch while the
                                        // flag stays true.
                                        App.getInstance().getSharedPrference().isShow(true);
                                    } else {
                                        Intent intent = new Intent(context, PlayLocalVideoActivity.class);
                                        intent.putExtra("file", file.getPath());
                                        context.startActivity(intent);
                                    }
                                }
                                else {

                                    Intent intent = new Intent(context, PlayLocalVideoActivity.class);
                                    intent.putExtra("file", file.getPath());
                                    context.startActivity(intent);

                                }
                            }
                        });

                    }
                    else
                    {
                        holder.noData.setVisibility(View.VISIBLE);
                        holder.noData.setText("لا يوجد فيديوهات محملة");
                    }

                }
                else
                {
                    // A null list and an empty list end the same way: the nested list gets no
                    // adapter and the message text is shown.
                    holder.noData.setVisibility(View.VISIBLE);
                    holder.noData.setText("لا يوجد فيديوهات محملة");
                }

            }
            else
            {
                holder.name.setText(downloadLocals.get(position).getName());

                if (downloadLocals.get(position).getFiles() != null)
                {
                    if (downloadLocals.get(position).getFiles().size()>0)
                    {
                        // This mirrors the video branch, with a new adapter on each bind, but a
                        // tap here opens nothing and only shows a toast.
                        final AdapterDwonloadImages adapterDwonloadImages = new AdapterDwonloadImages(context,downloadLocals.get(position).getFiles());
                        holder.recyclerView.setAdapter(adapterDwonloadImages);
                        adapterDwonloadImages.setOnItemClickListener(new AdapterDwonloadImages.OnItemClickListener() {
                            @Override
                            public void onItemClick(File file) {
                                final String filePath =  file.getPath();
                                if (!App.getInstance().getSharedPrference().getIsShow()) {
                                    if (MainActivity.startAppAd.isReady()) {
                                        MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                            @Override
                                            public void adHidden(Ad ad) {
                                                // For images, closing the ad or failing to show it
                                                // leads only to this toast.
                                                Toast.makeText(context,"يمكنك مشاهدة الصور المحملة في الاستديو",Toast.LENGTH_SHORT).show();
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
                                        // This is the same flag the video branch sets, so an ad
                                        // shown from either kind of section suppresses ads for
                                        // both.
                                        App.getInstance().getSharedPrference().isShow(true);
                                    } else {

                                        Toast.makeText(context,"يمكنك مشاهدة الصور المحملة في الاستديو",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(context,"يمكنك مشاهدة الصور المحملة في الاستديو",Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                    else
                    {
                        holder.noData.setVisibility(View.VISIBLE);
                        holder.noData.setText("لا يوجد صور محملة");
                    }

                }
                else
                {
                    holder.noData.setVisibility(View.VISIBLE);
                    holder.noData.setText("لا يوجد صور محملة");
                }
            }
        }catch (Exception ignored){}

    }

    @Override
    public int getItemCount() {
        return downloadLocals.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView name,noData;
        RecyclerView recyclerView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            noData = itemView.findViewById(R.id.noData);
            recyclerView = itemView.findViewById(R.id.recycleViewDownload);
            try {
                // The layout manager is set once per holder, since holders are reused across
                // binds. It is horizontal, so each section scrolls sideways.
                recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));

            }catch (Exception ignored){}
        }
    }
}
