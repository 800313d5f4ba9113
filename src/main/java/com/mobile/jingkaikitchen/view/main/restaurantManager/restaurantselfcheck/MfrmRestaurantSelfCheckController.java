/*
 * Activity that shows the enterprise's self-check items as tabs, one tab per first-level check.
 * onCreate sets up the window and title bar, reads an optional AlarmInfo and source flag from the
 * intent, then requests the check tree from the server. The NoHttp callbacks show and hide a
 * progress bar, and onSucceed parses first-, second- and third-level checks into
 * CompanySelfCheckInfo objects, counting third-level items with IQualify 3 separately for each
 * first-level check. Each parsed check adds one entry to companySelfCheckInfos, one tab title and
 * one MyFragment, so index i of all three refers to the same check. FragmentCheckAdapter then
 * feeds the fragments to the ViewPager, which is linked to the TabLayout, and selecting a page
 * passes that page's data to its fragment again. onDestroy cancels pending requests by their
 * shared sign.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.NetUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.CompanyChildCheckSelf;
import com.mobile.jingkaikitchen.vo.CompanyGroupCheckSelfInfo;
import com.mobile.jingkaikitchen.vo.CompanySelfCheckInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐饮企业首页的餐厅自查检查评价记录controller(企业一级自查记录）
 */
public class MfrmRestaurantSelfCheckController extends AppCompatActivity implements View.OnClickListener, OnResponseListener {

    private TabLayout tl;
    /**
     * Tab titles, one per first-level check, in server order.
     */
    private List<String> tabs;//名目录
    /**
     * One MyFragment per first-level check, at the same index as its title and data.
     */
    private List<MyFragment> fragments;
    private ViewPager vp;
    private FragmentCheckAdapter fragmentCheckAdapter;
    private LinearLayout titleLeftLl;//返回按钮ll
    private TextView title;//title
    private LinearLayout titleRightLl;//title 后面空的占位ll

    /**
     * Pattern used to reformat lastModifyTime and nextModifyTime to year-month-day only.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";//时间格式

    private CircleProgressBarView circleProgressBarView;//进度条

    /**
     * Set only when the intent carries one; when its check type is 1, the second tab is
     * preselected after loading.
     */
    private AlarmInfo alarmInfo;//预警信息
    /**
     * Request id passed to netWork.add; the callbacks do not branch on it.
     */
    private static final int GET_CHECK_LIST = 1;//查询网络请求集合
    private Object cancelObject = new Object();
    /**
     * Parsed data per first-level check; onPageSelected reads it by page position.
     */
    private List<CompanySelfCheckInfo> companySelfCheckInfos = new ArrayList<>();//企业自查数据集合

    /**
     * Count of third-level items whose IQualify is 3. It is reset once per first-level check, so
     * each CompanySelfCheckInfo gets its own count. Example: 2 such items in the first check and
     * 1 in the second give 2 and then 1.
     */
    private int countNum;//IQualify 为 3 的项目数量

