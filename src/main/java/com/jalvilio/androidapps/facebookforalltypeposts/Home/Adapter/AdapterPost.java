/*
 * Binds each Post in a list to a row that shows its message and five buttons. The like button
 * flips the post's FAV flag both on the in-memory Post and in the database through TestAdapter.
 * When the adapter was built for the favourites list, unliking also drops the row. The share, copy
 * and two app-specific send buttons all go through the same ad gate. That gate reads a flag in the
 * app's shared preference and may show the interstitial held in MainActivity before the action
 * runs.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.Home.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilio.androidapps.facebookforalltypeposts.App;
import com.jalvilio.androidapps.facebookforalltypeposts.Database.TestAdapter;
import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.jalvilio.androidapps.facebookforalltypeposts.Model.Post;
import com.jalvilio.androidapps.facebookforalltypeposts.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterPost extends RecyclerView.Adapter<AdapterPost.MyViewHolder> {
    /**
     * Used to inflate rows, open the database, read the clipboard and package manager, show toasts
     * and start activities.
     */
    Context context;
    /**
     * Backing list, held by reference rather than copied; unliking in favourites mode removes
     * entries from this same list.
     */
    ArrayList<Post> posts;
    public int positionSelected = 0;
    public interface OnItemClickListener {
        public void onItemClick(Post item, int position);
    }
    /**
     * True when this adapter lists favourites; only then does unliking a post also remove it from
     * the list.
     */
    boolean isFromFav;
    public AdapterPost(Context context, ArrayList<Post> posts, boolean isFromFav) {
        this.context = context;
        this.posts = posts;
        this.isFromFav = isFromFav;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached (false), as RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_post,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        // Any exception while binding is caught here, so the listeners set after the failing step
        // are not attached for this row.
        try {
            myViewHolder.post_message.setText(posts.get(position).getMESSAGE());
            // FAV 1 marks a liked post; the icon shown is the dislike drawable, so the button
            // offers the action a click will perform.
            if (posts.get(position).getFAV() == 1) {
                myViewHolder.like.setImageResource(R.drawable.dislike);
            } else {
                myViewHolder.like.setImageResource(R.drawable.like);
            }
            // Listeners are set again on every bind, replacing those left on a recycled holder,
            // and each one captures the position given to this bind.
            myViewHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored FAV value, not the icon, decides which way the toggle goes, so
                    // the icon is redrawn from the same test.
                    if (posts.get(position).getFAV() == 1) {
                        //dislike
                        myViewHolder.like.setImageResource(R.drawable.like);
                        // A fresh TestAdapter is made per click and run as createDatabase, open,
                        // setLike, close; setLike needs the database open, and close ends each
                        // click's use of it.
                        TestAdapter dbHelper = new TestAdapter(context);
                        dbHelper.createDatabase();
                        dbHelper.open();
                        // The in-memory Post is updated alongside the database so a rebind shows
                        // the new state without reloading the list.
                        posts.get(position).setFAV(0);
                        // The ID is passed as a string by concatenating it with an empty string.
                        dbHelper.setLike(posts.get(position).getID() + "", 0);
                        dbHelper.close();

                        if (isFromFav) {
                            // Removes the entry at the position captured at bind time;
                            // notifyDataSetChanged then rebinds every row so each listener
                            // captures its new position.
                            posts.remove(position);
                            notifyDataSetChanged();
                        }

                    } else {
                        //like
                        myViewHolder.like.setImageResource(R.drawable.dislike);
                        // Same open, write, close order as the unlike branch, writing 1 instead of
                        // 0.
                        TestAdapter dbHelper = new TestAdapter(context);
                        dbHelper.createDatabase();
                        dbHelper.open();
                        posts.get(position).setFAV(1);
                        dbHelper.setLike(posts.get(position).getID() + "", 1);
                        dbHelper.close();
                    }
                }
            });

            myViewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Ad gate, repeated in all four actions. While the stored flag is false
                        // and the interstitial is loaded, the action runs only after the ad closes
                        // (adHidden) or fails to show. In every other case it runs at once.
                        if (!App.getInstance().getSharedPrference().getIsShow()) {
                            // If the interstitial is not ready, the action runs at once and the
                            // flag is left unchanged, so a later click can still trigger the ad.
                            if (MainActivity.startAppAd.isReady()) {
                                MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        Intent i = new Intent();
                                        i.setAction(Intent.ACTION_SEND);
                                        // The message is read from the list when the ad closes,
                                        // not when the button is pressed.
                                        i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                                        i.setType("text/plain");
                                        // createChooser makes the system show the app picker on
                                        // every share instead of reusing a remembered default.
                                        context.startActivity(Intent.createChooser(i, "مشاركة"));

                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        // Delegates to adHidden so the share still happens when
                                        // the ad fails to display.
                                        adHidden(ad);
                                    }
                                });
                                // The flag is set right after showAd returns, without waiting for
                                // the ad to close. Any click on any of the four buttons then runs
                                // its action directly for as long as the flag stays true.
                                App.getInstance().getSharedPrference().isShow(true);
                            } else {
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_SEND);
                                i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                                i.setType("text/plain");
                                context.startActivity(Intent.createChooser(i, "مشاركة"));
                            }
                        } else {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                            i.setType("text/plain");
                            context.startActivity(Intent.createChooser(i, "مشاركة"));
                        }
                    } catch (Exception ex) {

                    }

                }
            });
            myViewHolder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!App.getInstance().getSharedPrference().getIsShow()) {
                            if (MainActivity.startAppAd.isReady()) {
                                MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // The first argument is only the clip's label; the copied
                                        // text is the post message.
                                        ClipData clip = ClipData.newPlainText("lable", posts.get(position).getMESSAGE());
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(context, "تم النسخ", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        // Falls back to the copy action when the ad cannot be
                                        // shown.
                                        adHidden(ad);
                                    }
                                });
                                // Sets the same shared flag as the share button, so one shown ad
                                // covers every button.
                                App.getInstance().getSharedPrference().isShow(true);
                            } else {
                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("lable", posts.get(position).getMESSAGE());
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, "تم النسخ", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("lable", posts.get(position).getMESSAGE());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, "تم النسخ", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {

                    }


                }
            });

            myViewHolder.whats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (!App.getInstance().getSharedPrference().getIsShow()) {
                            if (MainActivity.startAppAd.isReady()) {
                                MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        try {
                                            // The intent is a plain-text send, like the share
                                            // button, but restricted to one package with no
                                            // chooser.
                                            Intent i = new Intent(Intent.ACTION_SEND);
                                            i.setType("text/plain");
                                            // With a package set, only that app may handle the
                                            // intent; if it is not installed, startActivity throws
                                            // and the catch shows the toast.
                                            i.setPackage("com.whatsapp");
                                            i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                                            context.startActivity(i);
                                        } catch (Exception e) {
                                            Toast.makeText(context, "لا يوجد لديك تطبيق الواتس", Toast.LENGTH_LONG).show();
                                        }

                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        // Runs the send when the ad fails, so the action is never
                                        // lost to an ad error.
                                        adHidden(ad);
                                    }
                                });
                                // Marks the ad as shown for all four buttons once showAd has been
                                // called.
                                App.getInstance().getSharedPrference().isShow(true);
                            } else {
                                try {
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    i.setPackage("com.whatsapp");
                                    i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                                    context.startActivity(i);
                                } catch (Exception e) {
                                    Toast.makeText(context, "لا يوجد لديك تطبيق الواتس", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.setPackage("com.whatsapp");
                                i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                                context.startActivity(i);
                            } catch (Exception e) {
                                Toast.makeText(context, "لا يوجد لديك تطبيق الواتس", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {

                    }

                }
            });
            myViewHolder.facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!App.getInstance().getSharedPrference().getIsShow()) {
                            if (MainActivity.startAppAd.isReady()) {
                                MainActivity.startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        try {
                                            Intent i = new Intent(Intent.ACTION_SEND);
                                            i.setType("text/plain");
                                            i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                                            // Lists every activity that can take a plain-text
                                            // send; flag 0 asks for no extra match filtering.
                                            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(i, 0);
                                            if (!resInfo.isEmpty()) {
                                                for (ResolveInfo info : resInfo) {
                                                    // The match is a case-sensitive substring test on
                                                    // the activity's class name, and only the first
                                                    // matching entry is used. If nothing matches,
                                                    // nothing is started and no toast appears; only a
                                                    // thrown exception shows the message.
                                                    if (info.activityInfo.name.contains("facebook")) {
                                                        ActivityInfo activity = info.activityInfo;
                                                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                                        // The intent is made explicit with setComponent
                                                        // naming the matched activity.
                                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work
                                                        // even when context is not an Activity.
                                                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                        i.setComponent(name);
                                                        context.startActivity(i);
                                                        // Stops after the first launch so at most one
                                                        // activity is started per click.
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception exception) {
                                            Toast.makeText(context, "لا يوجد لديك تطبيق facebook", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        // Performs the send even when the ad is not displayed.
                                        adHidden(ad);
                                    }
                                });
                                // Set once showAd is called, so later clicks skip the ad branch.
                                App.getInstance().getSharedPrference().isShow(true);
                            } else {
                                try {
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                                    // Same activity lookup as the ad branch, run at once because
                                    // no ad is ready.
                                    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(i, 0);
                                    if (!resInfo.isEmpty()) {
                                        for (ResolveInfo info : resInfo) {
                                            if (info.activityInfo.name.contains("facebook")) {
                                                ActivityInfo activity = info.activityInfo;
                                                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                                i.addCategory(Intent.CATEGORY_LAUNCHER);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                i.setComponent(name);
                                                context.startActivity(i);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception exception) {
                                    Toast.makeText(context, "لا يوجد لديك تطبيق facebook", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_TEXT, posts.get(position).getMESSAGE());
                                // Flag already set: the lookup and launch run directly with no ad.
                                List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(i, 0);
                                if (!resInfo.isEmpty()) {
                                    for (ResolveInfo info : resInfo) {
                                        if (info.activityInfo.name.contains("facebook")) {
                                            ActivityInfo activity = info.activityInfo;
                                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            i.setComponent(name);
                                            context.startActivity(i);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                                Toast.makeText(context, "لا يوجد لديك تطبيق facebook", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {

                    }


                }
            });

        }catch (Exception ex){

        }
    }


    @Override
    public int getItemCount() {
        // Counts the live list, so a removal in favourites mode shrinks the count before
        // notifyDataSetChanged rebinds.
        return posts.size();
    }

    /**
     * Holds the message view and the five buttons, each looked up once when the row is inflated,
     * so binding only reads these fields.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView post_message;
        ImageButton like;
        ImageButton share;
        ImageButton copy;
        ImageButton whats;
        ImageButton facebook;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            post_message = itemView.findViewById(R.id.post_message);
            like = itemView.findViewById(R.id.like);
            share = itemView.findViewById(R.id.share);
            copy = itemView.findViewById(R.id.copy);
            facebook = itemView.findViewById(R.id.facebook);
            whats = itemView.findViewById(R.id.whats);
        }
    }


}
