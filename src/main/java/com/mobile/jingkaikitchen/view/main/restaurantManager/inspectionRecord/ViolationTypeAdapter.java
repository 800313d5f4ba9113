/*
 * List adapter for the violation type grid: each cell shows a type's description and a selected or
 * unselected icon chosen by its selected flag. It keeps a reference to the caller's list, so
 * changes to the items appear after notifyDataSetChanged; updataList swaps in a new list the same
 * way.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.vo.ViolationType;

import java.util.List;

/**
 * 违规类型表格: 每格显示类型名称和选中/未选中图标
 */
public class ViolationTypeAdapter extends BaseAdapter {

    private Context context;
    private List<ViolationType> list;

    public ViolationTypeAdapter(Context context, List<ViolationType> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViolationTypeHolder holder;
        // Cells are inflated once and then recycled; the holder kept in the tag saves repeating
        // findViewById.
        if (convertView == null) {
            // Inflating without a parent means the root's layout_ attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.violation_type_adapter, null);
            holder = new ViolationTypeHolder();
            holder.typeImg = (ImageView) convertView.findViewById(R.id.img_violation_type);
            holder.typeTxt = (TextView) convertView.findViewById(R.id.txt_violation_type);
            convertView.setTag(holder);
        } else {
            holder = (ViolationTypeHolder) convertView.getTag();
        }
        ViolationType violationType = list.get(position);
        holder.typeTxt.setText(violationType.getDescription());
        // Both branches set an image, so a recycled cell never keeps the previous item's icon.
        if (violationType.isSelected()) {
            holder.typeImg.setImageResource(R.mipmap.img_cell_select);
        } else {
            holder.typeImg.setImageResource(R.mipmap.img_cell_unselect);
        }
        return convertView;
    }

    /**
     * 只替换引用, 调用方再调 notifyDataSetChanged 刷新
     */
    public void updataList(List<ViolationType> list) {
        this.list = list;
    }

    private class ViolationTypeHolder {
        private ImageView typeImg;
        private TextView typeTxt;
    }
}
