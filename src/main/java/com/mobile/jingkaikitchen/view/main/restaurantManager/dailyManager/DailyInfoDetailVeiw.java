/*
 * Custom view for the daily record detail screen: it inflates its layout, binds widgets and click
 * listeners, and turns clicks into calls on a delegate that must implement
 * DailyInfoDetailVeiwDelegate, or the click reaches no one. updateView fills the title, pass or
 * fail state, photo and name from a record, while setPictureImg and setCatchPictureClickable let
 * the controller update the photo area after a picture is chosen. The photo area has two states:
 * empty, where the image itself is clickable and the delete and retake buttons are hidden, and
 * filled, the reverse. The name field gets MaxLimitTextWatcher and setEmojiEnable with a limit of
 * 50, and the name is validated before being passed on.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.MaxLimitTextWatcher;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TDEditText;
import com.mobile.jingkaikitchen.vo.DailyInfo;

/**
 * 日常监管信息界面自定义控件
 */

public class DailyInfoDetailVeiw extends BaseView {
    private ImageView imgBack; // 返回按钮
    private TextView txtTitle; // 标题
    private ImageView imgDelete; // 删除按钮
    private TDEditText edtName; // 名称
    private ImageView imgPictureDelete; // 图片删除按钮
    private ImageView imgPictureShow; // 显示图片
    private ImageView imgPictureRecatch; // 重拍图片
    private LinearLayout llInfoUpdate; // 更新按钮
    private TextView textCheckPass; // 合格
    private ImageView imgCheckPass; // 合格按钮
    private TextView textCheckNoPass; // 不合格
    private ImageView imgCheckNoPass; // 不合格按钮
    /**
     * Public so the controller can show and hide it around its network requests.
     */
    public CircleProgressBarView circleProgressBarView; // 上传时圆圈轮播控件

