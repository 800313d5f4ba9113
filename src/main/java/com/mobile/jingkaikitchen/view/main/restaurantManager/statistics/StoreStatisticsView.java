/*
 * Screen showing online/offline enterprise statistics: a pie chart with totals, plus a TabLayout
 * over a ViewPager of fragments. BaseView drives setup through setInflate, initViews and
 * addListener. A controller then feeds data with setPieChart, setPieVisiable, showFragment and
 * showCircleBar. The back button and page changes go to the delegate only when it implements
 * StoreStatisticsViewDelegate.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.StoreStatisticCount;
import com.mobile.jingkaikitchen.vo.StoreStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业在线统计View: 在线/离线企业饼图, 在线、离线两个企业列表标签页
 */
public class StoreStatisticsView extends BaseView {

    private ImageView imgBack;
    private LinearLayout llPie;
    private PieChart pieChart;
    private TextView txtTotal;
    private TextView txtOnline;
    private TextView txtOffline;
    private TextView txtPieNoData;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CircleProgressBarView circleProgressBarView;

    public StoreStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates straight into this view, so view is the attached layout root.
        view = LayoutInflater.from(context).inflate(R.layout.activity_store_statistics_view, this);
    }

    @Override
    protected void initViews() {
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        llPie = (LinearLayout) view.findViewById(R.id.ll_store_statistics_pie);
        pieChart = (PieChart) view.findViewById(R.id.pie_store_statistics);
        txtTotal = (TextView) view.findViewById(R.id.txt_store_statistics_total);
        txtOnline = (TextView) view.findViewById(R.id.txt_store_statistics_online);
        txtOffline = (TextView) view.findViewById(R.id.txt_store_statistics_offline);
        txtPieNoData = (TextView) view.findViewById(R.id.txt_store_statistics_pie_no_data);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_store_statistics);
        viewPager = (ViewPager) view.findViewById(R.id.vp_store_statistics);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circle_store_statistics);
        Description description = new Description();
        description.setEnabled(false);
        pieChart.setDescription(description);
        pieChart.getLegend().setEnabled(false);
        // Empty chart text, because the separate txtPieNoData label shows the empty state.
        pieChart.setNoDataText("");
        pieChart.setRotationEnabled(false);
        // Slices show their share of the sum of all entries, and PercentFormatter adds the percent
        // sign.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawEntryLabels(false);
    }

    @Override
    protected void addListener() {
        imgBack.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The instanceof check also fails for a null delegate, so page changes are dropped
                // until a matching delegate is set.
                if (delegate instanceof StoreStatisticsViewDelegate) {
                    ((StoreStatisticsViewDelegate) delegate).pageChanged(position);
                }
            }
        });
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (delegate instanceof StoreStatisticsViewDelegate) {
                    ((StoreStatisticsViewDelegate) delegate).onClickBack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Object... objects) {

    }

    /**
     * 显示标签页: 第i页为第i个Fragment, 标题取第i个统计标签
     */
    public void showFragment(final ArrayList<Fragment> fragments, final List<StoreStatistics> storeStatistics,
                             FragmentManager fragmentManager) {
        // The tab at index i takes fragment i and the caption of statistics entry i, so
        // storeStatistics must have at least as many entries as fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return storeStatistics.get(position).getCaption();
            }
        });
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void showCircleBar(boolean show) {
        if (show) {
            circleProgressBarView.showProgressBar();
        } else {
            circleProgressBarView.hideProgressBar();
        }
    }

    /**
     * 设置饼图数据. 企业总数为0时只清空饼图, 饼图是否显示由setPieVisiable决定
     */
    public void setPieChart(StoreStatisticCount count) {
        // This branch leaves the labels and visibility untouched, so the caller must still call
        // setPieVisiable(false) to show the no-data text.
        if (count == null || count.getCount() <= 0) {
            pieChart.clear();
            return;
        }
        List<PieEntry> entries = new ArrayList<>();
        // Slice order matches the color order: online first, offline second. For example, online
        // 30 and offline 10 give slices of 75% and 25%.
        entries.add(new PieEntry(count.getOnline(), 0));
        entries.add(new PieEntry(count.getOffline(), 1));
        PieDataSet dataSet = new PieDataSet(entries, "");
        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.check_pass));
        colors.add(getResources().getColor(R.color.mainfragment_view3));
        dataSet.setColors(colors);
        dataSet.setSliceSpace(1f);
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        // The centre shows count.getCount(), while the slices come only from online and offline,
        // so the two can differ if the counts don't add up.
        pieChart.setCenterText(String.valueOf(count.getCount()));
        pieChart.setData(pieData);
        pieChart.animateY(1000);
        txtTotal.setText(getResources().getString(R.string.store_statistics_total, count.getCount()));
        txtOnline.setText(getResources().getString(R.string.store_statistics_online, count.getOnline()));
        txtOffline.setText(getResources().getString(R.string.store_statistics_offline, count.getOffline()));
        // Any non-empty data makes the chart visible again after an earlier no-data state.
        setPieVisiable(true);
    }

    /**
     * 显示或隐藏饼图, 隐藏时显示暂无数据
     */
    public void setPieVisiable(boolean visiable) {
        llPie.setVisibility(visiable ? View.VISIBLE : View.GONE);
        // The two views are always toggled opposite each other, so exactly one of the chart or the
        // no-data label is visible.
        txtPieNoData.setVisibility(visiable ? View.GONE : View.VISIBLE);
    }

    /**
     * Implemented by whoever sets the delegate. pageChanged receives the ViewPager index selected.
     */
    public interface StoreStatisticsViewDelegate {
        void onClickBack();

        void pageChanged(int position);
    }
}
