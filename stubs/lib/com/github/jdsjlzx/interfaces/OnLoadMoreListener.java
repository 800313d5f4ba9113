// Stands in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx.interfaces), a RecyclerView library no registry serves.
package com.github.jdsjlzx.interfaces;

/**
 * The list was scrolled to its end and wants the next page.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
