/*
 * Information page view holding a progress spinner, a WebView and a no-data label. The spinner and
 * the WebView are public so the owning code can drive loading and show the page; this view itself
 * only toggles the no-data label and handles no clicks.
 */
package com.mobile.jingkaikitchen.view.information;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;

/**
 * 资讯页面view
 */
public class MfrmEnterpriseInformationView extends BaseView {

    /**
     * 圆圈旋转 view
     */
    public CircleProgressBarView circleProgressBarView;
    public WebView webView;
    private TextView noDataTxt;

    public MfrmEnterpriseInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_enterprise_information_view, this);
    }

    @Override
    public void initData(Object... args) {
    }

    @Override
    protected void initViews() {
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circle_information_progress_bar);
        noDataTxt = (TextView) findViewById(R.id.txt_information_no_data);
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is switched on once, when the views are found, before any page is loaded into
        // the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 显示/隐藏无数据提示
     */
    public void setNoDataView(boolean flag) {
        // true shows the label; false removes it from the layout entirely with GONE.
        if (flag) {
            noDataTxt.setVisibility(View.VISIBLE);
        } else {
            noDataTxt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void onClickListener(View v) {
    }

    /**
     * The delegate interface declares no callbacks.
     */
    public interface MfrmEnterpriseInformationViewDelegate {
    }
}
