/*
 * Activity that hosts IngredientStoreLocationView. In onCreateFunc it sets up the status bar,
 * inflates the layout and registers itself as the view's delegate. Back closes the screen, and
 * save returns the chosen address text to the caller and then finishes.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;

public class IngredientStoreLocationController extends BaseController implements IngredientStoreLocationView.IngredientStoreLocationViewDelegate {

    private IngredientStoreLocationView ingredientStoreLocationView;

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // Only on API 19 and above: the translucent flag is cleared, the layout flags let content
        // draw behind the status bar, and the bar is given a transparent color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //沉浸式状态栏支持透明度。
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);

        }
        // setContentView has to come before findViewById. Registering as the delegate routes the
        // view's back and save clicks to this activity.
        setContentView(R.layout.activity_ingredient_store_location_controller);
        ingredientStoreLocationView = (IngredientStoreLocationView) findViewById(R.id.activity_ingredient_store_location_view);
        ingredientStoreLocationView.setDelegate(this);
    }

    @Override
    public void MessageNotify(int what, String strcontent, int param1, int param2) {

    }

    @Override
    public void MainNotifyFun(int message, int i, String strcontent, int saveno, Object saveParam) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickSave(LatLng latLng, String s) {
        // Empty text is checked again here, even though the view checks it before calling.
        if (TextUtils.isEmpty(s)) {
            T.showShort(this, R.string.restaurant_info_enterprise_position_input);
        } else {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("location", s);
            i.putExtras(bundle);
            // The caller receives the address text under the key "location". Result code 0 has the
            // same value as Activity.RESULT_CANCELED, so a save is told apart from a back press by
            // the extra being present.
            setResult(0, i);
            finish();
        }
    }


}
