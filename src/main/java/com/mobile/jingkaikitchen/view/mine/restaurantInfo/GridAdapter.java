/*
 * Feeds a grid of named items, each showing a selected or unselected cell image and its name. The
 * list comes in through upDataList and is read back through getGridAdapterList. getView reuses
 * rows through an ItemViewTag holder and switches two line views on or off by the item's position
 * modulo three.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so selection flags changed through getGridAdapterList show on
     * the next redraw. It is null until upDataList is called, and getCount then reports 0.
     */
    private List<RestaurantMangermentInfo> list;

    private LayoutInflater mInflater;
    private Context mContext;

    public GridAdapter(Context con) {
        this.mContext = con;
        this.mInflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // This would throw on a null list, but the framework only asks for positions below
        // getCount, which is 0 in that case.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewTag viewTag;

        // A new view is inflated only when there is none to reuse. A reused view already carries
        // its holder as its tag, which skips the findViewById lookups.
        if (convertView == null) {
            // 为view设置标签
            view = mInflater.inflate(R.layout.grid_adapter, null);
            viewTag = new ItemViewTag();
            viewTag.mIcon = (ImageView)view.findViewById(R.id.img_content);
            viewTag.mName = (TextView)view.findViewById(R.id.txt_content);
            viewTag.starLine = view.findViewById(R.id.line_start);
            viewTag.endLine = view.findViewById(R.id.line_end);
            view.setTag(viewTag);
        } else {
            viewTag = (ItemViewTag)view.getTag();
        }
        viewTag.mName.setText(list.get(position).getName());

        // Positions are taken in threes. The first of a group hides the start line and shows the
        // end line. The third shows the start line and hides the end line. The middle one shows
        // the end line only if it is the last item. With five items, position 4 is 4 % 3 = 1 and
        // last, so its end line shows, while position 1 hides it.
        if (position % 3 == 0) {
            viewTag.starLine.setVisibility(View.GONE);
            viewTag.endLine.setVisibility(View.VISIBLE);
        } else if (position % 3 == 2){
            viewTag.starLine.setVisibility(View.VISIBLE);
            viewTag.endLine.setVisibility(View.GONE);
        } else {
            viewTag.starLine.setVisibility(View.GONE);
            if (position == list.size() - 1) {
                viewTag.endLine.setVisibility(View.VISIBLE);
            } else {
                viewTag.endLine.setVisibility(View.GONE);
            }
        }

        if (list.get(position).isSelect()) {
            viewTag.mIcon.setImageResource(R.mipmap.img_cell_select);
        } else {
            viewTag.mIcon.setImageResource(R.mipmap.img_cell_unselect);
        }
        return view;
    }

    /**
     * This only swaps the reference. Call notifyDataSetChanged afterwards to redraw.
     */
    public void upDataList(List<RestaurantMangermentInfo> list) {
        this.list = list;
    }

    public List<RestaurantMangermentInfo> getGridAdapterList() {
        return list;
    }

    class ItemViewTag {
        protected ImageView mIcon;
        protected TextView mName;
        protected View starLine,endLine;
    }
}
