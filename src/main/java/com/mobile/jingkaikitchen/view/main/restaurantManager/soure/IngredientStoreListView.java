/*
 * A custom screen view for searching ingredients. It holds a search box with a clear icon, a
 * pull-to-refresh ListView, a flow layout of past searches and a no-data panel, and only one of
 * those three panels is visible at a time. It forwards user actions to a delegate that implements
 * IngredientStoreListViewDelegate, and drops the action when the delegate is of another type. The
 * host pushes results back through setIngredientStoreDataList and history through
 * showHistorySearchList, and both pick the visible panel through setNoDataView.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TDEditText;
import com.mobile.jingkaikitchen.view.publicclient.flowlayout.FlowLayout;
import com.mobile.jingkaikitchen.view.publicclient.flowlayout.TagAdapter;
import com.mobile.jingkaikitchen.view.publicclient.flowlayout.TagFlowLayout;
import com.mobile.jingkaikitchen.view.refreshlayout.BGANormalRefreshViewHolder;
import com.mobile.jingkaikitchen.view.refreshlayout.BGARefreshLayout;
import com.mobile.jingkaikitchen.vo.IngredientStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 食材库列表页视图
 */

public class IngredientStoreListView extends BaseView implements BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TagFlowLayout.OnTagClickListener, IngredientStoreAdapter.IngredientStoreAdapterDelegate {

    private ImageView backImg;
    private ImageView addImg;
    private ImageView searchImg;
    private TDEditText ingredientEdit;
    private BGARefreshLayout mRefreshLayout;
    private ListView ingredientListview;
    /**
     * Backing list for the placeholder ArrayAdapter. It is created empty in initRefreshData and
     * must exist before initListView builds that adapter.
     */
    private List mList;
    private ArrayAdapter adapter;
    /**
     * Created lazily on the first non-empty result and kept afterwards. While it is null, the
     * ListView still shows the ArrayAdapter over mList.
     */
    private IngredientStoreAdapter ingredientStoreAdapter;
    private TagFlowLayout tagFlowLayout;
    private LayoutInflater mInflater;
    private LinearLayout noDataLl;
    private RelativeLayout historySelectRl;
    /**
     * The history list after reversal, in the same order the tags are drawn, so a tag position
     * indexes straight into it.
     */
    private List<IngredientStore> historySelectList;
    private ImageView cleanImg;
    private ImageView deleteImg;
    public CircleProgressBarView circleIngredientStoreProgressBarView;

