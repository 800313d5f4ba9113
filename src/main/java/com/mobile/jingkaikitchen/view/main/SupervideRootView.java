/*
 * Home screen view with two tile grids, one for the regulatory role and one for the company role,
 * plus a company rating panel. Tile clicks are passed on to a delegate. The constructor inflates
 * the shared layout into this view, looks up every tile and registers this view as the click
 * listener of each. The host picks which grid is visible with setRoleRegulatory, setRoleCompany or
 * setNoShow, and fills the rating panel with setUserRating. onClickListener maps each tile id to
 * one SupervideRootViewDelegate method, calling it only when the inherited delegate implements
 * that interface.
 */
package com.mobile.jingkaikitchen.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.view.publicclient.RatingBar;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

/**
 * 系统主页（监管角色 / 企业角色）
 */

public class SupervideRootView extends BaseView {

    private RelativeLayout mainTitle;//主标题
    private RelativeLayout rlTransparentKitchen;//阳关后厨
    private ImageView imgTransparentKitchen;
    private RelativeLayout rlStoreStatistics;//店铺数量统计
    private ImageView imgStoreStatistics;
    private RelativeLayout rlFoodTraceability;//食品追溯
    private ImageView imgFoodTraceability;
    private RelativeLayout rlStoreCheck;//店铺检查
    private ImageView imgStoreCheck;
    private RelativeLayout rlEnforcementTitleEx;//执法
    private ImageView imgEnforcementTitleEx;
    private RelativeLayout rlEarlyWarning;//预警统计
    private ImageView imgEarlyWarning;
    private RelativeLayout rlDynamicRating;//动态评级
    private ImageView imgDynamicRating;
    private RelativeLayout rlMineTitle;//我的
    private ImageView imgMineTitle;
    /**
     * After a role method runs, at most one of slJgAll and slQyAll is visible; setNoShow hides
     * both.
     */
    private ScrollView slJgAll;//监管角色界面总的布局
    private ScrollView slQyAll;//企业角色界面总的布局


    /**
     * Company-role tiles, each paired with its icon; all are looked up and wired in initView.
     */
    private RelativeLayout rlGeneralInformation;//基本信息管理(企业角色)
    private ImageView imgGeneralInformation;
    private RelativeLayout rlRestaurantCheck;//店铺检查(企业角色)
    private ImageView imgRestaurantCheck;
    private RelativeLayout rlQyFoodTraceability;//食品溯源(企业角色)
    private ImageView imgQyFoodTraceability;
    private RelativeLayout rlEnterpiseVideoList;//企业视频列表(企业角色)
    private ImageView imgEnterpiseVideoList;
    private RelativeLayout rlAlarminfo;//报警统计(企业角色)
    private ImageView imgAlarminfoTitle;
    private RelativeLayout rlQyDynamicRating;//动态评级(企业角色)
    private ImageView imgQyDynamicRating;
    private RelativeLayout rlPersonManager;//人员管理(企业角色)
    private ImageView imgPersonManager;
    private RelativeLayout rlDaily;//每日项目(企业角色)
    private ImageView imgDaily;
    private RelativeLayout rlInformationTitle;//信息公示(企业角色)
    private ImageView imgInformationTitle;
    private RelativeLayout rlQyMineTitle;//我的(企业角色)
    private ImageView imgQyMineTitle;
    /**
     * Visible only together with the company grid; setRoleRegulatory and setNoShow hide it.
     */
    private RelativeLayout rlUserRating;//用户评级(企业角色)
    private RelativeLayout rlCompositeScore;//用户评级综合分数(企业角色)
    private TextView txtComposite;
    /**
     * A missing score becomes "0.0" and a digit string gets ".0" appended, so "90" is shown as
     * "90.0".
     */
    private TextView txtCompositeScore;//用户评级分数
    private LinearLayout llUserRating;//用户评级详情布局(企业角色)
    private RatingBar hjRatingBar;//环境评分
    private RatingBar cpRatingBar;//菜品评分
    private RatingBar fwRatingBar;//服务评分

