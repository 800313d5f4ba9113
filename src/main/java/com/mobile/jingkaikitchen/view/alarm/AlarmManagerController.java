/*
 * Opens the alarm screen: it builds one tab per processing status, one fragment per tab, and hands
 * both lists to AlarmManagerView to show. The activity is also that view's delegate, so the view's
 * back action closes it.
 */
package com.mobile.jingkaikitchen.view.alarm;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.vo.AlarmDealStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看告警信息
 * 未处理、已处理通知
 */
public class AlarmManagerController extends AppCompatActivity implements AlarmManagerView.AlarmManagerViewDeleget {
    private AlarmManagerView mfrmEnterpriseAlarmInfoView;
    private List<TabFragment> mFragments;
    private List<AlarmDealStatus> alarmDealStatusList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_enterprise_alarm_info_controller);
        //4.4以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and later the content extends under a transparent status bar: the
            // translucent flag is cleared, the layout flags let content draw beneath the bar, and
            // StatusBarUtil then sets its color and style.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        mfrmEnterpriseAlarmInfoView= (AlarmManagerView) findViewById(R.id.activity_enterprise_alarm_info_view);
        // The delegate is set before showData so the view can report a back press from the start.
        mfrmEnterpriseAlarmInfoView.setDelegate(this);
        alarmDealStatusList=new ArrayList<>();
        // Status ids 0 and 1 belong to the unprocessed and processed tabs, in that order; each id
        // is passed to the fragment built for its tab.
        alarmDealStatusList.add(new AlarmDealStatus(getResources().getString(R.string.alarm_state_unprocessed), 0));
        alarmDealStatusList.add(new AlarmDealStatus(getResources().getString(R.string.alarm_state_processed), 1));
        mFragments=new ArrayList<>();

        // One fragment per status, in the same order, so fragment i matches status i when the view
        // pairs them.
        for(int i=0;i<alarmDealStatusList.size();i++){
            mFragments.add(TabFragment.newInstance(alarmDealStatusList.get(i).getTypeId()));
        }
        mfrmEnterpriseAlarmInfoView.showData(mFragments,alarmDealStatusList,getSupportFragmentManager());
    }

    @Override
    public void onClickBack() {
        // Back closes this activity.
        finish();
    }
}
