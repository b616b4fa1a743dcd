/*
 * Binds a list of Category items to RecyclerView rows, each with a tag name and an optional image
 * loaded by Picasso. The row whose index equals positionSelected gets a highlight drawable, and
 * every other row gets a plain color. A tap on a row passes its Category and its current index to
 * the listener registered through setOnItemClickListener. The list is kept by reference, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Category;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.MyViewHolder> {
    Context context;
    ArrayList<Category> categories;
    /**
     * Index of the highlighted row. It starts at 0, so the first category is marked. It is read
     * only in onBindViewHolder, so after changing it the caller must notify the adapter before the
     * old and new rows are redrawn.
     */
    public int positionSelected = 0;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Called from every row tap with no null check, so it has to be set before the user can tap a
     * row.
     */
    OnItemClickListener onItemClickListener;
    public interface OnItemClickListener
    {
        void onItemClick(Category category,int position);
    }

    public AdapterCategory(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Both branches set a background because views are recycled: a view that showed the
        // highlight must lose it when it is bound to another position.
        if (positionSelected == position) {
            holder.name.setBackgroundResource(R.drawable.slected_category);

        }else {
            holder.name.setBackgroundColor(ContextCompat.getColor(context, R.color.tag));
        }


        holder.name.setText(categories.get(position).getTagName());
        // Image paths are relative, and App.urlBaseImg is put in front of them. Rows with an empty
        // path skip the load and show no image.
        if (!TextUtils.isEmpty(categories.get(position).getImg()))
            Picasso.get().load(App.urlBaseImg+categories.get(position).getImg()).centerCrop().fit().into(holder.imageView);
        else {
            // Cancelling drops any load still pending from this view's earlier binding, which
            // could otherwise finish later and draw an old image into this row.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView name;
        ImageView imageView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cat_name);
            imageView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not at bind time, so the callback gets
                    // the row's current index, and there is none while the row is removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    onItemClickListener.onItemClick(categories.get(getAdapterPosition()),getAdapterPosition());
                }
            });

        }
    }
}
