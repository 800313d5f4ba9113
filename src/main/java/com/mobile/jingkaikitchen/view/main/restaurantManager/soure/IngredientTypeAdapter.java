/*
 * BaseAdapter that draws ingredient categories from a list set through upDataList. Each cell shows
 * only the category name, in the main color when the category is selected and in gray otherwise.
 * The trailing divider alternates by position. upDataList only replaces the reference, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;

import java.util.List;

public class IngredientTypeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<IngredientsCategory> list;

    public IngredientTypeAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before upDataList is called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes upDataList has set a list that contains this position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View holder kept in the cell's tag so recycled cells skip findViewById.
     */
    class ItemViewTag {
        protected ImageView mIcon;
        protected TextView mName;
        protected View starLine, endLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewTag viewTag;
        if (convertView == null) {
            // 为view设置标签
            convertView = mInflater.inflate(R.layout.grid_adapter, null);
            viewTag = new ItemViewTag();
            viewTag.mIcon = (ImageView) convertView.findViewById(R.id.img_content);
            viewTag.mName = (TextView) convertView.findViewById(R.id.txt_content);
            viewTag.starLine = convertView.findViewById(R.id.line_start);
            viewTag.endLine = convertView.findViewById(R.id.line_end);
            convertView.setTag(viewTag);

        } else {
            viewTag = (ItemViewTag) convertView.getTag();
        }
        // Every visual property is set on each bind because convertView may still carry the state
        // of another position.
        viewTag.mIcon.setVisibility(View.GONE);
        viewTag.starLine.setVisibility(View.GONE);
        viewTag.mName.setText(list.get(position).getIngredientsCategory());
        // Even positions show the end divider and odd positions hide it; for example, 4 shows it
        // and 5 hides it.
        if (position % 2 == 0) {
            viewTag.endLine.setVisibility(View.VISIBLE);
        } else if (position % 2 == 1) {
            viewTag.endLine.setVisibility(View.GONE);
        }
        if (list.get(position).isSelect()) {
            viewTag.mName.setTextColor(mContext.getResources().getColor(R.color.main));
        } else {
            viewTag.mName.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        return convertView;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the view to redraw.
     */
    public void upDataList(List<IngredientsCategory> list) {
        this.list = list;
    }

    public List<IngredientsCategory> getGridAdapterList() {
        return list;
    }

}
