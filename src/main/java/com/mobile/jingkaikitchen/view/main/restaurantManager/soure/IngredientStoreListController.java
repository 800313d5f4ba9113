/*
 * Lets the user pick a raw-material manufacturer (type 1) or supplier (type 2) and returns the
 * pick to the calling screen. On start it shows the stored history of earlier picks. When that
 * history is empty, it asks TDBussiness for the first page of stores, and TDBussiness reports back
 * through showStartDialog, onSuccess, noData, onFailed and hiddenDialog. Pages of results are
 * appended to getIngredientStores, which the list view shows and which onItemClick and
 * onClickDetail index into. A pick from the list, the history or the add screen is returned with
 * setResult, using tagType as the result code, and the screen then finishes.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.base.TDBussiness;
import com.mobile.jingkaikitchen.util.IngredientStoreUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.IngredientStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 原料供应商/制造商选择
 */
public class IngredientStoreListController extends BaseController implements IngredientStoreListView.IngredientStoreListViewDelegate, TDBussiness.TDBussinessDelegate {
    private IngredientStoreListView ingredientStoreListView;
    private TDBussiness tdBussiness;

    /**
     * True while the last page came back full, meaning another page may exist. Load-more requests
     * are refused while it is false.
     */
    private boolean loadMore;
    /**
     * Never sent with a request; it is only compared with the size of each returned page.
     */
    private int pageSize = 10;
    /**
     * The page sent with the next request. It advances only after a full page arrives and is reset
     * to 1 whenever the list is rebuilt.
     */
    private int currentPage = 1;                     //当前所处页码
    private String caption;                                 //搜索关键字
    private int type;                                       //1.制造商 2.供应商
    private static final int VIEW_TO_ADD = 0;
    private static final int VIEW_TO_INFO = 1;
    /**
     * Every store loaded so far across pages, in arrival order. It is created on the first
     * successful page and cleared, not replaced, on each reload.
     */
    private List<IngredientStore> getIngredientStores;

    /**
     * Set by getHistoryIngredientStores to 8 for manufacturers and 9 for suppliers, and it stays 0
     * for any other type. It is the tag TDBussiness passes back to onSuccess and the result code
     * of every result this screen sets.
     */
    private int tagType;        //用于区分是供应商还是制造商
    /**
     * Refresh and load-more set this true, which keeps the full-screen progress ring hidden.
     * Searches set it false so the ring shows.
     */
    private boolean isLoadMore = false;

    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras leave type at 0. In that case no history is read and tagType stays 0.
            type = bundle.getInt("type");                           //type类型， 1:制造商 2：供应商
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // requestFeature must run before setContentView below, or Android throws. The flags lay
        // the content out behind a transparent, light-mode status bar while fitsSystemWindows
        // keeps it padded clear of that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_ingredient_store_list_controller);

        ingredientStoreListView = (IngredientStoreListView) findViewById(R.id.ingredientStoreListView);
        ingredientStoreListView.setDelegate(this);
        tdBussiness = new TDBussiness(this, this);

