/*
 * Shows one ingredient record received in the "ingredient" extra and acts on taps from
 * IngredientInfoView. The origin store and supplier rows open IngredientStoreInfoController with
 * the matching store, the picture opens a one-image preview, and edit opens
 * IngredientAddController with the record under the "ingredients" key. When the edit screen
 * returns extras, this screen sets its own result and closes.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.view.publicclient.PicturePreviewActivity;
import com.mobile.jingkaikitchen.vo.Ingredients;
import com.mobile.jingkaikitchen.vo.User;

import java.util.ArrayList;

public class IngredientInfoController extends BaseController implements
        IngredientInfoView.IngredientInfoViewDelegate {
    private IngredientInfoView ingredientInfoView;
    private Ingredients ingredients;

    /**
     * Request code for the edit screen, matched in onActivityResult.
     */
    private static final int IS_EDIT = 0;

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            L.e("intent == null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            L.e("bundle == null");
            return;
        }
        ingredients = (Ingredients) bundle.getSerializable("ingredient");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this block comes first;
        // older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_ingredient_info_controller);
        ingredientInfoView = (IngredientInfoView) findViewById(R.id.activity_ingredient_info_view);
        ingredientInfoView.setDelegate(this);
        User user = LoginUtils.getUserInfo(this);
        // With no logged-in user the edit control keeps the view's default visibility.
        if (user != null) {
            // only role type 2 may edit
            ingredientInfoView.setEditVisiable(user.getRoleType() == 2);
        }
        // ingredients may be null here if the extras were missing.
        ingredientInfoView.initView(ingredients);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void MessageNotify(int messageId, String message, int extra1, int extra2) {

    }

    @Override
    public void MainNotifyFun(int messageId, int extra1, String message, int extra2, Object object) {

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickProduct() {
        if (ingredients == null) {
            L.e("ingredients == null");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Both store screens use viewType 1; type is 1 here and 2 for the supplier, which is all
        // that tells the two requests apart.
        bundle.putInt("viewType", 1);
        bundle.putInt("type", 1);
        bundle.putSerializable("ingredientStore", ingredients.getProduct());
        intent.putExtras(bundle);
        //设置目的activity的地址
        intent.setClass(this, IngredientStoreInfoController.class);
        //启动
        startActivity(intent);
    }

    @Override
    public void onClickSupplieer() {
        if (ingredients == null) {
            L.e("ingredients == null");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("viewType", 1);
        bundle.putInt("type", 2);
        bundle.putSerializable("ingredientStore", ingredients.getSupplieer());
        intent.putExtras(bundle);
        intent.setClass(this, IngredientStoreInfoController.class);//设置目的activity的地址
        startActivity(intent);//启动
    }

    @Override
    public void onClickEdit() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ingredients", ingredients);
        intent.putExtras(bundle);
        intent.setClass(this, IngredientAddController.class);//设置目的activity的地址
        // The result returns to onActivityResult under IS_EDIT.
        startActivityForResult(intent, IS_EDIT);//启动
    }

    @Override
    public void onClickPicture() {
        if (ingredients == null) {
            L.e("ingredients == null");
            return;
        }
        // The preview takes a list and a start position; a one-element list at position 0 shows
        // just this record's picture.
        ArrayList<String> list = new ArrayList<>();
        list.add(ingredients.getPurchasingDocumentsPic());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("position", 0);
        intent.setClass(this, PicturePreviewActivity.class);//设置目的activity的地址
        startActivity(intent);//启动
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the edit screen that carries extras, whatever its result code, is passed
        // up with result code 0 and a "tag" of 0 and closes this screen; a return with no data or
        // extras leaves it open.
        switch (requestCode) {
            case IS_EDIT:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("tag", 0);
                intent.putExtras(bundle1);
                setResult(0, intent);
                finish();
                break;
        }
    }
}
