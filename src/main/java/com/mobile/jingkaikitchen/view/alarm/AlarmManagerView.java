/*
 * Alarm statistics screen built from a layout holding a tab strip, a pager and a back button. The
 * controller supplies the pages and their status captions through showData, which wires pager,
 * adapter and tabs together; showData uses the views found in initViews, so it has to come after
 * them. The back button is the only click handled and is forwarded to the delegate.
 */
package com.mobile.jingkaikitchen.view.alarm;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord.FragmentAdapter;
import com.mobile.jingkaikitchen.vo.AlarmDealStatus;

import java.util.List;

/**
 * 预警/报警统计: 未处理、已处理两个标签页
 */
public class AlarmManagerView extends BaseView {

    private TabLayout tablayout;
    private ViewPager viewpager;
    private ImageView imgBack;
    private FragmentAdapter fragmentAdapter;

    public AlarmManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this as root attaches the layout directly to this view.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_enterprise_alarm_info_view, this);
    }

    /**
     * Nothing is read from the parameters; the data arrives through showData instead.
     */
    @Override
    public void initData(Object... param) {

    }

    @Override
    protected void initViews() {
        tablayout = (TabLayout) view.findViewById(R.id.alarm_tablayout);
        viewpager = (ViewPager) view.findViewById(R.id.alarm_viewpager);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
    }

    /**
     * 标签页顺序与alarmDealStateList一致
     */
    public void showData(List<? extends Fragment> mFraments, List<AlarmDealStatus> alarmDealStateList, FragmentManager manager) {
        // A new adapter is created on each call, replacing any pages shown before.
        fragmentAdapter = new FragmentAdapter(context, manager, mFraments, alarmDealStateList);
        viewpager.setAdapter(fragmentAdapter);
        // Has to follow setAdapter, because the tabs are built from the adapter's pages and titles
        // at this point.
        tablayout.setupWithViewPager(viewpager);
        // Tab width is given as 60 dp and converted to pixels for the device density.
        CommonUtil.setTabWidth(tablayout, DensityUtil.dip2px(context, 60));
    }

    @Override
    protected void addListener() {
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // A delegate that does not implement the interface is ignored, so the back tap
                // then does nothing.
                if (delegate instanceof AlarmManagerViewDeleget) {
                    ((AlarmManagerViewDeleget) delegate).onClickBack();
                }
                break;
        }
    }

    public interface AlarmManagerViewDeleget {
        void onClickBack();
    }
}