    public IngredientStoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Passing this as root attaches the inflated layout to this view, and inflate then returns
        // this view, so view and findViewById search the same tree.
        view = LayoutInflater.from(context).inflate(R.layout.activity_ingredient_store_list_view, this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_ingredient_list_back);
        searchImg = (ImageView) findViewById(R.id.img_ingredient_search);
        ingredientEdit = (TDEditText) findViewById(R.id.edit_ingredient);
        addImg = (ImageView) findViewById(R.id.img_ingredient_list_add);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh_layout);
        ingredientListview = (ListView) findViewById(R.id.ingredient_listview);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_flow_layout);
        noDataLl = (LinearLayout) findViewById(R.id.ll_ingredient_list_no_data);
        historySelectRl = (RelativeLayout) findViewById(R.id.rl_history_select);
        cleanImg = (ImageView) findViewById(R.id.img_clean);
        deleteImg = (ImageView) findViewById(R.id.img_delete);
        circleIngredientStoreProgressBarView = (CircleProgressBarView) findViewById(R.id.circleIngredientStoreProgressBarView);
        // initRefreshData must run before initListView because the ArrayAdapter is built over
        // mList. mInflater must be set before showHistorySearchList builds tags from it.
        initFresh();
        initRefreshData();
        initListView();
        mInflater = LayoutInflater.from(context);

        checkInput(ingredientEdit, cleanImg);
    }

    private void checkInput(final EditText editText, final ImageView imageView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility depends on the trimmed text, so input of only blanks, for example
                // three spaces, trims to empty and keeps the clear icon hidden.
                if (s.length() >= 0) {
                    String content = editText.getText().toString().trim();
                    if (content == null || "".equals(content)) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initFresh() {
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder bgaNormalRefreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        mRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
    }

    private void initRefreshData() {
        mList = new ArrayList();
    }

    /**
     * Ends both the load-more footer and the refresh header, so one call finishes whichever of the
     * two was running.
     */
    public void endRefreshLayout() {
        mRefreshLayout.endLoadingMore();
        mRefreshLayout.endRefreshing();
    }

    private void initListView() {
        // This adapter is shown until setIngredientStoreDataList receives a non-empty list and
        // swaps in IngredientStoreAdapter.
        adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, mList);
        ingredientListview.setAdapter(adapter);
    }

    /**
     * Chooses one of three mutually exclusive panels: 0 shows the no-data view, 1 the refresh list
     * and 2 the search history. Any other value leaves visibility unchanged.
     */
    public void setNoDataView(int i) {
        switch (i) {
            case 0: //无数据，显示无数据View
                noDataLl.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                historySelectRl.setVisibility(View.GONE);
                break;
            case 1: //列表Fresh
                noDataLl.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                historySelectRl.setVisibility(View.GONE);
                break;
            case 2: //历史查询View
                noDataLl.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
                historySelectRl.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setIngredientStoreDataList(List<IngredientStore> ingredientStoreList) {
        // Null and empty lists are treated alike: they show a message and the no-data panel, and
        // the adapter keeps its previous rows.
        if (ingredientStoreList != null && ingredientStoreList.size() > 0) {
            setNoDataView(1);
            // The adapter is attached and given this view as its delegate only once, which is how
            // row detail taps reach onClickDetail. Later results reuse it through updateList.
            if (ingredientStoreAdapter == null) {
                ingredientStoreAdapter = new IngredientStoreAdapter(context, ingredientStoreList);
                ingredientListview.setAdapter(ingredientStoreAdapter);
                ingredientStoreAdapter.setDelegate(this);
                ingredientStoreAdapter.notifyDataSetChanged();
            } else {
                ingredientStoreAdapter.updateList(ingredientStoreList);
                ingredientStoreAdapter.notifyDataSetChanged();
            }
        } else {
            T.showShort(context, R.string.company_result_search_no);
            setNoDataView(0);
        }
    }

    public void showHistorySearchList(List<IngredientStore> historyList) {
        if (historyList != null && historyList.size() > 0) {
            setNoDataView(2);
            // Reverses the caller's list in place so the newest entry is drawn first. For example,
            // [A, B, C] is drawn as C, B, A, and tapping tag 0 selects C.
            Collections.reverse(historyList);
            historySelectList = historyList;
            if (tagFlowLayout != null) {
                TagAdapter tagAdapter = new TagAdapter<IngredientStore>(historyList) {
                    @Override
                    public View getView(FlowLayout parent, int position, IngredientStore ingredientStore) {
                        RelativeLayout relativeLayout1;
                        // Inflated against tagFlowLayout with attachToRoot false so the flow
                        // layout's layout params apply, while the view is returned for the flow
                        // layout to add itself.
                        relativeLayout1 = (RelativeLayout) mInflater.inflate(R.layout.ingredient_store_history, tagFlowLayout, false);
                        TextView textView = (TextView) relativeLayout1.findViewById(R.id.text_ingredient_store_caption);
                        textView.setText(ingredientStore.getCaption());
                        return relativeLayout1;
                    }
                };
                tagFlowLayout.setAdapter(tagAdapter);
            }
        } else {
            // With no history, the list panel is shown rather than the no-data panel.
            setNoDataView(1);
        }
    }

    /**
     * Trimmed text, shared by the search icon and the keyboard search action.
     */
    public String getInputContent() {
        return ingredientEdit.getText().toString().trim();
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        addImg.setOnClickListener(this);
        cleanImg.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
        ingredientListview.setOnItemClickListener(this);
        ingredientEdit.setOnEditorActionListener(this);
        tagFlowLayout.setOnTagClickListener(this);
    }

    @Override
    protected void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.img_ingredient_list_back:
                if (delegate instanceof IngredientStoreListViewDelegate) {
                    IngredientStoreListViewDelegate tabPanelViewDelegate = (IngredientStoreListViewDelegate) delegate;
                    tabPanelViewDelegate.onClickBack();
                }
                break;
            case R.id.img_ingredient_list_add:
                if (delegate instanceof IngredientStoreListViewDelegate) {
                    IngredientStoreListViewDelegate tabPanelViewDelegate = (IngredientStoreListViewDelegate) delegate;
                    tabPanelViewDelegate.onClickAdd();
                }
                break;
            case R.id.img_ingredient_search:
                // The keyboard is hidden before the search text is forwarded.
                closeSoftKeyBoard();
                if (delegate instanceof IngredientStoreListViewDelegate) {
                    IngredientStoreListViewDelegate tabPanelViewDelegate = (IngredientStoreListViewDelegate) delegate;
                    tabPanelViewDelegate.onClickSearch(getInputContent());
                }
                break;
            case R.id.img_clean:
                // Emptying the text fires afterTextChanged, which hides the clear icon, before the
                // delegate is told of the clean.
                ingredientEdit.setText("");
                if (delegate instanceof IngredientStoreListViewDelegate) {
                    IngredientStoreListViewDelegate ingredientStoreListViewDelegate = (IngredientStoreListViewDelegate) delegate;
                    ingredientStoreListViewDelegate.onClickClean();
                }
                break;
            case R.id.img_delete:
                if (delegate instanceof IngredientStoreListViewDelegate) {
                    IngredientStoreListViewDelegate ingredientStoreListViewDelegate = (IngredientStoreListViewDelegate) delegate;
                    ingredientStoreListViewDelegate.onClickDelete();
                }
                break;
        }
    }

    /**
     * 关闭键盘事件
     */
    public void closeSoftKeyBoard() {
        // Uses the search field's window token to find the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ingredientEdit.getWindowToken(), 0);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (delegate instanceof IngredientStoreListViewDelegate) {
            IngredientStoreListViewDelegate tabPanelViewDelegate = (IngredientStoreListViewDelegate) delegate;
            tabPanelViewDelegate.onBGARefreshLayoutBeginRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        if (delegate instanceof IngredientStoreListViewDelegate) {
            IngredientStoreListViewDelegate tabPanelViewDelegate = (IngredientStoreListViewDelegate) delegate;
            return tabPanelViewDelegate.onBGARefreshLayoutBeginLoadingMore();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (delegate instanceof IngredientStoreListViewDelegate) {
            IngredientStoreListViewDelegate tabPanelViewDelegate = (IngredientStoreListViewDelegate) delegate;
            tabPanelViewDelegate.onItemClick(position);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            closeSoftKeyBoard();
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && delegate instanceof IngredientStoreListViewDelegate) {
                IngredientStoreListViewDelegate tabPanelViewDelegate = (IngredientStoreListViewDelegate) delegate;
                tabPanelViewDelegate.onClickSearch(getInputContent());

            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        if (delegate instanceof IngredientStoreListViewDelegate) {
            IngredientStoreListViewDelegate ingredientStoreListViewDelegate = (IngredientStoreListViewDelegate) delegate;
            ingredientStoreListViewDelegate.onClickChoseIngredientStore(historySelectList.get(position));
        }
        return true;
    }

    @Override
    public void onClickDetail(int position) {
        if (delegate instanceof IngredientStoreListViewDelegate) {
            IngredientStoreListViewDelegate ingredientStoreListViewDelegate = (IngredientStoreListViewDelegate) delegate;
            ingredientStoreListViewDelegate.onClickDetail(position);
        }
    }

    /**
     * Implemented by the host to receive this view's user actions. The result of
     * onBGARefreshLayoutBeginLoadingMore is handed back to the refresh layout.
     */
    public interface IngredientStoreListViewDelegate {
        void onClickBack();

        void onClickAdd();

        void onClickSearch(String s);

        void onItemClick(int position);

        void onBGARefreshLayoutBeginRefreshing();

        boolean onBGARefreshLayoutBeginLoadingMore();

        void onClickChoseIngredientStore(IngredientStore ingredientStore);

        void onClickDetail(int position);

        void onClickClean();

        void onClickDelete();
    }
}
