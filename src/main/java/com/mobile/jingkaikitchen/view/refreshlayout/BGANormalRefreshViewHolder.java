/*
 * Inflates the header shown while pulling down to refresh and the footer shown while loading more,
 * and switches the header's status text and progress bar between the pull, release and refreshing
 * states. getRefreshHeaderView must run before any changeTo method, because it is what finds the
 * text and progress views those methods update.
 */
package com.mobile.jingkaikitchen.view.refreshlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;

/**
 * BGARefreshLayout 的头部(下拉刷新)和底部(加载更多)视图
 */
public class BGANormalRefreshViewHolder {

    private Context context;

    /**
     * Read by BGARefreshLayout to decide whether to add a footer at all.
     */
    private boolean loadingMoreEnabled;

    private TextView headerStatusTxt;

    private ProgressBar headerProgress;

    /**
     * @param loadingMoreEnabled 是否可以上拉加载更多
     */
    public BGANormalRefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    View getRefreshHeaderView(ViewGroup parent) {
        View header = LayoutInflater.from(context).inflate(R.layout.view_refresh_header, parent, false);
        headerStatusTxt = (TextView) header.findViewById(R.id.txt_refresh_header_status);
        headerProgress = (ProgressBar) header.findViewById(R.id.progress_refresh_header);
        return header;
    }

    View getLoadMoreFooterView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.view_refresh_footer, parent, false);
    }

    void changeToIdle() {
        // The idle state looks the same as the pull-down prompt.
        changeToPullDown();
    }

    void changeToPullDown() {
        headerStatusTxt.setText(R.string.base_refresh_pull_down);
        headerProgress.setVisibility(View.GONE);
    }

    void changeToReleaseRefresh() {
        headerStatusTxt.setText(R.string.base_refresh_release);
        headerProgress.setVisibility(View.GONE);
    }

    void changeToRefreshing() {
        // Only the refreshing state shows the progress bar.
        headerStatusTxt.setText(R.string.base_refresh_refreshing);
        headerProgress.setVisibility(View.VISIBLE);
    }
}
