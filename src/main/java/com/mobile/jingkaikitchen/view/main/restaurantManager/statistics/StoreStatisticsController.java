/*
 * Hosts two `StoreFragment` lists, type 1 and type 0, as pages of `StoreStatisticsView` labelled
 * with the online and offline status strings. It also fills a pie chart from the status counts
 * fetched with request code 12. The first count request comes from `onCreate`, and each
 * pull-to-refresh in either fragment fetches the counts again through `startRefresh`. When the
 * pager changes page, `pageChanged` reloads the newly shown list if the other list was refreshed,
 * which keeps both tabs in step.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.TDBussiness;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.statistics.source.BaseMVPActivity;
import com.mobile.jingkaikitchen.view.main.restaurantManager.statistics.source.IBasePresenter;
import com.mobile.jingkaikitchen.vo.StoreStatisticCount;
import com.mobile.jingkaikitchen.vo.StoreStatistics;

import java.util.ArrayList;
import java.util.List;

public class StoreStatisticsController extends BaseMVPActivity implements StoreFragment.CallBackValue,
        TDBussiness.TDBussinessDelegate, StoreStatisticsView.StoreStatisticsViewDelegate {
    private StoreStatisticsView storeStatisticsView;
    private TDBussiness bussiness;
    private List<StoreStatistics> storeStatistics;
    private StoreFragment fragment1;
    private StoreFragment fragment2;

    @Override
    protected IBasePresenter setPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The window is configured before `setContentView`, because Android rejects
            // `requestFeature` once content has been set.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_store_statistics_controller);
        storeStatisticsView = (StoreStatisticsView) findViewById(R.id.activity_store_statistics_view);
        storeStatisticsView.setDelegate(this);
        ArrayList<Fragment> fragments = new ArrayList<>();
        storeStatistics = new ArrayList<>();
        // Labels are listed in the same order as the fragments below, so the first label goes with
        // the type 1 list.
        storeStatistics.add(new StoreStatistics(getResources().getString(R.string.online_status), 1));
        storeStatistics.add(new StoreStatistics(getResources().getString(R.string.offline_status), 0));
        fragment1 = StoreFragment.newInstance(1);
        fragment2 = StoreFragment.newInstance(0);
        fragments.add(fragment1);
        fragments.add(fragment2);
        storeStatisticsView.showFragment(fragments, storeStatistics, getSupportFragmentManager());

        if (bussiness == null) {
            bussiness = new TDBussiness(this, this);
        }
        // `TDBussiness` reports this request's progress, result, failure or empty answer back to
        // this activity through the delegate methods below.
        bussiness.getEnterpriseStatusCount(12);
    }

    @Override
    public void showStartDialog(int method) {
       if (storeStatisticsView != null){
           storeStatisticsView.showCircleBar(true);
       }
    }

    @Override
    public void hiddenDialog(int method) {
        if (storeStatisticsView != null){
            storeStatisticsView.showCircleBar(false);
        }
    }

    @Override
    public void onSuccess(int method, Object object) {
        // A null result leaves the chart unchanged.
        if (object == null) {
            return;
        }
        switch (method) {
            case 12:
                // Only request 12 is handled; its result is taken to be a `StoreStatisticCount`
                // for the pie chart.
                StoreStatisticCount statisticCount = (StoreStatisticCount) object;
                storeStatisticsView.setPieChart(statisticCount);
                break;
        }
    }

    @Override
    public void onFailed(int method) {
        // Any failed request, whatever its code, shows the same toast.
        T.showShort(this, R.string.get_data_fail);
    }

    @Override
    public void noData(int method) {
        // An empty answer to the count request hides the pie chart.
        switch (method) {
            case 12:
                storeStatisticsView.setPieVisiable(false);
                break;
        }
    }

    @Override
    public void startRefresh() {
        if (bussiness == null) {
            bussiness = new TDBussiness(this, this);
        }
        bussiness.getEnterpriseStatusCount(12);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * ViewPager滑动时执行的操作
     */
    @Override
    public void pageChanged(int position) {
        fragment1.getListHeight();
        // Position 0 shows `fragment1` and position 1 shows `fragment2`. If the fragment just left
        // had been pulled to refresh, the shown one reloads from page 1 and the other's flag is
        // cleared, so the reload happens once per refresh.
        switch (position) {
            case 0:
                if (fragment2 != null) {
                    boolean isRefresh = fragment2.isRefresh();
                    if (isRefresh && fragment1!= null) {
                        fragment1.reloadDate();
                        fragment2.setIsRefresh(false);
                    }
                }
                break;
            case 1:
                if (fragment1 != null) {
                    boolean isRefresh = fragment1.isRefresh();
                    if (isRefresh && fragment2 != null) {
                        fragment2.reloadDate();
                        fragment1.setIsRefresh(false);
                    }
                }
                break;
        }
    }
}
