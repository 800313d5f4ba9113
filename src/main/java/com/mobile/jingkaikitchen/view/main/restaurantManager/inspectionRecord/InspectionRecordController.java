/*
 * Activity for the inspection record screen. It builds two tabs, unprocessed (type 0) and
 * processed (type 1), each an InspectionRecordTabFragment created for its type. It passes the
 * fragments, their labels and the support fragment manager to InspectionRecordView. The view
 * reports back through the delegate: the add button opens InspectionAddController and back
 * finishes. The NoHttp listener methods are empty, so no request results are handled here.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.vo.AlarmDealStatus;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class InspectionRecordController extends AppCompatActivity implements OnResponseListener,InspectionRecordView.InspectionRecordViewDelegate {
    private InspectionRecordView inspectionRecordView;
    private Object cancelObject = new Object();
    private List<AlarmDealStatus> alarmDealStatusList;//报警状态Bean，传递参数用
    private List<Fragment> mFragments;
    private User user;


    final private int GET_INSPECTION_TYPE = 1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_insepction_record_controller);

        // On KitKat and later the content draws behind a transparent status bar with light-mode
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        inspectionRecordView = (InspectionRecordView) findViewById(R.id.activity_insepction_record_view);
        inspectionRecordView.setDelegate(this);

        user = LoginUtils.getUserInfo(this);
        alarmDealStatusList = new ArrayList<AlarmDealStatus>();
        alarmDealStatusList.add(new AlarmDealStatus(getResources().getString(R.string.alarm_state_unprocessed),0));
        alarmDealStatusList.add(new AlarmDealStatus(getResources().getString(R.string.alarm_state_processed),1));

        mFragments = new ArrayList<>();
        // Fragments are built in the order of alarmDealStatusList, so tab i and label i refer to
        // the same type.
        for (int i = 0; i < alarmDealStatusList.size(); i++) {
            int typeId = alarmDealStatusList.get(i).getTypeId();
            mFragments.add(InspectionRecordTabFragment.newInstance(typeId));
        }
        //展示数据
        inspectionRecordView.showData(mFragments,alarmDealStatusList,getSupportFragmentManager());
    }


    @Override
    protected void onResumeFragments() {
        // super.onResumeFragments resumes the tabs, which read the flag, so it must run before the
        // flag is cleared below.
        super.onResumeFragments();
        // Both tabs have reloaded for the added record in their onResume.
        AppMacro.ADD_INSPECTION_SUCESS = false;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response response) {
    }

    @Override
    public void onFailed(int what, Response response) {
    }

    @Override
    public void onFinish(int what) {
    }

    @Override
    public void onClickAddInspection() {
        Intent addInspection = new Intent(this,InspectionAddController.class);
        startActivity(addInspection);
    }

    @Override
    public void onClickBack() {
        finish();
    }
}
