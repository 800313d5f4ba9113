/*
 * Shows the alarms for a date range as a pie chart, a row of per-category counts and an expandable
 * list with one group per category, and opens a detail screen when an alarm is tapped. A fetch
 * starts either from lazyLoad or from the check button. It goes through getAlarmList to the shared
 * NetWorkServer and comes back through the OnResponseListener callbacks on this fragment.
 * checkAlarmListInfo parses the JSON into category groups, and setAlarmDataList pushes them into
 * the adapter and into setPieChart, which fills the count labels through showLegends. The
 * mHasLoadedOnce flag is set when each request finishes and can be cleared by a local broadcast
 * carrying isNeedRefresh; it decides whether lazyLoad fetches again.
 */
package com.mobile.jingkaikitchen.view.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TimeSelector;
import com.mobile.jingkaikitchen.view.alarm.alarmcheck.AlarmCheckController;
import com.mobile.jingkaikitchen.view.alarm.alarmface.PersonFaceExceptionController;
import com.mobile.jingkaikitchen.view.alarm.alarmingredients.IngredientsNotEnteredController;
import com.mobile.jingkaikitchen.view.alarm.alarmlicense.LicenseExpiredController;
import com.mobile.jingkaikitchen.view.alarm.alarmoffline.EnterpriseOfflineController;
import com.mobile.jingkaikitchen.view.alarm.alarmrat.MfrmAlarmRatViewController;
import com.mobile.jingkaikitchen.view.alarm.alarmtemp.AlarmTempController;
import com.mobile.jingkaikitchen.view.alarm.inspectionrecord.InspectionDetailController;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.EnterpriseAlarm;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click, list, scroll and network listener, so every callback below runs
 * on this one instance and shares its fields. Through the delegate interface the list can call
 * onClickClose to get the chart region back.
 */
public class TabFragment extends PublicBaseFragment implements  View.OnClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,ExpandableListView.OnGroupExpandListener,AbsListView.OnScrollListener,AlarmExpandableListView.AlarmExpandableListViewDelegate, OnResponseListener
{
	/**
	 * Number of alarm objects in the last parsed content array. setAlarmDataList treats zero as no
	 * data even though checkAlarmListInfo still builds empty groups in that case.
	 */
	private int dataSize;

    /**
     * Pattern for both date labels, the same as the literal in checkStartAndEndTime; getAlarmList
     * appends a time of day to these strings before sending them.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Category groups from the most recent response that setAlarmDataList accepted, in the order
     * checkAlarmListInfo builds them. List group and child positions index straight into it.
     */
    private List<EnterpriseAlarm> enterpriseAlarmList;
    private CircleProgressBarView circleProgressBarView;
    /*常量*/
    private static final int GET_ALARM_LIST = 10;

    private TextView noDataTv;
    /**
     * Set whenever a request finishes, whether it succeeded or not; while it is true, lazyLoad
     * does not fetch. The refresh broadcast can set it back to false.
     */
    private boolean mHasLoadedOnce;
    /**
     * Cancel sign attached to every alarm request, so onDestroy can cancel all pending ones with
     * one call.
     */
    private Object cancelObject = new Object();
    /**
     * Created on the first accepted result and reused afterwards; only its data is replaced.
     */
    private EnterpriseAlarmInfoAdapter adapter;
    /**
     * Inflated from the group row layout and handed to the list as its pinned header.
     */
    private View headerView;
    /**
     * Region around the chart. It is hidden while a group is expanded and shown again on collapse
     * or through onClickClose.
     */
    private LinearLayout mChartLl;
    /**
     * Local receiver for refresh requests. It is kept in a field so it can be unregistered when
     * the view is rebuilt and in onDestroy.
     */
    private BroadcastReceiver refreshReceiver;

