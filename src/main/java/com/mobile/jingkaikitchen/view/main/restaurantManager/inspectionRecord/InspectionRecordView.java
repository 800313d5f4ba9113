/*
 * Hosts the inspection-record screen's tabs: a TabLayout tied to a ViewPager of fragments, plus
 * back and add icons. The caller passes the fragments, a status list and a FragmentManager to
 * showData, which uses the widgets found in initViews. Clicks on the two icons reach the delegate
 * only when it implements InspectionRecordViewDelegate, and each page change is reported to
 * MainFragment.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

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
import com.mobile.jingkaikitchen.view.main.MainFragment;
import com.mobile.jingkaikitchen.vo.AlarmDealStatus;

import java.util.List;

public class InspectionRecordView extends BaseView implements ViewPager.OnPageChangeListener {

    private TabLayout tablayout ;
    private ViewPager viewpager ;
    private ImageView inspectionRecordAdd, imgBack;
    private List<Fragment> mFragments;
    private FragmentAdapter fragmentAdapter;

    public InspectionRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_insepction_record_view, this);
    }

    @Override
    public void initData(Object... param) {

    }

    @Override
    protected void initViews() {
        tablayout = (TabLayout) view.findViewById(R.id.insepction_tablayout) ;
        viewpager = (ViewPager)view.findViewById(R.id.insepction_viewpager) ;
        // The view listens to its own pager so that page changes reach onPageSelected.
        viewpager.addOnPageChangeListener(this);
        inspectionRecordAdd = (ImageView)findViewById(R.id.inspection_add) ;
        imgBack = (ImageView)view.findViewById(R.id.img_back) ;
        imgBack.setOnClickListener(this);
    }

    /**
     * Binds the given fragments and status list to the pager through FragmentAdapter, links the
     * tabs to the pager, then sets the tab width to 60 dp converted to pixels.
     */
    public void showData(List<Fragment> mFraments,List<AlarmDealStatus> alarmDealStateList,FragmentManager manager){
        mFragments = mFraments ;
        fragmentAdapter = new FragmentAdapter(context,manager,mFraments,alarmDealStateList) ;
        viewpager.setAdapter(fragmentAdapter);
        tablayout.setupWithViewPager(viewpager);
        CommonUtil.setTabWidth(tablayout, DensityUtil.dip2px(context, 60));
    }

    @Override
    protected void addListener() {
        inspectionRecordAdd.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.img_back :
                // Each click is forwarded only when the delegate implements
                // InspectionRecordViewDelegate; otherwise it is ignored.
                if(delegate instanceof InspectionRecordViewDelegate){
                    ((InspectionRecordViewDelegate)delegate).onClickBack();
                }
                break ;
            case R.id.inspection_add:
                if(delegate instanceof InspectionRecordViewDelegate ){
                    ((InspectionRecordViewDelegate)delegate).onClickAddInspection();
                }
                break ;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab index is passed to MainFragment's static setCurrentInspoectionPage.
        MainFragment.getInstanceActivity();
        MainFragment.setCurrentInspoectionPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Callbacks for the back and add icons, implemented by whatever object is set as the delegate.
     */
    public interface InspectionRecordViewDelegate {

        public void onClickAddInspection();
        public void onClickBack();
    }
}
