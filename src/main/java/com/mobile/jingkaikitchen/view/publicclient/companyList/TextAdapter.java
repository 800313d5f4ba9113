/*
 * Adapts a string array to single TextView rows for a drop-down filter list, marking one selected
 * row with its own background and the selected state. Rows are recycled through convertView, so
 * each getView call resets the tag, text size, text, background and selected state for the current
 * position. Row clicks are handled by the adapter itself, which reads the position from the row's
 * tag and forwards it to an optional OnItemClickListener.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;

/**
 * 筛选下拉列表的文字适配器：选中行用选中背景，其余行用普通背景。
 */
public class TextAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private String[] items;
    private int selectedBgRes;
    private int normalBgRes;
    private int noDataStrRes;
    /**
     * -1 means no row is selected, since no position can match it.
     */
    private int selectedPosition = -1;
    /**
     * In sp, and applied to every row in getView.
     */
    private float textSize = 14;
    private OnItemClickListener mOnItemClickListener;

    public TextAdapter(Context context, String[] items, int selectedBgRes, int normalBgRes, int noDataStrRes) {
        this.mContext = context;
        this.items = items;
        this.selectedBgRes = selectedBgRes;
        this.normalBgRes = normalBgRes;
        this.noDataStrRes = noDataStrRes;
    }

    public void setItems(String[] items) {
        // Does not call notifyDataSetChanged; the caller must refresh the list after swapping
        // items.
        this.items = items;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSelectedPosition(int position) {
        // Refreshes at once so both the old and the new selected rows redraw.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
            // The click listener is attached only when a row is first inflated; recycled rows
            // already carry it.
            textView.setOnClickListener(this);
        } else {
            textView = (TextView) convertView;
        }
        // Overwritten on every bind so a recycled row reports its current position when clicked.
        textView.setTag(position);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // 空标题显示“暂无数据”
        if (items[position] == null || "".equals(items[position])) {
            // noDataStrRes is a string resource id, so setText(int) resolves it.
            textView.setText(noDataStrRes);
        } else {
            textView.setText(items[position]);
        }
        // Both values are set for every row, otherwise a recycled row could keep an earlier row's
        // highlight.
        textView.setBackgroundResource(position == selectedPosition ? selectedBgRes : normalBgRes);
        textView.setSelected(position == selectedPosition);
        return textView;
    }

    @Override
    public void onClick(View view) {
        // The tag always holds the Integer set in getView.
        int position = (Integer) view.getTag();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
