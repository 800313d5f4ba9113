/*
 * Lays out every adapter item side by side in one row and scrolls the row by moving this view's
 * own scroll offset, which stays between 0 and mMaxX. A data change sets mDataChanged, and the
 * next onMeasure or onLayout rebuilds all children from the adapter; onLayout then places them and
 * recomputes mMaxX. dispatchTouchEvent feeds each event to the GestureDetector before the children
 * see it, so drags, flings and taps work even over children that have their own listeners. When a
 * drag ends without a fling, or when a fling settles in computeScroll, the delegate gets the final
 * offset.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：子项从左到右排列，手指拖动或快速滑动时横向滚动，点击子项时回调OnItemClickListener
 * （子项自己设置了点击监听也一样），滚动停下时把当前横向偏移告诉delegate。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so that the first measure pass builds the children.
     */
    private boolean mDataChanged = true;
    /**
     * The largest allowed scroll offset: content width plus horizontal padding, minus the view
     * width, and never below 0.
     */
    private int mMaxX = 0;
    private boolean mScrolling;
    private Scroller mScroller;
    private GestureDetector mGesture;
    private HorizontalListViewDelegate delegate;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mScrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Until a drag is claimed, a move that is more vertical than horizontal is left
                // alone so a vertical parent can scroll. Once a drag is claimed, every move
                // scrolls.
                if (!mScrolling && Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                mScrolling = true;
                // Stops the parent from taking the rest of this gesture's events.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mScrolling) {
                    return false;
                }
                // The velocity is negated because a leftward swipe must increase scrollX. The
                // fling is bounded to 0..mMaxX, and computeScroll moves the view through it.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the touch into content coordinates, because children keep their
                // unscrolled positions. The child index equals the adapter position because
                // fillChildren adds every item in order.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setDelegate(HorizontalListViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 每个子项都由适配器新建，按顺序加到本视图里。
     */
    private void fillChildren() {
        removeAllViewsInLayout();
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            // Passing null as convertView means each item gets a brand-new view on every rebuild.
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int padding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The width is measured unspecified, so each child takes its natural width. The height
            // follows this view's height spec minus the vertical padding.
            child.measure(getChildMeasureSpec(unspecified, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, padding, params.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        int height = maxHeight + padding;
        // Example: with AT_MOST 300 and a tallest child of 320, the height is capped at 300. Under
        // EXACTLY, the spec size is used no matter what the children need.
        if (heightMode == MeasureSpec.EXACTLY || (heightMode == MeasureSpec.AT_MOST && height > heightSize)) {
            height = heightSize;
        }
        // Only an unspecified width grows to fit the content. Otherwise the spec size is taken, so
        // wrap_content under AT_MOST fills the available width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? totalWidth + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged) {
            fillChildren();
            // The data changed after the last measure, so the children are rebuilt and measured
            // again at the size already assigned.
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Example: three 300-pixel children, no padding and a 400-pixel view. left ends at 900, so
        // mMaxX is 500.
        mMaxX = Math.max(0, left + getPaddingRight() - (r - l));
        if (getScrollX() > mMaxX) {
            scrollTo(mMaxX, 0);
        }
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, mMaxX));
    }

    @Override
    public void computeScroll() {
        // Each frame of a fling moves the offset. It then either reports the settled position or
        // asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            if (mScroller.isFinished()) {
                notifyScrollFinished();
            } else {
                postInvalidate();
            }
        }
    }

    private void notifyScrollFinished() {
        if (delegate != null) {
            delegate.onScrollFinished(getScrollX());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = mGesture.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A drag released with no fling running is reported here. A fling that is running reports
        // from computeScroll instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished() && mScrolling) {
            notifyScrollFinished();
        }
        return super.dispatchTouchEvent(ev) || handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is recognised, the rest of the gesture's events are taken away from the
        // children.
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming every event keeps this view as the touch target after a down on empty space, so
        // later moves keep arriving.
        return true;
    }

    public interface HorizontalListViewDelegate {
        void onScrollFinished(int currentX);
    }
}
