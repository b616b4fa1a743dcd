/*
 * Shows local image files as a grid or strip of Glide thumbnails, each with a delete area. A tap
 * on a row passes its File to the listener set through setOnItemClickListener. A tap on the delete
 * area opens a confirm dialog with an image-specific message. Confirming deletes the file from
 * disk, removes it from the list and redraws every row.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvilio.androidapps.facebookforalltypeposts.R;

import java.io.File;
import java.util.ArrayList;

public class AdapterDwonloadImages extends RecyclerView.Adapter<AdapterDwonloadImages.MyViewHolder> {
    Context context;
    /**
     * Kept by reference, so the removals made in showDeleteDialog change the list object the
     * caller passed in.
     */
    ArrayList<File> files;

    public AdapterDwonloadImages(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Called from every row tap with no null check, so it has to be set before rows can be tapped.
     */
    OnItemClickListener onItemClickListener;
    public interface OnItemClickListener
    {
        void onItemClick(File file);
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_downloaded_images,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {
        // The thumbnail is read straight from the local file through its Uri and is cropped to
        // fill the view.
        Glide.with(context).load(Uri.fromFile(files.get(i))).centerCrop().into(holder.img);
        // The listener is replaced on every bind, so a recycled row's delete area uses the index
        // of its latest binding.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(context,i);
            }
        });


    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView img;
        LinearLayout deleteLayout;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            deleteLayout = itemView.findViewById(R.id.deleteLayout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read at click time, so the callback gets the file currently
                    // in this row, and there is none while the row is removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    onItemClickListener.onItemClick(files.get(getAdapterPosition()));
                }
            });
        }
    }
    /**
     * Reuses the same dialog layout as the video list, with a transparent window background so
     * only the layout's shape shows. Here the message view is overwritten with fixed
     * image-specific text before the dialog is shown.
     */
    public void showDeleteDialog(Context context, final int index)
    {
        final Dialog dialog = new Dialog(context,R.style.Theme_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_message_delete);
        Button delete = dialog.findViewById(R.id.button_yes);
        Button cancel = dialog.findViewById(R.id.button_no);
        TextView message = dialog.findViewById(R.id.message);
        message.setText("هل تريد حذف الصورة ؟");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: file removed from disk, then list entry removed, then a full
                // redraw. For example, deleting index 0 from [x, y] leaves [y], and y then binds
                // at index 0.
                files.get(index).delete();

                files.remove(index);
                notifyDataSetChanged();
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
