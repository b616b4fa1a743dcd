/*
 * Binds Halat items to rows that show a thumbnail, a name, and view and like counts, each count
 * followed by a fixed word. A tap on a row passes the Halat at the row's current position to the
 * listener set through setOnItemClickListener. The list is kept by reference, so changes to it
 * show only after the caller notifies the adapter.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Halat;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterHalat extends RecyclerView.Adapter<AdapterHalat.MyViewHolder> {
    Context context;
    ArrayList<Halat> halats;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called from every row tap with no null check, so it must be set before rows can be tapped.
     */
    OnItemClickListener onItemClickListener;
    public interface OnItemClickListener
    {
        void onItemClick(Halat halat);
    }
    public AdapterHalat(Context context, ArrayList<Halat> halats) {
        this.context = context;
        this.halats = halats;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_halat,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        // A load starts only for a non-empty thumbnail path, with App.urlBaseImg put in front. For
        // an empty path no request is made.
        if (!TextUtils.isEmpty(halats.get(i).getVidThumbnail()))
            Picasso.get().load(App.urlBaseImg+halats.get(i).getVidThumbnail()).centerCrop().fit().into(holder.imageView);

        holder.name.setText(halats.get(i).getVidName());
        // The count is turned into text by string concatenation. For example, 12 views becomes
        // "12" followed by a space and the fixed word.
        holder.views.setText(halats.get(i).getViews()+ " مشاهدة");
        holder.likes.setText(halats.get(i).getLikes()+" اعجاب");



    }

    @Override
    public int getItemCount() {
        return halats.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView likes,views,name;
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            likes = itemView.findViewById(R.id.likes);
            views = itemView.findViewById(R.id.views);
            imageView = itemView.findViewById(R.id.img);
            // Any exception thrown while registering the tap listener is ignored, and the row is
            // then left without tap handling.
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so the callback gets the item
                        // currently in this row, and there is none while the row is removed.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;
                        onItemClickListener.onItemClick(halats.get(getAdapterPosition()));
                    }
                });
            }catch (Exception ignored){}

        }
    }
}
