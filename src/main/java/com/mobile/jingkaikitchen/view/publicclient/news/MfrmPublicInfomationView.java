/*
 * Shows three news tabs in one ViewPager, each page holding a pull-to-refresh list and a no-data
 * label, with a sliding cursor image under the tab titles. initViews places the cursor first and
 * then builds the pages, the pager listener and the refresh layouts, in that order. User actions
 * leave through the MfrmPublicInfomationViewDelegate held in delegate: a page change, a row click,
 * a refresh or load-more gesture, or the back button. Data comes back through updateList,
 * setNoDataView and endRefreshLayout. Each of these takes a page index from 0 to 2 that matches
 * the PAGE_NEWS constants and the page order in the pager.
 */
package com.mobile.jingkaikitchen.view.publicclient.news;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.view.publicclient.XWGGListViewAdapter;
import com.mobile.jingkaikitchen.view.refreshlayout.BGANormalRefreshViewHolder;
import com.mobile.jingkaikitchen.view.refreshlayout.BGARefreshLayout;
import com.mobile.jingkaikitchen.vo.NewsBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:公共信息板UI视图
 */

public class MfrmPublicInfomationView extends BaseView implements XWGGListViewAdapter.XWGGListViewAdapterwDelegate,BGARefreshLayout.BGARefreshLayoutDelegate{


        /**
         * Page indices; each equals the page's position in listViews and its title's index in
         * titles, so one number selects a pager page, a list, a refresh layout and a tab.
         */
        private static final int PAGE_NEWS_ONE = 0;
        private static final int PAGE_NEWS_TWO = 1;
        private static final int PAGE_NEWS_THREE = 2;

        private ViewPager viewPager;	//页卡内容
        private List<View> listViews; // Tab页面列表
        private ImageView cursorIv;// 动画图片
        private TextView tab01,tab02,tab03;
        private TextView[] titles;


        private ListView listView01,listView02,listView03;
        private BGARefreshLayout mRefreshLayout01,mRefreshLayout02,mRefreshLayout03;

        /**
         * One adapter per page; each is created by the first non-null list shown on its page and
         * reused after that.
         */
        private XWGGListViewAdapter adapter1;
        private XWGGListViewAdapter adapter2;
        private XWGGListViewAdapter adapter3;
        private TextView txtNewsListNoData01,txtNewsListNoData02,txtNewsListNoData03;
        public CircleProgressBarView circleProgressBarView;
        private ImageView imgBack;
    /**
     * Half of one tab's width in pixels; initImageView sets it, and it serves as the cursor's
     * start offset and as part of the per-tab step.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Index of the selected page; onPageSelected reads it as the previous page before it
     * overwrites it.
     */
    private int currentPage = 0;// 当前页页卡编号
    private int lineWidth;// 字体下划线宽度.底部滑动图片宽度