    /**
     * Two-argument constructor taking an AttributeSet, the form used when the view is declared in
     * an XML layout.
     */
    public SupervideRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the inflate root attaches the layout's children to this view, so
        // initView's findViewById calls can reach them. The returned root is kept in the inherited
        // view field. initView must run after this line, because before it the children do not
        // exist.
        view = LayoutInflater.from(context).inflate(R.layout.activity_supervide_root, this);
        initView();
    }


    /*
      这个回调方法在子类里实现
     */
    @Override
    protected void setInflate() {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(Object... param) {
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
    }

    /**
     * Listeners are registered in initView, which the constructor calls, so this hook adds none.
     */
    @Override
    protected void addListener() {
    }

    /**
     * Fills the three star bars and the composite score text from companyInfo. It writes to views
     * found in initView, so it only works on a constructed instance. It does not change which grid
     * or panel is visible.
     */
    public void setUserRating(CompanyInfo companyInfo) {
        // Null, the empty string and text that is not a number show zero stars. companyInfo
        // itself must not be null.
        if (companyInfo.getAvgEnvirScore() != null && !companyInfo.getAvgEnvirScore().equals("")) {
            // A present score string is turned into a star value by CommonUtil.parseStar. The food
            // and service bars below follow the same pattern.
            hjRatingBar.setStar(CommonUtil.parseStar(companyInfo.getAvgEnvirScore()));
        } else {
            hjRatingBar.setStar(0);
        }

        if (companyInfo.getAvgFoodScore() != null && !companyInfo.getAvgFoodScore().equals("")) {
            cpRatingBar.setStar(CommonUtil.parseStar(companyInfo.getAvgFoodScore()));
        } else {
            cpRatingBar.setStar(0);
        }

        if (companyInfo.getAvgServiceScore() != null && !companyInfo.getAvgServiceScore().equals("")) {
            fwRatingBar.setStar(CommonUtil.parseStar(companyInfo.getAvgServiceScore()));
        } else {
            fwRatingBar.setStar(0);
        }

        // The composite score is shown as text, not stars, so it is formatted here rather than
        // parsed.
        if (companyInfo.getScore() != null && !companyInfo.getScore().equals("")) {
            // Worked case: a score of "85" passes isDigits and is shown as "85.0", matching the
            // one-decimal form of the "0.0" default.
            if(CheckInput.isDigits(companyInfo.getScore())){
                txtCompositeScore.setText(companyInfo.getScore()+".0");
            }else{
                // Text that isDigits rejects is shown exactly as received, with no suffix added.
                txtCompositeScore.setText(companyInfo.getScore());
            }
        } else {
            // The same "0.0" text is used for both null and empty scores.
            txtCompositeScore.setText("0.0");
        }
    }

    /**
     * Routes a tile click by view id; an id with no case does nothing. Every case repeats the
     * instanceof check, so clicks made while no SupervideRootViewDelegate is set, or while the
     * delegate is of another type, are dropped without error.
     */
    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.rl_transparent_kitchen:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToPublicCompanyList();
                }
                break;
            case R.id.rl_store_statistics:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToStoreStatistics();
                }
                break;
            case R.id.rl_food_traceability:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToFoodTraceability();
                }
                break;
            case R.id.rl_store_check:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToStoreCheck();
                }
                break;
            case R.id.rl_enforcement_title_ex:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToEnforcementTitle();
                }
                break;
            case R.id.rl_early_warning:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToEarlyWarning();
                }
                break;
            // Both grids' dynamic-rating tiles fall through to one call, so the delegate cannot
            // tell which role's tile was tapped.
            case R.id.rl_dynamic_rating://动态评级
            case R.id.rl_qy_dynamic_rating:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToDynamicRating();
                }
                break;
            case R.id.rl_mine_title:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToMineTitle();
                }
                break;
            case R.id.rl_general_information://基本信息(企业)
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToGeneralInformation();
                }
                break;
            // The company grid's check tile calls jumpToRestaurantCheck, not the jumpToStoreCheck
            // used by the regulatory rl_store_check tile.
            case R.id.rl_restaurant_check://店铺检查(企业)
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToRestaurantCheck();
                }
                break;
            // This tile shares jumpToFoodTraceability with the regulatory rl_food_traceability
            // tile.
            case R.id.rl_qy_food_traceability://食品溯源(企业)
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToFoodTraceability();
                }
                break;
            case R.id.rl_enterpise_video_list://视频列表(企业)
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToEnterpiseVideoList();
                }
                break;
            // The company alarm tile reuses jumpToEarlyWarning, the same target as the regulatory
            // rl_early_warning tile.
            case R.id.rl_alarminfo://报警统计(企业)
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToEarlyWarning();
                }
                break;
            case R.id.rl_person_manager://人员管理(企业)
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToPersonManager();
                }
                break;
            case R.id.rl_daily://每日(企业)
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToDaily();
                }
                break;
            case R.id.rl_information_title://信息公示(企业)
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToInformationTitle();
                }
                break;
            // This tile and the regulatory rl_mine_title tile both lead to jumpToMineTitle.
            case R.id.rl_qy_mine_title:
                if(delegate != null && delegate instanceof SupervideRootViewDelegate){
                    ((SupervideRootViewDelegate)delegate).jumpToMineTitle();
                }
                break;
        }
    }


    /**
     * Looks up every tile and rating view and registers this view as each tile's click listener.
     * Each looked-up tile id must exist in activity_supervide_root. findViewById returns null for
     * a missing id, and the setOnClickListener call on that tile would then throw during
     * construction.
     */
    private void initView() {
        mainTitle = (RelativeLayout)findViewById(R.id.main_title);
        rlTransparentKitchen = (RelativeLayout)findViewById(R.id.rl_transparent_kitchen);
        imgTransparentKitchen = (ImageView)findViewById(R.id.img_transparent_kitchen);
        rlStoreStatistics = (RelativeLayout)findViewById(R.id.rl_store_statistics);
        imgStoreStatistics = (ImageView)findViewById(R.id.img_store_statistics);
        rlFoodTraceability = (RelativeLayout)findViewById(R.id.rl_food_traceability);
        imgFoodTraceability = (ImageView)findViewById(R.id.img_food_traceability);
        rlStoreCheck = (RelativeLayout)findViewById(R.id.rl_store_check);
        imgStoreCheck = (ImageView)findViewById(R.id.img_store_check);
        rlEnforcementTitleEx = (RelativeLayout)findViewById(R.id.rl_enforcement_title_ex);
        imgEnforcementTitleEx = (ImageView)findViewById(R.id.img_enforcement_title_ex);
        rlEarlyWarning = (RelativeLayout)findViewById(R.id.rl_early_warning);
        imgEarlyWarning = (ImageView)findViewById(R.id.img_early_warning);
        rlDynamicRating = (RelativeLayout)findViewById(R.id.rl_dynamic_rating);
        imgDynamicRating = (ImageView)findViewById(R.id.img_dynamic_rating);
        rlMineTitle = (RelativeLayout)findViewById(R.id.rl_mine_title);
        imgMineTitle = (ImageView)findViewById(R.id.img_mine_title);

        // Regulatory-grid tiles; each id registered here needs a matching case in onClickListener,
        // or its clicks are ignored.
        rlTransparentKitchen.setOnClickListener(this);
        rlStoreStatistics.setOnClickListener(this);
        rlFoodTraceability.setOnClickListener(this);
        rlStoreCheck.setOnClickListener(this);
        rlEnforcementTitleEx.setOnClickListener(this);
        rlEarlyWarning.setOnClickListener(this);
        rlDynamicRating.setOnClickListener(this);
        rlMineTitle.setOnClickListener(this);

        // Role switching works only on these two containers, so every tile must sit inside one of
        // them to be hidden with its role.
        slJgAll = (ScrollView)findViewById(R.id.sl_jg_all);
        slQyAll = (ScrollView)findViewById(R.id.sl_qy_all);


        rlGeneralInformation = (RelativeLayout)findViewById(R.id.rl_general_information);
        imgGeneralInformation = (ImageView)findViewById(R.id.img_general_information);
        rlRestaurantCheck = (RelativeLayout)findViewById(R.id.rl_restaurant_check);
        imgRestaurantCheck = (ImageView)findViewById(R.id.img_restaurant_check);
        rlQyFoodTraceability = (RelativeLayout)findViewById(R.id.rl_qy_food_traceability);
        imgQyFoodTraceability = (ImageView)findViewById(R.id.img_qy_food_traceability);
        rlEnterpiseVideoList = (RelativeLayout)findViewById(R.id.rl_enterpise_video_list);
        imgEnterpiseVideoList = (ImageView)findViewById(R.id.img_enterpise_video_list);
        rlAlarminfo = (RelativeLayout)findViewById(R.id.rl_alarminfo);
        imgAlarminfoTitle = (ImageView)findViewById(R.id.img_alarminfo_title);
        rlPersonManager = (RelativeLayout)findViewById(R.id.rl_person_manager);
        imgPersonManager = (ImageView)findViewById(R.id.img_person_manager);
        rlDaily = (RelativeLayout)findViewById(R.id.rl_daily);
        imgDaily = (ImageView)findViewById(R.id.img_daily);
        rlInformationTitle = (RelativeLayout)findViewById(R.id.rl_information_title);
        imgInformationTitle = (ImageView)findViewById(R.id.img_information_title);
        rlQyMineTitle = (RelativeLayout)findViewById(R.id.rl_qy_mine_title);
        imgQyMineTitle = (ImageView)findViewById(R.id.img_qy_mine_title);

        // Rating panel views; setUserRating writes to the three bars and to txtCompositeScore.
        rlUserRating = (RelativeLayout)findViewById(R.id.rl_user_rating);
        rlCompositeScore = (RelativeLayout)findViewById(R.id.rl_composite_score);
        txtComposite = (TextView)findViewById(R.id.txt_composite);
        txtCompositeScore = (TextView)findViewById(R.id.txt_composite_score);
        llUserRating = (LinearLayout)findViewById(R.id.ll_user_rating);
        hjRatingBar = (RatingBar)findViewById(R.id.hj_rating_bar);
        cpRatingBar = (RatingBar)findViewById(R.id.cp_rating_bar);
        fwRatingBar = (RatingBar)findViewById(R.id.fw_rating_bar);

        rlGeneralInformation.setOnClickListener(this);
        rlRestaurantCheck.setOnClickListener(this);
        rlQyFoodTraceability.setOnClickListener(this);
        rlEnterpiseVideoList.setOnClickListener(this);
        rlAlarminfo.setOnClickListener(this);
        rlPersonManager.setOnClickListener(this);
        rlDaily.setOnClickListener(this);
        rlInformationTitle.setOnClickListener(this);
        rlQyMineTitle.setOnClickListener(this);

        // The company dynamic-rating tile is wired last, apart from the other company tiles. Its
        // case in onClickListener shares a branch with rl_dynamic_rating.
        rlQyDynamicRating = (RelativeLayout)findViewById(R.id.rl_qy_dynamic_rating);
        imgQyDynamicRating = (ImageView)findViewById(R.id.img_qy_dynamic_rating);
        rlQyDynamicRating.setOnClickListener(this);
    }

    /**
     * Shows only the regulatory grid and hides the rating panel. All three visibilities are set,
     * so calling it after setRoleCompany fully replaces that state.
     */
    public void setRoleRegulatory() {
        slJgAll.setVisibility(View.VISIBLE);
        slQyAll.setVisibility(View.GONE);
        rlUserRating.setVisibility(View.GONE);
    }

    /**
     * Shows the company grid and the rating panel. It does not touch the bar values or the score
     * text; those come only from setUserRating.
     */
    public void setRoleCompany() {
        slJgAll.setVisibility(View.GONE);
        slQyAll.setVisibility(View.VISIBLE);
        rlUserRating.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both grids and the rating panel, leaving no tile on screen to click.
     */
    public void setNoShow() {
        slJgAll.setVisibility(View.GONE);
        slQyAll.setVisibility(View.GONE);
        rlUserRating.setVisibility(View.GONE);
    }
    /**
     * Implemented by the host to navigate; onClickListener calls one of these for each recognized
     * tile click. Eighteen tiles map onto these fourteen methods, because four pairs of regulatory
     * and company tiles share a target: dynamic rating, food traceability, early warning and mine.
     */
    public interface SupervideRootViewDelegate{
        void jumpToInformationTitle();
        void jumpToGeneralInformation();
        void jumpToFoodTraceability();
        void jumpToStoreCheck();
        void jumpToRestaurantCheck();
        void jumpToEnforcementTitle();
        void jumpToEnterpiseVideoList();
        void jumpToEarlyWarning();
        void jumpToPersonManager();
        void jumpToDaily();
        void jumpToPublicCompanyList();
        void jumpToStoreStatistics();
        void jumpToMineTitle();
        void jumpToDynamicRating();
    }
}
