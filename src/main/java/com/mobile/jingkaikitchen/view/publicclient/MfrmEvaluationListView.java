/*
 * Evaluation list screen that forwards user actions to the delegate inherited from BaseView. It
 * acts only when that delegate implements MfrmEvaluationListViewDelegate. The pull-down and
 * load-more callbacks of the refresh layout and the back button map to onClickRefersh,
 * onClickLoadMore and onClickBack. The controller then feeds results back through
 * setEvaluationDataList, toggles the progress bar and the empty-state text, and calls
 * endRefreshLayout to close whichever refresh indicator is open.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.view.refreshlayout.BGANormalRefreshViewHolder;
import com.mobile.jingkaikitchen.view.refreshlayout.BGARefreshLayout;
import com.mobile.jingkaikitchen.vo.Evaluation;

import java.util.List;

/**
 * 用户评价列表界面：下拉刷新、上拉加载更多，操作交给delegate。
 */
public class MfrmEvaluationListView extends BaseView implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LinearLayout titleLeftLl;
    private LinearLayout titleRightLl;
    private BGARefreshLayout mRefreshLayout;
    private ListView listView;
    private TextView noDataTxt;
    private CircleProgressBarView circleProgressBarView;
    private MfrmEvaluationLsitAdapter adapter;

    public MfrmEvaluationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_evaluation_view, this);
    }

    @Override
    public void initData(Object... objects) {
    }

    @Override
    protected void initViews() {
        titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
        titleRightLl = (LinearLayout) findViewById(R.id.ll_title_right);
        // The back button is shown. The right title area is invisible but still takes up its
        // space.
        titleLeftLl.setVisibility(View.VISIBLE);
        titleRightLl.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.list_evaluation);
        noDataTxt = (TextView) findViewById(R.id.txt_evaluation_no_data);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_evaluation_refresh);
        // This view answers the refresh layout's begin-refreshing and begin-loading-more
        // callbacks.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getContext(), true));
    }

    @Override
    protected void addListener() {
        titleLeftLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Clicks are dropped when the delegate is missing or is of another type.
        if (v.getId() == R.id.ll_title_left && delegate instanceof MfrmEvaluationListViewDelegate) {
            ((MfrmEvaluationListViewDelegate) delegate).onClickBack();
        }
    }

    public void showProgress() {
        circleProgressBarView.showProgressBar();
    }

    public void hideProgress() {
        circleProgressBarView.hideProgressBar();
    }

    public void setNoDataTxtView(boolean isShow) {
        noDataTxt.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setEvaluationDataList(List<Evaluation> evaluations) {
        // The first call creates a full-text adapter (isPreview false) and attaches it. Later
        // calls swap the list and notify, because updateList alone does not redraw the rows.
        if (adapter == null) {
            adapter = new MfrmEvaluationLsitAdapter(context, evaluations, false);
            listView.setAdapter(adapter);
        } else {
            adapter.updateList(evaluations);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends both loading-more and refreshing, so the caller does not need to track which gesture
     * started the request.
     */
    public void endRefreshLayout() {
        mRefreshLayout.endLoadingMore();
        mRefreshLayout.endRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (delegate instanceof MfrmEvaluationListViewDelegate) {
            ((MfrmEvaluationListViewDelegate) delegate).onClickRefersh();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The delegate's answer is passed back to the refresh layout. With no suitable delegate,
        // this returns false.
        if (delegate instanceof MfrmEvaluationListViewDelegate) {
            return ((MfrmEvaluationListViewDelegate) delegate).onClickLoadMore();
        }
        return false;
    }

    /**
     * The actions this view reports. BaseView's delegate must implement this interface for any of
     * them to be delivered.
     */
    public interface MfrmEvaluationListViewDelegate {
        void onClickRefersh();

        boolean onClickLoadMore();

        void onClickBack();
    }
}
