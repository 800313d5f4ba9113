/*
 * Backs the business-circle list with one row per DropListGroup, showing its nameCN text and a
 * checked or unchecked image taken from its choose flag. The list is set through updateList, and
 * row views are reused through RestaurantBusinessCircleViewHolder kept as each row's tag.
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
import com.mobile.jingkaikitchen.vo.DropListGroup;

import java.util.List;

public class RestaurantBusinessCircleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared by reference with the caller, so choose flags toggled elsewhere appear after
     * notifyDataSetChanged. It is null until updateList is called, which gives a count of 0.
     */
    private List<DropListGroup> dropListGroups;

    public RestaurantBusinessCircleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return null != dropListGroups ? dropListGroups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dropListGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RestaurantBusinessCircleViewHolder restaurantBusinessCircleViewHolder;
        // Inflate and look up the child views only for a new row. Reused rows take the holder
        // stored in their tag.
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.activity_business_circle_item,null);
            restaurantBusinessCircleViewHolder = new RestaurantBusinessCircleViewHolder();
            restaurantBusinessCircleViewHolder.checkPressImg = (ImageView)convertView.findViewById(R.id.img_other_check_pass);
            restaurantBusinessCircleViewHolder.businessTv = (TextView)convertView.findViewById(R.id.txt_other_business);
            convertView.setTag(restaurantBusinessCircleViewHolder);
        }
        else {
            restaurantBusinessCircleViewHolder = (RestaurantBusinessCircleViewHolder) convertView.getTag();
        }

        restaurantBusinessCircleViewHolder.businessTv.setText(dropListGroups.get(position).getNameCN());

        // Each bind sets the image in both branches, because a reused row may still show the
        // previous item's state.
        if (dropListGroups.get(position).isChoose()) {
            restaurantBusinessCircleViewHolder.checkPressImg.setImageResource(R.mipmap.img_sex_selected);
        }
        else {
            restaurantBusinessCircleViewHolder.checkPressImg.setImageResource(R.mipmap.img_sex_unselect);
        }

        return convertView;
    }

    /**
     * This replaces the reference only. The caller decides when to call notifyDataSetChanged.
     */
    public void updateList(List<DropListGroup> dropListGroups) {
        this.dropListGroups = dropListGroups;
    }

    public class RestaurantBusinessCircleViewHolder {
       ImageView checkPressImg;
       TextView businessTv;
    }
}
