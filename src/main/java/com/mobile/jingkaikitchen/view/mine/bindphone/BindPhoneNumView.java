/*
 * Custom view for the bind-phone screen. setInflate puts the layout into this view, initViews
 * finds the back and confirm rows, the status image and two texts, and addListener routes clicks
 * on both rows to onClickListener. Clicks are forwarded only to a delegate that implements
 * BindPhoneNumViewDelegate. setTextData switches the image and texts between the bound and unbound
 * states.
 */
package com.mobile.jingkaikitchen.view.mine.bindphone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;

public class BindPhoneNumView extends BaseView {

    /***********************View******************************/
    private LinearLayout backLl;                                // 返回
    /**
     * These widget fields stay null until initViews runs, so setTextData and addListener rely on
     * it having run first.
     */
    private LinearLayout sureLl;                                // 确认键
    private ImageView bindStateImg;                             // 绑定手机号状态图片
    private TextView bindTipTxt;                                // 绑定手机状态提示
    private TextView btnTxt;                                    // 按键提示

    public BindPhoneNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_bind_phonenum_view,this);
    }

    @Override
    public void initData(Object... args) {

    }

    /**
     * 设置显示数据
     * @param bindState
     * @param phoneNum
     */
    public void setTextData(boolean bindState, String phoneNum){
        // In the bound case the tip is the fixed prefix joined to phoneNum, and a null phoneNum
        // shows up as the text "null" through string concatenation. The unbound case uses string
        // resources instead of the number.
        if (bindState) {
            bindStateImg.setImageResource(R.mipmap.img_bind_phonenum_success);
            bindTipTxt.setText("当前绑定手机号：" + phoneNum);
            btnTxt.setText("更换手机号");
        }else{
            bindStateImg.setImageResource(R.mipmap.img_bind_phonenum);
            bindTipTxt.setText(R.string.bind_phone_num_tip);
            btnTxt.setText(R.string.bind_phone_immediately);
        }
    }
    @Override
    protected void initViews() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        sureLl = (LinearLayout) findViewById(R.id.ll_sure);
        bindStateImg = (ImageView) findViewById(R.id.bind_state);
        bindTipTxt = (TextView) findViewById(R.id.txt_bind_tip);
        btnTxt = (TextView) findViewById(R.id.txt_btn);
    }

    @Override
    protected void addListener() {
        // Both rows use this view as their listener, so every click goes through onClickListener
        // and is sorted there by view id.
        backLl.setOnClickListener(this);
        sureLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_back:                  // 返回
                // Because of the instanceof check, a delegate of another type, or no delegate,
                // makes the click do nothing.
                if (delegate instanceof BindPhoneNumViewDelegate) {
                    ((BindPhoneNumViewDelegate) delegate).onClickBack();
                }

                break;
            case R.id.ll_sure:                 // 绑定手机号按键
                if (delegate instanceof BindPhoneNumViewDelegate) {
                    ((BindPhoneNumViewDelegate) delegate).onClickBindPhoneNum();
                }

                break;
        }
    }


    /**
     * The only callbacks this view raises to its host, one per clickable row;
     * BindPhoneNumController implements both.
     */
    public interface BindPhoneNumViewDelegate{

        /**
         * 返回监听
         */
        void onClickBack();

        /**
         * 绑定手机号监听
         */
        void onClickBindPhoneNum();

    }
}
