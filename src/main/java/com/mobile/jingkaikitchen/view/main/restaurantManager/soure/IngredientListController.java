/*
 * Runs the ingredient list screen for one restaurant. It reads the company id from the intent,
 * loads the first page and the category list, then reacts to search, filter, refresh and paging
 * callbacks from IngredientListView. Every filter change resets currentPage to 1, clears the
 * accumulated list and requests again with the current search text, category id and purchase date.
 * Results arrive in onSuccess, which appends each page to ingredientsList, pushes the whole list
 * to the view and advances the page only when a full page came back. Returning from the add or
 * detail screens with result data triggers the same reload.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.TDBussiness;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.Ingredients;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;
import com.mobile.jingkaikitchen.vo.User;

import java.util.ArrayList;
import java.util.List;

public class IngredientListController extends BaseController
        implements IngredientListView.IngredientListViewDelegate, TDBussiness.TDBussinessDelegate {

    private IngredientListView ingredientListView;
    private TDBussiness tdBussiness;
    private List<Ingredients> ingredientsList;
    private List<IngredientsCategory> ingredientsCategoryList;
    /**
     * Page size used to decide whether more pages exist. A response with at least 10 items counts
     * as full.
     */
    private static final int pageSize = 10;
    /**
     * The next page number to request. It starts at 1, is reset to 1 by every filter change, and
     * increases only in onSuccess.
     */
    private int currentPage = 1;
    /**
     * Cleared when a page comes back shorter than pageSize. onLoadingMore then refuses further
     * requests.
     */
    private boolean loadMore = true;
    /**
     * The current search text, sent with every list request. Empty means no text filter is
     * applied.
     */
    private String aption = "";
    /**
     * The selected category. Only its id is sent with requests, and onClickSelectType replaces it
     * with the tapped entry.
     */
    private IngredientsCategory ingredientsCategory = new IngredientsCategory();
    /**
     * The purchase date filter, sent as-is with each request. onClickDateReset sets it back to
     * empty.
     */
    private String purchaseDate = "";
    private String companyId = "";//餐馆ID

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (null != intent){
            Bundle bundle = intent.getExtras();
            if (null != bundle){
                // The restaurant id is sent with every list request. If the intent carries no
                // bundle, it stays as the empty string.
                companyId = bundle.getString("companyId");
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // requestFeature must run before setContentView below. Android rejects window features
        // requested after content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this); //设置状态栏字体颜色
        }

        setContentView(R.layout.activity_ingredient_list_controller);
        ingredientListView = (IngredientListView) findViewById(R.id.activity_ingredient_list_view);
        ingredientListView.setDelegate(this);
        if (null == tdBussiness){
            tdBussiness = new TDBussiness(this,this);
        }

        User user = LoginUtils.getUserInfo(this);
        if (null != user){
            // The add control is made visible only when the logged-in user's role type equals 2.
            // With no stored user, the view's default visibility is kept.
            ingredientListView.setAddVisiable(user.getRoleType() == 2);
        }

        // The second argument of getIngredientList is a request type that onSuccess,
        // showStartDialog and hiddenDialog branch on. Type 0 is the initial load, 1 search, 2
        // category, reset and return reloads, 3 date, and 11 refresh and paging. Category loading
        // uses type 4.
        tdBussiness.getIngredientList(currentPage,0,"",companyId,aption
                ,ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
        tdBussiness.getFoodCategory(4);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
    }

    @Override
    public void onClickBack() {
        if (null != ingredientListView){
            ingredientListView.closeSoftKeyBoard();
        }
        finish();
    }

    @Override
    public void onClickAdd() {
        Intent intent = new Intent();
        intent.setClass(this, IngredientAddController.class);
        startActivityForResult(intent,0);
    }

    @Override
    public void onClickItem(int position) {
        // Ignores positions beyond the loaded data, for example a tap that arrives before the list
        // has loaded.
        if (null == ingredientsList || ingredientsList.size() <= position)return;
        Bundle bundle = new Bundle();
        // The chosen record is passed whole as a Serializable under "ingredient". Request code 0
        // makes onActivityResult reload the list when the detail screen returns data.
        bundle.putSerializable("ingredient",ingredientsList.get(position));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, IngredientInfoController.class);
        startActivityForResult(intent,0);
    }

    @Override
    public void onClickSearch(String text) {
        aption = text;
        // A new search restarts paging from page 1. Clearing the shared list stops onSuccess from
        // appending the new results after the old ones.
        currentPage = 1;
        loadMore = true;
        if (null != ingredientsList){
            ingredientsList.clear();
        }
        tdBussiness.getIngredientList(currentPage,1,"",companyId,text
                ,ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
    }

    @Override
    public boolean onLoadingMore() {
        if (!loadMore){
            T.showShort(this,R.string.no_more_data);
            return false;
        }else{
            // Requests currentPage, which onSuccess already advanced after the previous full page.
            // For example, after a first page of 10 items this asks for page 2. Returning true
            // tells the view that loading started, and false that there is nothing more.
            tdBussiness.getIngredientList(currentPage,11,"",
                    companyId,aption,ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
            return true;
        }
    }

    @Override
    public void onRefreshing() {
        currentPage = 1;
        loadMore = true;
        if (null != ingredientsList){
            ingredientsList.clear();
        }
        tdBussiness.getIngredientList(currentPage,11,"",companyId
                ,aption,ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
    }

    @Override
    public void onClickDate(String date) {
        currentPage = 1;
        purchaseDate = date;
        loadMore = true;
        if (null != ingredientsList){
            ingredientsList.clear();
        }
        tdBussiness.getIngredientList(currentPage,3,"",companyId,aption
                ,ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
    }

    @Override
    public void onClickType() {
        // Marks the current category as selected in the popup list before showing it. If the
        // current id is empty, the loop stops at the first non-null entry and all selection flags
        // stay as they were.
        if (null != ingredientsCategory && null != ingredientsCategoryList){
            for (IngredientsCategory ingredientsCategory1 :ingredientsCategoryList){
                if (null == ingredientsCategory1)continue;
                if (TextUtils.isEmpty(ingredientsCategory.getIngredientsCategoryId()))break;
                if (ingredientsCategory.getIngredientsCategoryId().equals(ingredientsCategory1.getIngredientsCategoryId())){
                    ingredientsCategory1.setSelect(true);
                }else{
                    ingredientsCategory1.setSelect(false);
                }
            }
        }
        if (null != ingredientListView){
            ingredientListView.showTypePop(ingredientsCategoryList);
        }
    }

    @Override
    public void onClickSelectType(IngredientsCategory ingredientsCategory) {
        if (null == ingredientsCategory){
            L.e("ingredientsCategory == null");
            return;
        }else{
            // Stores the tapped category so that later searches, refreshes and pages keep
            // filtering by it.
            this.ingredientsCategory = ingredientsCategory;
            currentPage = 1;
            if (null != ingredientsList){
                ingredientsList.clear();
            }
            tdBussiness.getIngredientList(currentPage,2,"",companyId,aption
                    ,this.ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
        }
    }

    @Override
    public void onClickDateReset() {
        purchaseDate = "";
        currentPage = 1;
        if (null != ingredientsList){
            ingredientsList.clear();
        }
        tdBussiness.getIngredientList(currentPage,2,"",companyId,aption
                ,ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
    }

    @Override
    public void onClickDeleteCaption() {
        currentPage = 1;
        if (null != ingredientsList){
            ingredientsList.clear();
        }
        aption = "";
        tdBussiness.getIngredientList(currentPage,2,"",companyId,aption
                ,ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void MessageNotify(int msgType, String message, int returnType, int requestType) {

    }

    @Override
    public void MainNotifyFun(int netType, int requestType, String errMsg, int sucType, Object data) {

    }

    @Override
    public void showStartDialog(int type) {
        // Type 11 requests, used for refresh and load-more, do not show the progress circle.
        if (type != 11){
            if (null != ingredientListView && null != ingredientListView.circleProgressBarView){
                ingredientListView.circleProgressBarView.showProgressBar();
            }
        }
    }

    @Override
    public void hiddenDialog(int type) {
        if (null != ingredientListView){
            // The pull-to-refresh state is ended for every request type, whatever the request was.
            ingredientListView.endRefreshLayout();
        }
        if (type != 11 && null != ingredientListView.circleProgressBarView){
            ingredientListView.circleProgressBarView.hideProgressBar();
        }
    }

    @Override
    public void onSuccess(int type, Object object) {
        // A null result is only logged, so the current list and paging state are left unchanged.
        if (null == object){
            L.e("object == null");
            return;
        }

        switch (type){
            case 0:
            case 1:
            case 2:
            case 3:
            case 11:
                List<Ingredients> ingredientsList = (List<Ingredients>) object;
                if (null != ingredientsList){
                    // Paging trace: a page of 10 items sets loadMore true and moves currentPage
                    // from 1 to 2. A page of 7 sets loadMore false and keeps currentPage at 1.
                    loadMore = ingredientsList.size() >= pageSize;
                    if (ingredientsList.size() >= pageSize){
                        currentPage ++;
                    }
                    if (null != ingredientListView){
                        if (null == this.ingredientsList){
                            this.ingredientsList = new ArrayList<>();
                        }
                        // Pages accumulate in one list that is handed to the view each time. This
                        // is why every reset path clears it before requesting page 1 again.
                        this.ingredientsList.addAll(ingredientsList);
                        ingredientListView.setIngredientDataList(this.ingredientsList);
                    }
                }
                break;

            case 4:
                // Holds the category list shown by onClickType.
                ingredientsCategoryList = (List<IngredientsCategory>) object;
                if (null != ingredientsCategoryList && ingredientsCategoryList.size() > 0){
                    IngredientsCategory ingredientsCategory = new IngredientsCategory();
                    ingredientsCategory.setIngredientsCategory("全部");
                    ingredientsCategory.setIngredientsCategoryId("ALL");
                    ingredientsCategory.setSelect(true);
                    // A non-empty category list gets a selected catch-all entry with id "ALL"
                    // inserted at index 0, so it appears first in the popup.
                    ingredientsCategoryList.add(0,ingredientsCategory);
                }
                break;
        }
    }

    @Override
    public void onFailed(int type) {
        switch (type){
            default:
                break;
        }
    }

    @Override
    public void noData(int type) {
        // The empty-state view is shown only when page 1 has no data. An empty later page just
        // means the end of the list, so the empty view is hidden.
        if (currentPage == 1){
            if (null != ingredientListView){
                ingredientListView.setNoDataView(true);
            }
        }else{
            if (null != ingredientListView){
                ingredientListView.setNoDataView(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                if (null != data){
                    Bundle bundle = data.getExtras();
                    if (null != bundle){
                        // A result with extras from either child screen started with code 0
                        // reloads page 1 under the current filters, so edits and additions appear
                        // in the list.
                        currentPage = 1;
                        if (null != ingredientsList){
                            ingredientsList.clear();
                        }
                        tdBussiness.getIngredientList(currentPage,2,"",companyId,aption
                                ,ingredientsCategory.getIngredientsCategoryId(),purchaseDate);
                    }
                }
                break;
        }
    }
}
