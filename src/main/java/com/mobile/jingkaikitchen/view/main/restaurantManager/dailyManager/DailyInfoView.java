/*
 * Shows three collapsible sections of daily records, each with a clickable title row, an arrow
 * icon, an add icon and a list, where type 0, 1 and 2 pick the agricultural inspection,
 * disinfection and food sample section. Data comes from the delegate, and clicks on back, add
 * icons and list items go back to it, but only if it implements DailyInfoViewDelegate. At most one
 * section is open at a time, and a single shared adapter field follows whichever list is open, so
 * item clicks read from that adapter rather than from the clicked list. Each open list is sized by
 * measuring its rows and capping the height to the screen space left under the title rows.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.DailyInfo;

import java.util.List;

/**
 * 每日信息列表View
 */

public class DailyInfoView extends BaseView implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    private TextView txtTitle;
    private ImageView imgBack;

    /**
     * Root containers are only looked up and stored; no other code here reads them.
     */
    private LinearLayout llDailyAgriculturalRoot;
    private LinearLayout llDailyDisinfectionRoot;
    private LinearLayout llDailyFoodSampleRoot;

    /**
     * Title rows: clicking one toggles its section, and their layout heights are summed by
     * setListHeight when working out the space a list may take.
     */
    private RelativeLayout rlDailyAgricultural;
    private RelativeLayout rlDailyDisinfection;
    private RelativeLayout rlDailyFoodSample;

    /**
     * Section bodies whose visibility is the open/closed state: showList and updateListView read
     * it to decide what to do.
     */
    private LinearLayout llAgriculturalInspection;
    private LinearLayout llDailyDisinfection;
    private LinearLayout llDailyFood;

    /**
     * Arrows show img_pull_up for the open section and img_pull_down for the others.
     */
    private ImageView imgAgriculturalInspectionArrow;
    private ImageView imgDailyDisinfectionArrow;
    private ImageView imgFoodSampleArrow;

    private ImageView imgAgriculturalInspectionAdd;
    private ImageView imgDailyDisinfectionAdd;
    private ImageView imgFoodSampleAdd;

    private ListView lvDailyAgriculturalInspection;
    private ListView lvDailyDisinfection;
    private ListView lvDailyFoodSample;
    public CircleProgressBarView circleProgressBarView;

    /**
     * Shared by all three lists and bound to whichever section is open; it is null after
     * hideVisibilityTitle, which makes item clicks do nothing.
     */
    private DailyInfoAdapter dailyInfoAdapter;

    public DailyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this as the root attaches the layout to this view and returns this same
        // view, so view.findViewById and plain findViewById search the same tree; initViews relies
        // on view being set here first.
        view = LayoutInflater.from(context).inflate(R.layout.activity_daily_info_view,this);
    }

    @Override
    public void initData(Object... data) {

    }

    @Override
    protected void initViews() {
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        llDailyAgriculturalRoot = (LinearLayout) view.findViewById(R.id.ll_daily_detail_agricultural_inspection_root);
        llDailyDisinfectionRoot = (LinearLayout) view.findViewById(R.id.ll_daily_detail_disinfection_root);
        llDailyFoodSampleRoot = (LinearLayout) view.findViewById(R.id.ll_daily_detail_food_sample_root);

        rlDailyAgricultural = (RelativeLayout) view.findViewById(R.id.rl_daily_detail_agricultural_inspection_title);
        rlDailyDisinfection = (RelativeLayout) view.findViewById(R.id.rl_daily_detail_disinfection_title);
        rlDailyFoodSample = (RelativeLayout) view.findViewById(R.id.rl_daily_detail_food_sample_title);

        imgAgriculturalInspectionAdd = (ImageView) view.findViewById(R.id.img_daily_detail_agricultural_inspection_add);
        imgDailyDisinfectionAdd = (ImageView) view.findViewById(R.id.img_daily_detail_disinfection_add);
        imgFoodSampleAdd = (ImageView) view.findViewById(R.id.img_daily_detail_food_sample_add);

        lvDailyAgriculturalInspection = (ListView) view.findViewById(R.id.list_daily_detail_agricultural_inspection);
        lvDailyDisinfection = (ListView) view.findViewById(R.id.list_daily_detail_disinfection);
        lvDailyFoodSample = (ListView) view.findViewById(R.id.list_daily_detail_food_sample);

        imgDailyDisinfectionArrow = (ImageView) view.findViewById(R.id.img_daily_detail_disinfection_arrow);
        imgFoodSampleArrow = (ImageView) view.findViewById(R.id.img_daily_detail_food_sample_arrow);
        imgAgriculturalInspectionArrow = (ImageView) view.findViewById(R.id.img_daily_detail_agricultural_inspection_arrow);

        llDailyFood = (LinearLayout) view.findViewById(R.id.ll_daily_detail_food_sample);
        llAgriculturalInspection = (LinearLayout) view.findViewById(R.id.ll_daily_detail_agricultural_inspection);
        llDailyDisinfection = (LinearLayout) view.findViewById(R.id.ll_daily_detail_disinfection);

        circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
    }

    @Override
    protected void addListener() {
        // The title rows and add icons share this class's click handling, which dispatches on view
        // id in onClickListener.
        rlDailyAgricultural.setOnClickListener(this);
        rlDailyDisinfection.setOnClickListener(this);
        rlDailyFoodSample.setOnClickListener(this);
        imgAgriculturalInspectionAdd.setOnClickListener(this);
        imgDailyDisinfectionAdd.setOnClickListener(this);
        imgFoodSampleAdd.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        lvDailyFoodSample.setOnItemClickListener(this);
        lvDailyAgriculturalInspection.setOnItemClickListener(this);
        lvDailyDisinfection.setOnItemClickListener(this);

        // Long clicks are wired to all three lists too; onItemLongClick consumes them.
        lvDailyFoodSample.setOnItemLongClickListener(this);
        lvDailyAgriculturalInspection.setOnItemLongClickListener(this);
        lvDailyDisinfection.setOnItemLongClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Title rows toggle their section through showList, and add icons pass the section type to
        // the delegate; the instanceof checks mean a missing or other kind of delegate turns every
        // click into a no-op.
        switch (v.getId()){
            case R.id.img_back:
                if(delegate instanceof DailyInfoViewDelegate){
                    ((DailyInfoViewDelegate)delegate).onClickBack();
                }
                break;
            case R.id.rl_daily_detail_agricultural_inspection_title:
                showList(0);
                break;
            case R.id.img_daily_detail_agricultural_inspection_add:
                if(delegate instanceof DailyInfoViewDelegate){
                    ((DailyInfoViewDelegate)delegate).onClickAddDailyInfo(0);
                }
                break;
            case R.id.rl_daily_detail_disinfection_title:
                showList(1);
                break;
            case R.id.img_daily_detail_disinfection_add:
                if(delegate instanceof DailyInfoViewDelegate){
                    ((DailyInfoViewDelegate)delegate).onClickAddDailyInfo(1);
                }
                break;
            case R.id.rl_daily_detail_food_sample_title:
                showList(2);
                break;
            case R.id.img_daily_detail_food_sample_add:
                if(delegate instanceof DailyInfoViewDelegate){
                    ((DailyInfoViewDelegate)delegate).onClickAddDailyInfo(2);
                }
                break;
        }
    }

    /**
     * 显示农残记录列表
     */
    public void showAgriculturalList() {
        //显示农残检测记录
        llAgriculturalInspection.setVisibility(View.VISIBLE);
    }

    /**
     * 根据选择，更新列表
     * @param dailyType
     * @param list
     */
    public void updateListView(int dailyType,List<DailyInfo> list){
        // A null list is ignored, and a section that is not open is left untouched, so a refresh
        // for a closed section is dropped rather than queued.
        if(list != null){
            if(dailyType == 0){ //更新农残列表
                if(llAgriculturalInspection.getVisibility() == View.VISIBLE) {
                    // The adapter is created here only when no section is open and it was cleared;
                    // otherwise the current shared adapter gets the new list.
                    if (dailyInfoAdapter == null) {
                        dailyInfoAdapter = new DailyInfoAdapter(context);
                    }
                    dailyInfoAdapter.setList(list);
                    dailyInfoAdapter.setDailyType(0);
                    // The adapter is bound only if the list has none yet, so a list that already
                    // holds an earlier adapter keeps showing that one.
                    if (lvDailyAgriculturalInspection.getAdapter() == null) {
                        lvDailyAgriculturalInspection.setAdapter(dailyInfoAdapter);
                    }
                    // setList must come before this call, because the height is measured from the
                    // rows the adapter now produces.
                    setListHeight(lvDailyAgriculturalInspection);
                    dailyInfoAdapter.notifyDataSetChanged();
                }
            }else if(dailyType == 1){
                if(llDailyDisinfection.getVisibility() == View.VISIBLE) {
                    if (dailyInfoAdapter == null) {
                        dailyInfoAdapter = new DailyInfoAdapter(context);
                    }
                    dailyInfoAdapter.setList(list);
                    dailyInfoAdapter.setDailyType(dailyType);
                    if (lvDailyDisinfection.getAdapter() == null) {
                        lvDailyDisinfection.setAdapter(dailyInfoAdapter);
                    }
                    setListHeight(lvDailyDisinfection);
                    dailyInfoAdapter.notifyDataSetChanged();
                }
            }else if(dailyType == 2){
                if(llDailyFood.getVisibility() == View.VISIBLE) {
                    if (dailyInfoAdapter == null) {
                        dailyInfoAdapter = new DailyInfoAdapter(context);
                    }
                    dailyInfoAdapter.setList(list);
                    dailyInfoAdapter.setDailyType(dailyType);
                    if (lvDailyFoodSample.getAdapter() == null) {
                        lvDailyFoodSample.setAdapter(dailyInfoAdapter);
                    }
                    // Here the notify comes before the resize, unlike the other two types; both
                    // use the same list data, so the measured height is the same either way.
                    dailyInfoAdapter.notifyDataSetChanged();
                    setListHeight(lvDailyFoodSample);
                }
            }
        }
    }

    /**
     * 根据类型显示或收起列表
     * @param dailyType
     */
    public void showList(int dailyType){
        if(delegate instanceof DailyInfoViewDelegate){
            List<DailyInfo> list = ((DailyInfoViewDelegate)delegate).getDailyinfo(dailyType);
            // A null or empty list only shows a toast: nothing opens, and a section that is
            // already open does not close either.
            if(list != null && list.size() > 0) {
                if (dailyType == 0) {
                    //显示农残检测记录
                    if (llAgriculturalInspection.getVisibility() == View.GONE) {
                        //将其他title隐藏
                        llAgriculturalInspection.setVisibility(View.VISIBLE);
                        llDailyDisinfection.setVisibility(View.GONE);
                        llDailyFood.setVisibility(View.GONE);
                        imgAgriculturalInspectionArrow.setImageResource(R.mipmap.img_pull_up);
                        imgDailyDisinfectionArrow.setImageResource(R.mipmap.img_pull_down);
                        imgFoodSampleArrow.setImageResource(R.mipmap.img_pull_down);
                        // For type 0 an existing adapter is reused and rebound only if the list
                        // holds a different one; types 1 and 2 below always build a fresh adapter.
                        if (dailyInfoAdapter == null) {
                            dailyInfoAdapter = new DailyInfoAdapter(context);
                        }
                        dailyInfoAdapter.setList(list);
                        dailyInfoAdapter.setDailyType(dailyType);
                        if(lvDailyAgriculturalInspection.getAdapter() != dailyInfoAdapter){
                            lvDailyAgriculturalInspection.setAdapter(dailyInfoAdapter);
                        }
                        setListHeight(lvDailyAgriculturalInspection);
                        dailyInfoAdapter.notifyDataSetChanged();
                    } else {
                        // Clicking the title of the open section collapses everything, including
                        // clearing the shared adapter.
                        hideVisibilityTitle();
                    }
                } else if (dailyType == 1) {
                    //显示消毒记录列表数据
                    if (llDailyDisinfection.getVisibility() == View.GONE) {
                        llAgriculturalInspection.setVisibility(View.GONE);
                        llDailyDisinfection.setVisibility(View.VISIBLE);
                        llDailyFood.setVisibility(View.GONE);
                        imgAgriculturalInspectionArrow.setImageResource(R.mipmap.img_pull_down);
                        imgDailyDisinfectionArrow.setImageResource(R.mipmap.img_pull_up);
                        imgFoodSampleArrow.setImageResource(R.mipmap.img_pull_down);
                        dailyInfoAdapter = new DailyInfoAdapter(context);
                        dailyInfoAdapter.setList(list);
                        dailyInfoAdapter.setDailyType(dailyType);
                        lvDailyDisinfection.setAdapter(dailyInfoAdapter);
                        setListHeight(lvDailyDisinfection);
                        dailyInfoAdapter.notifyDataSetChanged();
                    } else {
                        hideVisibilityTitle();
                    }
                } else if (dailyType == 2) {
                    //显示餐品留样记录
                    if (llDailyFood.getVisibility() == View.GONE) {
                        llAgriculturalInspection.setVisibility(View.GONE);
                        llDailyDisinfection.setVisibility(View.GONE);
                        llDailyFood.setVisibility(View.VISIBLE);
                        imgAgriculturalInspectionArrow.setImageResource(R.mipmap.img_pull_down);
                        imgDailyDisinfectionArrow.setImageResource(R.mipmap.img_pull_down);
                        imgFoodSampleArrow.setImageResource(R.mipmap.img_pull_up);
                        dailyInfoAdapter = new DailyInfoAdapter(context);
                        dailyInfoAdapter.setList(list);
                        dailyInfoAdapter.setDailyType(dailyType);
                        lvDailyFoodSample.setAdapter(dailyInfoAdapter);
                        setListHeight(lvDailyFoodSample);
                        dailyInfoAdapter.notifyDataSetChanged();
                    } else {
                        hideVisibilityTitle();
                    }
                }
            }else{
                T.showShort(context,R.string.exposure_no_data);
            }
        }
    }

    /**
     * 将所有的列表隐藏
     */
    private void hideVisibilityTitle(){
        llAgriculturalInspection.setVisibility(View.GONE);
        llDailyDisinfection.setVisibility(View.GONE);
        llDailyFood.setVisibility(View.GONE);
        imgDailyDisinfectionArrow.setImageResource(R.mipmap.img_pull_down);
        imgFoodSampleArrow.setImageResource(R.mipmap.img_pull_down);
        imgAgriculturalInspectionArrow.setImageResource(R.mipmap.img_pull_down);
        // Clearing the adapter makes onItemClick and onItemLongClick ignore taps until a section
        // is opened again.
        dailyInfoAdapter = null;
    }

    /**
     * 设置列表的高度
     * @param view
     */
    private void setListHeight(ListView view){
        // This call already sets the list's height to the full measured row height plus dividers;
        // the code below only shrinks it when it would not fit.
        int listHeight = getTotalHeightofListView(view);
        ViewGroup.LayoutParams params = rlDailyAgricultural.getLayoutParams();
        ViewGroup.LayoutParams params1 = rlDailyDisinfection.getLayoutParams();
        ViewGroup.LayoutParams params2 = rlDailyFoodSample.getLayoutParams();
        // The title heights come from their layout params, so the sum is only in pixels when those
        // rows have fixed heights.
        int allParamHeight = params.height + params1.height + params2.height;
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int screenTitleHeight = ScreenUtils.getStatusHeight(context);
        int titleAllHeight = DensityUtil.dip2px(context, 65);
        // Example: a screen height of 1920, title rows of 150 each (450), 195 from the dip2px call
        // and a status height of 75 leave 1920 - 450 - 195 - 75 = 1200 for the list.
        int height = screenHeight - allParamHeight - titleAllHeight - screenTitleHeight;
        // Continuing the example, rows totalling 1500 exceed 1200, so the list is capped at 1200
        // and scrolls; rows totalling 900 keep the height set by getTotalHeightofListView.
        if(listHeight > height){ //列表的布局非常长了，就需要设置其Height高度
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    //动态设置ListView的高度
    public static int getTotalHeightofListView(ListView listView)
    {
        // Without an adapter it returns 0 and leaves the list's layout params unchanged.
        ListAdapter mAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (mAdapter == null) {
            // pre-condition
            return totalHeight;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, and measured with UNSPECIFIED specs,
            // so each row reports its natural height without limits from the parent.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100 with divider height 2 give params.height = 300 + 2 * 2 = 304,
        // while the returned value stays 300 because dividers are left out.
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // requestLayout asks for a new layout pass so the new height takes effect.
        listView.requestLayout();
        return totalHeight;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //显示其详情
        if(dailyInfoAdapter != null) {
            // The clicked position is read from the shared adapter, which matches the clicked list
            // because only the open section's list is visible and bound to it.
            List<DailyInfo> list = dailyInfoAdapter.getList();
            // The size check drops positions past the end of the adapter's list, such as taps that
            // arrive after the list has shrunk.
            if(list != null && list.size() > position) {
                DailyInfo dailyInfo = list.get(position);
                if(delegate instanceof DailyInfoViewDelegate) {
                    ((DailyInfoViewDelegate)delegate).onItmeClick(dailyInfoAdapter.getDailyType(),dailyInfo);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //长按
        if(dailyInfoAdapter != null) {
            List<DailyInfo> list = dailyInfoAdapter.getList();
            if(list != null && list.size() > position) {
                DailyInfo dailyInfo = list.get(position);
                if(delegate instanceof DailyInfoViewDelegate) {
                    ((DailyInfoViewDelegate)delegate).onItmeLongClick(dailyInfoAdapter.getDailyType(),dailyInfo);
                }
            }
        }
        // Returning true consumes the long press, so a normal item click does not also fire for
        // it.
        return true;
    }

    /**
     * 根据用户权限，设置界面视图
     * authorityStatus 为1时隐藏添加按钮，为2时显示添加按钮
     */
    public void setVeiwByUser(int authorityStatus){
        // Any value other than 1 or 2 leaves the add icons as they are.
        if (authorityStatus ==1){
            imgAgriculturalInspectionAdd.setVisibility(View.GONE);
            imgDailyDisinfectionAdd.setVisibility(View.GONE);
            imgFoodSampleAdd.setVisibility(View.GONE);
        }else if (authorityStatus == 2){
            imgAgriculturalInspectionAdd.setVisibility(View.VISIBLE);
            imgDailyDisinfectionAdd.setVisibility(View.VISIBLE);
            imgFoodSampleAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks this view needs from its host: getDailyinfo supplies the records for type 0, 1 or
     * 2 when a section opens, and the rest report back, add, item click and item long click with
     * the section type taken from the adapter.
     */
    public interface DailyInfoViewDelegate{
        List<DailyInfo> getDailyinfo(int dailyType);
        void onClickBack();
        void onClickAddDailyInfo(int dailyType);
        void onItmeClick(int dailyType,DailyInfo dailyInfo);
        void onItmeLongClick(int dailyType,DailyInfo dailyInfo);
    }
}
