/*
 * ListView adapter for enterprise types. It shows each item's caption and a selected or unselected
 * icon based on isSelect. It reads whatever list reference it was last given; updataList swaps
 * that reference but leaves the refresh to the caller.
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
import com.mobile.jingkaikitchen.vo.CompanyTypeInfo;

import java.util.List;

/**
 * 企业类型列表: 每行显示类型名称和选中/未选中图标
 */
public class CompanyTypeAdapter extends BaseAdapter {

    private Context context;
    private List<CompanyTypeInfo> companyTypeInfos;

    public CompanyTypeAdapter(Context context, List<CompanyTypeInfo> companyTypeInfos) {
        this.context = context;
        this.companyTypeInfos = companyTypeInfos;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows.
        return null != companyTypeInfos ? companyTypeInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return companyTypeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyTypeViewHolder companyTypeViewHolder;
        // Row views are recycled: a new row is inflated and given a holder in its tag, while a
        // recycled row reuses the holder already in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_business_circle_item, null);
            companyTypeViewHolder = new CompanyTypeViewHolder();
            companyTypeViewHolder.checkImg = (ImageView) convertView.findViewById(R.id.img_other_check_pass);
            companyTypeViewHolder.captionTv = (TextView) convertView.findViewById(R.id.txt_other_business);
            convertView.setTag(companyTypeViewHolder);
        } else {
            companyTypeViewHolder = (CompanyTypeViewHolder) convertView.getTag();
        }

        companyTypeViewHolder.captionTv.setText(companyTypeInfos.get(position).getCaption());
        // Both branches set an image, because a recycled row would otherwise keep the previous
        // item's icon.
        if (companyTypeInfos.get(position).isSelect()) {
            companyTypeViewHolder.checkImg.setImageResource(R.mipmap.img_sex_selected);
        } else {
            companyTypeViewHolder.checkImg.setImageResource(R.mipmap.img_sex_unselect);
        }
        return convertView;
    }

    /**
     * 只替换列表引用,调用者随后 notifyDataSetChanged
     */
    public void updataList(List<CompanyTypeInfo> companyTypeInfos) {
        // The adapter shares the caller's list instead of copying it, so later changes to that
        // list show up on the next refresh.
        this.companyTypeInfos = companyTypeInfos;
    }

    public class CompanyTypeViewHolder {
        ImageView checkImg;
        TextView captionTv;
    }
}