        // Must run before the first query, because it sets tagType, which the query and onSuccess
        // depend on.
        List<IngredientStore> ingredientStores = getHistoryIngredientStores(type);
        if (ingredientStores == null) {
            ingredientStores = new ArrayList<>();
        }
        // When history exists, no page is requested until the user searches, refreshes or clears
        // the history.
        if (ingredientStores.size() > 0) {
            ingredientStoreListView.showHistorySearchList(ingredientStores);
        } else {
            tdBussiness.queryFoodBussiness(tagType, type, currentPage, "", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取历史记录并设置请求标识，1:制造商 2：供应商
     *
     * @param type
     */
    private List<IngredientStore> getHistoryIngredientStores(int type) {
        // Reads the stored picks for the logged-in user and, as a side effect, sets tagType. Any
        // type other than 1 or 2 returns null.
        List<IngredientStore> ingredientStores = null;
        if (type == 1) {
            ingredientStores = IngredientStoreUtil.getManufacturerStoreList(LoginUtils.getUserInfo(this), this);
            tagType = 8;
        } else if (type == 2) {
            ingredientStores = IngredientStoreUtil.getSupplierStoreList(LoginUtils.getUserInfo(this), this);
            tagType = 9;
        }
        return ingredientStores;
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickSearch(String word) {
        // A search rebuilds the list from page 1 and keeps the word, so later refresh and
        // load-more requests use the same filter.
        currentPage = 1;
        loadMore = true;
        if (getIngredientStores != null) {
            getIngredientStores.clear();
        }
        caption = word;
        isLoadMore = false;
        tdBussiness.queryFoodBussiness(tagType, type, currentPage, "", word);
    }

    /**
     * 跳转到新增供应商
     */
    @Override
    public void onClickAdd() {
        Intent intent = new Intent(this, IngredientStoreAddController.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("viewType", VIEW_TO_ADD);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore() {
        // Returning false reports that no load started. Otherwise the next page is requested with
        // the current search word and appended in onSuccess.
        if (!loadMore) {
            T.showShort(this, R.string.no_more_data);
            return false;
        } else {
            isLoadMore = true;
            tdBussiness.queryFoodBussiness(tagType, type, currentPage, "", caption);
            return true;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing() {
        // Reloads page 1 with the current search word. isLoadMore is set true, so showStartDialog
        // keeps the full-screen ring hidden.
        currentPage = 1;
        loadMore = true;
        if (getIngredientStores != null) {
            getIngredientStores.clear();
        }
        isLoadMore = true;
        tdBussiness.queryFoodBussiness(tagType, type, currentPage, "", caption);
    }

    @Override
    public void onItemClick(int position) {
        // Positions beyond the loaded list are ignored.
        if (getIngredientStores != null && getIngredientStores.size() > position) {
            List<IngredientStore> historyIngredientStores = getHistoryIngredientStores(type);       //获取历史店铺
            if (historyIngredientStores == null) {
                historyIngredientStores = new ArrayList<>();
            }

            // Keeps the history at 20 entries by dropping the oldest entry, at index 0, when the
            // list is full. The list is saved back only if the picked store, compared by
            // IngredientStore.equals, was not already in it.
            if (historyIngredientStores.size() >= 20) {
                historyIngredientStores.remove(0);
            }

            if (!historyIngredientStores.contains(getIngredientStores.get(position))) {
                historyIngredientStores.add(getIngredientStores.get(position));

                //1:制造商 2：供应商
                if (type == 1) {
                    IngredientStoreUtil.saveManufacturerStoreList(historyIngredientStores, LoginUtils.getUserInfo(this), this);
                } else if (type == 2) {
                    IngredientStoreUtil.saveSupplierStoreList(historyIngredientStores, LoginUtils.getUserInfo(this), this);
                }
            }

            // Returns the pick with tag 1 and result code tagType. Tag 0 is used by
            // onClickChoseIngredientStore and for stores coming back from the add screen.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ingredientStore", getIngredientStores.get(position));
            bundle.putInt("tag", 1);
            intent.putExtras(bundle);
            intent.setClass(this, IngredientAddController.class);
            setResult(tagType, intent);
            finish();
        }
    }

    /**
     * 清空搜索内容并显示历史记录
     */
    @Override
    public void onClickClean() {
        // Clearing the search only forgets the word and shows the stored history again. The loaded
        // list is left as it is and no request is made.
        List<IngredientStore> historyIngredientStores = getHistoryIngredientStores(type);
        if (type == 1) {
            historyIngredientStores = IngredientStoreUtil.getManufacturerStoreList(LoginUtils.getUserInfo(this), this);
        } else if (type == 2) {
            historyIngredientStores = IngredientStoreUtil.getSupplierStoreList(LoginUtils.getUserInfo(this), this);
        }
        caption = "";
        ingredientStoreListView.showHistorySearchList(historyIngredientStores);
    }

    /**
     * 返回数据
     *
     * @param ingredientStore
     */
    @Override
    public void onClickChoseIngredientStore(IngredientStore ingredientStore) {
        // A null store is ignored and the screen stays open.
        if (ingredientStore != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ingredientStore", ingredientStore);
            bundle.putSerializable("tag", 0);
            intent.putExtras(bundle);
            intent.setClass(this, IngredientAddController.class);
            setResult(tagType, intent);
            finish();
        }
    }

    /**
     * 清除历史选择
     */
    @Override
    public void onClickDelete() {
        // With no stored history, only a notice is shown and no dialog opens.
        if (getHistoryIngredientStores(type) != null && getHistoryIngredientStores(type).size() > 0) {
            CommomDialog commomDialog = new CommomDialog(this, R.style.dialog);
            commomDialog.show();
            commomDialog.setTitle("是否清除历史记录？");
            commomDialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog) {
                    IngredientStoreUtil.deleteIngredientStoreList(type, IngredientStoreListController.this);
                    T.showShort(IngredientStoreListController.this, "历史选择已清空");
                    // After clearing, the list is reloaded from page 1 with no search term.
                    currentPage = 1;
                    if (getIngredientStores != null) {
                        getIngredientStores.clear();
                    }
                    caption = "";
                    tdBussiness.queryFoodBussiness(tagType, type, currentPage, "", "");
                }
            });
        } else {
            T.showShort(IngredientStoreListController.this, "暂无历史记录");
        }
    }

    @Override
    public void onClickDetail(int position) {
        // Opens the detail screen in view type 0, which shows its edit icon, with request code 1.
        // onActivityResult handles that code as VIEW_TO_INFO.
        if (getIngredientStores != null && getIngredientStores.size() > position) {
            Intent intent = new Intent(this, IngredientStoreInfoController.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ingredientStore", getIngredientStores.get(position));
            bundle.putInt("type", type);
            bundle.putInt("viewType", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void MainNotifyFun(int type, int nTag, String strValue, int para, Object pObj) {

    }

    @Override
    public void MessageNotify(int msgType, String msg, int para, int para1) {

    }

    @Override
    public void showStartDialog(int tag) {
        // The ring shows only while isLoadMore is false: after start-up, or after a search until
        // the next refresh or load-more. Other reloads keep whatever value was set last.
        if (!isLoadMore) {
            ingredientStoreListView.circleIngredientStoreProgressBarView.showProgressBar();
        }
    }

    //隐藏加载状态
    @Override
    public void hiddenDialog(int tag) {
        // Always ends the refresh layout's indicator, but hides the ring only when isLoadMore is
        // false.
        if (ingredientStoreListView != null) {
            ingredientStoreListView.endRefreshLayout();
        }
        if (!isLoadMore && ingredientStoreListView.circleIngredientStoreProgressBarView != null) {
            ingredientStoreListView.circleIngredientStoreProgressBarView.hideProgressBar();
        }
    }

    @Override
    public void onSuccess(int tag, Object object) {
        if (object == null) {
            L.e("object == null");
        } else {
            switch (tag) {
                case 8:
                case 9:
                    // Tags 8 and 9 are the manufacturer and supplier queries. The unchecked cast
                    // assumes TDBussiness delivers a list of stores for them.
                    List<IngredientStore> ingredientStores = (List<IngredientStore>) object;

                    if (ingredientStores != null) {
                        /**
                         * 判断是否还有数据
                         */
                        loadMore = ingredientStores.size() >= pageSize;
                        if (ingredientStores.size() >= pageSize) {
                            currentPage++;
                        }

                        if (ingredientStoreListView != null) {
                            if (getIngredientStores == null) {
                                getIngredientStores = new ArrayList<>();
                            }
                            // Each page is appended, so every path that reloads page 1 clears this
                            // list first.
                            getIngredientStores.addAll(ingredientStores);
                            ingredientStoreListView.setIngredientStoreDataList(getIngredientStores);
                        }
                    }
                    break;
            }
        }
    }

    //请求获取数据失败
    @Override
    public void onFailed(int tag) {
        // Paging state is left unchanged on failure, so the next load-more asks for the same page
        // again.
        T.showShort(this, "数据加载失败");
    }

    //当前无数据
    @Override
    public void noData(int tag) {
        // An empty first page shows no-data variant 0, and an empty later page shows variant 1.
        if (currentPage == 1) {
            if (ingredientStoreListView != null) {
                ingredientStoreListView.setNoDataView(0);
            }
        } else {
            if (ingredientStoreListView != null) {
                ingredientStoreListView.setNoDataView(1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VIEW_TO_ADD answers the add screen opened by onClickAdd. VIEW_TO_INFO answers the detail
        // screen opened by onClickDetail.
        switch (requestCode) {
            case VIEW_TO_ADD:
                // A store coming back from the add screen is passed straight on to this screen's
                // caller with tag 0 and result code tagType, and the picker closes. A result
                // without data or extras is ignored.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        IngredientStore ingredientStore = (IngredientStore) bundle.getSerializable("ingredientStore");
                        Intent intent = new Intent();
                        Bundle bundleBack = new Bundle();
                        bundleBack.putSerializable("ingredientStore", ingredientStore);
                        bundleBack.putSerializable("tag", 0);
                        intent.putExtras(bundleBack);
                        setResult(tagType, intent);
                        finish();
                    }
                }
                break;
            case VIEW_TO_INFO:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Any result with extras from the detail screen clears the search word and
                    // fetches the list again from page 1.
                    if (bundle != null) {
                        currentPage = 1;
                        caption = "";
                        if (getIngredientStores != null) {
                            getIngredientStores.clear();
                        }
                        tdBussiness.queryFoodBussiness(tagType, type, currentPage, "", "");
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the list view's soft keyboard as the screen is torn down.
        if (ingredientStoreListView != null){
            ingredientStoreListView.closeSoftKeyBoard();
        }
    }
}
