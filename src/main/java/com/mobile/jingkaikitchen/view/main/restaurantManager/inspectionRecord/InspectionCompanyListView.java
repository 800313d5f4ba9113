/*
 * Compound view for the company picker. It inflates the layout, finds the list, search box, back
 * and search icons, refresh layout, progress circle and no-data text, and forwards user actions to
 * a delegate. Back, search (icon or keyboard), item taps, pull-to-refresh and load more each call
 * the matching MfrmInspectionCompanyListViewDelegate method, but only when the delegate set
 * through setDelegate implements that interface. The controller answers through setCompanyInfo,
 * setNoDataTxtView, endRefreshLayout and the public progress bar.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.view.refreshlayout.BGANormalRefreshViewHolder;
import com.mobile.jingkaikitchen.view.refreshlayout.BGARefreshLayout;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import java.util.List;

public class InspectionCompanyListView extends BaseView implements BGARefreshLayout.BGARefreshLayoutDelegate,OnItemClickListener,OnEditorActionListener{
	
	/**
	 * 接口通过这个类通知界面控制器
	 */
	public interface MfrmInspectionCompanyListViewDelegate {
		/**
		 * 单击返回键.
		 */
		public void onclickBack();

		public void onClickItem(int postion);

		public void onBGARefreshLayoutBeginLoadingMore();

		public void onBGARefreshLayoutBeginRefreshing();

		public void onclickSearch();
	}
	private ListView listview;
	private ImageView backImg,searchImg;
	private EditText editText;
	private BGARefreshLayout mRefreshLayout;
	private InspectionCompanyListAdapter storeListAdapter;
	/**
	 * Public so the controller can show and hide it directly.
	 */
	public CircleProgressBarView circleProgressBarView;
	private TextView noDataTxt;

	public InspectionCompanyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData(Object... reference) {
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.fragment_insepction_companylist_view, this);
	}

	@Override
	protected void initViews() {
		listview=(ListView) findViewById(R.id.listview);
		backImg=(ImageView) findViewById(R.id.img_back);
		editText=(EditText) findViewById(R.id.edit_card);
		searchImg=(ImageView) findViewById(R.id.img_comapny_search);
		circleProgressBarView=(CircleProgressBarView) findViewById(R.id.circlePeopleProgressBarView);
		noDataTxt=(TextView) findViewById(R.id.txt_company_list_no_data);
		initFresh();
	}

	public String getInputContent(){
		// Trimmed search text; the controller sends it as the enterpriseName filter.
		return editText.getText().toString().trim();
	}

	public void setCompanyInfo(List<CompanyInfo> companyInfos){
		// The first call creates the adapter around the given list; later calls hand the list to
		// updateList. A null list is ignored.
		if(companyInfos!=null){

			if (storeListAdapter == null) {
				storeListAdapter = new InspectionCompanyListAdapter(context, companyInfos);
				listview.setAdapter(storeListAdapter);
				storeListAdapter.notifyDataSetChanged();
			} else {// 修改数据

				storeListAdapter.updateList(companyInfos);
				storeListAdapter.notifyDataSetChanged();
			}

		}
	}

	private void initFresh(){
		mRefreshLayout=(BGARefreshLayout) findViewById(R.id.rl_refresh);
		// 为BGARefreshLayout设置代理
		mRefreshLayout.setDelegate(this);


		// 设置下拉刷新和上拉加载更多的风格
		BGANormalRefreshViewHolder bgaNormalRefreshViewHolder=new BGANormalRefreshViewHolder(getContext(), true);
		mRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);

	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);
		searchImg.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		editText.setOnEditorActionListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		if (v.getId()==R.id.img_back) {
			if (delegate instanceof MfrmInspectionCompanyListViewDelegate) {
				((MfrmInspectionCompanyListViewDelegate) delegate).onclickBack();
			}
		}else if(v.getId()==R.id.img_comapny_search){
			// The keyboard is hidden before the search starts.
			closeSoftKeyBoard();
			if (delegate instanceof MfrmInspectionCompanyListViewDelegate) {
				((MfrmInspectionCompanyListViewDelegate) delegate).onclickSearch();
			}
		}

	}
	public void closeSoftKeyBoard(){
		InputMethodManager inputMethodManager = (InputMethodManager) (context).getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
	}

	public void endRefreshLayout(){
		// Ends both modes, so the caller need not know whether a refresh or a load more was
		// running.
		mRefreshLayout.endLoadingMore();
		mRefreshLayout.endRefreshing();
	}
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		if (delegate instanceof MfrmInspectionCompanyListViewDelegate) {
			((MfrmInspectionCompanyListViewDelegate) delegate).onBGARefreshLayoutBeginRefreshing();
		}
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		if (delegate instanceof MfrmInspectionCompanyListViewDelegate) {
			((MfrmInspectionCompanyListViewDelegate) delegate).onBGARefreshLayoutBeginLoadingMore();
		}
		// Returns true whether or not a delegate is set.
		return true;

	}

	public void setNoDataTxtView(boolean isShow){
		if (isShow){
			noDataTxt.setVisibility(View.VISIBLE);
		}else{
			noDataTxt.setVisibility(View.GONE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (delegate instanceof MfrmInspectionCompanyListViewDelegate) {
			((MfrmInspectionCompanyListViewDelegate) delegate).onClickItem(position);
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Searches on the IME send action or on Enter. For a key event only ACTION_DOWN triggers
		// the search, so the up event of the same press does not search twice, but both events are
		// consumed.
		if (actionId == EditorInfo.IME_ACTION_SEND||(keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
			closeSoftKeyBoard();
			if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) && delegate instanceof MfrmInspectionCompanyListViewDelegate) {
				((MfrmInspectionCompanyListViewDelegate) delegate).onclickSearch();
			}
            return true;
        }
        return false;
	}
}
