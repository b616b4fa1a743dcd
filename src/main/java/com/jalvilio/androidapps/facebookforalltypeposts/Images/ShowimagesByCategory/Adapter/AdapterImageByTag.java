/*
 * Shows a list of Img items in grid cells: each cell loads its picture with Picasso from
 * App.urlBaseImgsCat plus the image path, and tints a like icon by the item's flag. Tapping the
 * like area flips the flag and the tint at once, then posts JSON to likeImage. An unsuccessful or
 * failed reply restores the old flag and redraws the cells. Tapping elsewhere in the cell passes
 * the item and its current adapter position to the listener given to setOnItemClickListener. The
 * caller's list is stored, not copied, so the caller's additions and this adapter's removals act
 * on the same list.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Images.ShowimagesByCategory.Adapter;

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

/**
 * Adapter for the image grid with a like toggle on each cell. When isFromFav is true, a cell is
 * removed once the server stores its like change.
 */
public class AdapterImageByTag extends RecyclerView.Adapter<AdapterImageByTag.MyViewHolder> {
    Context context;
    /**
     * The caller's own list. Items added to it from outside only appear after a notify call. In
     * favourites mode this adapter removes items from it.
     */
    ArrayList<Img> imgs;
    boolean isFromFav;
    OnItemClickListener onItemClickListener;

    public AdapterImageByTag(Context context, ArrayList<Img> imgs, boolean isFromFav) {
        this.context = context;
        this.imgs = imgs;
        this.isFromFav = isFromFav;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the cell the parent's layout
        // params, and RecyclerView attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_image_by_tag, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        // TextUtils.isEmpty covers both null and empty paths. A reused cell with no path cancels
        // its pending load and is cleared, so it does not keep the previous item's picture.
        if (!TextUtils.isEmpty(imgs.get(position).getImgPath())) {
            // centerCrop needs a target size, and fit supplies it by waiting for the view to be
            // measured.
            Picasso.get().load(App.urlBaseImgsCat + imgs.get(position).getImgPath()).centerCrop().fit().into(myViewHolder.img);
        } else {
            Picasso.get().cancelRequest(myViewHolder.img);
            myViewHolder.img.setImageDrawable(null);
        }
        // The tint is set in both branches because holders are reused. Dropping one branch would
        // leave the last bound item's tint on this cell.
        if (imgs.get(position).getIsLike()) {
            ImageViewCompat.setImageTintList(myViewHolder.imgLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like_selected)));
        } else {
            ImageViewCompat.setImageTintList(myViewHolder.imgLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like_un_selected)));
        }
        // The listener is replaced on every bind, so it always uses this binding's holder and
        // position.
        myViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model and the tint change before the server replies, and go back if it does
                // not store the change. The request sends isLike as 1 for liked and 0 for unliked.
                final Img img = imgs.get(position);
                // The item object and its old flag are kept final so that the callback can restore
                // exactly this item.
                final boolean wasLiked = img.getIsLike();
                int isLike;
                if (imgs.get(position).getIsLike()) {
                    ImageViewCompat.setImageTintList(myViewHolder.imgLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like_un_selected)));
                    imgs.get(position).setIsLike(false);
                    isLike = 0;
                } else {
                    ImageViewCompat.setImageTintList(myViewHolder.imgLike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like_selected)));
                    imgs.get(position).setIsLike(true);
                    isLike = 1;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Liking an item sends, for example,
                    // {"isLike":1,"img_id":<id>,"device_id":<id>}.
                    jsonObject.put("isLike", isLike);
                    jsonObject.put("img_id", imgs.get(position).getId());
                    jsonObject.put("device_id", App.getInstance().getSharedPrference().getDeviceId());
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), (jsonObject.toString()));
                    // The request runs asynchronously through Retrofit. On Android, its callbacks
                    // arrive on the main thread, so they can touch the adapter directly.
                    App.getInstance().getApi().likeImage(body).enqueue(new Callback<HalatResult>() {
                        @Override
                        public void onResponse(Call<HalatResult> call, Response<HalatResult> response) {
                            // In favourites mode a stored change removes the item, whichever way
                            // it was toggled. The item itself is removed, as earlier removals may
                            // have moved it.
                            if (!response.isSuccessful()) {
                                // A non-2xx reply takes the same rollback path as a network
                                // failure. onFailure does not read the throwable, so passing null
                                // is enough.
                                onFailure(call, null);
                            } else if (isFromFav) {
                                imgs.remove(img);
                                // A full rebind is done so that every cell's bound position
                                // matches the list again after the removal.
                                AdapterImageByTag.this.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<HalatResult> call, Throwable t) {
                            // The flag is set back to the value saved before the toggle rather
                            // than flipped again. The full rebind then redraws the tint from the
                            // model.
                            img.setIsLike(wasLiked);
                            AdapterImageByTag.this.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so a change made elsewhere needs a notify call before
        // it shows.
        return imgs.size();
    }

    /**
     * Looks up the three views once for each holder, so binding does no view searches.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img, imgLike;
        LinearLayout likeLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            imgLike = itemView.findViewById(R.id.imgLike);
            likeLayout = itemView.findViewById(R.id.likeLayout);
            // This listener is set once per holder and reads the position only when the tap
            // happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the index at tap time, or none while the cell is
                    // being removed. A listener must already be set before the first tap.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    onItemClickListener.onItemClick(imgs.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives the tapped item and its adapter position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(Img obj, int position);
    }
}