    public DailyInfoDetailVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this as the parent attaches the layout as this view's children, which is
        // why findViewById on this also works.
        view = LayoutInflater.from(context).inflate(R.layout.activity_daily_info_detail_view, this);
    }

    @Override
    public void initData(Object... args) {

    }

    @Override
    protected void initViews() {
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        imgDelete = (ImageView) view.findViewById(R.id.img_daily_info_delete);
        edtName = (TDEditText) view.findViewById(R.id.edt_daily_info_name);
        imgPictureDelete = (ImageView) view.findViewById(R.id.img_picture_delete);
        imgPictureShow = (ImageView) view.findViewById(R.id.img_picture_show);
        imgPictureRecatch = (ImageView) view.findViewById(R.id.img_picture_recatch);
        llInfoUpdate = (LinearLayout) view.findViewById(R.id.ll_info_update);
        textCheckPass = (TextView) view.findViewById(R.id.text_check_pass);
        imgCheckPass = (ImageView) view.findViewById(R.id.img_check_pass);
        textCheckNoPass = (TextView) view.findViewById(R.id.text_check_no_pass);
        imgCheckNoPass = (ImageView) view.findViewById(R.id.img_check_no_pass);
        // Looked up on this view rather than through view; both are the same tree because the
        // layout is attached to this.
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
        edtName.addTextChangedListener(new MaxLimitTextWatcher(edtName, 50));
        edtName.setEmojiEnable(false, 50); // 限制不可以输入表情
    }

    @Override
    protected void addListener() {
        imgBack.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgPictureDelete.setOnClickListener(this);
        imgPictureShow.setOnClickListener(this);
        imgPictureRecatch.setOnClickListener(this);
        llInfoUpdate.setOnClickListener(this);
        textCheckPass.setOnClickListener(this);
        imgCheckPass.setOnClickListener(this);
        textCheckNoPass.setOnClickListener(this);
        imgCheckNoPass.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.img_back:
                // Each delegate call is guarded by instanceof, so with no delegate or one of
                // another type the click does nothing.
                if (delegate instanceof DailyInfoDetailVeiwDelegate) {
                    ((DailyInfoDetailVeiwDelegate) delegate).onClickBack();
                }
                break;
            // 删除按钮
            case R.id.img_daily_info_delete:
                // The delete request is made only when the user confirms the dialog; the title is
                // set after show().
                CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
                commomDialog.show();
                commomDialog.setTitle(getResources().getString(R.string.delete_or_not));
                commomDialog.setListener(new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (delegate instanceof DailyInfoDetailVeiwDelegate) {
                            ((DailyInfoDetailVeiwDelegate) delegate).onClickDeleteInfo();
                        }
                    }
                });
                break;
            // 图片展示按钮
            case R.id.img_picture_show:
                // 重拍按钮
            case R.id.img_picture_recatch:
                // Tapping the image or the retake button both open the photo picker; the image is
                // clickable only while no photo is set.
                if (delegate instanceof DailyInfoDetailVeiwDelegate) {
                    ((DailyInfoDetailVeiwDelegate) delegate).onClickTakePicture();
                }
                break;
            // 删除图片
            case R.id.img_picture_delete:
                if (delegate instanceof DailyInfoDetailVeiwDelegate) {
                    ((DailyInfoDetailVeiwDelegate) delegate).onClickDeletePicture();
                }
                // The view resets itself to the placeholder and the empty state; the controller
                // only clears the url.
                imgPictureShow.setImageResource(R.mipmap.img_upload_picture);
                setCatchPictureClickable(true);
                break;
            // 合格
            case R.id.img_check_pass:
            case R.id.text_check_pass:
                // The selection is not stored here; each choice is pushed to the delegate at once.
                setCheckPass(true);
                break;
            // 不合格
            case R.id.img_check_no_pass:
            case R.id.text_check_no_pass:
                setCheckPass(false);
                break;
            // 更新
            case R.id.ll_info_update:
                onClickUpdate();
                break;
        }
    }

    private void onClickUpdate() {
        // The trimmed name must be non-empty and pass CheckInput.isTrueCaption; otherwise a hint
        // or error toast is shown, and only a valid name reaches the delegate.
        String name = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort(context, R.string.daily_detail_name_hint);
        } else if (!CheckInput.isTrueCaption(name)) {
            T.showShort(context, R.string.daily_info_name_is_error);
        } else if (delegate instanceof DailyInfoDetailVeiwDelegate) {
            ((DailyInfoDetailVeiwDelegate) delegate).onClickUpdate(name);
        }
    }

    // 切换合格／不合格
    private void setCheckPass(boolean b) {
        // The pass option reports 0 and the fail option reports 1.
        if (b) {
            imgCheckPass.setImageResource(R.mipmap.img_sex_selected);
            imgCheckNoPass.setImageResource(R.mipmap.img_sex_unselect);
            if (delegate instanceof DailyInfoDetailVeiwDelegate) {
                ((DailyInfoDetailVeiwDelegate) delegate).onClickCheck(0);
            }
        } else {
            imgCheckPass.setImageResource(R.mipmap.img_sex_unselect);
            imgCheckNoPass.setImageResource(R.mipmap.img_sex_selected);
            if (delegate instanceof DailyInfoDetailVeiwDelegate) {
                ((DailyInfoDetailVeiwDelegate) delegate).onClickCheck(1);
            }
        }
    }

    public void updateView(DailyInfo dailyInfo, int type) {
        // For a null record only the delete button is hidden; everything else keeps its layout
        // defaults.
        if (dailyInfo == null) {
            imgDelete.setVisibility(View.GONE);
        } else {
            // Any check type other than 0 shows the fail option, and because setCheckPass calls
            // the delegate, the record's check type ends up as 0 or 1.
            if (dailyInfo.getCheckType() == 0) {
                setCheckPass(true);
            } else {
                setCheckPass(false);
            }
            // Types other than 0, 1 and 2 keep the title from the layout.
            if (type == 0) {
                txtTitle.setText(R.string.daily_detail_agricultural_inspection_title);
            } else if (type == 1) {
                txtTitle.setText(R.string.daily_detail_disinfection_title);
            } else if (type == 2) {
                txtTitle.setText(R.string.daily_detail_food_sample_title);
            }

            // With no url the photo area starts in the empty state; otherwise it shows the image
            // with the delete and retake buttons.
            if (TextUtils.isEmpty(dailyInfo.getUrl())) {
                imgPictureDelete.setVisibility(View.GONE);
                imgPictureRecatch.setVisibility(View.GONE);
                imgPictureShow.setClickable(true);
            } else {
                imgPictureDelete.setVisibility(View.VISIBLE);
                imgPictureRecatch.setVisibility(View.VISIBLE);
                imgPictureShow.setClickable(false);
                setPictureImg(dailyInfo.getUrl());
            }

            // A record without a name hides the delete button; otherwise the name is put in the
            // field for editing.
            if (dailyInfo.getName() != null) {
                edtName.setText(dailyInfo.getName());
            } else {
                imgDelete.setVisibility(View.GONE);
            }
        }
    }

    // 重拍和删除图片按钮的显示与隐藏
    public void setCatchPictureClickable(boolean flag) {
        // true selects the empty state: delete and retake are hidden and the image becomes
        // tappable.
        if (flag) {
            imgPictureDelete.setVisibility(View.GONE);
            imgPictureRecatch.setVisibility(View.GONE);
        } else {
            imgPictureDelete.setVisibility(View.VISIBLE);
            imgPictureRecatch.setVisibility(View.VISIBLE);
        }
        imgPictureShow.setClickable(flag);
    }

    // 加载图片
    public void setPictureImg(String url) {
        if (url != null && !"".equals(url)) {
            // The current-time signature makes each load a new cache key, so a new photo written
            // to the same temp path is shown instead of a cached copy.
            Glide.with(context).load(url).placeholder(R.drawable.img_pic_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                    .signature(new StringSignature(System.currentTimeMillis() + "")).error(R.mipmap.img_load_failed).into(imgPictureShow);
        }
    }

    /**
     * Callbacks from this view to its controller; each is called only after the instanceof check
     * on delegate.
     */
    public interface DailyInfoDetailVeiwDelegate {
        void onClickBack(); // 点击返回按钮

        void onClickTakePicture(); // 点击拍照按钮

        void onClickDeleteInfo(); // 点击删除信息

        void onClickCheck(int type); // 点击更改状态

        void onClickUpdate(String name); // 点击更新

        void updateURL(String url); // 更改URL

        void onClickDeletePicture(); // 点击删除图片
    }
}
