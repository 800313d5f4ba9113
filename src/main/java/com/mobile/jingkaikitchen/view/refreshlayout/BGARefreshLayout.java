/*
 * Wraps one scrollable child in a vertical LinearLayout, with a header above it and an optional
 * footer below. The header is hidden by a negative top padding equal to its own height. Dragging
 * down while the child is at its top shrinks that padding, and releasing once the padding reaches
 * zero starts a refresh through the delegate. Dragging up while the child cannot scroll further
 * shows the footer and asks the delegate to load more. setRefreshViewHolder must be called before
 * any pulling works, and the owner calls endRefreshing or endLoadingMore when its work is done.
 */
package com.mobile.jingkaikitchen.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载更多的布局: 包住一个可滚动的子控件(列表等)。
 * 子控件滚到顶部后继续下拉,松手超过头部高度时开始刷新;滚到底部后继续上拉时开始加载更多。
 */
public class BGARefreshLayout extends LinearLayout {

    /**
     * 手指移动距离与头部下拉距离之比
     */
    private static final float PULL_DISTANCE_SCALE = 1.8f;

    private BGARefreshLayoutDelegate delegate;

    private BGANormalRefreshViewHolder refreshViewHolder;

    private View contentView;

    private View headerView;

    private View footerView;

    /**
     * Natural height of the header; -headerHeight is the fully hidden offset.
     */
    private int headerHeight;

    /**
     * Movement in pixels a drag must exceed before it counts, taken from the system touch slop.
     */
    private final int touchSlop;

    /**
     * Y of the last ACTION_DOWN; dy in both touch handlers is measured from it.
     */
    private float downY;

    /**
     * refreshing and loadingMore exclude each other, because canPullDown and canLoadMore each
     * refuse while either one is set.
     */
    private boolean refreshing;

    private boolean loadingMore;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface BGARefreshLayoutDelegate {
        /**
         * 开始刷新
         */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * 开始加载更多
         *
         * @return false 表示没有更多数据,加载更多立即结束
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child from XML becomes the content; zero height with weight 1 lets it
        // fill the space the header and footer leave.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            contentView.setLayoutParams(params);
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        this.refreshViewHolder = refreshViewHolder;
        // Removes views from an earlier holder so a second call does not stack headers or footers.
        if (headerView != null) {
            removeView(headerView);
        }
        if (footerView != null) {
            removeView(footerView);
            footerView = null;
        }
        headerView = refreshViewHolder.getRefreshHeaderView(this);
        // The header goes at index 0, above the content, and the footer is appended at the end.
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured unconstrained to get the header's natural height, which the hidden offset needs
        // before the layout itself has been measured.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        setHeaderOffset(-headerHeight);
        refreshViewHolder.changeToIdle();
        if (refreshViewHolder.isLoadingMoreEnabled()) {
            footerView = refreshViewHolder.getLoadMoreFooterView(this);
            footerView.setVisibility(View.GONE);
            addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 结束刷新,隐藏头部
     */
    public void endRefreshing() {
        // Does nothing unless a refresh is active, so repeated calls have no effect.
        if (refreshing) {
            refreshing = false;
            refreshViewHolder.changeToIdle();
            setHeaderOffset(-headerHeight);
        }
    }

    /**
     * 结束加载更多,隐藏底部
     */
    public void endLoadingMore() {
        if (loadingMore) {
            loadingMore = false;
            // footerView is non-null whenever loadingMore is true, because loading starts only
            // when canLoadMore sees a footer.
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Downward drags past the slop while the child is at its top are intercepted, so
                // the later moves reach onTouchEvent. Upward drags are not intercepted; the
                // load-more request fires here and the child keeps the scroll.
                if (dy > touchSlop && canPullDown()) {
                    return true;
                }
                if (dy < -touchSlop && canLoadMore()) {
                    beginLoadingMore();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claims the gesture only when a header exists, so the move and up events that
                // follow arrive here.
                return headerView != null;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > 0 && canPullDown()) {
                    // Example: a 150 px header and a 360 px drag give 360 / 1.8 - 150 = 50, so the
                    // header is fully shown and a release will refresh; a 180 px drag gives -50,
                    // still partly hidden.
                    int offset = (int) (dy / PULL_DISTANCE_SCALE) - headerHeight;
                    setHeaderOffset(offset);
                    if (offset >= 0) {
                        refreshViewHolder.changeToReleaseRefresh();
                    } else {
                        refreshViewHolder.changeToPullDown();
                    }
                    return true;
                }
                if (dy < -touchSlop && canLoadMore()) {
                    beginLoadingMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headerView != null && !refreshing) {
                    // A top padding of zero or more means the header was pulled fully into view.
                    if (headerView.getPaddingTop() >= 0) {
                        beginRefreshing();
                    } else {
                        refreshViewHolder.changeToIdle();
                        setHeaderOffset(-headerHeight);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canPullDown() {
        // The content must be unable to scroll up (direction -1), that is, already at its top;
        // with no content, pulling is allowed whenever the other conditions hold.
        return headerView != null && !refreshing && !loadingMore
                && (contentView == null || !contentView.canScrollVertically(-1));
    }

    private boolean canLoadMore() {
        // Requires a delegate because beginLoadingMore calls it without a null check.
        return footerView != null && delegate != null && !refreshing && !loadingMore
                && contentView != null && !contentView.canScrollVertically(1);
    }

    private void beginRefreshing() {
        refreshing = true;
        // Offset 0 keeps the header fully visible while the refresh runs.
        setHeaderOffset(0);
        refreshViewHolder.changeToRefreshing();
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    private void beginLoadingMore() {
        loadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        // A false result means nothing more to load, so the footer is hidden at once.
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    private void setHeaderOffset(int offset) {
        // Moves the header only by its top padding: at -headerHeight it takes no visible space,
        // and at 0 it is fully shown.
        headerView.setPadding(headerView.getPaddingLeft(), offset, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }
}
