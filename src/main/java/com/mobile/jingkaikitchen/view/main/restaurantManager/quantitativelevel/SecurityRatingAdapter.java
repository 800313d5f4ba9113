/*
 * Supplies the cells of the horizontal rating-level strip: each cell shows a level's text and icon
 * and is highlighted when it is the selected one. Cell width depends on the item count. Up to four
 * items split the screen width minus dip2px(70) evenly, and more than four get a fixed dip2px(80)
 * each. The width is stored in itemLength for the view's scroll-arrow logic. changeSelected only
 * records the highlighted position, so callers must call notifyDataSetChanged to redraw.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.vo.SecurityLevel;

import java.util.List;

public class SecurityRatingAdapter extends BaseAdapter {

    private Context context;
    private List<SecurityLevel> list;
    /**
     * Width of the most recently drawn cell. It is 0 until getView has run at least once.
     */
    public int itemLength;

    public SecurityRatingAdapter(Context context) {
        this.context = context;
    }

    public SecurityRatingAdapter(Context context, List<SecurityLevel> list) {
        this.context = context;
        this.list = list;
    }

    public int getItemLength(){
        return itemLength;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    public void updataList(List<SecurityLevel> list) {
        this.list = list;
    }

    private class ViewHolder {
        public LinearLayout securityItemLl;
        private ImageView securityItemImg;
        private TextView securityItemTxt;
    }
    /**
     * Position of the highlighted cell; -1 means none is selected.
     */
    private int  mSelect = -1;
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // For a position past the end of the list nothing is inflated or bound, and convertView is
        // returned as it came in.
        if (list != null && list.size() >= 0 && position <= list.size() - 1) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_security_item_view, null);
                viewHolder = new ViewHolder();
                viewHolder.securityItemLl = (LinearLayout) convertView.findViewById(R.id.ll_security_rating_item);
                viewHolder.securityItemImg = (ImageView) convertView.findViewById(R.id.img_security_item);
                viewHolder.securityItemTxt = (TextView) convertView.findViewById(R.id.txt_security_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Example: with a screen width of 1080 and dip2px(70) returning 210, three items each
            // get (1080-210)/3 = 290 pixels. Because of integer division, up to size-1 pixels of
            // the row are left unused.
            if (list.size() <= 4){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.securityItemLl.getLayoutParams();
                params.width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 70)) / list.size();
                convertView.setLayoutParams(params);
                itemLength = params.width;
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.securityItemLl.getLayoutParams();
                params.width = (DensityUtil.dip2px(context, 80));
                convertView.setLayoutParams(params);
                itemLength = params.width;
            }

            SecurityLevel securityLevel = list.get(position);
            // The highlight is applied on every bind, including to recycled views, so a reused
            // cell loses any earlier highlight.
            if (mSelect == position){
                //条目着色
                viewHolder.securityItemLl.setBackgroundColor(context.getResources().getColor(R.color.quantitative_level_select));
            } else {
                viewHolder.securityItemLl.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            viewHolder.securityItemLl.setTag(R.id.ll_security_rating_item, position);
            String level = securityLevel.getLevel();
            viewHolder.securityItemTxt.setText(level);
            // Missing or failed icons fall back to the normal_level image, and disk caching is
            // off, so an icon changed on the server shows up when its cell is next bound.
            Glide.with(context)
                    .load(securityLevel.getIconImage())
                    .placeholder(R.mipmap.normal_level)
                    .error(R.mipmap.normal_level)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(viewHolder.securityItemImg);
        } else {
            L.e("list == null || list.size() < 0 || position > list.size() - 1");
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Only stores the index, and an unchanged index is ignored. Nothing repaints until
     * notifyDataSetChanged runs.
     */
    public void changeSelected(int positon){ //记录选中项
        if (positon != mSelect){
            mSelect = positon;

        }
    }
}
