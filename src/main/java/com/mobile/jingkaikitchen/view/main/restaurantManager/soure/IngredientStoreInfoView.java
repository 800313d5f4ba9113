/*
 * Shows one raw-material manufacturer or supplier record read-only: business licence number, name,
 * phone, address and licence picture, plus a progress ring. setInflate inflates the layout and
 * binds the widgets through ButterKnife. The host then calls initData with a view type, a record
 * and a role number, and initData fills the fields through setData and setPictureImg and picks the
 * heading text. Taps on the picture, back and edit icons reach onViewClicked, which forwards them
 * to the delegate cast to IngredientStoreInfoViewDelegate. The host must therefore set a delegate
 * implementing that interface before the user can tap.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.IngredientStore;

/**
 * 原料供应商/厂家详细信息页面
 */
public class IngredientStoreInfoView extends BaseView {

    /**
     * IngredientStoreInfoView_ViewBinding fills these fields when setInflate calls
     * ButterKnife.bind and sets them back to null on unbind, so they are null before setInflate
     * has run.
     */
    @BindView(R.id.img_ingredient_edit)
    ImageView imgIngredientEdit;
    @BindView(R.id.rl_person_manager_info_title)
    RelativeLayout rlPersonManagerInfoTitle;
    @BindView(R.id.ll_business_license_info)
    LinearLayout llBusinessLicenseInfo;
    @BindView(R.id.txt_business_license_id)
    TextView txtBusinessLicenseId;
    @BindView(R.id.rl_bussiness_license_id)
    RelativeLayout rlBussinessLicenseId;
    @BindView(R.id.txt_ingredient_name)
    TextView txtIngredientName;
    @BindView(R.id.rl_ingredient_product)
    RelativeLayout rlIngredientProduct;
    @BindView(R.id.txt_input_phone_num)
    TextView txtInputPhoneNum;
    @BindView(R.id.rl_ingredient_supplieer)
    RelativeLayout rlIngredientSupplieer;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.rl_ingredient_num)
    RelativeLayout rlIngredientNum;
    @BindView(R.id.img_business_license_pic)
    ImageView imgBusinessLicensePic;
    @BindView(R.id.img_ingredient_info_back)
    ImageView imgIngredientInfoBack;
    @BindView(R.id.rl_bussiness_license)
    RelativeLayout rlBussinessLicense;
    @BindView(R.id.ll_ingredient_add)
    LinearLayout llIngredientAdd;
    @BindView(R.id.sv_person_manager_info_all)
    ScrollView svPersonManagerInfoAll;

    @BindView(R.id.ingredient_store_info_circle)
    CircleProgressBarView ingredientStoreInfoCircle;
    @BindView(R.id.txt_detail_info)
    TextView txtDetailInfo;

    public IngredientStoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void setInflate() {
        // Inflating with this as parent attaches the layout to this view. Binding must come after
        // it so every required id can be found, because a missing id makes the bind throw.
        view = LayoutInflater.from(context).inflate(R.layout.activitiy_ingredient_store_infoview, this);
        ButterKnife.bind(this);
    }

    /**
     * viewType -- 0:显示编辑按钮并设置数据
     * IngredientStore ingredientStore -- 数据
     * type -- 1:制造商 2:供应商
     *
     * @param params
     */
    @Override
    public void initData(Object... params) {
        // params[0] is unboxed, so it must be a non-null Integer. params[1] is read only when it
        // is 0, but params[2] is read in every case, so callers must pass at least three values.
        int viewType = (Integer) params[0];
        if (viewType == 0) {
            // The record is shown only for view type 0, together with the edit icon. Any other
            // view type hides the icon and leaves the fields as they were.
            IngredientStore ingredientStore = (IngredientStore) params[1];
            imgIngredientEdit.setVisibility(VISIBLE);
            setData(ingredientStore);
        } else {
            imgIngredientEdit.setVisibility(GONE);
        }

        int type = (Integer) params[2];
        // Role 1 labels the header as manufacturer details and role 2 as supplier details. Any
        // other number keeps the current header text.
        if (type == 1) {
            txtDetailInfo.setText(R.string.manufacturer_info);
        } else if (type == 2) {
            txtDetailInfo.setText(R.string.supplier_details);
        }
    }

    /**
     * 设置图片
     */
    public void setPictureImg(String userIcon) {
        // A null or empty address loads nothing, so the previous picture stays in place.
        if (userIcon != null && !"".equals(userIcon)) {
            // The signature takes the clock value on every call, so Glide builds a new cache key
            // each time and loads the picture again rather than taking an earlier cached copy. The
            // placeholder shows in the meantime and the failure image replaces it on error.
            Glide
                    .with(context)
                    .load(userIcon)
                    .placeholder(R.drawable.img_pic_loading)                                  //占位符
                    .diskCacheStrategy(DiskCacheStrategy.ALL)                                 //缓存所有版本
                    .skipMemoryCache(false)                                                   //不跳过内存缓存
                    .signature(new StringSignature(System.currentTimeMillis() + ""))          //签名
                    .error(R.mipmap.img_load_failed)                                          //失败控件
                    .into(imgBusinessLicensePic);                                             //要加载的控件
        }


    }

    @Override
    protected void onClickListener(View view) {

    }

    /**
     * 显示或者隐藏progressBar
     *
     * @param isShow
     */
    public void isShowCirCle(boolean isShow) {
        if (isShow) {
            ingredientStoreInfoCircle.showProgressBar();
        } else {
            ingredientStoreInfoCircle.hideProgressBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter is reported as not handled and is not passed to the superclass. Every other key
        // goes to the superclass handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:                    //按下回车键不处理
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.img_business_license_pic, R.id.img_ingredient_info_back, R.id.img_ingredient_edit})
    public void onViewClicked(View view) {
        // Each case casts the delegate field to IngredientStoreInfoViewDelegate. A delegate of
        // another type throws ClassCastException, and a null delegate throws NullPointerException
        // when its method is called.
        switch (view.getId()) {
            case R.id.img_business_license_pic:
                ((IngredientStoreInfoViewDelegate) delegate).onClickPicture();
                break;
            case R.id.img_ingredient_info_back:
                ((IngredientStoreInfoViewDelegate) delegate).onClickBack();
                break;
            case R.id.img_ingredient_edit:
                ((IngredientStoreInfoViewDelegate) delegate).onClickEdit();
                break;
        }
    }

    /**
     * Implemented by the host that owns this view. Each method matches one of the three clickable
     * images handled in onViewClicked.
     */
    public interface IngredientStoreInfoViewDelegate {
        void onClickBack();                 //返回

        void onClickPicture();              //点击图片

        void onClickEdit();                 //编辑
    }

    /**
     * 设置数据
     *
     * @param ingredientStore
     */
    public void setData(IngredientStore ingredientStore) {
        // A null record leaves every field and the picture untouched. Null values from the getters
        // go straight to setText and setPictureImg, and setPictureImg skips a null picture
        // address.
        if (ingredientStore != null) {
            txtBusinessLicenseId.setText(ingredientStore.getBusinessLicenseNumber());         //营业执照编号
            txtIngredientName.setText(ingredientStore.getCaption());                          //厂家名字
            txtInputPhoneNum.setText(ingredientStore.getTelephoneNumber());                   //电话
            txtAddress.setText(ingredientStore.getAddress());                                 //地址
            setPictureImg(ingredientStore.getBusinessLicensePic());
        }
    }
}
