/*
 * Screen for adding a new ingredient, or editing one passed in the intent. Tapping a field in the
 * view launches a picker activity with a distinct request code (0 to 4). onActivityResult routes
 * each answer back into the view and into the held product and supplier. A picked product or
 * supplier tagged 1 is re-queried through TDBussiness with what 8 or 9, and onSuccess swaps in the
 * fresh copy when its caption changed. Publishing sends the view's ingredient with what 5 (add) or
 * 10 (update); success finishes the screen, broadcasting a refresh when "from" is 1.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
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
import com.mobile.jingkaikitchen.vo.Ingredients;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;

import java.util.List;

/**
 * 添加食材控制器
 */
public class IngredientAddController extends BaseController
        implements IngredientAddView.IngredientAddViewDelegate, TDBussiness.TDBussinessDelegate {
    /**
     * These are compared with the result code, not the request code, of the photo picker launched
     * with request code 4.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 主界面view
     */
    private IngredientAddView ingredientAddView;
    /**
     * 食材分类
     */
    private IngredientsCategory ingredientsCategory;
    /**
     * 货品
     */
    private IngredientStore product;
    /**
     * 供应商
     */
    private IngredientStore suppleer;
    /**
     * 传过来的食材数据
     */
    private Ingredients ingredients;
    /**
     * 数据业务处理
     */
    private TDBussiness tdBussiness;
    /**
     * 来源界面
     */
    private int from;


    /**
     * A missing intent or missing extras leaves ingredients null and from at 0. That means add
     * mode, and the non-broadcast branch on success.
     */
    @Override
    protected void getBundleData() {
        Intent mintent = getIntent();
        if (null == mintent)
            return;
        Bundle extraBundle = mintent.getExtras();
        if (null == extraBundle)
            return;

        // A non-null ingredient switches the screen to edit mode: onCreateFunc fills the view from
        // it, and onClickPublish sends what 10 with its id.
        ingredients = (Ingredients) extraBundle.getSerializable("ingredients");
        from = extraBundle.getInt("from");


    }

    @Override
    protected void onCreateFunc(Bundle bundle) {

        // requestFeature must run before setContentView, which is why the window setup comes
        // first. Below API 19 the default window is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activity_ingredient_add_controller);

        ingredientAddView = (IngredientAddView) findViewById(R.id.activity_ingredient_add_view);
        ingredientAddView.setDelegate(this);
        if (ingredients != null)
            ingredientAddView.intiDates(ingredients);

        // TDBussiness is created once, with this activity as both context and delegate, so all
        // query and submit results arrive in onSuccess, onFailed and the dialog hooks.
        if (tdBussiness == null)
            tdBussiness = new TDBussiness(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the held product and supplier each time the screen resumes, so the view shows
        // the latest picked or refreshed values.
        if (product != null)
            ingredientAddView.setProductText(product);
        if (suppleer != null)
            ingredientAddView.setSupplieerText(suppleer);

    }

    @Override
    public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

    }

    @Override
    public void MessageNotify(int i, String s, int i1, int i2) {

    }



    /**
     * 点击返回
     */
    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * 点击扫一扫
     */
    @Override
    public void onClickScan() {
        // Request code 3. The returned "code" string is written into the view's code field.
        Intent intent = new Intent();
        intent.setClass(IngredientAddController.this, QRCodeController.class);
        startActivityForResult(intent, 3);
    }

    /**
     * 点击分类
     */
    @Override
    public void onClickCategory(IngredientsCategory category) {
        // Request code 0. The current category is passed under "category", and the picked one
        // comes back under the same key.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        intent.putExtras(bundle);
        intent.setClass(IngredientAddController.this, IngredientTypeController.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 点击货品
     */
    @Override
    public void onClickProduct() {
        // Type 1 selects products under request code 1, and onClickSupplieer uses type 2 with
        // request code 2. Each request code is passed on to getResultDateOfStore as its what.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        intent.setClass(IngredientAddController.this, IngredientStoreListController.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 点击供应商
     */
    @Override
    public void onClickSupplieer() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        intent.setClass(IngredientAddController.this, IngredientStoreListController.class);
        startActivityForResult(intent, 2);
    }

    /**
     * 拍一张照片
     */
    @Override
    public void onClickTakePicture() {
        // Request code 4. The extra tag 8 goes to the photo picker, whose result code says whether
        // the camera or the gallery was used.
        Intent intent = new Intent();
        intent.setClass(this, PhotoSelectionController.class);
        intent.putExtra("tag", 8);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onClickPublish(Ingredients ingredients) {
        // The view returns null when there is nothing to publish. In that case only a toast is
        // shown and no request is sent.
        if (ingredients == null) {
            //不提交空数据
            T.showShort(this, R.string.ingredient_add_null);
            return;
        }
        // What 5 means add. In edit mode, what becomes 10 and the new object takes the loaded
        // ingredient's id, so both describe the same record.
        int what = 5;
        if (this.ingredients != null) {
            what = 10;//更新
            ingredients.setId(this.ingredients.getId());
        }

        if (tdBussiness != null)
            tdBussiness.addIngredientsInput(what, ingredients);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pictureUrl;
        // Both accepted photo paths load the same fixed temp file. A gallery result also carries
        // an extra "code": 20 means too large, 21 means unsupported format, and 0 means the image
        // is fine. Any other result code or gallery code leaves the picture unchanged.
        if (requestCode == 4) {
            switch (resultCode) {
                case PHOTO_REQUEST_CAMERA:
                    pictureUrl = AppMacro.TEMP_PATH + "picture_ingredient.jpg";
                    ingredientAddView.setPictureImg(pictureUrl);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        int n = data.getExtras().getInt("code");
                        if (n == 20) { // 照片的大小超出限制
                            T.showShort(this, R.string.comparison_photo_size);
                        } else if (n == 21) { // 照片的格式不支持
                            T.showShort(this, R.string.comparison_photo_format);
                        } else if (n == 0) {// 选择图片没有问题
                            pictureUrl = AppMacro.TEMP_PATH + "picture_ingredient.jpg";
                            ingredientAddView.setPictureImg(pictureUrl);
                        }
                    }
                    break;
            }
        } else if (requestCode == 0) {
            //食材类别的返回
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The picked category is kept in a field and shown as text. Publishing takes
                    // its data from the view, not from this field.
                    ingredientsCategory = (IngredientsCategory) bundle.getSerializable("category");
                    if (ingredientAddView != null) {
                        ingredientAddView.setCategoryText(ingredientsCategory);
                    }

                }
            }
        } else if (requestCode == 1) {
            //货品的返回
            getResultDateOfStore(data, product, 1);
        } else if (requestCode == 2) {
            //供应商的返回
            getResultDateOfStore(data, suppleer, 2);

        } else if (requestCode == 3) {
            //获取扫一扫编码
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String code = bundle.getString("code");
                    if (ingredientAddView != null) {
                        ingredientAddView.setCodeText(code);

                    }

                }
            }
        }
    }

    /**
     * 获取食材管理 添加食材 选择的 货品 和供应商
     */
    private void getResultDateOfStore(Intent data, IngredientStore ingredientStore, int what) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                IngredientStore ingredientStore_Result = (IngredientStore) bundle.getSerializable("ingredientStore");
                // A tag of 1 asks for the picked entry to be refreshed from the server after it is
                // shown.
                int tag = bundle.getInt("tag");
                if (ingredientAddView != null) {
                    // The what value picks the field to fill: 1 for product, 2 for supplier. The
                    // returned object is stored even if it is null.
                    if (what == 1) {
                        //货品的
                        product = ingredientStore_Result;
                        ingredientAddView.setProductText(ingredientStore_Result);
                    } else if (what == 2) {
                        //供应商的
                        suppleer = ingredientStore_Result;
                        ingredientAddView.setSupplieerText(ingredientStore_Result);
                    }
                }
                if (tag == 1) {
                    //查询所选货品或供应商的最新信息
                    if (tdBussiness != null && ingredientStore_Result != null) {
                        // The query code is 8 for a product and 9 for a supplier, matching the
                        // onSuccess cases. For example, a supplier pick (what 2) calls
                        // queryFoodBussiness(9, 2, 1, id, "").
                        int w = 8;
                        if (what == 2)
                            w = 9;
                        tdBussiness.queryFoodBussiness(w, what, 1, ingredientStore_Result.getId(), "");
                    }
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void showStartDialog(int what) {
        switch (what) {
            case 5:
            case 10:
                // The progress bar appears only for add or update requests. The 8 and 9 refresh
                // queries run without it.
                if (ingredientAddView != null && ingredientAddView.circleProgressBarView != null)
                    ingredientAddView.circleProgressBarView.showProgressBar();
                break;
        }
    }

    @Override
    public void hiddenDialog(int what) {
        switch (what) {
            case 5:
            case 10:
                if (ingredientAddView != null && ingredientAddView.circleProgressBarView != null)
                    ingredientAddView.circleProgressBarView.hideProgressBar();
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object object) {
        switch (what) {
            case 8:
                //更新货品
                if (object != null) {
                    // Only the first entry of the returned list is used. An empty list changes
                    // nothing.
                    List<IngredientStore> products = (List<IngredientStore>) object;
                    if (products.size() > 0) {
                        IngredientStore product = products.get(0);
                        if (product != null) {
                            // The fresh copy replaces the held product only when the captions
                            // differ. In that case a toast names the new caption and the local
                            // store is updated through IngredientStoreUtil with the logged-in
                            // user. For example, held "A" and returned "B" swaps to B, while "A"
                            // and "A" keeps the held object. The view is reset either way.
                            if (this.product != null && !this.product.getCaption().equals(product.getCaption())) {
                                this.product = product;
                                T.showShort(this, product.getCaption() + getResources().getString(R.string.ingredient_update));
                                IngredientStoreUtil.updateInfo(this.product, LoginUtils.getUserInfo(this), this);
                            }
                            if (ingredientAddView != null) {
                                ingredientAddView.setProductText(this.product);
                            }
                        }
                    }
                }
                break;
            case 9:
                //更新供应商
                if (object != null) {
                    List<IngredientStore> suppleers = (List<IngredientStore>) object;
                    if (suppleers.size() > 0) {
                        IngredientStore suppleer = suppleers.get(0);
                        if (suppleer != null) {
                            // Same rule as for products: a supplier whose caption changed replaces
                            // the held one, shows a toast and updates the local store, and the
                            // view is reset from the held supplier.
                            if (this.suppleer != null && !this.suppleer.getCaption().equals(suppleer.getCaption())) {
                                this.suppleer = suppleer;
                                T.showShort(this, suppleer.getCaption() + getResources().getString(R.string.ingredient_update));
                                IngredientStoreUtil.updateInfo(this.suppleer, LoginUtils.getUserInfo(this), this);
                            }
                            if (ingredientAddView != null) {
                                ingredientAddView.setSupplieerText(this.suppleer);
                            }
                        }
                    }
                }
                break;
            case 5:
            case 10:
                //添加或更新成功
                if (from == 1) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(IngredientAddController.this);
                    Intent intent1 = new Intent("com.mobile.jingkaikitchen.view.alarm");
                    //设置广播传递的值
                    intent1.putExtra("isNeedRefresh", true);
                    //发送广播
                    localBroadcastManager.sendBroadcast(intent1);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Intent intent1 = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("tag", 0);
                    intent1.putExtras(bundle1);
                    setResult(0, intent1);
                    finish();
                }
                break;

        }
    }

    @Override
    public void onFailed(int what) {
        // Only a failed add (what 5) shows a message. Failed updates and refresh queries pass
        // silently.
        switch (what) {
            case 5:
                T.showShort(this, R.string.ingredient_add_error);
                break;
        }
    }

    @Override
    public void noData(int what) {

    }
}
