/*
 * Builds one card per CompanyInfo for HorizontalTumbleView, filled in from the current list, and
 * passes taps on a card's more button to a delegate. updateList replaces the list, but the tumble
 * view sees the change only after its own notifyDataSetChanged rebuilds the pages. setDetailGone
 * affects only cards built after it is called.
 */
package com.mobile.jingkaikitchen.view.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

public class MapTumbleAdapter implements HorizontalTumbleView.TumbleAdapter, View.OnClickListener {
    /**
     * Starts empty, so getCount returns 0 before updateList is called.
     */
    private List<CompanyInfo> companyInfoList = new ArrayList<CompanyInfo>();
    private Context context;

    private MapTumbleDelegate delegate;
    private boolean isHide;

    public MapTumbleAdapter(Context context) {
        this.context = context;
    }

    public void setDetailGone(boolean isHide) {
        this.isHide = isHide;
    }

    @Override
    public int getCount() {
        return companyInfoList.size();
    }

    @Override
    public View getContentView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.maptumbleitem, null);
        TextView map_tumble_item_name = (TextView) view.findViewById(R.id.map_tumble_item_name);
        TextView map_tumble_item_address = (TextView) view.findViewById(R.id.map_tumble_item_address);
        TextView map_tumble_item_level_now = (TextView) view.findViewById(R.id.map_tumble_item_level_now);
        TextView map_tumble_item_level_year = (TextView) view.findViewById(R.id.map_tumble_item_level_all);
        ImageView map_tumble_item_smile = (ImageView) view.findViewById(R.id.map_tumble_item_smile);
        TextView map_tumble_item_more = (TextView) view.findViewById(R.id.map_tumble_item_more);
        TextView companyDistance = (TextView) view.findViewById(R.id.map_tumble_item_position);

        CompanyInfo companyInfo = companyInfoList.get(position);
        // A null caption or address shows as the text "null", because string concatenation
        // converts it.
        map_tumble_item_name.setText(companyInfo.getCaption() + "");
        map_tumble_item_address.setText(companyInfo.getAddress() + "");
        if (isHide) {
            map_tumble_item_more.setVisibility(View.GONE);
        } else {
            map_tumble_item_more.setVisibility(View.VISIBLE);
        }
        // A zero latitude or longitude counts as a missing location. The toast appears each time
        // such a card is built, so items at positions 0 and count - 1 can show it twice per
        // rebuild.
        if (companyInfo.getLatitude() == 0 || companyInfo.getLongitude() == 0) {
            T.showShort(context, R.string.no_company_location);
        }
        Glide.with(context).load(companyInfo.getLevelImageUrl()).placeholder(R.mipmap.default_face).error(R.mipmap.default_face).dontAnimate().into(map_tumble_item_smile);
        //设置当前等级
        if (companyInfo.getCurrentLevel() != null && !"".equals(companyInfo.getCurrentLevel())) {
            map_tumble_item_level_now.setText(companyInfo.getCurrentLevel() + "");
        } else {
            map_tumble_item_level_now.setText(R.string.company_score_no);
        }
        //设置评分
        if (companyInfo.getScore() != null && !"".equals(companyInfo.getScore())) {
            map_tumble_item_level_year.setText(companyInfo.getScore());
        } else {
            // A null or empty score shows as "0.0".
            map_tumble_item_level_year.setText("0.0");
        }
        //设置距离
        if (TextUtils.isEmpty(companyInfo.getDistance())) {
            companyDistance.setVisibility(View.GONE);
        } else {
            companyDistance.setVisibility(View.VISIBLE);
            // The distance text is followed by a suffix taken from a string resource.
            companyDistance.setText(companyInfo.getDistance() + context.getString(R.string.map_all_position));
        }
        // The tag carries the company, so the one shared click handler knows which card was
        // tapped.
        map_tumble_item_more.setTag(companyInfo);
        map_tumble_item_more.setOnClickListener(this);
        return view;
    }

    public void updateList(List<CompanyInfo> companyInfoList) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up in cards
        // built afterwards.
        this.companyInfoList = companyInfoList;
    }

    @Override
    public void onClick(View v) {
        // Only the more button is given this listener; the id check picks it out.
        switch (v.getId()) {
            case R.id.map_tumble_item_more:
                CompanyInfo companyInfo = (CompanyInfo) v.getTag();
                // Taps are dropped until setDelegate is called.
                if (delegate != null) {
                    delegate.onClickCompanyMore(companyInfo);
                }
                break;
        }
    }

    public void setDelegate(MapTumbleDelegate delegate) {
        this.delegate = delegate;
    }

    public interface MapTumbleDelegate {
        void onClickCompanyMore(CompanyInfo companyInfo);
    }


}
