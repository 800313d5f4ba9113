/*
 * Shows a restaurant's profile as a list of tappable rows and turns taps into calls on a
 * RestaurantInfoViewDelegate. The name and credit code are edited in place through a CommomDialog.
 * A click sets onClickInput to pick which field the dialog edits. The dialog's confirm callback
 * then checks the text and, if it passes, hands it to the delegate and resets that state. Every
 * other row, and the back button, is forwarded straight to the delegate, which pushes values back
 * through the setters to keep the labels and the cached name and credit code current.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TextUtil;

/**
 * 企业信息
 */

public class RestaurantInfoView extends BaseView implements CommomDialog.OnClickEditDialogListener {

    private RelativeLayout enterpriseHeadRl;
    private RelativeLayout enterpriseTypeRl;
    private RelativeLayout enterpriseSizeRl;
    private RelativeLayout enterpriseManagementContentRl;
    private RelativeLayout enterpriseBusinessHoursRl;
    private RelativeLayout enterprisePositionRl;
    private RelativeLayout enterpriseCertificateQualificationRl;
    private RelativeLayout enterpriseCreditCodeRl;
    private RelativeLayout enterpriseNameRl;


    private ImageView backImg;

    private LinearLayout llTitleLeft;
    private LinearLayout llTitleRight;
    private TextView txtTitle;
    private TextView enterpriseNameText;
    private TextView enterpriseCreditCodeText;
    private TextView enterpriseBusinessHoursText;
    private TextView enterpriseTypeText;
    private TextView enterpriseScaleText;


    /**
     * Cached copies of the last values passed to setEnterpriseName and setEnterpriseCreditCode,
     * which the edit dialogs prefill from. onClick never writes them, so they change only when the
     * owner calls those setters.
     */
    private String enterpriseName;
    private String enterpriseCreditCode;

    /**
     * The dialog for the edit now open. It is created anew on each name or credit-code tap and
     * cleared to null after a successful confirm.
     */
    private CommomDialog commomDialog = null;
    /**
     * Which field the open dialog edits: 0 for name, 1 for credit code, -1 for none. onClick reads
     * it to choose the checks and the delegate call; with any other value onClick only resets the
     * state.
     */
    private int onClickInput = -1;
    private CircleProgressBarView circleProgressBarView;
    private RelativeLayout businessCircleRl;
    private TextView enterBusinessCircleText;