	/**
	 * Stores typeId in the arguments. onCreateViewFunc reads it back, and getAlarmList sends it as
	 * operateStatus.
	 */
	public static TabFragment newInstance(int typeId)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("typeId", typeId);
		TabFragment fragment = new TabFragment();
		fragment.setArguments(bundle);		
		return fragment;
	}	

    @Override
    protected void getBundleData() {

    }
    @Override
    protected void lazyLoad() {
        // Fetches only when the view is built, the base class visibility flag is set, no request
        // has finished since the last refresh broadcast, and a user was loaded. The range comes
        // straight from the two date labels, which start as today, and no start/end check runs
        // here, unlike the check button.
        if (!isPrepared || !isVisible || mHasLoadedOnce || user==null) {
            return;
        }
        String startTime = alarmStartTime.getText().toString().trim();
        String endTime = alarmEndTime.getText().toString().trim();
        getAlarmList(user.getUserID(),startTime,endTime,user.getRoleType(),user.getConpanyId(),typeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

	/**
	 * Root view from onCreateViewFunc; initView looks every child up in it, so it must be assigned
	 * first.
	 */
	private View view = null;
	@Override
	protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_fragment, null);
        initView();
        addListener();
        isPrepared = true;
        // Relies on newInstance having set the arguments, since the value is read from them
        // without a fallback.
        this.typeId = getArguments().getInt("typeId");
        user = LoginUtils.getUserInfo(getActivity());
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter("com.mobile.jingkaikitchen.view.alarm");
        // If the view is created again, the earlier receiver is unregistered first, so only one
        // receiver stays registered.
        if (refreshReceiver != null) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                if(null!=b){
                    // When isNeedRefresh is true, mHasLoadedOnce is cleared and the next lazyLoad
                    // fetches again. When it is false, the data is marked as loaded and lazyLoad
                    // is suppressed. A broadcast without extras changes nothing.
                    mHasLoadedOnce = !b.getBoolean("isNeedRefresh");
                }
            }
        };
        // Registered with the local broadcast manager, so only in-process broadcasts with this
        // action reach it.
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
		return view;
	}
    /**
     * 饼状图
     */
    private PieChart mChart;
    private Button checkBtn;
    /**
     * Logged-in user. Its role type, 1 or 2 in the branches below, decides which categories are
     * built, labelled, coloured and opened.
     */
    private User user;
    /**
     * Filter value from the arguments, sent to the server as operateStatus.
     */
    private int typeId;
    /**
     * One picker shared by both date rows; onClick passes it the label to fill.
     */
    private TimeSelector timeSelector;
    private RelativeLayout alarmStartRl;
    private RelativeLayout alarmEndRl;
    private TextView alarmStartTime;
    private TextView alarmEndTime;
    private LinearLayout alarmSizeDataLl;
    private LinearLayout lawEnforcementAlarmLl;
    private TextView lawEnforcementAlarmTxt;
    private LinearLayout temperatureAndHumidityAlarmLl;
    private TextView temperatureAndHumidityAlarmTxt;
    private LinearLayout licenseExpiredAlarmLl;
    private TextView licenseExpiredAlarmTxt;
    private LinearLayout alarmCheckExpiredAlarmLl;
    private TextView alarmCheckExpiredAlarmTxt;
    private LinearLayout lawEnforcementWarningLl;
    private TextView lawEnforcementWarningTxt;
    private LinearLayout enterpriseOnlineRateAbnormalLl;
    private TextView enterpriseOnlineRateAbnormalTxt;
    private LinearLayout alarmPersonFaceExceptionLl;
    private TextView alarmPersonFaceExceptionTxt;
    private LinearLayout alarmIngredientsNoEnteredLl;
    private TextView alarmIngredientsNoEnteredTxt;
    /**
     * Set once the view is inflated and wired; lazyLoad waits for it.
     */
    private boolean isPrepared;
    /**
     * List subclass with a pinned group header. The fragment feeds it scroll positions and
     * receives its delegate callback.
     */
    private AlarmExpandableListView expandablelistview;

    /**
     * Binds the views, seeds both date labels with today's date and builds the date picker. It
     * must run before addListener, which uses these views.
     */
    private void initView()
    {
    	mChart = (PieChart) view.findViewById(R.id.spread_pie_chart);
    	// An empty no-data text keeps the chart blank; noDataTv shows the empty state instead.
    	mChart.setNoDataText("");
        mChartLl = (LinearLayout) view.findViewById(R.id.alarm_middle_sharp);
        alarmStartRl = (RelativeLayout) view.findViewById(R.id.rl_alarm_start_time);
        alarmEndRl = (RelativeLayout) view.findViewById(R.id.rl_alarm_end_time);
        checkBtn=(Button)view.findViewById(R.id.btn_check);
        alarmStartTime = (TextView)view.findViewById(R.id.txt_starttime);
        alarmEndTime = (TextView)view.findViewById(R.id.txt_endtime);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.alarm_list_circle);
        noDataTv = (TextView)view.findViewById(R.id.no_data_text);
        alarmSizeDataLl = (LinearLayout) view.findViewById(R.id.ll_alarm_size_data);
        lawEnforcementAlarmLl = (LinearLayout) view.findViewById(R.id.ll_law_enforcement_alarm);
        lawEnforcementAlarmTxt =(TextView) view.findViewById(R.id.txt_law_enforcement_alarm);
        temperatureAndHumidityAlarmLl = (LinearLayout) view.findViewById(R.id.ll_temperature_and_humidity_alarm);
        temperatureAndHumidityAlarmTxt =(TextView) view.findViewById(R.id.txt_temperature_and_humidity_alarm);
        licenseExpiredAlarmLl = (LinearLayout) view.findViewById(R.id.ll_license_expired_alarm);
        licenseExpiredAlarmTxt = (TextView) view.findViewById(R.id.txt_license_expired_alarm);
        alarmCheckExpiredAlarmLl = (LinearLayout) view.findViewById(R.id.ll_alarm_check_expired_alarm);
        alarmCheckExpiredAlarmTxt = (TextView) view.findViewById(R.id.txt_alarm_check_expired_alarm);
        lawEnforcementWarningLl = (LinearLayout) view.findViewById(R.id.ll_law_enforcement_warning);
        lawEnforcementWarningTxt  =(TextView) view.findViewById(R.id.txt_law_enforcement_warning);
        enterpriseOnlineRateAbnormalLl = (LinearLayout) view.findViewById(R.id.ll_alarm_enterprise_online_rate_abnormal);
        enterpriseOnlineRateAbnormalTxt =(TextView) view.findViewById(R.id.txt_alarm_enterprise_online_rate_abnormal);
        alarmPersonFaceExceptionLl = (LinearLayout) view.findViewById(R.id.ll_alarm_person_face_exception);
        alarmPersonFaceExceptionTxt = (TextView) view.findViewById(R.id.txt_alarm_person_face_exception);
        alarmIngredientsNoEnteredLl = (LinearLayout) view.findViewById(R.id.ll_alarm_ingredients_no_entered);
        alarmIngredientsNoEnteredTxt = (TextView) view.findViewById(R.id.txt_alarm_ingredients_no_entered);

        expandablelistview = (AlarmExpandableListView) view.findViewById(R.id.expandablelistview);
        // Removes the default expand arrow, then registers the fragment for scroll events and as
        // the list delegate for the pinned header.
        expandablelistview.setGroupIndicator(null);
        expandablelistview.setOnScrollListener(this);
        expandablelistview.setAlarmExpandableListViewDelegate(this);
        final Calendar c = Calendar.getInstance();
        alarmStartTime.setText(CommonUtil.format(c.getTimeInMillis(),FORMAT_DATE));
        alarmEndTime.setText(CommonUtil.format(c.getTimeInMillis(),FORMAT_DATE));
        // The picker allows dates from a fixed earliest bound up to 315360000000 ms after now,
        // which is 3650 days (315360000000 / 86400000).
        timeSelector = new TimeSelector(getActivity()
                , null,
                "1980-01-01 00:00"//开始的时间
                , CommonUtil.format(c.getTimeInMillis()+315360000000L, FORMAT_DATE));//结束时间
        // Inflated with attachToRoot false, so the list places it itself as the pinned header.
        headerView =getLayoutInflater().inflate(R.layout.group_item,expandablelistview,false);
        expandablelistview.setHeaderView(headerView);
    }
    /**
     * Draws one slice per group in the given list, sized by its alarm count, and labels each slice
     * as a percentage. The caller passes only non-empty groups. The colour loop walks the full
     * field list and adds a colour only for non-empty groups, so the n-th colour lines up with the
     * n-th slice because both keep the same group order.
     */
    private void setPieChart(PieChart mChart, List<EnterpriseAlarm> enterpriseAlarmList) {

        mChart.setExtraOffsets(-5, 5, 5, 5);

        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        Legend mLegend = mChart.getLegend();
        // The chart's own legend is turned off; showLegends writes the counts into the custom row
        // of text views instead.
        mLegend.setEnabled(false);
        mLegend.setWordWrapEnabled(true);
        showLegends();
        mChart.setRotationEnabled(true);
        ArrayList<PieEntry> yValues = new ArrayList<>();
        for(int i=0;i<enterpriseAlarmList.size();i++){
            // Each slice value is the group's alarm count, and its entry data is the index in the
            // filtered list. For example, groups with 3, 1 and 0 alarms arrive here as two groups
            // and give slices 3 and 1, shown as 75% and 25%.
            yValues.add(new PieEntry(enterpriseAlarmList.get(i).getList().size(),i));
        }
        PieDataSet mDataSet = new PieDataSet(yValues, "");
        mDataSet.setValueLinePart1OffsetPercentage(80.f);

        mDataSet.setSliceSpace(1f);
        mDataSet.setValueTextSize(8f);
        mDataSet.setValueTextColor(Color.BLACK);

        LargeValueFormatter mLargeValueFormatter = new LargeValueFormatter();
        mLargeValueFormatter.setAppendix("");

        PercentFormatter formatter = new PercentFormatter();
        // PercentFormatter together with setUsePercentValues(true) below makes the slice labels
        // show shares of the total rather than counts.
        mDataSet.setValueFormatter(formatter);

        mDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        //设置饼图的每一块的颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Each group type that checkAlarmListInfo can build gets exactly one colour here, and only
        // when the group is non-empty. This matches the filtering in setAlarmDataList, which keeps
        // colours and slices the same length.
        for(int i=0;i<this.enterpriseAlarmList.size();i++){
            if(this.enterpriseAlarmList.get(i).getAlarmType()==7&&this.enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#ffc106"));
            }else if(this.enterpriseAlarmList.get(i).getAlarmType()==8&&this.enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#34c3ff"));
            }else if(this.enterpriseAlarmList.get(i).getAlarmType()==12910&&this.enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#6082ff"));
            }else if(this.enterpriseAlarmList.get(i).getAlarmType()==45&&this.enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#15d685"));
            }else if(this.enterpriseAlarmList.get(i).getAlarmType()==11&&this.enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#e96dff"));
            }else if(this.enterpriseAlarmList.get(i).getAlarmType()==12&&this.enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#f6e84d"));
            }
            // Group type 6 exists only for role 2 and type 3 only for role 1, matching the groups
            // built in checkAlarmListInfo.
            if(user.getRoleType()==2){
                if(this.enterpriseAlarmList.get(i).getAlarmType()==6&&this.enterpriseAlarmList.get(i).getList().size()>0){
                    colors.add(Color.parseColor("#26e8f4"));
                }
            }else if(user.getRoleType()==1){
                if(this.enterpriseAlarmList.get(i).getAlarmType()==3&&this.enterpriseAlarmList.get(i).getList().size()>0){
                    colors.add(Color.parseColor("#3ac5ff"));
                }
            }
        }

        mDataSet.setColors(colors);

        PieData data = new PieData(mDataSet);

        mChart.setData(data);
        mChart.setDrawEntryLabels(false);//hide label1
        mChart.setUsePercentValues(true);//是否以百分比显示
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Tapping a slice puts the entry's raw alarm count, truncated to an int, in the
                // chart centre; percent mode only changes the drawn labels. setAlarmDataList
                // blanks the centre again before each redraw.
                TabFragment.this.mChart.setCenterText(((int)e.getY())+"");
            }

            @Override
            public void onNothingSelected() {

            }
        });
        mChart.animateY(2000); //plays animation of y axis,duration 2000 milliseconds
        mChart.invalidate(); //reinvoked mChart,to update UI.
    }

    private int getArgb() {
        Random mRandom = new Random();
        return Color.argb(255,
                mRandom.nextInt(256),
                mRandom.nextInt(256),
                mRandom.nextInt(256));
    }

    /**
     * Shows the category rows common to every role. For role 2 it indents the count row by 25 dp,
     * shows the warning row and hides the online-rate row; for role 1 it does the reverse with no
     * indent. Any other role leaves those two rows and the margin as they were.
     */
    private void setViewVisibility() {

        lawEnforcementAlarmLl.setVisibility(View.VISIBLE);
        temperatureAndHumidityAlarmLl.setVisibility(View.VISIBLE);
        licenseExpiredAlarmLl.setVisibility(View.VISIBLE);
        alarmCheckExpiredAlarmLl.setVisibility(View.VISIBLE);
        alarmPersonFaceExceptionLl.setVisibility(View.VISIBLE);
        alarmIngredientsNoEnteredLl.setVisibility(View.VISIBLE);

        if(user.getRoleType()==2) {

            LinearLayout.LayoutParams  params  = (LinearLayout.LayoutParams) alarmSizeDataLl.getLayoutParams();
            params.leftMargin = DensityUtil.dip2px(getActivity(),25);
            alarmSizeDataLl.setLayoutParams(params);
            lawEnforcementWarningLl.setVisibility(View.VISIBLE);
            enterpriseOnlineRateAbnormalLl.setVisibility(View.GONE);
        }else if(user.getRoleType()==1) {
            LinearLayout.LayoutParams  params  = (LinearLayout.LayoutParams) alarmSizeDataLl.getLayoutParams();
            params.leftMargin = DensityUtil.dip2px(getActivity(),0);
            alarmSizeDataLl.setLayoutParams(params);
            lawEnforcementWarningLl.setVisibility(View.GONE);
            enterpriseOnlineRateAbnormalLl.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Flags 1 and 2 both hide the chart, count row and list and show the empty text, while flag 3
     * shows the data views; any other flag leaves the views unchanged. Callers use 1 for failed or
     * empty responses and 2 when alarms came back but no group holds any.
     */
    public void showNoDataMessage(int flag){

        switch(flag){
            case 1:
                mChart.setVisibility(View.GONE);
                alarmSizeDataLl.setVisibility(View.GONE);
                expandablelistview.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
                break;
            case 2:
                mChart.setVisibility(View.GONE);
                alarmSizeDataLl.setVisibility(View.GONE);
                expandablelistview.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
                break;
            case 3:
                mChart.setVisibility(View.VISIBLE);
                alarmSizeDataLl.setVisibility(View.VISIBLE);
                expandablelistview.setVisibility(View.VISIBLE);
                noDataTv.setVisibility(View.GONE);
                break;
        }


    }

/**
 * Needs both a non-zero dataSize from the last parse and at least one group. Otherwise it shows
 * the empty state and leaves the previous field list and adapter data in place.
 */
public void setAlarmDataList(List<EnterpriseAlarm> enterpriseAlarmList){
    if(dataSize!=0&&enterpriseAlarmList.size()>0){

        this.enterpriseAlarmList = enterpriseAlarmList;

                // The adapter is created once; later responses only replace its data, and a
                // rebuilt list gets it again.
                if(adapter == null) {
                    adapter =  new EnterpriseAlarmInfoAdapter(getActivity(),enterpriseAlarmList);
                    expandablelistview.setAdapter(adapter);
                }else {
                    if (expandablelistview.getExpandableListAdapter() != adapter) {
                        expandablelistview.setAdapter(adapter);
                    }
                    adapter.updataList(this.enterpriseAlarmList);
                    adapter.notifyDataSetChanged();
                }
                // Counts the non-empty groups and copies them, in order, for the chart; empty
                // groups stay in the adapter list but get no slice. For example, seven groups of
                // which two hold alarms give num 2 and a two-slice chart.
                int num = 0;
                List<EnterpriseAlarm> list = new ArrayList<>();
                for(int i=0;i<enterpriseAlarmList.size();i++){
                    if(enterpriseAlarmList.get(i).getList().size()!=0){
                        list.add(enterpriseAlarmList.get(i));
                        num++;
                    }
                }
                // num can be 0 even when dataSize is not, if every alarm had a type that no group
                // collects. That case shows the empty state with flag 2.
                if(num!=0){
                    if(mChart == null)
                    {
                        L.e("mChart == null");
                    }else {
                        showNoDataMessage(3);
                        // Clearing the old data and the centre text before drawing keeps a
                        // previously tapped count from staying in the centre.
                        mChart.clear();
                        mChart.setCenterText("");
                        setPieChart(mChart,list);
                    }
                }else {
                    showNoDataMessage(2);
                }

    }else {
        showNoDataMessage(1);
    }
}
/**
 * 显示饼图
 */
private void showChart(PieChart pieChart, PieData pieData,List<EnterpriseAlarm> alarmInfos) {
    this.mChart = pieChart;
     pieChart.setRotationAngle(-90); // 初始旋转角度
     pieChart.setHoleRadius(36f); // 半径
     pieChart.setTransparentCircleRadius(36f); // 半透明圈

        Description description = new Description();
        pieChart.setDescription(description);
     pieChart.setDrawCenterText(true); // 饼状图中间可以添加文字

     pieChart.setCenterTextSize(16f); // 饼状图中间的文字的大小

        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setRotationEnabled(false);
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f);
        pieChart.animateXY(0, 0); // 设置动画

        pieChart.setUsePercentValues(true);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawEntryLabels(false);// hide label1
        pieChart.setUsePercentValues(true);// 是否以百分比显示

     pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                 @Override
                 public void onValueSelected(Entry entry, Highlight h) {
                 }

                 @Override
                 public void onNothingSelected() {

                 }
             }
     );

     // undo all highlights
     pieChart.highlightValues(null);
     pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend mLegend = pieChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);  //设置显示位置
        mLegend.setEnabled(false);
        mLegend.setXEntrySpace(0f);
        mLegend.setYEntrySpace(5f);
        mLegend.setXOffset(60f);
        mLegend.setYOffset(0f);
        mLegend.setForm(Legend.LegendForm.SQUARE);// 设置图例形式为正方形
        mLegend.setTextSize(13f);

        pieChart.setData(pieData);// 刷新

        pieChart.invalidate();
        showLegends();
}
    /**
     * Resets the category rows for the user's role, then writes each group's caption and alarm
     * count, for example the caption, two spaces and 4. It reads the field list, so it must run
     * after setAlarmDataList has stored the groups. The caption used for group 45 differs by role.
     */
    private void showLegends(){
        if(enterpriseAlarmList==null||enterpriseAlarmList.size()>=0){
            setViewVisibility();
            for(int i=0;i<enterpriseAlarmList.size();i++){
                if(enterpriseAlarmList.get(i).getAlarmType()==7){
                    lawEnforcementAlarmTxt.setText(getResources().getString(R.string.law_enforcement_alarm)+"  "+enterpriseAlarmList.get(i).getList().size());
                }else if(enterpriseAlarmList.get(i).getAlarmType()==8){
                    temperatureAndHumidityAlarmTxt.setText(getResources().getString(R.string.temperature_and_humidity_alarm)+"  "+enterpriseAlarmList.get(i).getList().size());
                }else if(enterpriseAlarmList.get(i).getAlarmType()==12){
                    alarmPersonFaceExceptionTxt.setText(getResources().getString(R.string.alarm_person_face_exception)+"  "+enterpriseAlarmList.get(i).getList().size());
                }else if(enterpriseAlarmList.get(i).getAlarmType()==11){
                    alarmIngredientsNoEnteredTxt.setText(getResources().getString(R.string.alarm_ingredients_no_entered)+"  "+enterpriseAlarmList.get(i).getList().size());
                }
                // Groups 12910, 45 and 6 are labelled only for role 2, and groups 12910, 3 and 45
                // only for role 1, matching the groups each role gets.
                if(user.getRoleType()==2){

                        if(enterpriseAlarmList.get(i).getAlarmType()==12910){
                            licenseExpiredAlarmTxt.setText(getResources().getString(R.string.license_expired_alarm)+"  "+enterpriseAlarmList.get(i).getList().size());
                        }else if(enterpriseAlarmList.get(i).getAlarmType()==45){
                            alarmCheckExpiredAlarmTxt.setText(getResources().getString(R.string.alarm_check_expired_alarm)+"  "+enterpriseAlarmList.get(i).getList().size());
                        }else if(enterpriseAlarmList.get(i).getAlarmType()==6){
                            lawEnforcementWarningTxt.setText(getResources().getString(R.string.law_enforcement_warning)+"  "+enterpriseAlarmList.get(i).getList().size());
                        }

                }else if(user.getRoleType()==1){

                        if(enterpriseAlarmList.get(i).getAlarmType()==12910){
                            licenseExpiredAlarmTxt.setText(getResources().getString(R.string.license_expired_alarm)+"  "+enterpriseAlarmList.get(i).getList().size());
                        }else if(enterpriseAlarmList.get(i).getAlarmType()==3){
                            enterpriseOnlineRateAbnormalTxt.setText(getResources().getString(R.string.alarm_enterprise_online_rate_abnormal)+"  "+enterpriseAlarmList.get(i).getList().size());
                        }else if(enterpriseAlarmList.get(i).getAlarmType()==45){
                            alarmCheckExpiredAlarmTxt.setText(getResources().getString(R.string.alarm_enterprise_checkself_abnormal)+"  "+enterpriseAlarmList.get(i).getList().size());
                        }
                    }
                }
            }
    }
    private PieData getPieData(List<EnterpriseAlarm> alarmInfos) {
        int count = alarmInfos.size();
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<PieEntry> yValues = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String month=alarmInfos.get(i).getAlarmCaption()+alarmInfos.get(i).getList().size();
            xValues.add(month);
            yValues.add(new PieEntry(alarmInfos.get(i).getList().size(),i));
        }
        PieDataSet pieDataSet = new PieDataSet(yValues,"");
        pieDataSet.setSliceSpace(0);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px); // 选中态多出的长度
        //设置饼图的每一块的颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for(int i=0;i<enterpriseAlarmList.size();i++){
            if(enterpriseAlarmList.get(i).getAlarmType()==7&&enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#ffc106"));
            }else if(enterpriseAlarmList.get(i).getAlarmType()==8&&enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#34c3ff"));
            }else if(enterpriseAlarmList.get(i).getAlarmType()==12910&&enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#6082ff"));
            }else if(enterpriseAlarmList.get(i).getAlarmType()==45&&enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#15d685"));
            }else if(enterpriseAlarmList.get(i).getAlarmType()==11&&enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#e96dff"));
            }else if(enterpriseAlarmList.get(i).getAlarmType()==12&&enterpriseAlarmList.get(i).getList().size()>0){
                colors.add(Color.parseColor("#f6e84d"));
            }
            if(user.getRoleType()==2){
                if(enterpriseAlarmList.get(i).getAlarmType()==6&&enterpriseAlarmList.get(i).getList().size()>0){
                    colors.add(Color.parseColor("#26e8f4"));
                }
            }else if(user.getRoleType()==1){
                if(enterpriseAlarmList.get(i).getAlarmType()==3&&enterpriseAlarmList.get(i).getList().size()>0){
                    colors.add(Color.parseColor("#3ac5ff"));
                }
            }
        }

		pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(1f);
        PieData pieData = new PieData(pieDataSet);

        mChart.setData(pieData);

        pieData.setValueTextSize(11f);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextColor(Color.WHITE);
        return pieData;
    }

	/**
	 * Routes the two date rows and the check button to onClick, and the list's child, group and
	 * expand events to the handlers below.
	 */
	private void addListener(){
        alarmStartRl.setOnClickListener(this);
        alarmEndRl.setOnClickListener(this);
        checkBtn.setOnClickListener(this);
		expandablelistview.setOnChildClickListener(this);
		expandablelistview.setOnGroupClickListener(this);
		expandablelistview.setOnGroupExpandListener(this);

	}

	/**
	 * Trimmed start label text in the yyyy-MM-dd form set by initView or the picker.
	 */
	public String getStartTime() {
		return this.alarmStartTime.getText().toString().trim();
	}

	/**
	 * Trimmed end label text, in the same form as the start label.
	 */
	public String getEndTime() {
		return this.alarmEndTime.getText().toString().trim();
	}

	@Override
	public void onPause()
	{
    	super.onPause();
	}

	@Override
	public void onClick(View v)
	{
		// The date rows open the shared picker for the matching label; the check button validates
		// the range and then fetches.
		switch (v.getId())
        {
        case R.id.rl_alarm_start_time:
        	timeSelector.show(alarmStartTime);
            break;
        case R.id.rl_alarm_end_time:
            timeSelector.show(alarmEndTime);
            break;
        case R.id.btn_check:
            String startTime = getStartTime();
            String endTime = getEndTime();
            // Empty labels, or a start after the end, show a message and skip the fetch. A start
            // equal to the end is allowed and covers that whole day.
            if(startTime.isEmpty()||endTime.isEmpty()){
                T.showShort(context,R.string.please_select_alarm_time);
                break;
            }else if(checkStartAndEndTime(startTime,endTime)){
                T.showShort(context,R.string.alarm_input_time_rage);
                break;
            }
            // A null user skips the fetch silently.
            if(user != null) {
                getAlarmList(user.getUserID(),startTime,endTime,user.getRoleType(),user.getConpanyId(),typeId);
            }
            break;
        default:
            break;
        }
	}
    /**
     * Builds the alarm query for the user's server and queues it on the shared NetWorkServer under
     * GET_ALARM_LIST, with this fragment as listener. The results arrive in onStart, onSucceed or
     * onFailed, and then onFinish. The dates are widened to whole days, so one selected day
     * becomes 00:00:00 to 23:59:59 of that day. The operateStatus parameter receives the
     * fragment's typeId.
     */
    private void getAlarmList(String userId, String alarmStartTime, String alarmEndTime, int roleType,String enterpriseId,int operateStatus) {
        String alarmListURL =  "http://"+ user.getServerIp()+":"+user.getServerPort()+"/NetVideo/rest/alarmPush/getAllAlarm";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(alarmListURL);
        // The cancelObject tag lets onDestroy cancel this request.
        request.setCancelSign(cancelObject);
        request.add("needCount",false);
        request.add("userId", userId);
        request.add("startTime", alarmStartTime+" 00:00:00");
        request.add("endTime", alarmEndTime+" 23:59:59");
        request.add("roleType",roleType);
        request.add("relationId",enterpriseId);
        request.add("operateStatus",operateStatus);
        netWork.add(GET_ALARM_LIST,request,this);
    }
    /*检测起止时间*/
    public boolean checkStartAndEndTime(String startTime,String endTime){
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
        try {
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            if(start.getTime()>end.getTime()){
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The tap is consumed without opening anything when the group is null or has no alarms.
        EnterpriseAlarm mEnterpriseAlarm = enterpriseAlarmList.get(groupPosition);
        if(mEnterpriseAlarm==null || mEnterpriseAlarm.getList()==null || mEnterpriseAlarm.getList().size()<=0 ||
                groupPosition > enterpriseAlarmList.size() || childPosition>enterpriseAlarmList.get(groupPosition).getList().size()){
            return true;
        }
        // Taps on group 45 are consumed without opening a screen for role 1.
        if(enterpriseAlarmList.get(groupPosition).getAlarmType() == 45&&user.getRoleType()==1){
            return true;
        }
        // Children are cast to AlarmInfo. The dispatch below uses the alarm's own type id, not the
        // group type, so types 1, 2, 9 and 10 from group 12910 all open LicenseExpiredController.
        AlarmInfo alarmInfo = (AlarmInfo) enterpriseAlarmList.get(groupPosition).getList().get(childPosition);
        if(alarmInfo==null){

            return true;
        }
        // Each branch passes the alarm under the key alarmInfo. Type 6 also adds from = 1, types 4
        // and 5 open a screen only for role 2, and an unmatched type opens nothing.
        if(1 ==  alarmInfo.getAlarmtType()|| 2 ==  alarmInfo.getAlarmtType()||
                9 ==  alarmInfo.getAlarmtType()|| 10 ==  alarmInfo.getAlarmtType()){
            //证照过期
            Intent intent = new Intent();
            intent.setClass(getActivity(), LicenseExpiredController.class);
            Bundle alarmBundle = new Bundle();
            alarmBundle.putSerializable("alarmInfo", alarmInfo);
            intent.putExtras(alarmBundle);
            startActivity(intent);
        }else if(3 ==  alarmInfo.getAlarmtType()){
            //企业在线率异常
            Intent intent = new Intent();
            intent.setClass(getActivity(), EnterpriseOfflineController.class);
            Bundle alarmBundle = new Bundle();
            alarmBundle.putSerializable("alarmInfo", alarmInfo);
            intent.putExtras(alarmBundle);
            startActivity(intent);
        }else if(4 ==  alarmInfo.getAlarmtType()||5==alarmInfo.getAlarmtType()){
            if(user.getRoleType()==2){
                Intent intent = new Intent();
                intent.setClass(getActivity(), AlarmCheckController.class);
                Bundle alarmBundle = new Bundle();
                alarmBundle.putSerializable("alarmInfo", alarmInfo);
                intent.putExtras(alarmBundle);
                startActivity(intent);
            }
        }else if(6 ==  alarmInfo.getAlarmtType()){
            //执法告诫
            Intent intent = new Intent();
            intent.setClass(getActivity(), InspectionDetailController.class);
            Bundle alarmBundle = new Bundle();
            alarmBundle.putSerializable("alarmInfo", alarmInfo);
            alarmBundle.putInt("from", 1);
            intent.putExtras(alarmBundle);
            startActivity(intent);
        }else if(7 ==  alarmInfo.getAlarmtType()){
            Intent intent = new Intent();
            intent.setClass(getActivity(), MfrmAlarmRatViewController.class);
            Bundle alarmBundle = new Bundle();
            alarmBundle.putSerializable("alarmInfo", alarmInfo);
            intent.putExtras(alarmBundle);
            startActivity(intent);
        }else if(8 ==  alarmInfo.getAlarmtType()){
            //温湿度报警
            Intent intent = new Intent();
            intent.setClass(getActivity(), AlarmTempController.class);
            Bundle alarmBundle = new Bundle();
            alarmBundle.putSerializable("alarmInfo", alarmInfo);
            intent.putExtras(alarmBundle);
            startActivity(intent);
        }else if(12 ==  alarmInfo.getAlarmtType()){
            //人证不符
            Intent intent = new Intent();
            intent.setClass(getActivity(), PersonFaceExceptionController.class);
            Bundle alarmBundle = new Bundle();
            alarmBundle.putSerializable("alarmInfo", alarmInfo);
            intent.putExtras(alarmBundle);
            startActivity(intent);
        }else if(11 ==  alarmInfo.getAlarmtType()){
            //食材未入账
            Intent intent = new Intent();
            intent.setClass(getActivity(), IngredientsNotEnteredController.class);
            Bundle alarmBundle = new Bundle();
            alarmBundle.putSerializable("alarmInfo", alarmInfo);
            intent.putExtras(alarmBundle);
            startActivity(intent);
        }
        // Returning false after a handled tap leaves the list's default child-click handling in
        // place.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if(parent.isGroupExpanded(groupPosition)){
            parent.collapseGroup(groupPosition);
            mChartLl.setVisibility(View.VISIBLE);
        }else {
            // Expanding also calls onGroupExpand, which collapses any other open group.
            parent.expandGroup(groupPosition, false);
            mChartLl.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapsing every other group keeps at most one group expanded, so the chart visibility
        // set in onGroupClick matches the single open group.
        for (int x = 0; x < enterpriseAlarmList.size(); x++) {
            //循环判断展开和收缩的组是哪个，再进行相反的操作
            if (x != groupPosition) {
                expandablelistview.collapseGroup(x);
            }
        }
    }
    @Override
    public void onStart(int what) {
        circleProgressBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Only GET_ALARM_LIST is handled, and a non-200 status is treated like a failed request.
        switch (what) {
            case GET_ALARM_LIST:
                if(response.responseCode() == 200) {
                    String result = (String) response.get();
                    checkAlarmListInfo(result);
                }else {
                    showNoDataMessage(1);
                    T.showShort(getActivity(), R.string.alarm_list_get_failed);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Parses the response and rebuilds the category groups. A blank body, a ret other than 0, a
     * missing field or any other exception shows the empty state and the failure toast. Each alarm
     * is first sorted by alarmTypeId into common buckets (7, 8, the set 1/2/9/10, 12, 11). A
     * separate check then sorts it into two role-specific buckets. Types that no bucket takes are
     * dropped but still count towards dataSize.
     */
    private void checkAlarmListInfo(String result) {
        if(TextUtils.isEmpty(result)){
            showNoDataMessage(1);
            T.showShort(getActivity(), R.string.alarm_list_get_failed);
        }else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int ret = jsonResult.getInt("ret");
                if(ret==0){
                    JSONArray jsonArray = jsonResult.getJSONArray("content");
                    dataSize = jsonArray.length();
                    List<EnterpriseAlarm> enterpriseAlarmList = new ArrayList<EnterpriseAlarm>();
                    EnterpriseAlarm enterpriseAlarmOne = new EnterpriseAlarm();
                    EnterpriseAlarm enterpriseAlarmTwo = new EnterpriseAlarm();
                    EnterpriseAlarm enterpriseAlarmThree = new EnterpriseAlarm();
                    EnterpriseAlarm enterpriseAlarmFour = new EnterpriseAlarm();
                    EnterpriseAlarm enterpriseAlarmFive = new EnterpriseAlarm();
                    EnterpriseAlarm enterpriseAlarmSix = new EnterpriseAlarm();
                    EnterpriseAlarm enterpriseAlarmSixM = new EnterpriseAlarm();
                    List<AlarmInfo> alarmInfoList_one =new ArrayList<>();
                    List<AlarmInfo> alarmInfoList_two =new ArrayList<>();
                    List<AlarmInfo> alarmInfoList_three =new ArrayList<>();
                    List<AlarmInfo> alarmInfoList_four =new ArrayList<>();
                    List<AlarmInfo> alarmInfoList_five =new ArrayList<>();
                    List<AlarmInfo> alarmInfoList_six =new ArrayList<>();
                    List<AlarmInfo> alarmInfoList_seven =new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AlarmInfo alarmInfo = new AlarmInfo();
                        alarmInfo.setAlarmTime(jsonObject.getString("alarmTime"));
                        alarmInfo.setAlarmtType(jsonObject.getInt("alarmTypeId"));
                        alarmInfo.setAlarmName(jsonObject.getString("caption"));
                        alarmInfo.setAlarmContent(jsonObject.getString("description"));
                        alarmInfo.setViolationId(jsonObject.getString("relationId"));
                        alarmInfo.setAlarmId(jsonObject.getString("id"));
                        alarmInfo.setOperateStatus(jsonObject.getInt("operateStatus"));
                        if(7 == alarmInfo.getAlarmtType()){
                            alarmInfoList_one.add(alarmInfo);
                        }else if(8 == alarmInfo.getAlarmtType()){
                            alarmInfoList_two.add(alarmInfo);
                        }else if(1 == alarmInfo.getAlarmtType() || 2 == alarmInfo.getAlarmtType()||
                                9 == alarmInfo.getAlarmtType()|| 10 == alarmInfo.getAlarmtType()){
                            alarmInfoList_three.add(alarmInfo);
                        }else if(12 == alarmInfo.getAlarmtType()){
                            alarmInfoList_six.add(alarmInfo);
                        }else if(11 == alarmInfo.getAlarmtType()){
                            alarmInfoList_seven.add(alarmInfo);
                        }
                        // For role 1, bucket four holds type 3 and bucket five holds types 4 and
                        // 5. For role 2, bucket four holds types 4 and 5 and bucket five holds
                        // type 6. The same buckets therefore become different groups for each
                        // role.
                        if(user.getRoleType()==1){
                            if(3 == alarmInfo.getAlarmtType()){
                                alarmInfoList_four.add(alarmInfo);
                            }else if(4 == alarmInfo.getAlarmtType() || 5 == alarmInfo.getAlarmtType()){
                                alarmInfoList_five.add(alarmInfo);
                            }
                        }else if(user.getRoleType()==2){
                            if(4 == alarmInfo.getAlarmtType() || 5 == alarmInfo.getAlarmtType()){
                                alarmInfoList_four.add(alarmInfo);
                            }else if(6 == alarmInfo.getAlarmtType()){
                                alarmInfoList_five.add(alarmInfo);
                            }
                        }
                    }

                    // Groups are added in a fixed order: 7, 8 and 12910; then 45 and 6 for role 2,
                    // or 3 and 45 for role 1; then 12 and 11. Every group is added even when it is
                    // empty, so a role 1 or 2 user always gets seven groups and any other role
                    // five. List positions follow this order.
                    enterpriseAlarmOne.setAlarmCaption(getResources().getString(R.string.law_enforcement_alarm));
                    enterpriseAlarmOne.setList(alarmInfoList_one);
                    enterpriseAlarmOne.setAlarmType(7);
                    enterpriseAlarmList.add(enterpriseAlarmOne);
                    enterpriseAlarmTwo.setAlarmCaption(getResources().getString(R.string.temperature_and_humidity_alarm));
                    enterpriseAlarmTwo.setList(alarmInfoList_two);
                    enterpriseAlarmTwo.setAlarmType(8);
                    enterpriseAlarmList.add(enterpriseAlarmTwo);
                    enterpriseAlarmThree.setAlarmCaption(getResources().getString(R.string.license_expired_alarm));
                    enterpriseAlarmThree.setList(alarmInfoList_three);
                    enterpriseAlarmThree.setAlarmType(12910);
                    enterpriseAlarmList.add(enterpriseAlarmThree);
                    if(user.getRoleType()==2){
                        enterpriseAlarmFour.setAlarmCaption(getResources().getString(R.string.alarm_check_expired_alarm));
                        enterpriseAlarmFour.setList(alarmInfoList_four);
                        enterpriseAlarmFour.setAlarmType(45);
                        enterpriseAlarmList.add(enterpriseAlarmFour);
                        enterpriseAlarmFive.setAlarmCaption(getResources().getString(R.string.law_enforcement_warning));
                        enterpriseAlarmFive.setList(alarmInfoList_five);
                        enterpriseAlarmFive.setAlarmType(6);
                        enterpriseAlarmList.add(enterpriseAlarmFive);
                    }else if(user.getRoleType()==1){
                        enterpriseAlarmFour.setAlarmCaption(getResources().getString(R.string.alarm_enterprise_online_rate_abnormal));
                        enterpriseAlarmFour.setList(alarmInfoList_four);
                        enterpriseAlarmFour.setAlarmType(3);
                        enterpriseAlarmList.add(enterpriseAlarmFour);
                        enterpriseAlarmFive.setAlarmCaption(getResources().getString(R.string.alarm_enterprise_checkself_abnormal));
                        enterpriseAlarmFive.setList(alarmInfoList_five);
                        enterpriseAlarmFive.setAlarmType(45);
                        enterpriseAlarmList.add(enterpriseAlarmFive);
                    }
                    enterpriseAlarmSix.setAlarmCaption(getResources().getString(R.string.alarm_person_face_exception));
                    enterpriseAlarmSix.setList(alarmInfoList_six);
                    enterpriseAlarmSix.setAlarmType(12);
                    enterpriseAlarmList.add(enterpriseAlarmSix);
                    enterpriseAlarmSixM.setAlarmCaption(getResources().getString(R.string.alarm_ingredients_no_entered));
                    enterpriseAlarmSixM.setList(alarmInfoList_seven);
                    enterpriseAlarmSixM.setAlarmType(11);
                    enterpriseAlarmList.add(enterpriseAlarmSixM);
                    // Hands over the full list, empty groups included; setAlarmDataList filters it
                    // for the chart.
                    setAlarmDataList(enterpriseAlarmList);
                }else {
                    showNoDataMessage(1);
                    T.showShort(getActivity(), R.string.alarm_list_get_failed);
                }
            } catch (Exception e) {
                showNoDataMessage(1);
                T.showShort(getActivity(), R.string.alarm_list_get_failed);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        showNoDataMessage(1);
        T.showShort(getActivity(), R.string.alarm_list_get_failed);
    }

    @Override
    public void onFinish(int what) {
        circleProgressBarView.setVisibility(View.GONE);
        mHasLoadedOnce = true;
    }


    /**
     * Cancels every pending request tagged with cancelObject and unregisters the refresh receiver
     * before the base class tears down.
     */
    @Override
     public void onDestroy() {
        // 退出时取消这个队列的所有请求。
            NetWorkServer.getInstance().cancelBySign(cancelObject);
            if (refreshReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
            }
            super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Converts the first visible flat row into a packed position and passes its group and
        // child index to needShowHeedView. A group row gives a child index of -1.
        long pos = expandablelistview.getExpandableListPosition(firstVisibleItem);
        int groupPos= AlarmExpandableListView.getPackedPositionGroup(pos);
        int childPos= AlarmExpandableListView.getPackedPositionChild(pos);
        expandablelistview.needShowHeedView(groupPos,childPos);
    }

    /**
     * Delegate callback from the list; it shows the chart region that onGroupClick hid.
     */
    @Override
    public void onClickClose() {
        mChartLl.setVisibility(View.VISIBLE);
    }
}
