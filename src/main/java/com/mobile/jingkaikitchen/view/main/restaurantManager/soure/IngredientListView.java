/*
 * Ingredient list screen: a searchable, pull-to-refresh list with a type filter and a
 * purchase-date filter, which hands every user action to an IngredientListViewDelegate and draws
 * whatever list the delegate pushes back. initViews finds the views, sets up refreshing and
 * creates the two filter popups, and it must run before addListener, because addListener registers
 * listeners on those views. Data comes in through setIngredientDataList, and refresh or load-more
 * ends through endRefreshLayout. The two popups report back through their own delegate callbacks,
 * which update the filter labels. bgView is a dimming layer: it is shown when a popup opens and
 * hidden again in the dismiss callbacks.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.util.TDEditText;
import com.mobile.jingkaikitchen.util.TimeSelectorForIngredients;
import com.mobile.jingkaikitchen.view.refreshlayout.BGANormalRefreshViewHolder;
import com.mobile.jingkaikitchen.view.refreshlayout.BGARefreshLayout;
import com.mobile.jingkaikitchen.vo.Ingredients;
import com.mobile.jingkaikitchen.vo.IngredientsCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IngredientListView extends BaseView implements BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener, TimeSelectorForIngredients.TimeSelectDelegate, TextView.OnEditorActionListener, MdlgIngredientTypeView.MdlgIngredientTypeViewDelegate, TextWatcher,MdlgIngredientDateView.MdlgIngredientDateViewDelegate{

    /**
     * Pattern used to format today's date when the date picker opens without a date already
     * chosen.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    private ImageView
            backImg,
            addImg,
            deleteImg;

    private View
            bgView;

    public CircleProgressBarView
            circleProgressBarView;

    private ListView
            listView;

    private IngredientListAdapter
            ingredientListAdapter;

    private TextView
            noDataTxt,
            listDateText,
            ingredientTypeText;

    private RelativeLayout
         seachRl;

    private BGARefreshLayout
            mRefreshLayout;

    private MdlgIngredientTypeView
            ingredientTypeView;

    private MdlgIngredientDateView
            ingredientDateView;

    private LinearLayout
            ingredientTypeLL,
            dateLL,
            selectedConditionLl;

    private TDEditText
            inputEdit;

    public IngredientListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_ingredient_list_view, this);
    }

    @Override
    public void initData(Object... data) {

    }

    @Override
    protected void initViews() {

        backImg = (ImageView) findViewById(R.id.img_ingredient_list_back);
        addImg = (ImageView) findViewById(R.id.img_ingredient_list_add);
        deleteImg = (ImageView) findViewById(R.id.img_ingredient_list_delete);
        bgView = findViewById(R.id.view_bg_alpha);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circlePeopleProgressBarView);
        listView = (ListView) findViewById(R.id.ingredient_listview);
        inputEdit = (TDEditText) findViewById(R.id.edit_ingredient);
        inputEdit.setEmojiEnable(false);
        seachRl = (RelativeLayout) findViewById(R.id.rl_ingredient_search);
        noDataTxt = (TextView) findViewById(R.id.txt_ingredient_no_data);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_ingredient_refresh);
        ingredientTypeLL = (LinearLayout) findViewById(R.id.ll_ingredient_list_type);
        dateLL = (LinearLayout) findViewById(R.id.ll_ingredient_list_date);
        listDateText = (TextView) findViewById(R.id.text_ingredient_list_date);
        ingredientTypeText = (TextView) findViewById(R.id.text_ingredient_type);
        selectedConditionLl = (LinearLayout) findViewById(R.id.ll_select_condition);
        initFresh();

        ingredientTypeView = new MdlgIngredientTypeView(context);
        ingredientTypeView.setDelegate(this);

        ingredientDateView = new MdlgIngredientDateView(context);
        ingredientDateView.setDelegate(this);
    }

    protected void setAddVisiable(boolean tag) {
        addImg.setVisibility(tag ? View.VISIBLE : View.GONE);
    }

    /**
     * A null list changes nothing. The first non-null list creates the adapter and binds it to the
     * list view, and later lists replace the adapter's contents through updateList. A non-empty
     * list hides the no-data text, but an empty list leaves that text as it is, so the caller
     * decides when it shows.
     */
    public void setIngredientDataList(List<Ingredients> ingredientsList) {
        if (ingredientsList == null) {
            L.e("ingredientsList == null");
        } else {
            if (ingredientsList.size() > 0) {
                setNoDataView(false);
            }
            if (ingredientListAdapter == null) {
                ingredientListAdapter = new IngredientListAdapter(context, ingredientsList);
                if (listView != null) {
                    listView.setAdapter(ingredientListAdapter);
                }
                ingredientListAdapter.notifyDataSetChanged();
            } else {
                ingredientListAdapter.updateList(ingredientsList);
                ingredientListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null category list does nothing. Otherwise the type popup opens at half the screen height
     * and full screen width, with selectedConditionLl passed as the anchor, and the dimming layer
     * is shown.
     */
    public void showTypePop(List<IngredientsCategory> categories) {
        if (categories != null) {
            if (ingredientTypeView != null) {
                ingredientTypeView.showPopWindow(selectedConditionLl, ScreenUtils.getScreenHeight(context) / 2, ScreenUtils.getScreenWidth(context), 0, categories);
            }
            bgView.setVisibility(VISIBLE);
        }
    }

    /**
     * Nothing opens if the date label is blank. If the label still holds the placeholder string
     * ingredient_purchase_date, the picker starts on today formatted as yyyy-MM-dd. Otherwise it
     * starts on the date already shown, which is the last date confirmed in onClickTimeSure.
     */
    public void showDateSelect() {
        String date = listDateText.getText().toString().trim();
        if (!TextUtils.isEmpty(date)) {

            //获取当前系统时间
            Calendar calendar = Calendar.getInstance();
            String currentDate = CommonUtil.format(calendar.getTimeInMillis(), FORMAT_DATE);
            if (!date.equals(context.getResources().getString(R.string.ingredient_purchase_date))) {
                currentDate = date;
            }
            if (ingredientDateView != null) {
                ingredientDateView.showPopubWindow(selectedConditionLl, currentDate);
            }
            bgView.setVisibility(VISIBLE);
        }
    }

    /**
     * An empty caption leaves the type label unchanged, so the previous filter name stays visible.
     */
    private void setTyeView(String typeCaption){
        if (TextUtils.isEmpty(typeCaption)){
            L.e("TextUtils.isEmpty(typeCaption)");
        }else {
            if (ingredientTypeText!=null){
                ingredientTypeText.setText(typeCaption);
            }
        }
    }


    private void initFresh() {
        mRefreshLayout.setDelegate(this);
        // The true argument is passed to the BGA normal header holder along with the context.
        BGANormalRefreshViewHolder bgaNormalRefreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        mRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The refresh only reaches the delegate when it implements IngredientListViewDelegate;
        // with any other delegate nothing happens.
        if (delegate instanceof IngredientListViewDelegate) {
            ((IngredientListViewDelegate) delegate).onRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With no suitable delegate this returns true; otherwise the delegate's answer is passed
        // straight back to the refresh layout.
        return delegate instanceof IngredientListViewDelegate ? ((IngredientListViewDelegate) delegate).onLoadingMore() : true;
    }

    /**
     * Both states are ended, so one call clears whichever of refresh or load-more the layout
     * started.
     */
    public void endRefreshLayout() {
        mRefreshLayout.endLoadingMore();
        mRefreshLayout.endRefreshing();
    }

    public void setNoDataView(boolean isShow) {
        if (isShow) {
            // An empty list is pushed through setIngredientDataList to clear the rows. Because
            // that list has size 0, setIngredientDataList does not call back into
            // setNoDataView(false), so the no-data text set just below stays visible.
            setIngredientDataList(new ArrayList<Ingredients>());
            noDataTxt.setVisibility(VISIBLE);
        } else {
            noDataTxt.setVisibility(GONE);
        }
    }

    @Override
    protected void addListener() {
        listView.setOnItemClickListener(this);
        seachRl.setOnClickListener(this);
        backImg.setOnClickListener(this);
        addImg.setOnClickListener(this);
        ingredientTypeLL.setOnClickListener(this);
        dateLL.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // The back, add and type clicks only notify the delegate, while the date click opens the
        // picker locally.
        switch (v.getId()) {
            case R.id.img_ingredient_list_back:
                if (delegate instanceof IngredientListViewDelegate) {
                    ((IngredientListViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.img_ingredient_list_add:
                if (delegate instanceof IngredientListViewDelegate) {
                    ((IngredientListViewDelegate) delegate).onClickAdd();
                }
                break;
            case R.id.img_ingredient_list_delete:
                if (inputEdit != null) {
                    // Clearing the text runs afterTextChanged, which hides this delete icon again,
                    // before the delegate hears about it.
                    inputEdit.setText("");
                }
                if (delegate instanceof IngredientListViewDelegate) {
                    ((IngredientListViewDelegate) delegate).onClickDeleteCaption();
                }
                break;
            case R.id.ll_ingredient_list_type:
                if (delegate instanceof IngredientListViewDelegate) {
                    ((IngredientListViewDelegate) delegate).onClickType();
                }
                break;
            case R.id.ll_ingredient_list_date:
                showDateSelect();
                break;
            default:
                break;
        }
    }

    public void closeSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (delegate instanceof IngredientListViewDelegate) {
            ((IngredientListViewDelegate) delegate).onClickItem(position);
        }
    }

    @Override
    public void onClickSelectSure(int type) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        closeSoftKeyBoard();
        boolean flag = false;
        // The keyboard closes on every editor action, but only an Enter key-down event starts a
        // search with the trimmed text and consumes the event. An action that arrives with a null
        // event, such as the IME action button, returns false.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (delegate instanceof IngredientListViewDelegate && inputEdit != null) {
                String search = inputEdit.getText().toString().trim();
                ((IngredientListViewDelegate) delegate).onClickSearch(search);
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClickType(IngredientsCategory category) {
        // A null category is ignored. Otherwise the type label is updated before the delegate is
        // told, so the label already shows the new filter when the delegate reloads.
        if (category==null){
            L.e("category == null");
        }else {
            setTyeView(category.getIngredientsCategory());
            if (delegate instanceof IngredientListViewDelegate) {
                ((IngredientListViewDelegate) delegate).onClickSelectType(category);
            }
        }
    }

    @Override
    public void onDisMiss() {
        if (bgView != null) {
            bgView.setVisibility(GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The delete icon is visible only while the field holds at least one character.
        if (editable != null) {
            if (editable.length() > 0) {
                deleteImg.setVisibility(VISIBLE);
            } else {
                deleteImg.setVisibility(GONE);
            }
        } else {
            deleteImg.setVisibility(GONE);
        }

    }

    @Override
    public void onClickTimeSure(String startTime) {
        // The chosen date becomes the label text, so the next showDateSelect opens on it.
        if (listDateText != null) {
            listDateText.setText(startTime);
        }

        if (delegate instanceof IngredientListViewDelegate) {
            ((IngredientListViewDelegate) delegate).onClickDate(startTime);
        }
    }

    @Override
    public void onClickTimeDissmiss() {
        if (bgView != null) {
            bgView.setVisibility(GONE);
        }
    }

    @Override
    public void onClickReset() {

        if (listDateText != null) {
            // Putting back the placeholder makes the next showDateSelect open on today's date.
            listDateText.setText(R.string.ingredient_purchase_date);
        }

        if (delegate instanceof IngredientListViewDelegate) {
            ((IngredientListViewDelegate) delegate).onClickDateReset();
        }
    }

    /**
     * Callbacks the host implements to load data and react to each control on this screen.
     */
    public interface IngredientListViewDelegate {
        void onRefreshing();

        boolean onLoadingMore();

        void onClickAdd();

        void onClickBack();

        void onClickItem(int position);

        void onClickDeleteCaption();

        void onClickType();

        void onClickSearch(String seachText);

        void onClickDate(String seachDate);

        void onClickDateReset();

        void onClickSelectType(IngredientsCategory category);
    }


}
