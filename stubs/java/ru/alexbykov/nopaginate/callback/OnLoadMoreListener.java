// Stand-in for the NoPaginate library's load-more callback (library not served here). Written
// for this build from how the app calls it.
package ru.alexbykov.nopaginate.callback;

public interface OnLoadMoreListener {

    void onLoadMore();
}
