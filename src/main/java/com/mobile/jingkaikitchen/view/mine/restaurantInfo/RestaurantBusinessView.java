/*
 * Shows and collects a restaurant's three enterprise qualification documents: the business
 * license, the service permit and the food management permit. Each document has a photo slot, a
 * number field, an expiry date and a status label. The host fills the screen through the public
 * setters, and the image setters load the URL with Glide, store it and switch the slot between
 * take-picture mode and delete/retake mode. Every click goes through onClickListener, which hides
 * the keyboard and then edits local state or forwards the action to a delegate that implements
 * RestaurantBusinessViewDelegate. Publish sends the stored URLs together with the trimmed text of
 * the number and date fields.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.TDEditText;
import com.mobile.jingkaikitchen.util.TimeSelectorByCompanyBusiness;

import java.util.Calendar;

/**
 * 餐厅信息->企业资质信息
 */
public class RestaurantBusinessView extends BaseView {

    /**
     * 日期显示格式
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Each document has three image views. The take-picture image shows the photo or a
     * placeholder. The delete and retake icons appear only while a photo is set, toggled by the
     * matching *CatchPictureClickable method.
     */
    private ImageView licenseTakePictureImg; // 营业执照拍照上传图片
    private ImageView licenseDeleteImg; //删除图片
    private ImageView licenseRetakeImg; //重新拍照
    private ImageView servicePermitTakePictureImg; // 经营许可拍照上传图片
    private ImageView servicePermitDeleteImg; //删除图片
    private ImageView servicePermitRetakeImg; //重新拍照
    private ImageView managementPermitPictureImg; // 食品经营许可拍照上传图片
    private ImageView managementPermitDeleteImg; //删除图片
    private ImageView managementPermitRetakeImg; //重新拍照

    /**
     * These status labels are written only by setText(type, msg, resColorId), using type codes 1
     * for the license, 2 for the service permit and 3 for the food management permit.
     */
    private TextView enterpriseManagementPermit; //食品经营许可状态
    private TextView enterpriseServicePermit; //经营许可状态
    private TextView enterpriseLicense; //营业执照状态

    /**
     * Clicking this area collects every field and calls onClickPublish on the delegate.
     */
    private LinearLayout publishLL; // 发布区域
    private LinearLayout llTitleLeft;
    private TextView txtTitle;
    /**
     * One selector instance serves all three date fields. onClickListener passes it the TextView
     * of whichever date was tapped.
     */
    private TimeSelectorByCompanyBusiness timeSelector;

    /**
     * 餐厅名称
     */
    private TextView restaurantNameText;

    /**
     * 营业执照编号
     */
    private TDEditText licenseEdit;

    /**
     * 营业执照有效截止时间
     */
    private TextView textQualificationLicenseEffectiveDate;
    /**
     * This row and its text view are handled by the same click case, so tapping either one opens
     * the date selector.
     */
    private LinearLayout llQualificationLicenseEffectiveDate;
    private ImageView backImg; //返回

    /**
     * 经营许可证编号
     */
    private TDEditText servicePermitEdit;

    /**
     * 经营许可有效截止时间
     */
    private TextView textServicePermitEffectiveDate;
    /**
     * Handled together with textServicePermitEffectiveDate in onClickListener.
     */
    private LinearLayout llServicePermitEffectiveDate;

    /**
     * 食品经营许可证编号
     */
    private TDEditText managementPermitEdit;

    /**
     * 食品经营许可有效截止时间
     */
    private TextView textManagementPermitEffectiveDate;
    /**
     * Handled together with textManagementPermitEffectiveDate in onClickListener.
     */
    private LinearLayout llManagementPermitEffectiveDate;

    /**
     * Shown or removed only through setShowCircle.
     */
    private CircleProgressBarView circleProgressBarView;

    /**
     * 营业执照Url
     */
    private String licenseImgUrl;

    /**
     * 经营许可Url
     */
    private String serviceImgUrl;

    /**
     * 食品经营许可Url
     */
    private String managementImgUrl;


