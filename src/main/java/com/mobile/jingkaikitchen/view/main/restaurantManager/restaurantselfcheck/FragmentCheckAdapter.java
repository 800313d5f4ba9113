/*
 * Pager adapter that returns the stored fragment for each page and its title from a parallel list,
 * so titles must hold at least as many entries as fragments.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 企业自查标签页的Fragment适配器: 第i页是第i个一级自查项的Fragment, 标题取第i个名称
 */
public class FragmentCheckAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<MyFragment> fragments;
    private List<String> titles;

    public FragmentCheckAdapter(Context context, FragmentManager fm, List<MyFragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives an empty pager instead of an error.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
