// Stand-in for the NoPaginate RecyclerView paging library (not served here): no loading or
// error rows. It calls onLoadMore when the list is empty or scrolled near its end, and never
// while no-more-items is set. Written for this build from how the app calls it.
package ru.alexbykov.nopaginate.paginate;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;

public class NoPaginate {

    /** Near the end: the last visible position is at least itemCount - THRESHOLD. */
    private static final int THRESHOLD = 2;

    private final RecyclerView recyclerView;
    private final OnLoadMoreListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean noMoreItems;
    private boolean checkPending;
    private RecyclerView.Adapter<?> observedAdapter;
    private int lastItemCount = -1;
    private int lastVisible = -2;

    // Every trigger only schedules a check, so the caller's own code around the trigger (clearing
    // a list, notifying the adapter, resetting its page counter) has finished when it runs.
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkPending = false;
            checkNow();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            scheduleCheck();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            scheduleCheck();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            scheduleCheck();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // RecyclerView also reports onScrolled(0, 0) after a layout that changed the
            // visible range.
            scheduleCheck();
        }
    };

    // Layouts that change the item count, the visible range or the adapter bring a check (a
    // replaced adapter is noticed here too).
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (watchAdapter() || itemCount() != lastItemCount || lastVisiblePosition() != lastVisible) {
                scheduleCheck();
            }
        }
    };

    private NoPaginate(RecyclerView recyclerView, OnLoadMoreListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public static Builder with(RecyclerView recyclerView) {
        return new Builder(recyclerView);
    }

    /** true stops the onLoadMore calls; false turns them on again and checks at once. */
    public void setNoMoreItems(boolean noMoreItems) {
        this.noMoreItems = noMoreItems;
        if (!noMoreItems) {
            scheduleCheck();
        }
    }

    private void bind() {
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        watchAdapter();
        scheduleCheck();
    }

    private void scheduleCheck() {
        if (!checkPending) {
            checkPending = true;
            handler.post(check);
        }
    }

    private void checkNow() {
        watchAdapter();
        int count = itemCount();
        int last = lastVisiblePosition();
        lastItemCount = count;
        lastVisible = last;
        if (noMoreItems || listener == null) {
            return;
        }
        boolean nearEnd = count == 0 || (last != RecyclerView.NO_POSITION && last >= count - THRESHOLD);
        if (nearEnd) {
            listener.onLoadMore();
        }
    }

    /** Observes the list's current adapter; true when it differs from the one observed before. */
    private boolean watchAdapter() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == observedAdapter) {
            return false;
        }
        if (observedAdapter != null) {
            try {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            } catch (IllegalStateException e) {
                // Not registered any more.
            }
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        return true;
    }

    private int itemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        int last = RecyclerView.NO_POSITION;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            last = Math.max(last, recyclerView.getChildAdapterPosition(child));
        }
        return last;
    }

    public static class Builder {

        private final RecyclerView recyclerView;
        private OnLoadMoreListener listener;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder setOnLoadMoreListener(OnLoadMoreListener listener) {
            this.listener = listener;
            return this;
        }

        /** Starts watching the list; the first check runs on the main looper right after. */
        public NoPaginate build() {
            NoPaginate noPaginate = new NoPaginate(recyclerView, listener);
            noPaginate.bind();
            return noPaginate;
        }
    }
}