    /**
     * This is the constructor for XML inflation. Setup of the children happens through the
     * BaseView hooks overridden below, not here.
     */
    public RestaurantBusinessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // The layout is inflated with this view as its root, so findViewById in initViews finds
        // the children directly.
        view = LayoutInflater.from(context).inflate(R.layout.activity_restaurant_business_view, this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        // All child lookups happen here. Most setters and addListener use these fields without
        // null checks, so they must not run before this method.
        restaurantNameText = (TextView) findViewById(R.id.txt_restaurant_business_name);

        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        // The title's back area is made visible; its clicks go to onClickBack.
        llTitleLeft.setVisibility(VISIBLE);
        txtTitle = (TextView) findViewById(R.id.txt_companytitle);
        txtTitle.setText(R.string.restaurant_info_enterprise_certificate_qualification);

        licenseTakePictureImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_license_take);

        licenseDeleteImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_license_delete);
        licenseRetakeImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_license_retake);

        servicePermitTakePictureImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_service_permit_take);

        servicePermitDeleteImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_service_permit_delete);
        servicePermitRetakeImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_service_permit_retake);

        managementPermitPictureImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_management_permit_take);

        managementPermitDeleteImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_management_permit_delete);
        managementPermitRetakeImg = (ImageView) findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_management_permit_retake);

        licenseEdit = (TDEditText) findViewById(R.id.edt_restaurant_info_enterprise_certificate_qualification_license);
        servicePermitEdit = (TDEditText) findViewById(R.id.edit_restaurant_info_enterprise_certificate_qualification_service_permit);
        managementPermitEdit = (TDEditText) findViewById(R.id.edit_restaurant_info_enterprise_certificate_qualification_management_permit);
        publishLL = (LinearLayout) findViewById(R.id.ll_restaurant_info_business_publish);

        textQualificationLicenseEffectiveDate = (TextView) findViewById(R.id.text_restaurant_info_enterprise_certificate_qualification_license_effective_date);
        llQualificationLicenseEffectiveDate = (LinearLayout) findViewById(R.id.ll_restaurant_info_enterprise_certificate_qualification_license_effective_date);

        textServicePermitEffectiveDate = (TextView) findViewById(R.id.text_restaurant_info_enterprise_certificate_qualification_service_permit_effective_date);
        llServicePermitEffectiveDate = (LinearLayout) findViewById(R.id.ll_restaurant_info_enterprise_certificate_qualification_service_permit_effective_date);

        textManagementPermitEffectiveDate = (TextView) findViewById(R.id.text_restaurant_info_enterprise_certificate_qualification_management_permit_effective_date);
        llManagementPermitEffectiveDate = (LinearLayout) findViewById(R.id.ll_restaurant_info_enterprise_certificate_qualification_management_permit_effective_date);

        enterpriseManagementPermit = (TextView) findViewById(R.id.txt_enterprise_certificate_qualification_management_permit);
        enterpriseServicePermit = (TextView) findViewById(R.id.txt_enterprise_certificate_qualification_service_permit);
        enterpriseLicense = (TextView) findViewById(R.id.txt_enterprise_certificate_qualification_license);

        Calendar calendar = Calendar.getInstance();
        // The selector's range starts at 1980-01-01 00:00 and ends at the current day formatted as
        // yyyy-MM-dd. That bound is computed once, when the view is built, and does not move
        // afterwards.
        timeSelector = new TimeSelectorByCompanyBusiness(context, null, "1980-01-01 00:00", CommonUtil.format(calendar.getTimeInMillis(), FORMAT_DATE));
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.restaurant_info_business_circle);

        // All three number fields are set up with the same arguments.
        licenseEdit.setEmojiEnable(false, 18);
        servicePermitEdit.setEmojiEnable(false, 18);
        managementPermitEdit.setEmojiEnable(false, 18);
    }

    /**
     * 设置营业执照有效截止时间
     *
     * @param msg
     */
    public void setQualificationLicenseEffectiveDateText(String msg) {
        // Null counts as empty here, so the text is cleared and the hint shown. Otherwise only the
        // part before the first space is kept: a value with a date and a time separated by a space
        // shows just the date, and a value with no space is shown whole.
        if (TextUtils.isEmpty(msg)) {
            textQualificationLicenseEffectiveDate.setText("");
            textQualificationLicenseEffectiveDate.setHint(R.string.certificate_qualification_license_strat_time);
        } else {
            textQualificationLicenseEffectiveDate.setText(msg.split(" ")[0]);
        }
    }

    /**
     * 设置经营许可有效截止时间
     *
     * @param msg
     */
    public void setServicePermitEffectiveDateText(String msg) {
        // Same rules as the license date: empty or null shows the hint, otherwise only the text
        // before the first space is displayed.
        if (TextUtils.isEmpty(msg)) {
            textServicePermitEffectiveDate.setText("");
            textServicePermitEffectiveDate.setHint(R.string.certificate_qualification_license_strat_time);
        } else {
            textServicePermitEffectiveDate.setText(msg.split(" ")[0]);
        }


    }

    /**
     * 设置食品经营许可有效截止时间
     *
     * @param msg
     */
    public void setManagementPermitEffectiveDateText(String msg) {
        // Same rules as the other two date setters.
        if (TextUtils.isEmpty(msg)) {
            textManagementPermitEffectiveDate.setText("");
            textManagementPermitEffectiveDate.setHint(R.string.certificate_qualification_license_strat_time);
        } else {
            textManagementPermitEffectiveDate.setText(msg.split(" ")[0]);
        }
    }

    /**
     * 设置餐厅名称
     *
     * @param name
     */
    public void setName(String name) {
        // The null guard makes a call before initViews a no-op instead of a crash.
        if (restaurantNameText != null) {
            restaurantNameText.setText(name);
        }

    }

    /**
     * 设置营业执照拍照是否可点击
     *
     * @param isClickable
     */
    public void setLicenseCatchPictureClickable(boolean isClickable) {
        // true puts the slot in the empty state, where the photo itself can be tapped to take a
        // picture. false puts it in the filled state, where only the delete and retake icons act.
        if (isClickable) {
            //可点击
            licenseTakePictureImg.setClickable(true);
            licenseDeleteImg.setVisibility(View.GONE);
            licenseRetakeImg.setVisibility(View.GONE);
        } else {
            //只能重拍
            licenseTakePictureImg.setClickable(false);
            licenseDeleteImg.setVisibility(View.VISIBLE);
            licenseRetakeImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置经营许可拍照是否可点击
     *
     * @param isClickable
     */
    public void setServicePermitCatchPictureClickable(boolean isClickable) {
        // This follows the same two-state rule as setLicenseCatchPictureClickable, applied to the
        // service permit views.
        if (isClickable) {
            //可点击
            servicePermitTakePictureImg.setClickable(true);
            servicePermitDeleteImg.setVisibility(View.GONE);
            servicePermitRetakeImg.setVisibility(View.GONE);
        } else {
            //只能重拍
            servicePermitTakePictureImg.setClickable(false);
            servicePermitDeleteImg.setVisibility(View.VISIBLE);
            servicePermitRetakeImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置食品经营许可拍照是否可点击
     *
     * @param isClickable
     */
    public void setManagementPermitCatchPictureClickable(boolean isClickable) {
        // This follows the same two-state rule, applied to the food management permit views.
        if (isClickable) {
            //可点击
            managementPermitPictureImg.setClickable(true);
            managementPermitDeleteImg.setVisibility(View.GONE);
            managementPermitRetakeImg.setVisibility(View.GONE);
        } else {
            //只能重拍
            managementPermitPictureImg.setClickable(false);
            managementPermitDeleteImg.setVisibility(View.VISIBLE);
            managementPermitRetakeImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置营业执照图片
     *
     * @param url
     */
    public void setLicensePictureImg(String url) {
        // An empty or null URL only switches the slot to take-picture mode; it does not load any
        // image.
        if (TextUtils.isEmpty(url)) {
            setLicenseCatchPictureClickable(true);
        } else {
            // The URL is stored before loading starts, so publish sends it even if the image then
            // fails to load.
            licenseImgUrl = url;
            // The memory cache is skipped and disk caching is off. The signature is the current
            // time, so each call makes a new request even when the URL is the same as before. The
            // placeholder shows while loading and the failure image shows on error.
            Glide.with(context).load(url)
                    .placeholder(R.drawable.img_pic_loading)
                    .skipMemoryCache(true)
                    .signature(new StringSignature("" + System.currentTimeMillis()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.img_load_failed)
                    .into(licenseTakePictureImg);
            // The slot switches to delete/retake mode right after the load is started, not when it
            // finishes.
            setLicenseCatchPictureClickable(false);
        }
    }

    /**
     * 设置营业执照编号
     *
     * @param license
     */
    public void setLicensePictureCode(String license) {
        // Unlike the other two number setters, an empty or null value is ignored here, so any text
        // already in the field stays.
        if (!TextUtils.isEmpty(license) && licenseEdit != null) {
            licenseEdit.setText(license);
        }
    }

    /**
     * 设置经营许可图片
     *
     * @param url
     */
    public void setServicePictureImg(String url) {
        if (TextUtils.isEmpty(url)) {
            setServicePermitCatchPictureClickable(true);
        } else {
            // The URL is stored before the load, as in setLicensePictureImg.
            serviceImgUrl = url;
            Glide.with(context).load(url)
                    .placeholder(R.drawable.img_pic_loading)
                    .skipMemoryCache(true)
                    .signature(new StringSignature("" + System.currentTimeMillis()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.img_load_failed)
                    .into(servicePermitTakePictureImg);
            // The slot switches to delete/retake mode as soon as the load is requested.
            setServicePermitCatchPictureClickable(false);

        }
    }

    /**
     * 设置经营许可编号
     *
     * @param service
     */
    public void setServicePictureCode(String service) {
        // Any value is written, including empty, which clears the field. Only a missing view is
        // guarded.
        if (servicePermitEdit != null) {
            servicePermitEdit.setText(service);
        }
    }

    /**
     * 设置食品经营许可图片
     *
     * @param url
     */
    public void setManagementPictureImg(String url) {
        if (TextUtils.isEmpty(url)) {
            setManagementPermitCatchPictureClickable(true);
        } else {
            // The URL is stored before the load, as in setLicensePictureImg.
            managementImgUrl = url;
            Glide.with(context).load(url)
                    .placeholder(R.drawable.img_pic_loading)
                    .skipMemoryCache(true)
                    .signature(new StringSignature("" + System.currentTimeMillis()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.img_load_failed)
                    .into(managementPermitPictureImg);
            // The slot switches to delete/retake mode as soon as the load is requested.
            setManagementPermitCatchPictureClickable(false);

        }
    }

    /**
     * 设置食品经营许可编号
     *
     * @param management
     */
    public void setManagementPictureCode(String management) {
        // Any value is written, including empty, which clears the field.
        if (managementPermitEdit != null) {
            managementPermitEdit.setText(management);
        }
    }

    /**
     * 设置加载圆圈是否显示
     *
     * @param isShow
     */
    public void setShowCircle(boolean isShow) {
        // GONE rather than INVISIBLE, so the circle takes no layout space when hidden.
        if (isShow) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        } else {
            circleProgressBarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        // Every clickable view routes to this class, and onClickListener tells them apart by view
        // id.
        llTitleLeft.setOnClickListener(this);
        licenseTakePictureImg.setOnClickListener(this);
        licenseDeleteImg.setOnClickListener(this);
        licenseRetakeImg.setOnClickListener(this);
        servicePermitTakePictureImg.setOnClickListener(this);
        servicePermitDeleteImg.setOnClickListener(this);
        servicePermitRetakeImg.setOnClickListener(this);
        managementPermitPictureImg.setOnClickListener(this);
        managementPermitDeleteImg.setOnClickListener(this);
        managementPermitRetakeImg.setOnClickListener(this);
        //营业执照有效截止时间
        textQualificationLicenseEffectiveDate.setOnClickListener(this);
        // Both the date text and its enclosing row are registered, and both map to the same case.
        llQualificationLicenseEffectiveDate.setOnClickListener(this);
        //经营许可有效截止时间
        textServicePermitEffectiveDate.setOnClickListener(this);
        llServicePermitEffectiveDate.setOnClickListener(this);
        //食品经营许可有效截止时间
        textManagementPermitEffectiveDate.setOnClickListener(this);
        llManagementPermitEffectiveDate.setOnClickListener(this);


        // Publish is registered last and needs no state from the listeners above.
        publishLL.setOnClickListener(this);
    }

    /**
     * 关闭软件盘
     */
    private void closeSoftKeyBoard() {
        // A hide request is sent with each number field's window token, so the keyboard closes
        // whichever of the three fields has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(licenseEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(servicePermitEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(managementPermitEdit.getWindowToken(), 0);
    }

    @Override
    protected void onClickListener(View v) {
        // The keyboard is hidden before any action, so the date selector or camera opens without
        // it covering the screen.
        closeSoftKeyBoard();
        switch (v.getId()) {
            //点击营业执照拍照
            case R.id.img_restaurant_info_enterprise_certificate_qualification_license_take:
                // Picture codes are 4 for the license, 5 for the service permit and 6 for the food
                // management permit, and retake sends the same code as take. If the delegate is
                // null or of another type, the click is ignored.
                if (delegate instanceof RestaurantBusinessViewDelegate) {
                    ((RestaurantBusinessViewDelegate) delegate).onClickTakePicture(4);
                }
                break;
            //删除营业执照
            case R.id.img_restaurant_info_enterprise_certificate_qualification_license_delete:
                // Clearing the URL makes publish send null for this photo. The upload placeholder
                // is shown and the slot returns to take-picture mode. No delegate call is made.
                licenseImgUrl = null;
                licenseTakePictureImg.setImageResource(R.mipmap.img_upload_picture);
                setLicenseCatchPictureClickable(true);
                break;
            //重新拍营业执照
            case R.id.img_restaurant_info_enterprise_certificate_qualification_license_retake:
                if (delegate instanceof RestaurantBusinessViewDelegate) {
                    ((RestaurantBusinessViewDelegate) delegate).onClickTakePicture(4);
                }
                break;

            //营业执照时间选择
            case R.id.ll_restaurant_info_enterprise_certificate_qualification_license_effective_date:
            case R.id.text_restaurant_info_enterprise_certificate_qualification_license_effective_date:
                // The tapped field's TextView is handed to the selector, and publish later reads
                // the date from that TextView's text.
                timeSelector.show(textQualificationLicenseEffectiveDate);
                break;
            //服务许可拍照
            case R.id.img_restaurant_info_enterprise_certificate_qualification_service_permit_take:
                // The service permit uses picture code 5 for both take and retake.
                if (delegate instanceof RestaurantBusinessViewDelegate) {
                    ((RestaurantBusinessViewDelegate) delegate).onClickTakePicture(5);
                }
                break;
            //删除经营许可
            case R.id.img_restaurant_info_enterprise_certificate_qualification_service_permit_delete:
                // Same as deleting the license: publish will send null for this URL and the slot
                // becomes tappable again.
                serviceImgUrl = null;
                servicePermitTakePictureImg.setImageResource(R.mipmap.img_upload_picture);
                setServicePermitCatchPictureClickable(true);
                break;
            //重新拍经营许可
            case R.id.img_restaurant_info_enterprise_certificate_qualification_service_permit_retake:
                if (delegate instanceof RestaurantBusinessViewDelegate) {
                    ((RestaurantBusinessViewDelegate) delegate).onClickTakePicture(5);
                }
                break;

            //服务时间选择
            case R.id.ll_restaurant_info_enterprise_certificate_qualification_service_permit_effective_date:
            case R.id.text_restaurant_info_enterprise_certificate_qualification_service_permit_effective_date:
                // Only the service permit's date TextView is passed, so only that field is
                // targeted.
                timeSelector.show(textServicePermitEffectiveDate);
                break;

            //点击食品管理拍照
            case R.id.img_restaurant_info_enterprise_certificate_qualification_management_permit_take:
                // The food management permit uses picture code 6 for both take and retake.
                if (delegate instanceof RestaurantBusinessViewDelegate) {
                    ((RestaurantBusinessViewDelegate) delegate).onClickTakePicture(6);
                }
                break;
            //删除食品经营许可
            case R.id.img_restaurant_info_enterprise_certificate_qualification_management_permit_delete:
                // Same as the other deletes: publish will send null for this URL and the slot
                // becomes tappable again.
                managementImgUrl = null;
                managementPermitPictureImg.setImageResource(R.mipmap.img_upload_picture);
                setManagementPermitCatchPictureClickable(true);
                break;
            //重新拍食品经营许可
            case R.id.img_restaurant_info_enterprise_certificate_qualification_management_permit_retake:
                if (delegate instanceof RestaurantBusinessViewDelegate) {
                    ((RestaurantBusinessViewDelegate) delegate).onClickTakePicture(6);
                }
                break;
            //管理时间选择
            case R.id.ll_restaurant_info_enterprise_certificate_qualification_management_permit_effective_date:
            case R.id.text_restaurant_info_enterprise_certificate_qualification_management_permit_effective_date:
                // Only the food management permit's date TextView is passed.
                timeSelector.show(textManagementPermitEffectiveDate);
                break;
            //点击发布
            case R.id.ll_restaurant_info_business_publish:
                // All values are read from the views at click time and trimmed. A date field that
                // only shows its hint gives an empty string, because getText does not include the
                // hint.
                String license = licenseEdit.getText().toString().trim();
                String management = managementPermitEdit.getText().toString().trim();
                String service = servicePermitEdit.getText().toString().trim();
                String licenseDate = textQualificationLicenseEffectiveDate.getText().toString().trim();
                String managementDate = textManagementPermitEffectiveDate.getText().toString().trim();
                String serviceDate = textServicePermitEffectiveDate.getText().toString().trim();

                // The argument order is not the same for each group. URLs and numbers go license,
                // management, service, but dates go license, service, management, which matches
                // the interface parameter order. Keep both sides aligned when changing this call.
                if (delegate instanceof RestaurantBusinessViewDelegate) {
                    ((RestaurantBusinessViewDelegate) delegate).onClickPublish(licenseImgUrl, managementImgUrl,
                            serviceImgUrl, license, management, service, licenseDate, serviceDate, managementDate);
                }
                break;
            //点击title上的回退
            case R.id.ll_title_left:
                // Back is forwarded to the delegate; this view does nothing else on back.
                if (delegate instanceof RestaurantBusinessViewDelegate) {
                    ((RestaurantBusinessViewDelegate) delegate).onClickBack();

                }
                break;

            // Clicks with any other id are ignored after the keyboard has been hidden.
            default:
                break;
        }
    }

    /**
     * 给各个拍照上传的字段设置状态
     *
     * @param type 类型
     * @param msg  信息
     */
    public void setText(int type, int msg, int resColorId) {
        // Type codes here are 1 to 3, not the 4 to 6 used for taking pictures, and any other type
        // is ignored. msg is a string resource id and resColorId is a color resource resolved
        // through the context's resources.
        switch (type) {
            //营业执照
            case 1:
                // The license label gets the given string resource and its color is set right
                // after.
                enterpriseLicense.setText(msg);
                enterpriseLicense.setTextColor(context.getResources().getColor(resColorId));
                break;
            //经营许可证
            case 2:
                // The service permit label is updated the same way as the license label.
                enterpriseServicePermit.setText(msg);
                enterpriseServicePermit.setTextColor(context.getResources().getColor(resColorId));
                break;
            //食品经营许可
            case 3:
                // The food management permit label is updated the same way as the license label.
                enterpriseManagementPermit.setText(msg);
                enterpriseManagementPermit.setTextColor(context.getResources().getColor(resColorId));
                break;
            default:
                break;
        }
    }

    /**
     * 企业资质证件的view代理
     */
    public interface RestaurantBusinessViewDelegate {

        /**
         * 点击拍照
         *
         * @param type 标识
         */
        public void onClickTakePicture(int type);

        /**
         * 点击返回
         */
        public void onClickBack();

        /**
         * 保存
         *
         * @param licenseImgUrl            营业执照Url
         * @param managementImgUrl         食品经营许可Url
         * @param serviceImgUrl            经营许可Url
         * @param license                  营业执照编号
         * @param management               食品经营许可编号
         * @param service                  经营许可编号
         * @param textQualificationLicense 营业执照截至时间
         * @param textServicePermit        经营许可截至时间
         * @param textManagementPermit     食品经营截至时间
         */
        public void onClickPublish(String licenseImgUrl, String managementImgUrl, String serviceImgUrl,
                                   String license, String management, String service, String textQualificationLicense,
                                   String textServicePermit, String textManagementPermit);

    }
}
