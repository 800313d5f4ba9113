/*
 * Shows an adapter's pages in a ViewPager that wraps around and can advance by itself at a fixed
 * interval. initViews builds a page list padded with a copy of the last page in front and a copy
 * of the first page at the end, so swiping past either edge lands on a copy; the page-change
 * listener then jumps without animation to the matching real page. A Timer posts a message every
 * delay ms to a main-looper Handler, which moves the pager one page on. The timer restarts on
 * selection, idle, attach and explicit moves, and stops on drag and detach.
 */
package com.mobile.jingkaikitchen.view.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mobile.jingkaikitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HorizontalTumbleView extends RelativeLayout {

    public interface TumbleAdapter {
        int getCount();

        View getContentView(int position, View convertView, ViewGroup parent);
    }

    public interface OnTumbleListener {
        void tumbleTo(int position);
    }

    /**
     * Message code the timer posts and InnerHandler matches; only its identity is used.
     */
    private final int HANDLER_WHAT_SCROLL_NEXT = 0b1100101;
    private int delay; //轮播间隔，不小于100ms，tumbling为true时才有意义
    private boolean tumbling; //是否自动轮播，默认为false
    private TumbleAdapter tumbleAdapter;
    private OnTumbleListener onTumbleListener;
    private CustomViewpager scv_horizontaltumbleview_pager;
    private ViewpagerAdapter viewpagerAdapter;
    private PageChangeListener pageChangeListener;
    /**
     * For count adapter items this holds count + 2 views: index 0 copies the last item, the final
     * index copies the first, and adapter position p sits at index p + 1.
     */
    private List<View> viewList;
    private Context context;
    private TimerTask timerTask;
    private Timer timer;
    private Handler handler;
    /**
     * Starts as true in the constructor; when false, touches are consumed and the pager is told
     * not to scroll.
     */
    private boolean scrollable;

    public HorizontalTumbleView(Context context) {
        this(context, null);
    }


    public HorizontalTumbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTumbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.scrollable = true;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTumbleView);
        // Attributes are read by index, so their order in the styleable declaration decides which
        // is the flag and which the delay.
        tumbling = typedArray.getBoolean(0, false);
        delay = typedArray.getInteger(1, 3000);
        // Enforces the 100 ms minimum, e.g. a configured 50 becomes 100.
        delay = delay < 100 ? 100 : delay;
        typedArray.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.scv_layout_horizontaltumbleview, this, true);
        scv_horizontaltumbleview_pager = (CustomViewpager) view.findViewById(R.id.scv_horizontaltumbleview_pager);
        viewList = new ArrayList<>();
        viewpagerAdapter = new ViewpagerAdapter();
        scv_horizontaltumbleview_pager.setAdapter(viewpagerAdapter);
        pageChangeListener = new PageChangeListener();
        scv_horizontaltumbleview_pager.addOnPageChangeListener(pageChangeListener);
        // The Timer fires on its own thread, so page moves are posted to the main looper, where
        // views may be touched.
        handler = new InnerHandler(Looper.getMainLooper());

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches delivered to this layout while scrolling is
                // disabled.
                return !scrollable;
            }
        });
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A user drag stops auto-scroll. It starts again when the pager settles, also when
            // the drag ends on the same page.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                stopTimer();
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                initTimer();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The list size is either 0 or count + 2, so this only skips an empty list.
            if (viewList.size() > 1) {
                // With 3 items the list is [c, a, b, c, a]: landing on 0 jumps to 3 (the real c),
                // landing on 4 jumps to 1 (the real a). The jump selects a real index, and that
                // selection reaches the listener as index - 1.
                if (position == 0) {
                    int item = viewList.size() - 2;
                    scv_horizontaltumbleview_pager.setCurrentItem(item, false);
                } else if (position == viewList.size() - 1) {
                    scv_horizontaltumbleview_pager.setCurrentItem(1, false);
                } else {
                    if (onTumbleListener != null) {
                        onTumbleListener.tumbleTo(position - 1);
                    }
                }
                // Restarting the timer gives every newly selected page a full delay before the
                // next auto move.
                initTimer();
            }
        }
    }

    public void setAdapter(TumbleAdapter tumbleAdapter) {
        this.tumbleAdapter = tumbleAdapter;
    }

    public void setOnTumbleListener(OnTumbleListener onTumbleListener) {
        this.onTumbleListener = onTumbleListener;
    }

    public void notifyDataSetChanged() {
        initViews();
    }

    /**
     * item is an adapter position from 0 to count - 1, because size - 2 equals count; e.g. with 3
     * items, 2 is allowed and moves the pager to index 3, while 3 throws.
     */
    public void setCurrentItem(int item) throws Exception {
        if (viewList.size() < 1) throw new Exception("viewlist为空");
        if (item < 0 || item >= viewList.size() - 2)
            throw new Exception("item超出范围");
        initTimer();
        scv_horizontaltumbleview_pager.setCurrentItem(item + 1);

    }

    private void initViews() {
        viewList.clear();
        // Drops the pages the pager already holds before the list is rebuilt.
        scv_horizontaltumbleview_pager.removeAllViews();
        // setAdapter must have been called first.
        int count = tumbleAdapter.getCount();
        if (count >= 1) {
            // The two copies are requested separately, because one View can have only one parent
            // and each copy needs its own instance.
            View nextView = tumbleAdapter.getContentView(0, null, scv_horizontaltumbleview_pager);
            for (int i = 0; i < count; i++) {
                View view = tumbleAdapter.getContentView(i, null, scv_horizontaltumbleview_pager);
                viewList.add(view);
            }
            View previousView = tumbleAdapter.getContentView(count - 1, null, scv_horizontaltumbleview_pager);
            viewList.add(0, previousView);
            viewList.add(nextView);
            viewpagerAdapter.notifyDataSetChanged();
            // Starts on index 1, the first real page, without animation.
            scv_horizontaltumbleview_pager.setCurrentItem(1, false);
            initTimer();
        }
    }

    private class ViewpagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A rebuild may have shortened viewList since this page was created.
            if (position < viewList.size()) {
                container.removeView(viewList.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
            // all pages are recreated from the new list.
            return POSITION_NONE;
        }
    }

    private class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_SCROLL_NEXT: {
                    // With 3 items (size 5), moving from 3 would reach 4; instead the pager jumps
                    // silently to 0, which shows the same page as 3, then animates to 1.
                    int item = scv_horizontaltumbleview_pager.getCurrentItem();
                    item += 1;
                    if (item == viewList.size() - 1) {
                        // The listener is detached so the jump to 0 does not trigger its own jump
                        // to size - 2.
                        scv_horizontaltumbleview_pager.removeOnPageChangeListener(pageChangeListener);
                        scv_horizontaltumbleview_pager.setCurrentItem(0, false);
                        scv_horizontaltumbleview_pager.addOnPageChangeListener(pageChangeListener);
                        scv_horizontaltumbleview_pager.setCurrentItem(1);
                    } else {
                        scv_horizontaltumbleview_pager.setCurrentItem(item);
                    }
                    break;
                }
            }
        }
    }

    private class InnerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message.
            handler.sendEmptyMessage(HANDLER_WHAT_SCROLL_NEXT);
        }
    }

    private void initTimer() {
        // No timer runs when auto-scroll is off or the list is empty.
        if (!tumbling || viewList.size() < 1) return;
        // Cancels the old timer so that only one runs. A cancelled Timer cannot be reused, so a
        // new one is created.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        timer = new Timer();
        timerTask = new InnerTask();
        // First tick comes after delay ms, then one every delay ms.
        timer.schedule(timerTask, delay, delay);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it does not keep posting page moves after the view leaves the window.
        stopTimer();
        super.onDetachedFromWindow();
    }

    public void setScrollable(boolean state){
        this.scrollable = state;
        // The view and the pager each keep the flag: this view uses it for its touch listener and
        // the pager for its own scrolling.
        scv_horizontaltumbleview_pager.setScrollable(state);
    }

}
