/*
 * Single-method callback with no arguments, invoked to ask for more items to be loaded.
 */
package com.pelsaren.varzesh11v2;

public interface OnLoadMoreListener {
    void onLoadMore();
}