    public RestaurantInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Object... param) {

    }

    @Override
    protected void setInflate() {
        // Inflates with this view as the parent, so the findViewById calls in initViews search the
        // inflated layout.
        view = LayoutInflater.from(context).inflate(R.layout.activity_restaurant_info_view, this);
    }

    @Override
    protected void initViews() {

        //餐厅类型
        enterpriseTypeRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_type);
        enterpriseTypeText = (TextView) findViewById(R.id.text_restaurant_info_enterprise_type);

        //餐厅规模
        enterpriseSizeRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_size);
        enterpriseScaleText = (TextView) findViewById(R.id.text_restaurant_info_enterprise_scale);

        //经营内容
        enterpriseManagementContentRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_management_content);

        //营业时间
        enterpriseBusinessHoursRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_business_hours);
        enterpriseBusinessHoursText = (TextView) findViewById(R.id.text_restaurant_info_enterprise_business_hours);

        //地址
        enterprisePositionRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_position);

        //营业执照
        enterpriseCertificateQualificationRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_certificate_qualification);

        //信用代码
        enterpriseCreditCodeRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_credit_code);
        enterpriseCreditCodeText = (TextView) findViewById(R.id.text_restaurant_info_enterprise_credit_code);

        //公司头像
        enterpriseHeadRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_head);

        //餐厅名称
        enterpriseNameRl = (RelativeLayout) findViewById(R.id.rl_restaurant_info_enterprise_name);
        enterpriseNameText = (TextView) findViewById(R.id.text_restaurant_info_enterprise_name);

        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.restaurant_info_circle);

        businessCircleRl = (RelativeLayout)findViewById(R.id.rl_restaurant_info_enterprise_business);
        enterBusinessCircleText = (TextView)findViewById(R.id.text_restaurant_info_enterprise_business);

        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        txtTitle = (TextView) findViewById(R.id.txt_companytitle);

        // The left title area stays visible as the back button. INVISIBLE on the right keeps its
        // space in the title bar without showing it.
        txtTitle.setText(R.string.restaurant_info_title);
        llTitleLeft.setVisibility(VISIBLE);
        llTitleRight.setVisibility(INVISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden progress circle takes no layout space.
     */
    public void setShowCircle(boolean visable) {
        if (visable) {
            circleProgressBarView.setVisibility(VISIBLE);
        } else {
            circleProgressBarView.setVisibility(GONE);
        }
    }

    /**
     * Sets the label only once initViews has run, but always caches the value, so a later dialog
     * prefills with it even when the label was not yet there.
     */
    public void setEnterpriseName(String enterpriseName) {
        if (enterpriseNameText != null) {
            enterpriseNameText.setText(enterpriseName);
        }
        this.enterpriseName = enterpriseName;
    }

    public void setEnterpriseCreditCode(String enterpriseCreditCode) {
        if (enterpriseCreditCodeText != null) {
            enterpriseCreditCodeText.setText(enterpriseCreditCode);
        }
        this.enterpriseCreditCode = enterpriseCreditCode;
    }

    /**
     * Unlike name and credit code, hours and scale are only displayed and not cached, because no
     * dialog here reads them back.
     */
    public void setEnterpriseBusinessHours(String Hours) {
        if (enterpriseBusinessHoursText != null) {
            enterpriseBusinessHoursText.setText(Hours);
        }
    }

    public void setEnterpriseScale(String scale) {
        if (enterpriseScaleText != null) {
            enterpriseScaleText.setText(scale);
        }
    }

    /**
     * The type and business-circle labels are set without a null check, so these two setters must
     * be called only after initViews.
     */
    public void setEnterpriseType(String  type){
        enterpriseTypeText.setText(type);
    }

    public void setBusinessCircle(String type){
        enterBusinessCircleText.setText(type);
    }

    /**
     * Registers this view for each row and for the left title area; llTitleRight gets no listener.
     * Each id registered here has a matching case in onClickListener.
     */
    @Override
    protected void addListener() {
        llTitleLeft.setOnClickListener(this);
        enterpriseTypeRl.setOnClickListener(this);
        enterpriseSizeRl.setOnClickListener(this);
        enterpriseManagementContentRl.setOnClickListener(this);
        enterpriseBusinessHoursRl.setOnClickListener(this);
        enterprisePositionRl.setOnClickListener(this);
        enterpriseCertificateQualificationRl.setOnClickListener(this);
        enterpriseCreditCodeRl.setOnClickListener(this);
        enterpriseHeadRl.setOnClickListener(this);
        enterpriseNameRl.setOnClickListener(this);
        businessCircleRl.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. The name and credit-code rows open an edit dialog here,
     * and every other row is only forwarded. When the delegate does not implement
     * RestaurantInfoViewDelegate, a forwarded click does nothing.
     */
    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.rl_restaurant_info_enterprise_name:
                // Records the field before the dialog opens, because the confirm callback reports
                // only the text and needs this to tell name from credit code.
                onClickInput = 0;
                commomDialog = new CommomDialog(context, R.style.dialog, true, this);
                commomDialog.show();
                commomDialog.setInputTitle(getResources().getString(R.string.restaurant_info_enterprise_name));
                // This is the default hint. With no cached name, it is replaced just below by a
                // prompt hint; with a cached name, the field is prefilled instead and this hint
                // stays behind the text.
                commomDialog.setInputHintText(getResources().getString(R.string.input_companyname));
                if (!TextUtil.isEmpty(enterpriseName)) {
                    commomDialog.setInputText(enterpriseName);
                } else {
                    commomDialog.setInputHintText(getResources().getString(R.string.restaurant_info_enterprise_name_input));
                }

                commomDialog.setTitle(R.string.restaurant_info_title);
                // Names are capped at 50 characters. The credit-code dialog below sets no such cap
                // and calls the setEmojiUnable overload with 18 instead.
                commomDialog.setEditTextMaxLength(50);
                commomDialog.showDeleteButton(true);
                commomDialog.setEmojiUnable();

                break;
            case R.id.rl_restaurant_info_enterprise_head:
                if (delegate instanceof RestaurantInfoViewDelegate) {
                    ((RestaurantInfoViewDelegate) delegate).onClickHead();
                }

                break;
            case R.id.rl_restaurant_info_enterprise_credit_code:
                // Same dialog setup as for the name, but with onClickInput set to 1 and no default
                // hint: a hint is set only when no credit code is cached.
                onClickInput = 1;
                commomDialog = new CommomDialog(context, R.style.dialog, true, this);
                commomDialog.show();
                commomDialog.setInputTitle(getResources().getString(R.string.restaurant_info_enterprise_credit_code));

                if (!TextUtil.isEmpty(enterpriseCreditCode)) {
                    commomDialog.setInputText(enterpriseCreditCode);
                } else {
                    commomDialog.setInputHintText(getResources().getString(R.string.restaurant_info_enterprise_credit_code_input));
                }


                commomDialog.setTitle(R.string.restaurant_info_title);
                commomDialog.showDeleteButton(true);
                commomDialog.setEmojiUnable(18);
                break;
            case R.id.rl_restaurant_info_enterprise_certificate_qualification:
                if (delegate instanceof RestaurantInfoViewDelegate) {
                    ((RestaurantInfoViewDelegate) delegate).onClickBusiness();
                }
                break;
            case R.id.rl_restaurant_info_enterprise_position:
                if (delegate instanceof RestaurantInfoViewDelegate) {
                    ((RestaurantInfoViewDelegate) delegate).onClickLocation();
                }
                break;
            case R.id.rl_restaurant_info_enterprise_business_hours:
                if (delegate instanceof RestaurantInfoViewDelegate) {
                    ((RestaurantInfoViewDelegate) delegate).onClickTime();
                }
                break;
            case R.id.rl_restaurant_info_enterprise_management_content:
                if (delegate instanceof RestaurantInfoViewDelegate) {
                    ((RestaurantInfoViewDelegate) delegate).onClickManagerment();
                }
                break;
            case R.id.rl_restaurant_info_enterprise_size:
                if (delegate instanceof RestaurantInfoViewDelegate) {
                    ((RestaurantInfoViewDelegate) delegate).onClickSize();
                }
                break;
            case R.id.rl_restaurant_info_enterprise_type:
                if (delegate instanceof RestaurantInfoViewDelegate) {
                    ((RestaurantInfoViewDelegate) delegate).onClickType();
                }
                break;
            case R.id.rl_restaurant_info_enterprise_business:
                if (delegate instanceof RestaurantInfoViewDelegate){
                    ((RestaurantInfoViewDelegate)delegate).onClickBussinessCircle();
                }
                break;
            case R.id.ll_title_left:
                if (delegate instanceof RestaurantInfoViewDelegate) {
                    ((RestaurantInfoViewDelegate) delegate).onClickBack();
                }
                break;
        }
    }

    @Override
    public void onClick(Dialog dialog, String inputText) {

        if (onClickInput == 0) {
            if (TextUtil.isEmpty(inputText)) {
                T.showShort(context, R.string.restaurant_info_enterprise_name_input);
                return;
            }
            // Emptiness is checked first, so an empty name gets the prompt message rather than the
            // format error from CheckInput.isTrueCaption.
            if (!CheckInput.isTrueCaption(inputText)) {
                T.showShort(context, R.string.company_name_is_error);
                return;
            }
            dialog.dismiss();
            if (delegate instanceof RestaurantInfoViewDelegate) {
                ((RestaurantInfoViewDelegate) delegate).onclickName(inputText);
            }
        } else if (onClickInput == 1) {
            if (TextUtil.isEmpty(inputText)) {
                T.showShort(context, R.string.restaurant_info_enterprise_credit_code_input);
                return;
            }
            // As with the name, an empty entry and a bad format show different toasts, and the
            // dialog stays open after either.
            if (!CheckInput.isTrueCreditCode(inputText)) {
                T.showShort(context, R.string.people_credit_code);
                return;
            }
            dialog.dismiss();
            if (delegate instanceof RestaurantInfoViewDelegate) {
                ((RestaurantInfoViewDelegate) delegate).onClickCreditCode(inputText);
            }
        }
        // Reached only after a dismissed success or when no field was selected. Resetting here
        // means a stray confirm while onClickInput is -1 does nothing.
        onClickInput = -1;
        commomDialog = null;
    }


    /**
     * Callbacks the owner implements. onclickName and onClickCreditCode receive text that has
     * already passed the checks in onClick; the others only signal a row tap or back press and
     * carry no data.
     */
    public interface RestaurantInfoViewDelegate {
        public void onClickHead();

        public void onclickName(String name);

        public void onClickCreditCode(String creditCode);

        public void onClickBusiness();

        public void onClickLocation();

        public void onClickTime();

        public void onClickManagerment();

        public void onClickSize();

        public void onClickType();

        public void onClickBussinessCircle();
        public void onClickBack();
    }
}
