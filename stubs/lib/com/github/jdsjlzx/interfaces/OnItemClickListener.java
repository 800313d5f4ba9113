// Stands in for LRecyclerView's OnItemClickListener (com.github.jdsjlzx.interfaces), a RecyclerView library no registry serves.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * A tap on an item of the wrapped adapter; position is the item's position in that adapter.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
