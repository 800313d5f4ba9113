/*
 * Pager adapter pairing each fragment with a caption: page i shows the i-th fragment and takes its
 * tab title from the i-th status. The page count comes from the fragment list alone, so the status
 * list must hold at least as many entries for every title to be found.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mobile.jingkaikitchen.vo.AlarmDealStatus;

import java.util.List;

/**
 * 未处理/已处理标签页的Fragment适配器: 第i页是第i个Fragment, 标题取第i个处理状态
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<? extends Fragment> mFragments;
    private List<AlarmDealStatus> alarmDealStatusList;

    public FragmentAdapter(Context context, FragmentManager fm, List<? extends Fragment> mFragments, List<AlarmDealStatus> alarmDealStatusList) {
        super(fm);
        this.context = context;
        this.mFragments = mFragments;
        this.alarmDealStatusList = alarmDealStatusList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, and
        // keeps the one returned.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list shows no pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each tab title is the caption of the status at the same index.
        return alarmDealStatusList.get(position).getCaption();
    }
}
