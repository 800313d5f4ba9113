/*
 * Adapts a list of companies to a classic `ListView` or `GridView`, one row per company showing
 * its caption, address and image. Row views are recycled through a holder stored as the view's
 * tag. A missing caption or address falls back to the no-data string.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CompanyInfo> companyInfos;

    public StoreListAdapter(Context mContext, List<CompanyInfo> companyInfos) {
        this.mContext = mContext;
        this.companyInfos = companyInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so `getView` is never asked for a row in that state.
        return companyInfos == null ? 0 : companyInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return companyInfos == null ? null : companyInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return companyInfos == null ? 0 : i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CompanyListHolderChild companyListHolderChild;
        if (convertView == null) {
            // Inflation happens only when there is no recycled view; the holder caches the three
            // child views so later binds skip `findViewById`.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_store_list, null);
            companyListHolderChild = new CompanyListHolderChild();
            companyListHolderChild.conpamyPhotoImg = (ImageView) convertView.findViewById(R.id.img_company_photo);
            companyListHolderChild.companyName = (TextView) convertView.findViewById(R.id.txt_company_name);
            companyListHolderChild.companyLocation = (TextView) convertView.findViewById(R.id.txt_company_location);
            convertView.setTag(companyListHolderChild);
        } else {
            companyListHolderChild = (CompanyListHolderChild) convertView.getTag();
        }
        // A null or empty caption or address shows the no-data string instead of a blank field.
        if (companyInfos.get(i).getCaption() == null || "".equals(companyInfos.get(i).getCaption())) {
            companyListHolderChild.companyName.setText(R.string.no_data);
        } else {
            companyListHolderChild.companyName.setText(companyInfos.get(i).getCaption());
        }
        if (companyInfos.get(i).getAddress() == null || "".equals(companyInfos.get(i).getAddress())) {
            companyListHolderChild.companyLocation.setText(R.string.no_data);
        } else {
            companyListHolderChild.companyLocation.setText(companyInfos.get(i).getAddress());
        }
        // Glide shows the default image while loading and the error image when the load fails.
        Glide.with(mContext)
                .load(companyInfos.get(i).getEnterpriseImgUrl())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.error)
                .into(companyListHolderChild.conpamyPhotoImg);
        return convertView;
    }

    /**
     * Swaps in the new list reference and ignores null. The adapter is not notified here, so the
     * caller has to call `notifyDataSetChanged` for the rows to redraw.
     */
    public void updateList(List<CompanyInfo> companyInfos) {
        if (companyInfos == null) {
            L.e("list == null");
            return;
        }
        this.companyInfos = companyInfos;
    }

    private class CompanyListHolderChild {
        private TextView companyName;
        private TextView companyLocation;
        private ImageView conpamyPhotoImg;
    }
}
