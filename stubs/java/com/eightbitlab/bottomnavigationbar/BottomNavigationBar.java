// Stand-in for the eightbitlab bottom navigation bar library (not served here): a plain row of
// text tabs with one selected at a time. Written for this build from how the app calls it.
package com.eightbitlab.bottomnavigationbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each addTab call appends a TextView of equal weight whose click selects its own position. The
 * selected index is kept in one field, and paint() recolours a tab from it. Selecting repaints the
 * old tab and the new one and then calls the listener, even when that tab was already selected.
 */
public class BottomNavigationBar extends LinearLayout {

    private static final int BAR_COLOR = Color.parseColor("#FAFAFA");
    private static final int TEXT_COLOR = Color.parseColor("#616161");
    private static final int SELECTED_COLOR = Color.parseColor("#3F51B5");
    private static final int SELECTED_TEXT_COLOR = Color.WHITE;

    public interface OnSelectListener {
        void onSelect(int position);
    }

    private final List<TextView> tabs = new ArrayList<>();
    private OnSelectListener onSelectListener;
    private int selected = -1;

    public BottomNavigationBar(Context context) {
        super(context);
        init();
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(BAR_COLOR);
        setMinimumHeight(dp(56));
    }

    /** Adds a tab with this title at the end of the bar. */
    public void addTab(String title) {
        final int position = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setMaxLines(1);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        int pad = dp(6);
        tab.setPadding(pad, pad, pad, pad);
        tab.setClickable(true);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAndTriggerListener(position, true);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        paint(position);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /** Marks the tab at position selected and tells the listener; animate is not used. */
    public void selectTabAndTriggerListener(int position, boolean animate) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int previous = selected;
        selected = position;
        if (previous >= 0 && previous != position) {
            paint(previous);
        }
        paint(position);
        if (onSelectListener != null) {
            onSelectListener.onSelect(position);
        }
    }

    /** The selected position, or -1 before any. */
    public int getSelected() {
        return selected;
    }

    private void paint(int position) {
        TextView tab = tabs.get(position);
        boolean isSelected = position == selected;
        tab.setSelected(isSelected);
        tab.setBackgroundColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
        tab.setTextColor(isSelected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        tab.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
