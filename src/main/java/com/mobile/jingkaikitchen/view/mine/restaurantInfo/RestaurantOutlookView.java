/*
 * Custom view for the storefront screen: it shows the photo, phone and description fields and
 * passes taps to a RestaurantOutlookViewDelegate. It keeps the current image in imgUrl, which
 * setPictureImg sets and the delete button clears, and sends it with the typed text when publish
 * is tapped. setCatchPictureClickable switches between the empty state and the photo-shown state,
 * and setShowCircle toggles the progress indicator while a request runs.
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
import com.mobile.jingkaikitchen.util.TDEditText;

public class RestaurantOutlookView extends BaseView {
    private LinearLayout llTitleLeft;
    private TextView txtTitle;
    private ImageView takePictureImg;//拍照
    private ImageView deleteImg, retakeImg;
    private TDEditText editPhoneNum, editContent;//门店电话，描述

    private LinearLayout publishLL;//发布
    /**
     * Either a server URL or a local file path; null after delete. It is passed to onClickPublish
     * unchanged.
     */
    private String imgUrl;
    private CircleProgressBarView circleProgressBarView;

    public RestaurantOutlookView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_restaurant_outlook_view, this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {

        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_left);

        llTitleLeft.setVisibility(VISIBLE);
        txtTitle = (TextView) findViewById(R.id.txt_companytitle);
        txtTitle.setText(R.string.restaurant_info_title);
        editPhoneNum = (TDEditText) findViewById(R.id.edit_phoneNum);
        editContent = (TDEditText) findViewById(R.id.edit_content);
        takePictureImg = (ImageView) findViewById(R.id.img_restaurant_info_outlook_take_picture);
        deleteImg = (ImageView) findViewById(R.id.img_restaurant_info_outlook_take_picture_delete);
        retakeImg = (ImageView) findViewById(R.id.img_restaurant_info_outlook_take_picture_retake);
        publishLL = (LinearLayout) findViewById(R.id.ll_restaurant_info_outlook_publish);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.restaurant_info_outlook_circle);
        // Emoji input is turned off on both fields, with 14 for the phone field and 500 for the
        // description.
        editPhoneNum.setEmojiEnable(false, 14);
        editContent.setEmojiEnable(false,500);
    }

    public void setCatchPictureClickable(boolean clickable) {
        // true means no photo: tapping the image starts picking, and retake/delete are hidden.
        // false means a photo is shown: the image ignores taps, and retake/delete appear.
        if (clickable) {
            takePictureImg.setClickable(true);
            retakeImg.setVisibility(GONE);
            deleteImg.setVisibility(GONE);
        } else {
            takePictureImg.setClickable(false);
            retakeImg.setVisibility(VISIBLE);
            deleteImg.setVisibility(VISIBLE);
        }
    }

    public void setPictureImg(String url, String phone, String content) {
        // An empty url only resets clickability; imgUrl and the displayed image keep their earlier
        // values.
        if (TextUtils.isEmpty(url)) {
            setCatchPictureClickable(true);
        } else {
            imgUrl = url;
            // 加载门头照片
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.img_pic_loading)
                    .skipMemoryCache(false)
                    .signature(new StringSignature("" + System.currentTimeMillis()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.img_load_failed)
                    .into(takePictureImg);

            setCatchPictureClickable(false);
        }

        // Null or empty values leave the fields as they are, which lets the controller swap only
        // the image after picking.
        if (!TextUtils.isEmpty(phone)) {
            editPhoneNum.setText(phone);
        }
        if (!TextUtils.isEmpty(content)) {
            editContent.setText(content);
        }
    }

    public void setShowCircle(boolean show) {
        if (show) {
            circleProgressBarView.setVisibility(VISIBLE);
        } else {
            circleProgressBarView.setVisibility(GONE);
        }
    }


    @Override
    protected void addListener() {
        // All five widgets route their taps to onClickListener through this view.
        llTitleLeft.setOnClickListener(this);
        takePictureImg.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
        retakeImg.setOnClickListener(this);
        publishLL.setOnClickListener(this);
    }

    private void closeSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
    }

    @Override
    protected void onClickListener(View v) {

        // Hides the keyboard on every tap before handling it.
        closeSoftKeyBoard();

        switch (v.getId()) {
            case R.id.ll_title_left:
                closeSoftKeyBoard();
                // The instanceof check also skips the call when no delegate has been set.
                if (delegate instanceof RestaurantOutlookViewDelegate) {
                    ((RestaurantOutlookViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.img_restaurant_info_outlook_take_picture:// 上传图片
                if (delegate instanceof RestaurantOutlookViewDelegate) {
                    ((RestaurantOutlookViewDelegate) delegate).onClickTakePicture();
                }
                break;
            case R.id.img_restaurant_info_outlook_take_picture_retake:// 重新上传
                // Retake does the same as the first take: it asks the delegate to open the picker.
                if (delegate instanceof RestaurantOutlookViewDelegate) {
                    ((RestaurantOutlookViewDelegate) delegate).onClickTakePicture();
                }
                break;
            case R.id.img_restaurant_info_outlook_take_picture_delete:// 删除上传照片
                // Clearing imgUrl means a later publish sends null, which the controller rejects
                // as no photo chosen. The upload placeholder is shown again and the picture
                // becomes tappable.
                imgUrl = null;
                takePictureImg.setImageResource(R.mipmap.img_upload_picture);
                setCatchPictureClickable(true);
                break;
            case R.id.ll_restaurant_info_outlook_publish:// 发布
                // Text is read at tap time, so the latest edits are sent.
                String phone = editPhoneNum.getText().toString();
                String content = editContent.getText().toString();
                if (delegate instanceof RestaurantOutlookViewDelegate) {
                    ((RestaurantOutlookViewDelegate) delegate).onClickPublish(imgUrl, phone, content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by RestaurantOutlookController to receive this view's taps.
     */
    public interface RestaurantOutlookViewDelegate {

        /**
         * 点击返回
         */
        void onClickBack();

        void onClickTakePicture();

        /**
         * filePath may be a server URL, a local file path or null; phone and content are the raw
         * field text.
         */
        void onClickPublish(String filePath, String phone, String content);

    }

}
