/*
 * Binds a list of Img items into picture cells. Each cell loads its image with Picasso from
 * App.urlBaseImgsCat plus the item's path, and tints a like icon from the item's like flag.
 * Tapping the like area flips the flag and the tint at once, then posts a JSON body through the
 * app's API; a failed or unsuccessful call restores the old flag and rebinds the row. Tapping the
 * whole cell passes the item and its adapter position to the listener given through
 * setOnItemClickListener, which has to be set before any cell is tapped.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.HalatResult;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Img;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterImages extends RecyclerView.Adapter<AdapterImages.MyViewHolder> {

    Context context;
    /**
     * Stored by reference, not copied, so the like flags changed here are seen by whoever owns the
     * list.
     */
    ArrayList<Img> imgs;
    /**
     * Stays null until setOnItemClickListener is called, and is read only when a whole cell is
     * tapped.
     */
    OnItemClickListener onItemClickListener;

    public AdapterImages(Context context, ArrayList<Img> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent is still
        // passed so the layout params from item_image apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        // A null or empty path skips loading and shows no picture.
        if (!TextUtils.isEmpty(imgs.get(position).getImgPath())) {
            // fit resizes the request to the ImageView's measured size, and centerCrop fills that
            // size by cropping the overflow.
            Picasso.get().load(App.urlBaseImgsCat + imgs.get(position).getImgPath()).centerCrop().fit().into(myViewHolder.img);
        } else {
            // A recycled holder may still have a load pending from an earlier item; cancelling it
            // keeps that old picture from landing on this empty cell.
            Picasso.get().cancelRequest(myViewHolder.img);
            myViewHolder.img.setImageDrawable(null);
        }
        // Both branches set a tint because holders are reused, and setting only one would leave
        // the previous item's color on the other.
        if (imgs.get(position).getIsLike()) {

            ImageViewCompat.setImageTintList(myViewHolder.imgLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like_selected)));
        } else {

            ImageViewCompat.setImageTintList(myViewHolder.imgLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like_un_selected)));
        }
        myViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tint and the item's flag flip here at once. The request below is sent
                // afterwards, and they flip back if the server does not store the change. The
                // server gets 1 or 0, not a boolean.
                final boolean wasLiked = imgs.get(position).getIsLike();
                // The value sent is the new state: a liked item becomes unselected, its flag false
                // and isLike 0, and an unliked one becomes 1.
                int isLike = 0;
                if (imgs.get(position).getIsLike()) {
                    ImageViewCompat.setImageTintList(myViewHolder.imgLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like_un_selected)));
                    isLike = 0;
                    imgs.get(position).setIsLike(false);
                } else {
                    ImageViewCompat.setImageTintList(myViewHolder.imgLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like_selected)));
                    isLike = 1;
                    imgs.get(position).setIsLike(true);
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isLike", isLike);
                    jsonObject.put("img_id", imgs.get(position).getId());
                    jsonObject.put("device_id", App.getInstance().getSharedPrference().getDeviceId());

                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    App.getInstance().getApi().likeImage(body).enqueue(new Callback<HalatResult>() {
                        @Override
                        public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                            // A non-2xx status is handled as a failure by calling onFailure with a
                            // null throwable, which onFailure never reads.
                            if (!response.isSuccessful())
                                onFailure(call, null);
                        }

                        @Override
                        public void onFailure(Call<HalatResult> call, Throwable t) {
                            // Puts back the flag saved before the flip, and notifyItemChanged
                            // rebinds the row so the tint is recomputed from it.
                            imgs.get(position).setIsLike(wasLiked);
                            notifyItemChanged(position);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img, imgLike;
        LinearLayout likeLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            imgLike = itemView.findViewById(R.id.imgLike);
            likeLayout = itemView.findViewById(R.id.likeLayout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer tied to an item, so the tap is
                    // dropped instead of indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    onItemClickListener.onItemClick(imgs.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives the tapped Img and its index within this adapter's list.
     */
    public interface OnItemClickListener {

        void onItemClick(Img img, int position);
    }
}