    /**
     * Stays -1 unless the intent carries an AlarmInfo; it is passed to each MyFragment.
     */
    private int from = -1;//来源标记


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the window drops its title, lays out under a transparent status bar
        // and uses dark status-bar icons; requestFeature must run before setContentView, which is
        // why this block comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色改为透明
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            //设置状态栏字体为黑色
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.fragment_restaurantself_view);
        // Runs before the request so that alarmInfo and from are set by the time onSucceed builds
        // the fragments and selects a tab.
        getBundleData();
        tl = (TabLayout) findViewById(R.id.tablayout);
        vp = (ViewPager) findViewById(R.id.viewpage);

        titleLeftLl = (LinearLayout) this.findViewById(R.id.ll_title_left);
        titleLeftLl.setVisibility(View.VISIBLE);
        titleRightLl = (LinearLayout) this.findViewById(R.id.ll_title_right);
        // INVISIBLE rather than GONE, so the placeholder still takes up its space in the title
        // bar.
        titleRightLl.setVisibility(View.INVISIBLE);
        title = (TextView) this.findViewById(R.id.txt_companytitle);
       title.setText(R.string.restaurant_check);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);

        tabs = new ArrayList<>();
        // Sends the request now; tabs and pages appear only when onSucceed builds them.
        getResturantCheckList();
        fragments = new ArrayList<MyFragment>();



        titleLeftLl.setOnClickListener(this);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passes the CompanySelfCheckInfo at the same position to the selected fragment;
                // this relies on both lists being filled in step.
                fragments.get(position).setCompanyCheckInfo(companySelfCheckInfos.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });




    }

    /**
     * 获取上一个界面传过来的数据
     */
    private void getBundleData()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // from is read only when an AlarmInfo is present; getInt gives 0 if that bundle has no
            // "from" key.
            if (bundle.getSerializable("AlarmInfo") != null)
            {
                alarmInfo = (AlarmInfo) bundle.getSerializable("AlarmInfo");
                from = bundle.getInt("from");



            }
        }
    }

    /**
     * 查询餐饮企业检查评价记录各项内容的网络请求(集合)
     */
    private void getResturantCheckList() {
        // When offline this only shows a toast, so the screen keeps no tabs until it is opened
        // again.
        if(!NetUtils.isConnected(this)){
            T.showShort(this,R.string.network_error);
        }else {
            User user = LoginUtils.getUserInfo(this);
            if(user != null){
                // Asks for the check types configured for the user's company, sent as
                // enterpriseId.
                String address = "http://"+user.getServerIp()+":"+user.getServerPort()+"/NetVideo/rest/checkTypeConfig/queryTypeByEnterprise";
                NetWorkServer netWork = NetWorkServer.getInstance();
                Request<String> request;
                request = new StringRequest(address);
                request.add("enterpriseId",user.getConpanyId());
                request.setCancelSign(cancelObject);
                netWork.add(GET_CHECK_LIST,request,this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int what) {
        // Paired with onFinish, which hides the bar after either success or failure.
        circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        if (!response.isSucceed()) {
            T.showShort(this, R.string.get_check_list_failed);
        } else {
            try {
                // Clears the previous data and count before parsing this reply.
                companySelfCheckInfos.clear();
                countNum = 0;
                JSONObject jsonObject = new JSONObject(response.get().toString());
                // Unlike the home controller, this requires "ret" to be present and equal to 0.
                if (jsonObject.has("ret") && jsonObject.optInt("ret") == 0) {
                    JSONObject jsonAll = jsonObject.optJSONObject("content");
                    JSONArray jsonAllCheck = jsonAll.optJSONArray("firstChecks");

                    // With no "firstChecks" array no adapter is set and no message is shown.
                    if(jsonAllCheck != null){
                        for (int i = 0; i<jsonAllCheck.length();i++){
                            JSONObject json = jsonAllCheck.optJSONObject(i);
                            CompanySelfCheckInfo companySelfCheckInfo = new CompanySelfCheckInfo();
                            countNum = 0;
                            String lastTime = json.optString("lastModifyTime");
                            String nextTime = json.optString("nextModifyTime");
                            // A time that cannot be parsed becomes "" instead of stopping the
                            // whole list.
                            try {
                                lastTime = CommonUtil.timeToStringEx(lastTime, FORMAT_DATE);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                lastTime = "";
                            }
                            try {
                                nextTime = CommonUtil.timeToStringEx(nextTime, FORMAT_DATE);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                nextTime = "";
                            }
                            companySelfCheckInfo.setNextModifyTime(nextTime);
                            companySelfCheckInfo.setModifyTime(lastTime);
                            companySelfCheckInfo.setParentCheckCaption(json.optString("firstcaption"));
                            companySelfCheckInfo.setParentId(json.optString("firstid"));

                            // Each second-level group holds its own list of third-level items, and
                            // the groups are attached to the current first-level check.
                            JSONArray listTypes = json.optJSONArray("secondChecks");
                            List<CompanyGroupCheckSelfInfo> companyGroupCheckSelfInfoList = new ArrayList<>();
                            for(int j = 0 ; j < listTypes.length(); j++){
                                JSONObject json_listType = listTypes.optJSONObject(j);
                                CompanyGroupCheckSelfInfo companyGroupCheckSelfInfo = new CompanyGroupCheckSelfInfo();
                                companyGroupCheckSelfInfo.setCheckItemStr(json_listType.optString("secondCaption"));
                                companyGroupCheckSelfInfo.setParentId(json_listType.optString("secondId"));
                                JSONArray jsonArray = json_listType.optJSONArray("thirdChaecks");
                                List<CompanyChildCheckSelf> companyChildCheckSelves = new ArrayList<>();
                                for(int k = 0; k < jsonArray.length() ; k++){
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(k);
                                    CompanyChildCheckSelf companyChildCheckSelf = new CompanyChildCheckSelf();
                                    companyChildCheckSelf.setContent(jsonObject1.optString("SCaption"));
                                    companyChildCheckSelf.setsParentId(jsonObject1.optString("SParentId"));
                                    companyChildCheckSelf.setId(jsonObject1.optString("SId"));
                                    companyChildCheckSelf.setiCheckType(jsonObject1.optInt("ICheckType"));
                                    // IQualify is stored as the qualified tag; only value 3 is
                                    // counted.
                                    companyChildCheckSelf.setQualifedTag(jsonObject1.optInt("IQualify"));
                                    if(companyChildCheckSelf.getQualifedTag() == 3){
                                        countNum++;
                                    }
                                    companyChildCheckSelves.add(companyChildCheckSelf);
                                }
                                companyGroupCheckSelfInfo.setList(companyChildCheckSelves);

                                companyGroupCheckSelfInfoList.add(companyGroupCheckSelfInfo);
                            }
                            companySelfCheckInfo.setCompanyGroupCheckSelfInfos(companyGroupCheckSelfInfoList);

                            // Stores the count gathered over every group of this first-level check
                            // only.
                            companySelfCheckInfo.setCountNum(countNum);

                            companySelfCheckInfos.add(companySelfCheckInfo);

                            // Title and fragment are added right after the data entry, keeping the
                            // three lists aligned.
                            tabs.add(companySelfCheckInfo.getParentCheckCaption());
                            fragments.add(MyFragment.newInstance(companySelfCheckInfo,from));
                        }
                        // The adapter is built once, after every first-level check has been
                        // parsed.
                        fragmentCheckAdapter = new FragmentCheckAdapter(this,getSupportFragmentManager(), fragments, tabs);
                        //设置viewpage
                        vp.setAdapter(fragmentCheckAdapter);
                        //关联viewpage
                        tl.setupWithViewPager(vp);

                        // Up to 5 tabs share the width in fixed mode; from 6 tabs on they scroll,
                        // for example 6 checks give a scrollable bar.
                        if (tabs.size() > 5) {
                            tl.setTabMode(TabLayout.MODE_SCROLLABLE);
                        } else {
                            tl.setTabMode(TabLayout.MODE_FIXED);
                        }
                        // Passes 50dp, converted to pixels for this screen, to
                        // CommonUtil.setTabWidth.
                        CommonUtil.setTabWidth(tl, DensityUtil.dip2px(this, 50));
                        tl.setTabGravity(TabLayout.GRAVITY_CENTER);
                        if (alarmInfo != null) {
                            // The tab count check keeps getTabAt(1) from returning null when only
                            // one check exists.
                            if (alarmInfo.getCheckType() == 1 && tl.getTabCount() > 1) {
                                tl.getTabAt(1).select();
                            }
                        }

                    }

                } else {
                    T.showShort(this, R.string.get_check_list_failed);
                }
            }catch (JSONException e){
                T.showShort(this, R.string.get_check_list_failed);
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailed(int what, Response response) {
        T.showShort(this, R.string.get_check_list_failed);
    }

    @Override
    public void onFinish(int what) {
        circleProgressBarView.hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still pending under cancelObject when the activity is destroyed.
        super.onDestroy();
        /*取消网络请求*/
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
