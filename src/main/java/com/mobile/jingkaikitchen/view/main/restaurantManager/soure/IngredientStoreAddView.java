/*
 * Builds the form for entering or editing a manufacturer or supplier record and passes the result
 * to a delegate. initData must run first. Its type picks the title (1 manufacturer, 2 supplier).
 * Its viewType picks add mode (0) or edit mode (1); edit mode locks the licence number and
 * picture. setIngredientStore fills the fields only when viewType is already 1, and setPictureImg
 * records imgPath, which the finish click requires. Clicks on back, address, picture and finish go
 * through onViewClicked to the IngredientStoreViewDelegate, while setEditAddress and setPictureImg
 * let the host push an address and a licence image back in.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TDEditText;
import com.mobile.jingkaikitchen.util.TextUtil;
import com.mobile.jingkaikitchen.vo.IngredientStore;

//添加
public class IngredientStoreAddView extends BaseView {

    @BindView(R.id.img_ingredient_add_back)
    ImageView imgIngredientAddBack;
    @BindView(R.id.rl_person_manager_info_title)
    RelativeLayout rlPersonManagerInfoTitle;
    @BindView(R.id.ll_business_license_info)
    LinearLayout llBusinessLicenseInfo;
    @BindView(R.id.edit_business_license_id)
    EditText editBusinessLicenseId;
    @BindView(R.id.rl_bussiness_license_id)
    RelativeLayout rlBussinessLicenseId;
    @BindView(R.id.edit_ingredient_name)
    EditText edtiIngredientName;
    @BindView(R.id.rl_ingredient_product)
    RelativeLayout rlIngredientProduct;
    @BindView(R.id.edit_input_phone_num)
    EditText editInputPhoneNum;
    @BindView(R.id.rl_ingredient_supplieer)
    RelativeLayout rlIngredientSupplieer;
    @BindView(R.id.edit_address)
    TDEditText editAddress;
    @BindView(R.id.img_imgredient_address)
    ImageView imgImgredientAddress;
    @BindView(R.id.rl_ingredient_num)
    RelativeLayout rlIngredientNum;
    @BindView(R.id.rl_bussiness_license)
    RelativeLayout rlBussinessLicense;
    @BindView(R.id.ll_ingredient_add)
    LinearLayout llIngredientAdd;
    @BindView(R.id.sv_person_manager_info_all)
    ScrollView svPersonManagerInfoAll;
    @BindView(R.id.ll_ingredient_add_finish)
    LinearLayout llIngredientAddFinish;
    @BindView(R.id.ingredient_store_info_circle)
    CircleProgressBarView ingredientStoreInfoCircle;
    @BindView(R.id.img_business_license_pic)
    ImageView imgBussinessLicensePic;
    @BindView(R.id.txt_ingredient_add)
    TextView txtIngredientAdd;
    @BindView(R.id.text_sure)
    TextView txtIngredientAddSure;
    /**
     * Licence picture URL last accepted by setPictureImg; it stays null until then, and the finish
     * click refuses to continue while it is null or empty.
     */
    private String imgPath;
    /**
     * Record kept from setIngredientStore; if it is still null at finish a new one is created, so
     * add mode needs no earlier call.
     */
    private IngredientStore ingredientStore;
    /**
     * 1 for manufacturer and 2 for supplier, going by the titles chosen in initData; any other
     * value leaves the title text as the layout set it.
     */
    private int type;
    /**
     * 0 for add and 1 for edit; setIngredientStore reads it again, so initData has to run before
     * that call.
     */
    private int viewType;


    public IngredientStoreAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void setInflate() {
        // Passing this as root attaches the inflated layout as this view's children, and only
        // after bind are the @BindView fields non-null.
        view = LayoutInflater.from(context).inflate(R.layout.activitiy_ingredient_store_addview, this);
        ButterKnife.bind(this);
    }
    @Override
    public void initData(Object... obj) {
        // obj[0] is type and obj[1] is viewType, both unboxed to int, so callers must pass at
        // least two Integer values. Example: initData(2, 0) gives the supplier entry title, the
        // add button text and enabled licence fields.
        type = (int) obj[0];
        viewType = (int) obj[1];
        if (type == 1) {
            if (viewType == 0){
                txtIngredientAdd.setText(R.string.manufacturer_add);//"生产商录入"
            }else if (viewType == 1){
                txtIngredientAdd.setText(R.string.manufacturer_edit);//"生产商编辑"
            }
        } else if (type == 2) {
            if (viewType == 0){
                txtIngredientAdd.setText(R.string.supplier_entry);
            }else if (viewType == 1){
                txtIngredientAdd.setText(R.string.supplier_edit);
            }
        }
        // A disabled ImageView no longer delivers clicks, so in edit mode tackPicture can't be
        // reached and the licence number can't be typed; add mode turns both back on.
        if(viewType == 1){//编辑
            txtIngredientAddSure.setText(R.string.user_dialog_sure);//"确定"
            editBusinessLicenseId.setEnabled(false);
            imgBussinessLicensePic.setEnabled(false);
        }else if(viewType == 0){//录入
            txtIngredientAddSure.setText(R.string.ingredient_store_sure);
            editBusinessLicenseId.setEnabled(true);
            imgBussinessLicensePic.setEnabled(true);
        }
    }
    //设置值
    public void setIngredientStore(IngredientStore ingredientStore) {
        // A null argument is ignored and any earlier record is kept. In add mode the record is
        // only stored, to be updated on finish.
        if(ingredientStore != null){
           this.ingredientStore = ingredientStore;
            if (viewType == 1) {
                editBusinessLicenseId.setText(ingredientStore.getBusinessLicenseNumber());
                editAddress.setText(ingredientStore.getAddress());
                edtiIngredientName.setText(ingredientStore.getCaption());
                editInputPhoneNum.setText(ingredientStore.getTelephoneNumber());
                // Going through setPictureImg also sets imgPath, so an edited record with a
                // picture passes the finish check without a new photo.
                setPictureImg(ingredientStore.getBusinessLicensePic());
            }
        }
    }
    @Override
    protected void initViews() {

    }

    public void isShowCirCle(boolean isShow) {
        if (isShow) {
            ingredientStoreInfoCircle.showProgressBar();
        } else {
            ingredientStoreInfoCircle.hideProgressBar();
        }
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void onClickListener(View view) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for Enter without calling the superclass, so the parent handling never
        // sees that key; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {  // 按下的如果是回车键.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each branch casts delegate, so whatever delegate is set on this view must implement
     * IngredientStoreViewDelegate or the click throws ClassCastException.
     */
    @OnClick({R.id.img_ingredient_add_back, R.id.img_imgredient_address, R.id.img_business_license_pic, R.id.ll_ingredient_add_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_ingredient_add_back:
                ((IngredientStoreViewDelegate) delegate).onClickBack();
                break;
            case R.id.img_imgredient_address:
                ((IngredientStoreViewDelegate) delegate).gotoSelectAddress();
                break;
            case R.id.img_business_license_pic:
                ((IngredientStoreViewDelegate) delegate).tackPicture();
                break;
            case R.id.ll_ingredient_add_finish:
                // Checks run in order and the first failure shows one toast and stops: licence
                // number, address, phone empty, phone format via CheckInput, name, then the
                // licence image. Example: a full form whose phone fails checkPhoneNum shows only
                // the illegal-phone toast and nothing reaches the delegate.
                if (TextUtil.isEmpty(editBusinessLicenseId.getText().toString())) {
                    T.showShort(context, R.string.please_improve_info);//"请完善信息"
                }else if(TextUtil.isEmpty(editAddress.getText().toString())){
                    T.showShort(context, R.string.please_improve_info);//"请完善信息"
                }else if(TextUtil.isEmpty(editInputPhoneNum.getText().toString())){
                    T.showShort(context, R.string.please_improve_info);//"请完善信息"
                }else if(!CheckInput.checkPhoneNum(editInputPhoneNum.getText().toString())) {
                    T.showShort(context, R.string.register_phone_num_illegal);//"手机号码不合法"
                }else if(TextUtil.isEmpty(edtiIngredientName.getText().toString())){
                    T.showShort(context, R.string.please_improve_info);//"请完善信息"
                }else if(TextUtil.isEmpty(editAddress.getText().toString())){
                    T.showShort(context, R.string.please_improve_info);//"请完善信息"
                }else if(imgPath == null || imgPath.equals("")){
                    T.showShort(context, R.string.please_improve_info);//"请完善信息"
                }else{
                    // Reusing the record from setIngredientStore keeps fields this form doesn't
                    // show, such as its id, through an edit; a fresh object is made only when none
                    // was set.
                    if(ingredientStore == null){
                        ingredientStore = new IngredientStore();
                    }
                    // The four text fields are copied onto the record just before it goes to
                    // onClickAddStore.
                    ingredientStore.setBusinessLicenseNumber(editBusinessLicenseId.getText().toString());
                    ingredientStore.setAddress(editAddress.getText().toString());
                    ingredientStore.setTelephoneNumber(editInputPhoneNum.getText().toString());
                    ingredientStore.setCaption(edtiIngredientName.getText().toString());
                    ((IngredientStoreViewDelegate) delegate).onClickAddStore(ingredientStore);
                }

                break;
            default:
                break;
        }
    }
    //设置图片
    public void setPictureImg(String imgUrl) {
        // A null or empty URL is ignored, leaving imgPath and the shown image unchanged.
        if(imgUrl != null && !"".equals(imgUrl)){
            imgPath = imgUrl;

            // The time-based signature gives every call a new cache key, so the same URL is
            // fetched again instead of served from an earlier cached entry. The placeholder shows
            // while loading and the failure image on error.
            Glide.with(context).load(imgUrl)
                    .placeholder(R.drawable.img_pic_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .signature(new StringSignature(System.currentTimeMillis() + ""))
                    .error(R.mipmap.img_load_failed)
                    .into(imgBussinessLicensePic);
        }
    }

    /**
     * 详情地址赋值
     *
     * @param location 地址
     */
    public void setEditAddress(String location) {
        // A null location keeps the current text, while an empty string still clears the field.
        if (location != null) {
            editAddress.setText(location);
        }
    }


    /**
     * Callbacks the host supplies through delegate. onClickAddStore fires only after every finish
     * check has passed.
     */
    public interface IngredientStoreViewDelegate {
        void onClickBack();//返回
        void onClickAddStore(IngredientStore ingredientStore);//添加
        void gotoSelectAddress();//跳转到地址选择页面
        void tackPicture();//营业执照照片
    }
}
