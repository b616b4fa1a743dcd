/*
 * Binds each Cat to a tile showing its name with a fixed prefix removed, an optional image looked
 * up by resource name, and a diagonal two-color gradient. The gradient's colors come from two
 * parallel tables indexed by row position.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilio.androidapps.facebookforalltypeposts.Model.Cat;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

import java.util.ArrayList;

public class AdapterTextCategory extends RecyclerView.Adapter<AdapterTextCategory.MyViewHolder> {

    /**
     * Start colors of the tile gradient, indexed by row position. It has 32 entries, and entries
     * 23 to 31 repeat entries 0 to 8, so row 24 gets the same start color as row 1.
     */
    String[] top = {"#8DC26F", "#005C97", "#e35d5b", "#dc2430", "#e52d27", "#136a8a", "#9d50bb", "#780206", "#ffc500", "#4b6cb7", "#480048", "#7474BF", "#4776E6", "#1A2980","#F09819","#DD2476","#3CA55C","#DA22FF","#00CDAC","#D31027","#1488CC","#f953c6","#f5af19","#8DC26F", "#005C97", "#e35d5b", "#dc2430", "#e52d27", "#136a8a", "#9d50bb", "#780206", "#ffc500"};
    /**
     * End colors paired index by index with top, also 32 entries. For example, row 1 gets #005C97
     * from top and #363795 from this table.
     */
    String[] bottom = {"#76b852", "#363795", "#e53935", "#7b4397", "#b31217", "#267871", "#6e48aa", "#061161", "#c21500", "#182848", "#C04848", "#348AC7", "#8E54E9", "#26D0CE","#FF512F","#FF512F","#B5AC49","#9733EE","#02AAB0","#EA384D","#2B32B2","#b91d73","#f12711","#76b852", "#363795", "#e53935", "#7b4397", "#b31217", "#267871", "#6e48aa", "#061161", "#c21500"};
    public interface OnItemClickListener {
        public void onItemClick(Cat item, int position);
    }

    Context context;
    ArrayList<Cat> categories;
    /**
     * Compared with the bound position to choose a branch; both branches end by setting the
     * gradient as the background.
     */
    public int positionSelected = 0;

    public AdapterTextCategory(Context context, ArrayList<Cat> categories) {
        this.context = context;
        this.categories = categories;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_cat,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        {
            if (positionSelected == position){
                holder.name.setBackgroundResource(R.drawable.slected_category);
                // BL_TR runs the gradient from the bottom-left corner (top[position]) to the
                // top-right corner (bottom[position]); parseColor accepts these #RRGGBB strings.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                        new int[] {Color.parseColor(top[position]), Color.parseColor(bottom[position])});

                holder.name.setBackground(gradientDrawable);
            }else {
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                        new int[] {Color.parseColor(top[position]), Color.parseColor(bottom[position])});
                holder.name.setBackground(gradientDrawable);
            }
            // replaceAll strips every occurrence of the fixed prefix and its trailing space,
            // treating it as a regular expression.
            holder.name.setText(categories.get(position).getNAME().replaceAll("منشورات ",""));
            // Img holds a drawable resource name, and an empty or null value means the tile has no
            // image.
            if (!TextUtils.isEmpty(categories.get(position).getImg())) {
                Resources resources = context.getResources();
                String uri = categories.get(position).getImg();
                // The name is resolved at runtime within this app's package. An unknown name gives
                // id 0, for which getDrawable throws.
                Drawable image = resources.getDrawable(resources.getIdentifier(uri, "drawable", context.getPackageName()));
                holder.imageView.setImageDrawable(image);
            } else {
                // Clearing is needed because holders are recycled; without it a tile with no image
                // would keep the image of the row it showed before.
                holder.imageView.setImageDrawable(null);
            }

        }
    }



    @Override
    public int getItemCount() {
        // The row count is the category list size, and each row also indexes the two color tables
        // by the same position.
        return categories.size();
    }

    /**
     * Holds the label, image and card views, looked up once per inflated tile so binding does not
     * search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imageView;
        CardView cardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cat_name);
            imageView = itemView.findViewById(R.id.img);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
