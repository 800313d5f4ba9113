/*
 * Shows the information page in a WebView and guards each load with a timeout. onCreateViewFunc
 * wires the view and its delegate. initWebView then either loads informationUrl or shows the
 * no-data view if the URL is empty. Each page start shows the progress bar and arms a 20 s Timer;
 * a page finish or an error cancels it through stopTimer. If the Timer fires first, its message
 * reaches mHandler, which stops loading and shows a timeout toast while progress is still below
 * 100. onDestroy tears down the WebView and clears the timer and any pending handler work.
 */
package com.mobile.jingkaikitchen.view.information;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseFragment;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.T;

import java.util.Timer;
import java.util.TimerTask;

public class MfrmEnterpriseInformationController extends BaseFragment implements MfrmEnterpriseInformationView.MfrmEnterpriseInformationViewDelegate {

    private MfrmEnterpriseInformationView mfrmEnterpriseInformationView;
    /**
     * Milliseconds a page may take before loading is stopped: 20 * 1000 = 20000.
     */
    private long timeout = 20 * 1000; //20s超时
    private Timer timer;
    private TimerTask timerTask;
    private Handler mHandler;
    /**
     * Message code sent from the Timer thread to mHandler.
     */
    private final static int STOP_REQUEST_WEBVIEW = 0; //终止加载webview
    /**
     * Equals WebViewClient.ERROR_HOST_LOOKUP (-2), which onReceivedError treats as a lost network.
     */
    private static final int NETWORK_DISCONNECT = -2; //网络已断开
    private String informationUrl;//资讯url
    private boolean loadError = false; //是否加载网页错误
    public WebView getWebView() {
        return mfrmEnterpriseInformationView.webView;
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_enterprise_information_controller, null);
        mfrmEnterpriseInformationView = (MfrmEnterpriseInformationView)v.findViewById(R.id.activity_enterprise_information_view);
        mfrmEnterpriseInformationView.setDelegate(this);
        initWebView();

        // Created on the thread that runs onCreateViewFunc, so messages sent from the Timer thread
        // are handled there, where the WebView may be touched.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STOP_REQUEST_WEBVIEW:
                        //超时仍未加载完成时停止加载
                        if (mfrmEnterpriseInformationView.webView.getProgress() < 100) {
                            // Cancels the timer and hides the progress bar before the runnable
                            // stops loading; a page that has reached 100 is left alone.
                            stopTimer();
                            mHandler.post(runnable);
                        }
                        break;
                }
            }
        };
        return v;
    }


    @Override
    protected void getBundleData() {

        informationUrl = "http://syj.changzhou.gov.cn/class/KFNJPMDL";//资讯url

    }

    /**
     * 初始化webview
     */
    private void initWebView(){
        // A null or empty URL skips loading and marks the page as an error with the no-data view.
        if(informationUrl != null && !"".equals(informationUrl)){
            mfrmEnterpriseInformationView.webView.loadUrl(informationUrl);
            mfrmEnterpriseInformationView.webView.setWebViewClient(new WebViewClient());
            mfrmEnterpriseInformationView.webView.setWebChromeClient(new WebChromeClient());
        }else{
            loadError = true;
            mfrmEnterpriseInformationView.setNoDataView(true);
        }
    }

    /**
     * 开启终止加载webview计时器
     */
    private void startTimer() {
        // A new TimerTask is built each time because a TimerTask cannot be scheduled twice. Any
        // running Timer is cancelled, so only the latest page start can time out.
        timerTask = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(STOP_REQUEST_WEBVIEW);
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(timerTask, timeout);
    }

    /**
     * 取消停止加载webview计时器
     */
    private void stopTimer() {
        // Clears informationUrl, so any later initWebView call would show the no-data view.
        informationUrl = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        // This null check guards hideProgressBar, which is reached from page finish, errors and
        // the timeout path.
        if (mfrmEnterpriseInformationView.circleProgressBarView == null) {
            L.e("newsDetailView.circleProgressBarView == null");
        } else {
            mfrmEnterpriseInformationView.circleProgressBarView.hideProgressBar();
        }
    }

    /**
     * 停止加载webview
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs through mHandler.post, so it executes on the handler's thread after the current
            // message has been handled.
            mfrmEnterpriseInformationView.webView.stopLoading();
            T.showShort(context, R.string.request_timeout_error);
            mfrmEnterpriseInformationView.circleProgressBarView.hideProgressBar();
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Teardown order: detach the clients so no callback reaches the fragment, load empty
        // content, drop history, remove the view from its parent, then destroy it.
        if (mfrmEnterpriseInformationView.webView != null) {

            mfrmEnterpriseInformationView.webView.setWebViewClient(null);
            mfrmEnterpriseInformationView.webView.setWebChromeClient(null);
            mfrmEnterpriseInformationView.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mfrmEnterpriseInformationView.webView.clearHistory();

            ((ViewGroup) mfrmEnterpriseInformationView.webView.getParent()).removeView(mfrmEnterpriseInformationView.webView);
            mfrmEnterpriseInformationView.webView.destroy();
            mfrmEnterpriseInformationView.webView = null;
        }
        // Cancels a pending timeout so its task cannot send to the handler after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        if (mHandler != null) {
            // A null token removes every pending message and posted runnable, including the
            // timeout runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start shows the progress bar again and rearms the timer, replacing the
            // previous one.
            mfrmEnterpriseInformationView.circleProgressBarView.showProgressBar();
            startTimer();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Finishing cancels the timeout even if an error was reported earlier for the same
            // load.
            stopTimer();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            loadError = true;
            stopTimer();
            // A host lookup failure only shows the network_error toast; any other code also shows
            // the no-data view.
            if(errorCode == NETWORK_DISCONNECT){
                T.showShort(context, R.string.network_error);
            }else{
                mfrmEnterpriseInformationView.setNoDataView(true);
                T.showShort(context, R.string.get_data_fail);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

}
