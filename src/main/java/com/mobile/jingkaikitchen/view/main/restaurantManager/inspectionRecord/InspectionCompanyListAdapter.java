/*
 * Feeds a list widget with company rows, each showing a caption, an address and a photo taken from
 * CompanyInfo. getView reuses rows through a holder kept in the row's tag and shows a no-data
 * string for a missing or empty caption or address. It loads the photo through Glide with
 * placeholder and error images. A null list counts as zero rows; updateList swaps in a new list,
 * and callers must call notifyDataSetChanged themselves for the list to redraw.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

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

public class InspectionCompanyListAdapter extends BaseAdapter {

    private List<CompanyInfo> companyInfos;

    private Context mContext;

    /**
     * Holder stored in each row's tag so a recycled row skips the findViewById lookups.
     */
    private class CompanyListHolderChild {
        private ImageView conpamyPhotoImg;
        private TextView companyName;
        private TextView companyLocation;
    }

    public InspectionCompanyListAdapter(Context mContext, List<CompanyInfo> companyInfos) {
        this.mContext = mContext;
        this.companyInfos = companyInfos;
    }

    @Override
    public int getCount() {
       // A null list gives zero rows, so the widget never asks getView for a row of it.
       return companyInfos==null?0:companyInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return companyInfos==null?null:companyInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return companyInfos==null?0:position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyListHolderChild companyListHolderChild;
        if (convertView == null) {
            // Inflated without a parent, so the list widget supplies the row's layout params when
            // it adds the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_store_list, null);
            companyListHolderChild = new CompanyListHolderChild();
            companyListHolderChild.conpamyPhotoImg = (ImageView) convertView.findViewById(R.id.img_company_photo);
            companyListHolderChild.companyName = (TextView) convertView.findViewById(R.id.txt_company_name);
            companyListHolderChild.companyLocation = (TextView) convertView.findViewById(R.id.txt_company_location);
            convertView.setTag(companyListHolderChild);
        }else{
            companyListHolderChild = (CompanyListHolderChild) convertView.getTag();
        }

        if (companyInfos.get(position).getCaption() != null && !"".equals(companyInfos.get(position).getCaption())) {
            companyListHolderChild.companyName.setText(companyInfos.get(position).getCaption());
        } else {
            companyListHolderChild.companyName.setText(R.string.no_data);
        }

        if (companyInfos.get(position).getAddress() != null && !"".equals(companyInfos.get(position).getAddress())) {
            companyListHolderChild.companyLocation.setText(companyInfos.get(position).getAddress());
        } else {
            companyListHolderChild.companyLocation.setText(R.string.no_data);
        }

        // Glide ties the load to mContext and replaces any earlier load into the same recycled
        // ImageView; the placeholder shows while loading and the error image if the load fails.
        Glide.with(mContext)
                .load(companyInfos.get(position).getEnterpriseImgUrl())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.error)
                .into(companyListHolderChild.conpamyPhotoImg);
        return convertView;
    }

    /**
     * A null list is logged and ignored, keeping the current one.
     */
    public void updateList(List<CompanyInfo> list){
        if (list == null) {
            L.e("list == null");
            return;
        }
        this.companyInfos = list;
    }
}
