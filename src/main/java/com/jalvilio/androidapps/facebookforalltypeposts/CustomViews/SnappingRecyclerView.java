/*
 * Lets a LinearSnapHelper settle each fling with one child at the centre, then turns scroll and
 * layout events into selection callbacks and optional scaling. Every scroll and every layout pass
 * runs scaleViews. reportCentreView runs when scrolling goes idle, and it is also posted after
 * each layout while nothing has been selected yet. It asks the snap helper for the centred child
 * and calls the listener only when that child's adapter position differs from selectedPosition.
 * Until a layout manager is set, for example through setOrientation, reportCentreView returns
 * early.
 */
package com.jalvilio.androidapps.facebookforalltypeposts.CustomViews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that snaps the item nearest its centre to the centre when scrolling stops and
 * reports that item. With view scaling on, items shrink with their distance from the centre.
 */
public class SnappingRecyclerView extends RecyclerView {

    /**
     * setOrientation maps these two values to LinearLayoutManager's HORIZONTAL and VERTICAL.
     */
    public enum Orientation {HORIZONTAL, VERTICAL}

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    /**
     * The same helper that snaps flings is asked by reportCentreView for the centred child, so the
     * reported item is the one the snap settled on.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnViewSelectedListener onViewSelectedListener;
    private boolean viewScaling;
    /**
     * Starts at NO_POSITION so that onLayout posts a report. It then blocks repeat callbacks for
     * an item that is already selected.
     */
    private int selectedPosition = NO_POSITION;

    public SnappingRecyclerView(Context context) {
        this(context, null);
    }

    public SnappingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnappingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors reach this line, so snapping is active however the view is
        // created.
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnViewSelectedListener(OnViewSelectedListener onViewSelectedListener) {
        this.onViewSelectedListener = onViewSelectedListener;
    }

    public void enableViewScaling(boolean enabled) {
        viewScaling = enabled;
    }

    /**
     * Each call builds a new, non-reversed layout manager. scaleViews reads its
     * canScrollHorizontally to choose the axis.
     */
    public void setOrientation(Orientation orientation) {
        setLayoutManager(new LinearLayoutManager(getContext(),
                orientation == Orientation.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scaleViews();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reporting only on idle means a fling across several items gives one callback, for the
        // item where it stopped.
        if (state == SCROLL_STATE_IDLE) {
            reportCentreView();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scaleViews();
        // After the first layout, the item that starts nearest the centre is reported.
        if (selectedPosition == NO_POSITION) {
            // Posted so it runs after this layout pass finishes and children have their final
            // positions. While the adapter is empty nothing gets selected, so every later layout
            // posts again.
            post(new Runnable() {
                @Override
                public void run() {
                    reportCentreView();
                }
            });
        }
    }

    private void reportCentreView() {
        if (getLayoutManager() == null) {
            return;
        }
        View centre = snapHelper.findSnapView(getLayoutManager());
        if (centre == null) {
            return;
        }
        int position = getChildAdapterPosition(centre);
        // NO_POSITION means the child has no adapter position, for example one being removed. An
        // unchanged position means the snap landed on the item already reported.
        if (position == NO_POSITION || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (onViewSelectedListener != null) {
            onViewSelectedListener.onSelected(centre, position);
        }
    }

    private void scaleViews() {
        if (!viewScaling) {
            return;
        }
        // Without a layout manager this is false, so the vertical axis is used.
        boolean horizontal = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
        float centre = (horizontal ? getWidth() : getHeight()) / 2f;
        // The half-size is zero before the view is measured. Returning here also keeps the
        // division below from dividing by zero.
        if (centre <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // Scale falls linearly from 1 at the centre to 0.8 at one half-size away or more.
            // Example: width 1000 gives centre 500; a child centred at 750 is 250 away, ratio 0.5,
            // scale 1 - 0.1 = 0.9.
            float scale = 1f - 0.2f * Math.min(1f, Math.abs(centre - childCentre) / centre);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
