/*
 * Shows a pull-to-refresh list of companies under a bar of three drop-down filter tabs, and passes
 * user actions on to the delegate held by BaseView. A pick in any drop-down panel stores its type
 * id under that panel's condition id in one shared map, closes the popup and retitles the matching
 * tab. Refresh, load-more and filter events all hand that same map to the delegate. The host fills
 * the panels with setCompanyTypeDataInfo, shows results with setCompanyTypeDataList and calls
 * endRefreshLayout when a request finishes.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.view.refreshlayout.BGANormalRefreshViewHolder;
import com.mobile.jingkaikitchen.view.refreshlayout.BGARefreshLayout;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.CompanyTypeInfo;
import com.mobile.jingkaikitchen.vo.DropListGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司列表
 *
 */
public class MfrmPublicCompanyListView extends BaseView implements PopupWindow.OnDismissListener,BGARefreshLayout.BGARefreshLayoutDelegate,
		AdapterView.OnItemClickListener, ExpandSelectConditionTabView.ExpandSelectConditionTabViewDelegate
{
	private List mList;
	/**
	 * Filter state sent with every refresh, load-more and filter callback, mapping condition id to
	 * the chosen type id. A later pick for the same condition id overwrites the earlier one, and
	 * setCompanyTypeDataInfo empties the map.
	 */
	private Map<String, String> selectedConditions=new HashMap<>();
	/**
	 * 下拉刷新上拉加载
	 */
	private BGARefreshLayout mRefreshLayout;
	/**
	 * 列表
	 */
	private ListView listview;
	/**
	 * 返回图标
	 */
	private ImageView imgBack;
	/**
	 * 搜索输入框
	 */
	private EditText inputEdit;
	/**
	 * 点击搜索部分
	 */
	private RelativeLayout seachRl;
	/**
	 * 条件选择View
	 */
	public ExpandSelectConditionTabView expandTabView;
	private ArrayList<View> mViewArray;
	//筛选视图
	private ViewDropConditionLeft viewLeft;
	private ViewDropConditionMiddle viewMiddle;
	private ViewDropConditionRight viewRight;
	private ArrayList<String> mTextArray;
	private ArrayAdapter adapter;
	/**
	 * 搜索图标
	 */
	private ImageView searchImg;
	private TextView companyListNoDataTxt;

	/**
	 * Typed copy of BaseView's delegate, assigned only in setCompanyTypeDataInfo. The three panel
	 * listeners call the delegate through this field, so that method has to run before a panel
	 * selection arrives.
	 */
	private MfrmPublicCompanyListViewDelegate delegate;
	/**
	 * Stays null until the first non-null list reaches setCompanyTypeDataList.
	 */
	private CompanyListAdapter companyListAdapter;
    public CircleProgressBarView circleProgressBarView;

	public MfrmPublicCompanyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Inflates with this view as root, so initViews can find the layout's children with
		// findViewById.
		view = LayoutInflater.from(context).inflate(R.layout.activity_public_companylist_view, this);
	}

	@Override
	public void initData(Object... data) {

	}

	@Override
	protected void initViews()
	{
        circleProgressBarView= (CircleProgressBarView) findViewById(R.id.circlePeopleProgressBarView);

		mViewArray=new ArrayList<>();

		listview = (ListView) findViewById(R.id.listview);
		inputEdit = (EditText) findViewById(R.id.edit_card);
		seachRl = (RelativeLayout) findViewById(R.id.rl_company_search);
		expandTabView = (ExpandSelectConditionTabView) findViewById(R.id.expandtab_view);
		searchImg = (ImageView) findViewById(R.id.img_search);
		companyListNoDataTxt = (TextView) findViewById(R.id.txt_company_list_no_data);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refresh);
        imgBack = (ImageView) findViewById(R.id.img_back);

	    // The panels are shown only through expandTabView, which receives them in mViewArray
	    // below. Their order there (left, middle, right) is the tab index that getPositon returns.
	    viewLeft = new ViewDropConditionLeft(context);
	    viewMiddle = new ViewDropConditionMiddle(context);
	    viewRight = new ViewDropConditionRight(context);
        expandTabView.setDelegate(this);
		// initListener only registers callbacks, so it can run before mViewArray is filled.
		// Positions are looked up only when a selection actually happens.
		initFresh();
		initListener();

        mViewArray.add(viewLeft);
        mViewArray.add(viewMiddle);
        mViewArray.add(viewRight);


	    // Starts empty. Titles are added later by setCompanyTypeDataInfo, and each call replaces
	    // them with three.
	    mTextArray = new ArrayList<String>();
	    expandTabView.setValue(mTextArray, mViewArray);

	}

	/**
	 * 初始化下拉刷新上拉加载参数
	 */
	private void initFresh() {
		// This view receives both pull-to-refresh and load-more events and forwards each one to
		// the delegate.
		mRefreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder bgaNormalRefreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
		mRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
	}

	public void setmToggleButtonState()
	{
		expandTabView.setmToggleButtonState();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		// The current filter map is passed on as it is. A delegate of any other type gets no
		// refresh call.
		if (super.delegate instanceof MfrmPublicCompanyListViewDelegate) {
			((MfrmPublicCompanyListViewDelegate) super.delegate).onBGARefreshLayoutBeginRefreshing(selectedConditions);
		}
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		if (super.delegate instanceof MfrmPublicCompanyListViewDelegate) {
			((MfrmPublicCompanyListViewDelegate) super.delegate).onBGARefreshLayoutBeginLoadingMore(selectedConditions);
		}
		// Returns true whether or not a delegate received the call.
		return true;
	}


    /**
     * 监听侧边栏的选择状态
     */
    private void initListener() {
        viewLeft.setOnSelectListener(new ViewDropConditionLeft.OnSelectListener() {

            @Override
            public void getValue(String conditionId, CompanyTypeInfo cInfo) {
                // Stored before the title change, so the map already holds the new value when the
                // delegate is notified below.
                selectedConditions.put(conditionId, cInfo.getTypeId());
                // An entry whose caption equals the unlimited string puts back the tab's default
                // title (area) instead of showing that caption. Any other entry shows its own
                // caption.
                if (cInfo.getCaption().equals(getResources().getString(R.string.unlimited))) {
                    onRefresh(viewLeft, getResources().getString(R.string.area));
                } else {
                    onRefresh(viewLeft, cInfo.getCaption());
                }
                // Uses the cached field rather than super.delegate, and sends the whole map with
                // every condition chosen so far.
                delegate.onClickTypeListItem(selectedConditions);
            }
        });
        // Same flow as the left panel, but an unlimited pick restores the trading-area title.
        viewRight.setOnSelectListener(new ViewDropConditionRight.OnSelectListener() {


			@Override
			public void getValue(String conditionId, CompanyTypeInfo cInfo) {
				selectedConditions.put(conditionId, cInfo.getTypeId());
		    	if(cInfo.getCaption().equals(getResources().getString(R.string.unlimited))){
                    onRefresh(viewRight, getResources().getString(R.string.trading_areaId));
                }else{
                    onRefresh(viewRight, cInfo.getCaption());//显示头部
                }
				delegate.onClickTypeListItem(selectedConditions);
			}
		});
		// Same flow again, and here an unlimited pick restores the company-type title.
		viewMiddle.setOnSelectListener(new ViewDropConditionMiddle.OnSelectListener() {

			@Override
			public void getValue(String conditionId, CompanyTypeInfo cInfo) {
			selectedConditions.put(conditionId, cInfo.getTypeId());
					if(cInfo.getCaption().equals(getResources().getString(R.string.unlimited))){
						onRefresh(viewMiddle, getResources().getString(R.string.company_type));
					}else{
						onRefresh(viewMiddle, cInfo.getCaption());//显示头部
					}
				delegate.onClickTypeListItem(selectedConditions);
			}
		});
		imgBack.setOnClickListener(this);
    }

	/**
	 * Closes any open drop-down first. The title at the panel's index changes only when it differs
	 * from showText. A panel not found in mViewArray yields -1 and leaves every title as it was.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.hiddenPopup();
		int position = getPositon(view);
		if(position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}
	
	/**
	 * Matches by reference, not equals, so only the exact panel instances added in initViews are
	 * found. Returns -1 when the view is absent or mViewArray is null.
	 */
	public int getPositon(View tView) {
		if (mViewArray != null) {
			for (int i = 0; i < mViewArray.size(); i++) {
				if (mViewArray.get(i) == tView) {
					return i;
				}
			}
		}else {
			L.e("mViewArray == null");
		}
		return -1;
	}


	/**
	 * Expects at least three groups, each whose first entry is a CompanyTypeInfo. Groups 0, 1 and
	 * 2 feed the left, middle and right panels, and each first entry becomes that panel's selected
	 * item and tab title.
	 */
	public void setCompanyTypeDataInfo(List<DropListGroup> mDropListGroupList,List<String> companyTypeList,boolean isNearest) {
		// Earlier picks are discarded here. Until the user chooses again, refresh callbacks send
		// an empty map.
		selectedConditions.clear();
		delegate= (MfrmPublicCompanyListViewDelegate) super.delegate;
		mTextArray.clear();
		mTextArray.add(getResources().getString(R.string.area));
		mTextArray.add(getResources().getString(R.string.company_type));
		mTextArray.add(getResources().getString(R.string.trading_areaId));
		// The default titles are set first, then the onRefresh calls below replace each one with
		// its group's first caption. No unlimited check is made here, so a first entry captioned
		// with the unlimited string is shown as that caption.
		expandTabView.setTitleInfo(mTextArray, isNearest);
        viewLeft.setLeftCompanyLisiInfo(mDropListGroupList.get(0));
	    onRefresh(viewLeft, ((CompanyTypeInfo) mDropListGroupList.get(0).getList().get(0)).getCaption());
	    viewLeft.setselectedItem(0);
		viewMiddle.setMiddleCompanyListInfo(mDropListGroupList.get(1));
		onRefresh(viewMiddle, ((CompanyTypeInfo) mDropListGroupList.get(1).getList().get(0)).getCaption());
	    viewMiddle.setselectedItem(0);
		viewRight.setRightCompanyLisiInfo(mDropListGroupList.get(2));
	    onRefresh(viewRight, ((CompanyTypeInfo) mDropListGroupList.get(2).getList().get(0)).getCaption());
	    viewRight.setselectedItem(0);
	}

	/**
	 * A null list is logged and ignored. Any non-null list, empty included, reaches the adapter.
	 */
	public void setCompanyTypeDataList(List<CompanyInfo> companyInfos) {
		if (companyInfos==null||companyInfos.size()<0){
			L.e("companyInfos == null");
		}else {
			// Later calls keep the same adapter and only swap its data through updateList.
			if (companyListAdapter == null) {
				companyListAdapter = new CompanyListAdapter(context, companyInfos);
				listview.setAdapter(companyListAdapter);
				companyListAdapter.notifyDataSetChanged();
			} else {
				companyListAdapter.updateList(companyInfos);
				companyListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 结束刷新
	 */
	public void endRefreshLayout()
	{
		// Ends both states, so one call works whichever gesture started the request.
		mRefreshLayout.endLoadingMore();
		mRefreshLayout.endRefreshing();
	}

	/**
	 * 空Item
	 * @param isShow
	 */
	public void setNoDataView(boolean isShow)
	{
		if (isShow == true) {
			companyListNoDataTxt.setVisibility(View.VISIBLE);
		} else {
			companyListNoDataTxt.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addListener() {

		// A click on the input box is handled like a click on the search bar.
		listview.setOnItemClickListener(this);
		seachRl.setOnClickListener(this);

		inputEdit.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// Hides the keyboard before the switch, so it runs for every id, including ids that have
		// no case.
		closeSoftKeyBoard();
		switch (v.getId())
		{
			case R.id.img_back:
	     		if (super.delegate instanceof MfrmPublicCompanyListViewDelegate) {
					((MfrmPublicCompanyListViewDelegate) super.delegate).onClickBack();
				}
				break;
			// Both the search area and the edit box fall through to the same search callback.
			case R.id.rl_company_search:
			case R.id.edit_card:
		    	if(super.delegate instanceof MfrmPublicCompanyListViewDelegate)
		    	{
		    		((MfrmPublicCompanyListViewDelegate)super.delegate).onClickSearch();
		    	}
				break;
		}
	}

	public void closeSoftKeyBoard(){
		// The window token is taken from the input field, and flags 0 asks for no special hide
		// behaviour.
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
		// Only the row position is passed, not the CompanyInfo at that row.
		if(super.delegate instanceof MfrmPublicCompanyListViewDelegate)
		{
			((MfrmPublicCompanyListViewDelegate) super.delegate).onClickItem(position);
		}
	}


	@Override
	public void onDismiss() {
		// Dismisses the tab view's popup when it exists. A null popup is only logged.
		if (expandTabView.popupWindow == null) {
			L.e("expandTabView.popupWindow == null");
		}else {
			expandTabView.popupWindow.dismiss();
		}
	}

	/**
	 * Callbacks the host implements. Every call from this view checks the delegate's type first,
	 * except the three panel listeners, which go through the cached field.
	 */
	public interface MfrmPublicCompanyListViewDelegate
	{
		void onClickBack();
		void onClickSearch();
		void onClickItem(int position);
		void onBGARefreshLayoutBeginRefreshing(Map<String, String> selectedConditions);//下拉刷新
		void onBGARefreshLayoutBeginLoadingMore(Map<String, String> selectedConditions);//上拉加载
		void onClickTypeListItem(Map<String, String> selectedConditions);
	}


	@Override
	public void onClickToggleButton() {
    	closeSoftKeyBoard();
	}


}