    public MfrmPublicInfomationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates into this view itself, so the findViewById calls in initViews find the tab row,
        // the pager and the progress bar in this layout.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_public_information_view, this);
    }



    @Override
    public void initData(Object... obj) {

    }



    @Override
    protected void initViews() {
        viewPager =  (ViewPager) findViewById(R.id.vPager);
        cursorIv = (ImageView) findViewById(R.id.iv_tab_bottom_img);
        tab01 = (TextView) findViewById(R.id.tv01);
        tab02 = (TextView) findViewById(R.id.tv02);
        tab03 = (TextView) findViewById(R.id.tv03);

        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
        // initImageView must run before initVPager, because the pager listener created there reads
        // offset only once, when it is built.
        initImageView();
        initVPager();
    }
    /**
     * Makes this class the delegate of all three refresh layouts and gives each its own header
     * holder; the layouts are found in initVPager, which calls this at its end.
     */
    private void initFresh(){
        mRefreshLayout01.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        mRefreshLayout01.setRefreshViewHolder(refreshViewHolder);

        mRefreshLayout02.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder2 = new BGANormalRefreshViewHolder(getContext(), true);
        mRefreshLayout02.setRefreshViewHolder(refreshViewHolder2);


        mRefreshLayout03.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder3 = new BGANormalRefreshViewHolder(getContext(), true);
        mRefreshLayout03.setRefreshViewHolder(refreshViewHolder3);
    }

    /**
     * A null list shows the page's no-data label and leaves its adapter untouched; for a non-null
     * list, a page index outside 0 to 2 does nothing.
     */
    public void updateList(int currentPage, List<NewsBanner> list){
        if(list == null){
            setNoDataView(currentPage,true);
        }else{
            switch (currentPage){
                case PAGE_NEWS_ONE:
                    showInformationDataList1(list);
                    break;
                case PAGE_NEWS_TWO:
                    showInformationDataList2(list);
                    break;
                case PAGE_NEWS_THREE:
                    showInformationDataList3(list);
                    break;
            }
        }
    }

    /**
     * Ends both the load-more state and the refresh state, so one call closes whichever gesture
     * started the request.
     */
    public void endRefreshLayout(int currentPage){
        switch (currentPage){
            case PAGE_NEWS_ONE:
                mRefreshLayout01.endLoadingMore();
                mRefreshLayout01.endRefreshing();
                break;
            case PAGE_NEWS_TWO:
                mRefreshLayout02.endLoadingMore();
                mRefreshLayout02.endRefreshing();
                break;
            case PAGE_NEWS_THREE:
                mRefreshLayout03.endLoadingMore();
                mRefreshLayout03.endRefreshing();
                break;
        }
    }

    public int getCurrentPage(){
        return currentPage;
    }

    /**
     * The first non-null list creates the page's adapter and binds it to the list view; later
     * lists go to the existing adapter. A null list is ignored, so the rows already shown stay.
     */
    public void showInformationDataList1(List<NewsBanner> list){
        if(list !=null) {
            if(adapter1 == null){
                adapter1 = new XWGGListViewAdapter(context, list);
                adapter1.setDelegate(this);
                listView01.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }else{
                adapter1.updataList(list);
                adapter1.notifyDataSetChanged();
            }
        }
    }
    /**
     * Same steps as showInformationDataList1, for the second page.
     */
    public void showInformationDataList2(List<NewsBanner> list){
        if(list !=null) {
            if(adapter2 == null){
                adapter2 = new XWGGListViewAdapter(context, list);
                adapter2.setDelegate(this);
                listView02.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
            }else{
                adapter2.updataList(list);
                adapter2.notifyDataSetChanged();
            }
        }
    }
    /**
     * Same steps as showInformationDataList1, for the third page.
     */
    public void showInformationDataList3(List<NewsBanner> list){
        if(list !=null) {
            if(adapter3 == null){
                adapter3 = new XWGGListViewAdapter(context, list);
                adapter3.setDelegate(this);
                listView03.setAdapter(adapter3);
                adapter3.notifyDataSetChanged();
            }else{
                adapter3.updataList(list);
                adapter3.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initVPager() {
        listViews = new ArrayList<>();
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Pages are inflated without a parent because MyPagerAdapter attaches each one to the
        // pager when the pager asks for it.
        RelativeLayout relativeLayout01 = (RelativeLayout)mInflater.inflate(R.layout.fragment_public_information_01, null);
        RelativeLayout relativeLayout02 = (RelativeLayout)mInflater.inflate(R.layout.fragment_public_information_02, null);
        RelativeLayout relativeLayout03 = (RelativeLayout)mInflater.inflate(R.layout.fragment_public_information_03, null);

        listView01 = (ListView)relativeLayout01.findViewById(R.id.list_lv01);
        mRefreshLayout01 = (BGARefreshLayout) relativeLayout01.findViewById(R.id.news_refresh01);

        listView02 = (ListView)relativeLayout02.findViewById(R.id.list_lv02);
        mRefreshLayout02 = (BGARefreshLayout) relativeLayout02.findViewById(R.id.news_refresh02);

        listView03 = (ListView)relativeLayout03.findViewById(R.id.list_lv03);
        mRefreshLayout03 = (BGARefreshLayout) relativeLayout03.findViewById(R.id.news_refresh03);

        txtNewsListNoData01 = (TextView)relativeLayout01.findViewById(R.id.txt_news_list_no_data01);
        txtNewsListNoData02 = (TextView)relativeLayout02.findViewById(R.id.txt_news_list_no_data02);
        txtNewsListNoData03 = (TextView)relativeLayout03.findViewById(R.id.txt_news_list_no_data03);

        // The order of these calls fixes each page's pager position: layout 01 at 0, 02 at 1, 03
        // at 2.
        listViews.add(relativeLayout01);
        listViews.add(relativeLayout02);
        listViews.add(relativeLayout03);

        imgBack = (ImageView) findViewById(R.id.img_back);
        // Clicks on the back image are handled in onClickListener under R.id.img_back.
        imgBack.setOnClickListener(this);
        viewPager.setAdapter(new MyPagerAdapter(listViews));
        viewPager.setCurrentItem(0);
        titles = new TextView[]{tab01, tab02, tab03};

        // With a limit of 3 and only three pages, every page stays attached, so the lists and
        // their adapters survive tab switches.
        viewPager.setOffscreenPageLimit(titles.length);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Distance in pixels the cursor moves per tab, computed once when the listener is
            // built. With lineWidth at 0 on a 1080-pixel screen, offset is 180 and one is 360, so
            // going from tab 0 to tab 2 animates the cursor from x 0 to x 720.
            int one = (offset * 2) + lineWidth;// 页卡1 -> 页卡2 偏移量

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves from the old tab's slot to the new one; at this point currentPage still
                // holds the old index.
                Animation animation = new TranslateAnimation(one*currentPage, one*position, 0, 0);

                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(500);

                cursorIv.startAnimation(animation);

                // The new tab gets the selected background, and the old tab's text colour and
                // background are reset; this must read currentPage before it is overwritten below.
                titles[position].setBackground(getResources().getDrawable(R.drawable.text_select_bg));
                titles[currentPage].setTextColor(getResources().getColor(R.color.optiontext_color));
                titles[currentPage].setBackground(null);
                // currentPage is updated before the delegate is told, so getCurrentPage already
                // returns the new index during the callback.
                currentPage = position;
                if(delegate instanceof MfrmPublicInfomationViewDelegate){
                    ((MfrmPublicInfomationViewDelegate)delegate).onPageSelected(currentPage);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initFresh();
    }

    @Override
    public void onClickItem(int position) {
        ((MfrmPublicInfomationViewDelegate)delegate).onClickItem(position);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if(delegate instanceof MfrmPublicInfomationViewDelegate){
            ((MfrmPublicInfomationViewDelegate)delegate).pullUpRefresh();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if(delegate instanceof MfrmPublicInfomationViewDelegate){
            ((MfrmPublicInfomationViewDelegate)delegate).pullDownRefresh();
        }
        // Returning true reports that loading more has started; endRefreshLayout closes it once
        // the request finishes.
        return true;
    }


    /**
     * Implemented by the host activity, which sets itself as delegate; onPageSelected receives the
     * new page index and onClickItem a row index within the selected page.
     */
    public interface MfrmPublicInfomationViewDelegate{
        void onPageSelected(int currentPage);
        void onClickItem(int position);
        void pullDownRefresh();
        void pullUpRefresh();
        void onClickBack();
    }

    /**
     * 页卡适配器
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Pages in pager order; this is the list built in initVPager.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {	//这个方法用来实例化页卡
            // Each page's own View is inserted and returned as its key, which is why
            // isViewFromObject can compare by identity.
            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    /**
     * hasNoData true shows the page's label and false hides it; an index outside 0 to 2 does
     * nothing.
     */
    public void setNoDataView(int currentPage,boolean hasNoData){
        switch (currentPage){
            case PAGE_NEWS_ONE:
                if(hasNoData){
                    txtNewsListNoData01.setVisibility(View.VISIBLE);
                }else{
                    txtNewsListNoData01.setVisibility(View.GONE);
                }
                break;
            case PAGE_NEWS_TWO:
                if(hasNoData){
                    txtNewsListNoData02.setVisibility(View.VISIBLE);
                }else{
                    txtNewsListNoData02.setVisibility(View.GONE);
                }
                break;
            case PAGE_NEWS_THREE:
                if(hasNoData){
                    txtNewsListNoData03.setVisibility(View.VISIBLE);
                }else{
                    txtNewsListNoData03.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * 初始化动画
     */
    private void initImageView() {
        int screenW = ScreenUtils.getScreenWidth(context);
        // Half of one third of the screen width, which is the middle of the first tab if the three
        // tabs share the width equally; a 1080-pixel screen gives 180.
        offset = (screenW / 3) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate((float)offset, 0);// 将平移变换矩阵的参数应用到当前的矩阵上，产生的是后乘的效果
        cursorIv.setImageMatrix(matrix);// 设置动画初始位置
    }

    @Override
    protected void addListener() {
        // Tab clicks are handled in onClickListener; the back image gets its listener in
        // initVPager.
        tab01.setOnClickListener(this);
        tab02.setOnClickListener(this);
        tab03.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.img_back:
                if(delegate!=null &&delegate instanceof MfrmPublicInfomationViewDelegate){
                    ((MfrmPublicInfomationViewDelegate)delegate).onClickBack();
                }
                break;
            case R.id.tv01:
                // Switches only when another tab is chosen; setCurrentItem then triggers
                // onPageSelected, which moves the cursor and tells the delegate.
                if(currentPage !=0 ){
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tv02:
                if(currentPage !=1 ){
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.tv03:
                if(currentPage !=2 ){
                    viewPager.setCurrentItem(2);
                }
                break;
        }
    }
}
