/*
 * Binds company rows for the recycler-based list, where `ListBaseAdapter` supplies the layout
 * inflation, holder and `mDataList`. Items are cast to `CompanyInfo`, so the list must hold only
 * that type whatever `T` is.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

public class StoreListMoreAdapter<T> extends ListBaseAdapter<T> {
    private ImageView conpamyPhotoImg;
    private TextView companyName;
    private TextView companyLocation;

    public StoreListMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_list;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // These fields are overwritten on every bind, so they only ever point at the most recently
        // bound row's views.
        conpamyPhotoImg = holder.getView(R.id.img_company_photo);
        companyName = holder.getView(R.id.txt_company_name);
        companyLocation = holder.getView(R.id.txt_company_location);
        CompanyInfo companyInfo = (CompanyInfo) mDataList.get(position);
        // `TextUtils.isEmpty` treats null and "" alike, and both show the no-data string.
        if (!TextUtils.isEmpty(companyInfo.getCaption())) {
            companyName.setText(companyInfo.getCaption());
        } else {
            companyName.setText(R.string.no_data);
        }
        if (!TextUtils.isEmpty(companyInfo.getAddress())) {
            companyLocation.setText(companyInfo.getAddress());
        } else {
            companyLocation.setText(R.string.no_data);
        }
        Glide.with(mContext).load(companyInfo.getEnterpriseImgUrl())
                .transform(new GlideRoundTransform(mContext, 3))
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.error)
                .into(conpamyPhotoImg);
    }
}
