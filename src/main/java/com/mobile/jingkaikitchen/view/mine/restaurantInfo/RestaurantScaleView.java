/*
 * Shows five selectable scale rows, a title bar with a back button, a submit button and a spinner.
 * Tapping a row marks its icon and tells the delegate both the numeric scale, from 1 for the
 * largest to 5 for micro, and that row's caption string. The back and submit taps are only
 * forwarded, so what they do depends on the delegate. The controller calls changeType(int) to show
 * an initial choice and setShowCircle to show progress.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;

/**
 * 展现选择企业类型界面
 *
 */

public class RestaurantScaleView extends BaseView {

    /**
     * Each scale level has a pair of fields: a clickable row and the icon inside it that shows
     * whether that level is selected.
     */
    private LinearLayout llScaleMoreBig;//规模 情况
    private ImageView imgScaleMoreBig;
    private LinearLayout llScaleBig;
    private ImageView imgScaleBig;
    private LinearLayout llScaleMedium;
    private ImageView imgScaleMedium;
    private LinearLayout llScaleSmall;
    private ImageView imgScaleSmall;
    private LinearLayout llScaleMicro;
    private ImageView imgScaleMicro;
    /**
     * Spinner shown while a request runs, toggled by setShowCircle.
     */
    private CircleProgressBarView circleProgressBarView;//旋转图标
    private LinearLayout llTitleLeft;
    private TextView titleTxt;//标题
    private ImageView imgBack;//返回按钮
    private LinearLayout llUpdate;//点击按钮

    public RestaurantScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // The layout is attached to this view, so view and this share one hierarchy.
        view = LayoutInflater.from(context).inflate(R.layout.activitiy_restaurant_scale_view, this);
    }

    @Override
    public void initData(Object... data) {

    }

    @Override
    protected void initViews() {
        llScaleMoreBig=(LinearLayout)view.findViewById(R.id.ll_scale_more_big);
        imgScaleMoreBig=(ImageView)view.findViewById(R.id.img_scale_more_big);
        llScaleBig=(LinearLayout)view.findViewById(R.id.ll_scale_big);
        imgScaleBig=(ImageView)view.findViewById(R.id.img_scale_big);
        llScaleMedium=(LinearLayout)view.findViewById(R.id.ll_scale_medium);
        imgScaleMedium=(ImageView)view.findViewById(R.id.img_scale_medium);
        llScaleSmall=(LinearLayout)view.findViewById(R.id.ll_scale_small);
        imgScaleSmall=(ImageView)view.findViewById(R.id.img_scale_small);
        llScaleMicro=(LinearLayout)view.findViewById(R.id.ll_scale_micro);
        imgScaleMicro=(ImageView)view.findViewById(R.id.img_scale_micro);
        llUpdate=(LinearLayout)view.findViewById(R.id.ll_scale_update);

        circleProgressBarView=(CircleProgressBarView)view.findViewById(R.id.restaurant_info_scale_circle);

        // Looked up on this rather than on view, which finds the same title widgets because of the
        // attach in setInflate; the back area is made visible here.
        llTitleLeft=(LinearLayout)findViewById(R.id.ll_title_left);
        llTitleLeft.setVisibility(VISIBLE);
        titleTxt=(TextView)findViewById(R.id.txt_companytitle);
        titleTxt.setText(R.string.restaurant_info_enterprise_size);//设置标题名字
    }

    public void setShowCircle(boolean showCircle){
        if (showCircle){
            circleProgressBarView.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
            circleProgressBarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        // Needs the fields set in initViews; all seven areas go to the single onClickListener
        // below.
        llTitleLeft.setOnClickListener(this);
        llScaleMoreBig.setOnClickListener(this);
        llScaleBig.setOnClickListener(this);
        llScaleMedium.setOnClickListener(this);
        llScaleSmall.setOnClickListener(this);
        llScaleMicro.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Each scale row updates its icons before notifying the delegate; with no delegate of the
        // right type, only the icons change and back and submit do nothing.
        switch (v.getId()) {
            case R.id.ll_scale_update:
                if (delegate instanceof RestaurantScaleViewDelegate) {
                    ((RestaurantScaleViewDelegate) delegate).onClickUpData();
                }
                break;
            case R.id.ll_scale_more_big://规模很大
                // Type 1 marks the top row, and the delegate receives 1 together with that row's
                // caption string.
                changeType(1);
                if (delegate instanceof RestaurantScaleViewDelegate){
                    ((RestaurantScaleViewDelegate) delegate).changeType(1,context.getResources().getString(R.string.mine_company_scale_more_big));
                }
                break;
            case R.id.ll_scale_big://规模比较大
                changeType(2);
                if (delegate instanceof RestaurantScaleViewDelegate){
                    ((RestaurantScaleViewDelegate) delegate).changeType(2,context.getResources().getString(R.string.mine_company_scale_big));
                }
                break;
            case R.id.ll_scale_medium://规模中等
                changeType(3);
                if (delegate instanceof RestaurantScaleViewDelegate){
                    ((RestaurantScaleViewDelegate) delegate).changeType(3,context.getResources().getString(R.string.mine_company_scale_medium));
                }
                break;
            case R.id.ll_scale_small://规模小
                changeType(4);
                if (delegate instanceof RestaurantScaleViewDelegate){
                    ((RestaurantScaleViewDelegate) delegate).changeType(4,context.getResources().getString(R.string.mine_company_scale_small));
                }
                break;
            case R.id.ll_scale_micro://规模微
                changeType(5);
                if (delegate instanceof RestaurantScaleViewDelegate){
                    ((RestaurantScaleViewDelegate) delegate).changeType(5,context.getResources().getString(R.string.mine_company_scale_micro));
                }
                break;
            case R.id.ll_title_left://点击返回按钮
                if (delegate instanceof RestaurantScaleViewDelegate){
                    ((RestaurantScaleViewDelegate) delegate).onClickBack();
                }
                break;
        }
    }

    /**
     * 切换企业类型
     * @param type
     */
    public void changeType(int type){
        // Clearing all five icons first keeps at most one option marked at a time.
        imgScaleMoreBig.setImageResource(R.mipmap.img_sex_unselect);
        imgScaleBig.setImageResource(R.mipmap.img_sex_unselect);
        imgScaleMedium.setImageResource(R.mipmap.img_sex_unselect);
        imgScaleSmall.setImageResource(R.mipmap.img_sex_unselect);
        imgScaleMicro.setImageResource(R.mipmap.img_sex_unselect);
        switch (type){
            case 1:
                imgScaleMoreBig.setImageResource(R.mipmap.img_sex_selected);
                break;
            case 2:
                imgScaleBig.setImageResource(R.mipmap.img_sex_selected);
                break;
            case 3:
                imgScaleMedium.setImageResource(R.mipmap.img_sex_selected);
                break;
            case 4:
                imgScaleSmall.setImageResource(R.mipmap.img_sex_selected);
                break;
            case 5:
                imgScaleMicro.setImageResource(R.mipmap.img_sex_selected);
                break;
            // Any other value leaves all five icons unmarked.
            default:
                break;
        }
    }
    /**
     * Callbacks the view sends to its delegate; changeType passes the numeric level together with
     * the caption text shown for it.
     */
    public interface RestaurantScaleViewDelegate {
        void onClickBack();
        void changeType(int type,String content);
        void onClickUpData();
    }
}
