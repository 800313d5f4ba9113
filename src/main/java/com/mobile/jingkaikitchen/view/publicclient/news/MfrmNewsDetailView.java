/*
 * Lays out the news detail screen: a title bar with a back button, a WebView, a spinning progress
 * view and a no-data text. The WebView and progress view are public so the controller can drive
 * loading; it shows errors through setNoDataView and picks the title with initTitle. A tap on the
 * back button reaches the delegate only when the delegate implements NewsDetailViewDelegate.
 */
package com.mobile.jingkaikitchen.view.publicclient.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.NetUtils;

/**
 * 资讯详情
 */
public class MfrmNewsDetailView extends BaseView {

    /**
     * Values of the controller's currentPage that initTitle maps to title strings.
     */
    private static final int PAGE_NEWS_ONE = 0; //当前点击的第一条资讯
    private static final int PAGE_NEWS_TWO = 1; //当前点击的第二条资讯
    private static final int PAGE_NEWS_THREE = 2; //当前点击的第三条资讯

    /**
     * 圆圈旋转 view
     */
    public CircleProgressBarView circleProgressBarView;
    private ImageView backL;
    private TextView textTitle;
    public WebView mWebView;

    private LinearLayout newsDetailNoDataLl;
    private TextView newsDetailNoDataTxt;

    public MfrmNewsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflated with this view as root, so the child views in initViews are found through view
        // or through this.
        view = LayoutInflater.from(context).inflate(R.layout.activity_news_detail_view, this);
    }

    @Override
    public void initData(Object... args) {
    }

    @Override
    protected void initViews() {
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleNewsDetailProgressBarView);
        backL = (ImageView) findViewById(R.id.img_news_detail_back);
        newsDetailNoDataLl = (LinearLayout) view.findViewById(R.id.news_detail_no_data);
        newsDetailNoDataTxt  = (TextView) view.findViewById(R.id.txt_news_detail_no_data);
        textTitle  = (TextView) view.findViewById(R.id.txt_title);

        // 实例webView
        mWebView = (WebView) findViewById(R.id.news_webView);
        // JavaScript is enabled for the loaded page, and the default font size is set to 10.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultFontSize(10);
        mWebView.getSettings().setSupportZoom(true); // 设置可以支持缩放
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Network images stay blocked until the controller's chrome client sees 100% progress.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setAppCacheEnabled(true);
        // The cache mode is chosen once, at set-up: when online, normal caching is used; when
        // offline, cached pages are served even if expired before the network is tried.
        if (NetUtils.isConnected(context)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

    }
    /**
     * Only the text's visibility changes; newsDetailNoDataLl keeps whatever visibility the layout
     * gives it.
     */
    public void setNoDataView(boolean falg){
        if(falg){
            newsDetailNoDataTxt.setVisibility(View.VISIBLE);
        }else{
            newsDetailNoDataTxt.setVisibility(View.GONE);
        }
    }

    public interface NewsDetailViewDelegate{
        void onClickBack();
    }
    @Override
    protected void addListener() {
        backL.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.img_news_detail_back:
                // A null delegate, or one of another type, fails the instanceof check, so the tap
                // is ignored.
                if(delegate instanceof NewsDetailViewDelegate){
                    ((NewsDetailViewDelegate)delegate).onClickBack();
                }

                break;
        }

    }

    //当前点击页面
    public void initTitle(int currentPage){
        // Any value other than 0, 1 or 2 leaves the title text from the layout.
        switch (currentPage){
            case PAGE_NEWS_ONE:
                textTitle.setText(R.string.news_list_title_text);
                break;
            case PAGE_NEWS_TWO:
                textTitle.setText(R.string.news_list_title_text2);
                break;
            case PAGE_NEWS_THREE:
                textTitle.setText(R.string.news_list_title_text3);
                break;
        }
    }

}
