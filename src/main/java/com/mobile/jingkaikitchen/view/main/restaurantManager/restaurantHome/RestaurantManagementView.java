/*
 * Custom view for the restaurant back-office home: six clickable tiles, three star ratings
 * (environment, service, food) and a composite score text. Its BaseView overrides inflate the
 * layout into this view, look up the tiles and rating widgets, and pass each tile click to the
 * matching method of MfrmRestaurantManagementViewDelegate, which RestaurantManagementController
 * implements to open screens. initData fills the ratings and the score text from a CompanyInfo,
 * using 0 or "0.0" where a value is missing.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantHome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.view.publicclient.RatingBar;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

/**
 * 餐饮企业后台视图view
 */

public class RestaurantManagementView extends BaseView {

    private LinearLayout restaurantInfoLL;//企业信息
    private LinearLayout restaurantSelfCheckLL;//企业自查
    private LinearLayout restaurantVideoLL;//视频巡查
    private LinearLayout quantitativeLevelLL;//考核分级
    private LinearLayout personnelManagementLL;//人员管理
    private LinearLayout dailyInfoLL;//日常信息
    /**
     * The app's own RatingBar from publicclient, driven through setStar.
     */
    private RatingBar hjRating;//环境评分
    private RatingBar fwRating;//服务评分
    private RatingBar foodRating;//菜品评分
    private TextView compositeScoreTxt;//综合评分





    public RestaurantManagementView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void setInflate()
    {
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls in initViews find them.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_enterprise_restaurant_management_view, this);
    }

    @Override
    public void initData(Object... params)
    {
        // params[0] must be a CompanyInfo, and any further params are ignored. Each average is
        // parsed as a float, and null or "" shows 0 stars. Text that is not a number also
        // shows 0 stars.
        CompanyInfo companyInfo = (CompanyInfo) params[0];
        if(companyInfo.getAvgEnvirScore()!=null && !companyInfo.getAvgEnvirScore().equals("")){
            hjRating.setStar(CommonUtil.parseStar(companyInfo.getAvgEnvirScore()));
        }else {
            hjRating.setStar(0);
        }
        if(companyInfo.getAvgFoodScore()!=null && !companyInfo.getAvgFoodScore().equals("")){
            foodRating.setStar(CommonUtil.parseStar(companyInfo.getAvgFoodScore()));
        }else {
            foodRating.setStar(0);
        }
        if(companyInfo.getAvgServiceScore() != null && !companyInfo.getAvgServiceScore().equals("")){
            fwRating.setStar(CommonUtil.parseStar(companyInfo.getAvgServiceScore()));
        }else {
            fwRating.setStar(0);
        }
        // The composite score is text, not stars: if CheckInput.isDigits accepts "4" it shows
        // "4.0", a value such as "4.5" is shown as it is, and null or "" shows "0.0".
        if(companyInfo.getScore() !=null && !companyInfo.getScore().equals("")){
            if(CheckInput.isDigits(companyInfo.getScore())){
                compositeScoreTxt.setText(companyInfo.getScore() + ".0");
            }else {
                compositeScoreTxt.setText(companyInfo.getScore());
            }
        }else {
            compositeScoreTxt.setText("0.0");
        }

    }

    @Override
    protected void initViews()
    {
        // Each id must exist in the inflated layout; a missing one leaves its field null and
        // addListener throws on it.
        restaurantInfoLL = (LinearLayout) findViewById(R.id.ll_restaurant_info);
        restaurantSelfCheckLL = (LinearLayout) findViewById(R.id.ll_restaurant_self_check);
        restaurantVideoLL = (LinearLayout) findViewById(R.id.ll_restaurant_video);
        quantitativeLevelLL = (LinearLayout) findViewById(R.id.ll_quantitative_level);
        personnelManagementLL = (LinearLayout) findViewById(R.id.ll_personnel_management);
        dailyInfoLL = (LinearLayout) findViewById(R.id.ll_daily_info);

        hjRating = (RatingBar) findViewById(R.id.hj_rating_bar);
        fwRating = (RatingBar) findViewById(R.id.fw_rating_bar);
        foodRating = (RatingBar) findViewById(R.id.cp_rating_bar);
        compositeScoreTxt = (TextView) findViewById(R.id.txt_composite_score);
    }

    @Override
    protected void addListener()
    {
        // This view listens to each of the six tiles; the ratings and the score text get no
        // listener.
        restaurantInfoLL.setOnClickListener(this);
        restaurantSelfCheckLL.setOnClickListener(this);
        restaurantVideoLL.setOnClickListener(this);
        quantitativeLevelLL.setOnClickListener(this);
        personnelManagementLL.setOnClickListener(this);
        dailyInfoLL.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v)
    {
        // Each case casts delegate only after an instanceof check, so with a null delegate or one
        // that does not implement the interface a click does nothing.
        switch (v.getId())
        {
            case R.id.ll_restaurant_info:
                if (delegate instanceof MfrmRestaurantManagementViewDelegate)
                {
                    ((MfrmRestaurantManagementViewDelegate) delegate).onClickRestaurantInfo();
                }
                break;

            case R.id.ll_restaurant_self_check:
                if (delegate instanceof MfrmRestaurantManagementViewDelegate)
                {
                    ((MfrmRestaurantManagementViewDelegate) delegate).onClickRestaurantSelfCheck();
                }
                break;

            case R.id.ll_restaurant_video:
                if (delegate instanceof MfrmRestaurantManagementViewDelegate)
                {
                    ((MfrmRestaurantManagementViewDelegate) delegate).onClickRestaurantVideo();
                }
                break;

            case R.id.ll_quantitative_level:
                if (delegate instanceof MfrmRestaurantManagementViewDelegate)
                {
                    ((MfrmRestaurantManagementViewDelegate) delegate).onClickQuantitativeLevel();
                }
                break;

            case R.id.ll_personnel_management:
                if (delegate instanceof MfrmRestaurantManagementViewDelegate)
                {
                    ((MfrmRestaurantManagementViewDelegate) delegate).onClickPersonnelManagement();
                }
                break;

            case R.id.ll_daily_info:
                if (delegate instanceof MfrmRestaurantManagementViewDelegate)
                {
                    ((MfrmRestaurantManagementViewDelegate) delegate).onClickDailyInfo();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 视图类代理
     */
    public interface MfrmRestaurantManagementViewDelegate
    {
        /**
         * Implemented by RestaurantManagementController; each method answers one tile and opens
         * its screen.
         */
        void onClickRestaurantInfo();
        void onClickRestaurantSelfCheck();
        void onClickRestaurantVideo();

        void onClickQuantitativeLevel();
        void onClickPersonnelManagement();
        void onClickDailyInfo();

    }

}
