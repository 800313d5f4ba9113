/*
 * Screen for adding or editing a food-ingredient store, chosen by viewType (0 means add, 1 means
 * modify). It reads its mode and any existing store from the intent extras, then passes them to
 * IngredientStoreAddView. The view's callbacks open the address picker or the photo picker, and
 * they submit the store through TDBussiness. TDBussiness reports back through this class's
 * loading, success and failure callbacks. A success returns the saved store to the caller and
 * closes the screen.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.TDBussiness;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.IngredientStoreUtil;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;
import com.mobile.jingkaikitchen.vo.IngredientStore;

/**
 * @描述: 食材仓库名称，供货商，联系人，联系方式添加页（编辑页）
 */
public class IngredientStoreAddController extends BaseController implements IngredientStoreAddView.IngredientStoreViewDelegate, TDBussiness.TDBussinessDelegate {

    /**
     * PHOTO_REQUEST_CAMERA and TAKE_PICTURE share the value 1. The photo picker is started with
     * TAKE_PICTURE, so its result is matched in onActivityResult as PHOTO_REQUEST_CAMERA.
     */
    private static final int
            PHOTO_REQUEST_GALLERY = 2,       // 从相册中选择，得到一个图片，并记录下该操作
            PHOTO_REQUEST_CAMERA = 1,        // 从相机中选择，拍一张照片
            TAKE_PICTURE = 1;                //调用摄像头
    private IngredientStoreAddView
            ingredientStoreAddView;

    /**
     * type is read from the intent and passed through to the view and to addFoodBussiness
     * unchanged.
     */
    private int
            type,
            viewType;//0新增   1修改

    private TDBussiness
            tdBussiness;

    /**
     * Set only after a successful camera or gallery result; it stays null if no picture was
     * chosen.
     */
    private String
            pictureUrl;


    private IngredientStore
            ingredientStore;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // On API 19 and above, the translucent status bar flag is cleared and the layout is drawn
        // under the status bar. The status bar color is then set to transparent and
        // StatusBarUtil.StatusBarLightMode is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //判断是否4.4以上版本
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_ingredient_store_add_controller);
        tdBussiness = new TDBussiness(this, this);
        ingredientStoreAddView = (IngredientStoreAddView) findViewById(R.id.activity_ingredient_addview);
        ingredientStoreAddView.setDelegate(this);
        // These calls use type, viewType and ingredientStore, so getBundleData must already have
        // filled those fields.
        ingredientStoreAddView.initData(type, viewType);
        ingredientStoreAddView.setIngredientStore(ingredientStore);
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, type and viewType stay 0, so the screen opens in add mode with a null
        // store.
        if (bundle != null) {
            type = bundle.getInt("type");
            viewType = bundle.getInt("viewType");
            ingredientStore = (IngredientStore)bundle.getSerializable("ingredientStore");
        }
    }

    @Override
    public void MainNotifyFun(int what, int arg1, String data, int arg2, Object obj) {

    }

    @Override
    public void MessageNotify(int code, String msg, int arg1, int arg2) {

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickAddStore(IngredientStore ingredientStore) {
        // The license picture is overwritten only when one was picked here, so in edit mode the
        // store keeps its existing picture value if none was chosen.
        if (pictureUrl!=null){
            ingredientStore.setBusinessLicensePic(pictureUrl);
        }
        // The result arrives asynchronously in showStartDialog, hiddenDialog, onSuccess or
        // onFailed, because this controller was registered as the TDBussiness delegate.
        tdBussiness.addFoodBussiness(type, ingredientStore, viewType);
    }

    @Override
    public void gotoSelectAddress() {
        Intent intent = new Intent(IngredientStoreAddController.this, IngredientStoreLocationController.class);
        // Request code 0 does not match PHOTO_REQUEST_CAMERA, so this result is handled by the
        // else branch of onActivityResult, which reads the "location" extra.
        startActivityForResult(intent, 0);
    }

    @Override
    public void tackPicture() {
        Intent it = new Intent();
        it.setClass(this, PhotoSelectionController.class);
        it.putExtra("tag", 10);
        startActivityForResult(it, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CAMERA) {
            switch (resultCode) {
                // Result code 1 from the picker means a camera shot. The image is expected at a
                // fixed temp path, which both success cases share.
                case 1://调用摄像头
                    pictureUrl = AppMacro.TEMP_PATH + "picture_restaurant_license_ingredient.jpg";
                    ingredientStoreAddView.setPictureImg(pictureUrl);
                    break;
                case 2://加载本地图片
                    if (data != null) {
                        // Picker codes: 20 means the photo size was rejected, 21 means the format
                        // was rejected, and 0 means success. Any other code is ignored.
                        int result = data.getExtras().getInt("code");
                        if (result == 20) {//照片尺寸不合乎要求
                            T.showShort(this, R.string.comparison_photo_size);
                        } else if (result == 21) {//图片格式不合乎要求
                            T.showShort(this, R.string.comparison_photo_format);
                        } else if (result == 0) {//成功
                            pictureUrl = AppMacro.TEMP_PATH + "picture_restaurant_license_ingredient.jpg";
                            ingredientStoreAddView.setPictureImg(pictureUrl);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle!=null){
                    String location = bundle.getString("location");
                    ingredientStoreAddView.setEditAddress(location);
                }
            }
        }
    }

    @Override
    public void showStartDialog(int code) {
        ingredientStoreAddView.isShowCirCle(true);
    }

    @Override
    public void hiddenDialog(int code) {
        ingredientStoreAddView.isShowCirCle(false);
    }

    @Override
    public void onSuccess(int code, Object object) {
        // Only add mode (viewType 0) also passes the new store and the logged-in user info to
        // IngredientStoreUtil.addIngredientStore. Both modes then return the store through jump.
        IngredientStore ingredientStore = (IngredientStore)object;
        if (viewType==0){
            T.showShort(this, R.string.person_manager_add_success);

            IngredientStoreUtil.addIngredientStore(ingredientStore,LoginUtils.getUserInfo(this),this);

        }else {
            T.showShort(this, R.string.person_manager_modify_success);
        }
        jump(ingredientStore,viewType);
    }

    /**
     * Passes the store and the mode back with result code 0 and closes the screen, so the caller
     * can tell an add from an edit by the viewType extra.
     */
    private void jump(IngredientStore ingredientStore,int type){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ingredientStore",ingredientStore);
        bundle.putInt("viewType",type);
        intent.putExtras(bundle);
        setResult(0,intent);
        finish();
    }

    @Override
    public void onFailed(int code) {
        // In add mode, code -10 shows the message that the business license already exists. In
        // modify mode, code -80 shows the message that the data no longer exists. Every other code
        // falls back to a generic add or modify error.
        if (viewType==0){
            if (code==-10){
                T.showShort(this, R.string.business_license_already_exists);
            }else {
                T.showShort(this, R.string.person_manager_add_error);
            }
        }else {
            if (code==-80){
                T.showShort(this, R.string.data_no_exist);
            }else {
                T.showShort(this, R.string.person_manager_modify_error);
            }
        }
    }

    @Override
    public void noData(int code) {

    }

}
