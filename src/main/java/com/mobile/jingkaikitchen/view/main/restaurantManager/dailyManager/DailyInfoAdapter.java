/*
 * Binds a list of DailyInfo records to rows that show each record's name and a pass or fail label.
 * The caller supplies the records through setList, and getCount and getView read that same list.
 * Rows are recycled through a ViewHolder kept in each row's tag, so every bind must overwrite both
 * text fields.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.vo.DailyInfo;

import java.util.List;

public class DailyInfoAdapter extends BaseAdapter {

    private Context context;
    private List<DailyInfo> list;
    private int dailyType;

    public int getDailyType() {
        return dailyType;
    }

    public void setDailyType(int dailyType) {
        this.dailyType = dailyType;
    }

    public DailyInfoAdapter(Context context) {
        this.context = context;

    }

    public List<DailyInfo> getList() {
        return list;
    }

    public void setList(List<DailyInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // With no data for this position, the recycled view goes back unchanged, and it may be
        // null.
        if (list == null || position >= list.size())
            return convertView;
        // A new row is inflated once, its two TextViews are looked up and cached in the tag, and
        // later binds read them from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_daily_info_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.img_daily_item_name);
            viewHolder.checkRet = (TextView) convertView.findViewById(R.id.img_daily_item_ret);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DailyInfo dailyInfo = list.get(position);
        if (dailyInfo == null) {
            return convertView;
        }
        // Check type 0 shows the pass text and colour. Any other value, including the -1 the
        // controller stores when "isQualified" is missing, shows the fail text and colour.
        if (dailyInfo.getCheckType() == 0) {
            viewHolder.checkRet.setText(R.string.daily_detail_agricultural_inspection_article_pass);
            viewHolder.checkRet.setTextColor(context.getResources().getColor(R.color.check_pass));
        } else {
            viewHolder.checkRet.setText(R.string.daily_detail_agricultural_inspection_article_no_pass);
            viewHolder.checkRet.setTextColor(context.getResources().getColor(R.color.check_no_pass));
        }
        // A null name clears the text a reused row held before.
        if (dailyInfo.getName() != null) {
            viewHolder.nameText.setText(dailyInfo.getName());
        } else {
            viewHolder.nameText.setText("");
        }
        return convertView;
    }

    /**
     * Caches a row's two TextViews so rebinding skips findViewById.
     */
    private class ViewHolder {
        TextView nameText;
        TextView checkRet;
    }

}
