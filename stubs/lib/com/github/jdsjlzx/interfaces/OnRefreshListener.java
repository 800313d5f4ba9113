// Stands in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx.interfaces), a RecyclerView library no registry serves.
package com.github.jdsjlzx.interfaces;

/**
 * The list was pulled down to refresh (or refresh() was called).
 */
public interface OnRefreshListener {

    void onRefresh();
}
