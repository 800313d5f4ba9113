/*
 * Shows a grid of ingredient categories and returns the one the user taps to the calling screen.
 * getBundleData reads an optional preselected category from the intent extras. onCreateFunc
 * inflates the layout, registers itself as the view's delegate and asks TDBussiness for food
 * categories with argument 4. The business callbacks show and hide the progress bar. When the list
 * arrives, the matching entry is marked selected, and the list is kept and handed to the grid. A
 * tap looks up the kept list by position, returns that category under "category" and finishes.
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
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;

import java.util.List;

public class IngredientTypeController extends BaseController implements IngredientTypeView.IngredientTypeViewDelegate,TDBussiness.TDBussinessDelegate {

    private IngredientTypeView ingredientTypeView;
    private TDBussiness tdBussiness;
    private List<IngredientsCategory> ingredientsCategoryList;
    /**
     * Category passed in by the caller under the "category" extra. It is null when none was
     * passed, and then onSuccess preselects nothing.
     */
    private IngredientsCategory category;

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if( bundle != null ) {
                category = (IngredientsCategory) bundle.getSerializable("category");
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {

        // From KitKat up, the layout draws under a transparent status bar with light-mode icons.
        // Older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
            StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activity_ingredient_type_controller);
        ingredientTypeView = (IngredientTypeView) findViewById(R.id.activiy_ingredient_type_view);
        ingredientTypeView.setDelegate(this);
        // The business object is created and the category request sent only when none exists yet,
        // so a repeat call sends no second request.
        if( tdBussiness == null ) {
            tdBussiness = new TDBussiness(this,this);
            tdBussiness.getFoodCategory(4);
        }
    }

    @Override
    public void MainNotifyFun(int iType, int eNotifyType, String szMessage, int iNotifyNum, Object obj) {

    }

    @Override
    public void showStartDialog(int iRequestType) {
        // The null checks cover callbacks that arrive before the view is set, or a layout without
        // the progress bar.
        if( ingredientTypeView != null && ingredientTypeView.circleProgressBarView != null ) {
            ingredientTypeView.circleProgressBarView.showProgressBar();
        }
    }

    @Override
    public void hiddenDialog(int iRequestType) {
        if( ingredientTypeView != null && ingredientTypeView.circleProgressBarView != null ) {
            ingredientTypeView.circleProgressBarView.hideProgressBar();
        }
    }

    @Override
    public void MessageNotify(int iType, String szMessage, int requestType, int flag) {

    }

    @Override
    public void onSuccess(int iRequestType, Object object) {

        if( object == null  ) {
            L.e("object == null" );
            return;
        }
        // The cast fails only if the object is not a List. Element types are not checked until the
        // loop reads them.
        List<IngredientsCategory> ingredientsCategoryList = (List<IngredientsCategory>) object;
        // An empty list returns early, leaving the grid and the kept list as they were.
        if( ingredientsCategoryList == null || ingredientsCategoryList.size() <= 0 ) {
            return;
        }
       // At most one entry is marked: the first whose id equals the passed-in category's id. For
       // example, with ids A, B, B and a passed id B, only the second entry is selected. With no
       // passed-in category the loop stops at once, and null entries are skipped.
       for( IngredientsCategory ingredientsCategory : ingredientsCategoryList ) {
            if( category == null ) {
                break;
            }
            if( ingredientsCategory == null ) {
                continue;
            }

            if( category.getIngredientsCategoryId().equals(ingredientsCategory.getIngredientsCategoryId())){
                ingredientsCategory.setSelect(true);
                break;
            }

        }

        if( ingredientTypeView != null ) {
            // The list is kept only when the view exists, so onClickItem resolves positions
            // against the same list the grid shows.
            this.ingredientsCategoryList = ingredientsCategoryList;
            ingredientTypeView.updateGridAdapter(ingredientsCategoryList);
        }
    }

    @Override
    public void onFailed(int iRequestType) {

    }

    @Override
    public void noData(int iRequestType) {

    }


    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickItem(int pos) {
        // A tap with no list yet, or with an out-of-range position, is ignored and the screen
        // stays open.
        if( ingredientsCategoryList != null && ingredientsCategoryList.size() > pos ) {
            IngredientsCategory ingredientsCategory = ingredientsCategoryList.get(pos);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("category",ingredientsCategory);
            intent.putExtras(bundle);
            // The result code is 0, the same value as Activity.RESULT_CANCELED. The chosen
            // category travels in the extras under "category".
            setResult(0,intent);
            finish();
        }
    }
}
