/*
 * Loads one news article in a WebView and guards the load with a timeout. getBundleData builds the
 * start URL from the logged-in user's server IP, port and the news id. onCreateFunc sets up the
 * screen and calls initWebView to start loading, and the inner WebViewClient starts a 20-second
 * Timer on each page start and cancels it on finish or error. When the timer fires, its message
 * reaches mHandler on the main thread, which stops the load if the page is incomplete. Failures
 * set loadError, and a later switch to mobile or Wi-Fi reloads the last failing URL until the
 * activity is destroyed.
 */
package com.mobile.jingkaikitchen.view.publicclient.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.NewsBanner;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.util.L;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 资讯详情
 */
public class MfrmNewsDateilController extends BaseController implements MfrmNewsDetailView.NewsDetailViewDelegate {

    /**
     * URL endings treated as file downloads; onPageStarted compares the text after the last dot
     * against each of them.
     */
    public static final String FILE_URL_DOC = ".doc";
    public static final String FILE_URL_DOCX = ".docx";
    public static final String FILE_URL_XLS = ".xls";
    public static final String FILE_URL_XLSX = ".xlsx";
    public static final String FILE_URL_PPT = ".ppt";
    public static final String FILE_URL_TXT = ".txt";
    public static final String FILE_URL_ZIP = ".zip"; // zip 压缩包;
    public static final String FILE_URL_RAR = ".rar"; // rar 压缩包 ;
    public static final String FILE_URL_GZ = ".gz"; // gz 压缩包;
    public static final String FILE_URL_BZ2 = ".bz2"; // bz2 压缩包;

    /**
     * Delay in milliseconds: 20 * 1000 = 20000, so the timeout check fires 20 seconds after a page
     * starts.
     */
    private long timeout=20*1000;
    /**
     * URL to load. getBundleData sets it, the web client replaces it with the started or failing
     * URL, and stopTimer clears it.
     */
    private String startUrl;
    private Timer timer;
    private TimerTask timerTask;
    private boolean destroyed=false;
    /**
     * Set by a failed load or a missing URL; onNetChange reloads only while it is true, and only
     * onDestroy resets it.
     */
    private boolean loadError=false;
    private static final int STOP_REQUEST_WEBVIEW=0;
    /**
     * Compared with the errorCode from onReceivedError; a match shows the network toast without
     * the no-data view.
     */
    private static final int NETWORK_DISCONNECT=-2;
    //监听url 请求超时消息
    private Handler mHandler;
    private NewsBanner newsBanner;
    private MfrmNewsDetailView newsDetailView;
    //当前点击的第几条资讯
    public int currentPage = 0;

    @Override
    protected void getBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            newsBanner = (NewsBanner)bundle.getSerializable("newsDetail");
            currentPage = (int)bundle.getSerializable("currentPage");

            User user = LoginUtils.getUserInfo(this);
            // A missing or empty server IP, or a port of 0, leaves startUrl null, so initWebView
            // shows the no-data view.
            if(user!=null && user.getServerIp()!=null && !"".equals(user.getServerIp())){
                if(user.getServerPort()==0){
                    T.showShort(this, R.string.newsList_request_fail);
                }else {
                    // For port 8080 and news id 12 the URL ends in
                    // ':8080/FMM/templates/WfrmOneNewsInfo_Test.html?newsId=12'.
                    startUrl = ("http://" + user.getServerIp()+":" + user.getServerPort() +"/FMM/templates/WfrmOneNewsInfo_Test.html?newsId=" + newsBanner.getNewsID());
                }
            }else{
                T.showShort(this, R.string.newsList_request_fail);
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // These window settings apply on KitKat and later only; requestFeature has to run before
        // setContentView below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            //取消状态栏透明
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
       setContentView(R.layout.activity_news_detail_controller);

        newsDetailView = (MfrmNewsDetailView) findViewById(R.id.news_detail_view);
        newsDetailView.setDelegate(this);
        newsDetailView.initTitle(currentPage);

        initWebView();

      // Created on the UI thread, so the message sent from the Timer thread is handled on the main
      // thread, where the WebView may be touched.
      mHandler = new Handler(){
          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);
              switch (msg.what){
                  case STOP_REQUEST_WEBVIEW:
                      // A page already at 100% progress is left alone; otherwise the timer is
                      // cleared and the stop runs through runnable.
                      if(newsDetailView.mWebView.getProgress()<100){
                          stopTimer();
                          mHandler.post(runnable);
                      }
                      break;

              }
          }
      };
    }

    @Override
    public void MainNotifyFun(int cmd, int result, String msg, int arg, Object arg2) {
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        if(!destroyed){
            // A reload happens only when the activity is alive, the new network is mobile or
            // Wi-Fi, and a load has failed.
            if (netMobile == AppMacro.APP_NETWORK_MOBILE || netMobile == AppMacro.APP_NETWORK_WIFI) {
                if(loadError) {
                    initWebView();
                }
            }
        }

    }

    @Override
    public void MessageNotify(int daqType, String msg, int status, int code) {
    }

    private void initWebView(){
        // A null or empty URL marks the load as failed and shows the no-data text instead of
        // loading.
        if(startUrl!=null && !"".equals(startUrl)){
            newsDetailView.mWebView.loadUrl(startUrl);
            newsDetailView.mWebView.setWebViewClient(new MfrmNewsDateilController.WebViewClient());
            newsDetailView.mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Network images are blocked in the view's settings so that text shows first;
                    // they are unblocked once progress reaches 100.
                    if (newProgress == 100) {
                        newsDetailView.mWebView.getSettings().setBlockNetworkImage(false);
                    }
                }
            });
        }else{
            loadError=true;
            newsDetailView.setNoDataView(true);
        }
    }

    /**
     * Timeout action: it stops the WebView, shows a timeout toast and hides the spinner.
     */
    Runnable runnable= new Runnable() {
        @Override
        public void run() {
            newsDetailView.mWebView.stopLoading();
            T.showShort(MfrmNewsDateilController.this, R.string.request_timeout_error);
            newsDetailView.circleProgressBarView.hideProgressBar();
        }
    };

    class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            newsDetailView.circleProgressBarView.showProgressBar();
            // '.../files/report.docx' gives '.docx', which is stopped with a dialog; the article
            // URL '...html?newsId=12' gives '.html?newsId=12', which matches none of the endings.
            int dotIndex = url.lastIndexOf('.');
            String fileUrl = dotIndex >= 0 ? url.substring(dotIndex) : "";
            if (FILE_URL_DOC.equals(fileUrl) || FILE_URL_DOCX.equals(fileUrl) || FILE_URL_XLS.equals(fileUrl)
                    || FILE_URL_XLSX.equals(fileUrl) || FILE_URL_PPT.equals(fileUrl)|| FILE_URL_TXT.equals(fileUrl)
                    || FILE_URL_RAR.equals(fileUrl)|| FILE_URL_ZIP.equals(fileUrl)|| FILE_URL_GZ.equals(fileUrl)
                    || FILE_URL_BZ2.equals(fileUrl)) {
                view.stopLoading();
                showDialog();
            }
            // Stored so that a later error or reload uses the newest URL; the timer starts here
            // even when a download was just stopped.
            startUrl=url;
            super.onPageStarted(view, url, favicon);
            startTimer();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cancels the timeout and hides the spinner; this also clears startUrl.
            stopTimer();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            //判断当前是否连接网络
            loadError=true;
            stopTimer();
            // Set after stopTimer has nulled startUrl, so the failing URL survives for onNetChange
            // to reload.
            startUrl=failingUrl;
            if(errorCode==NETWORK_DISCONNECT){
                T.showShort(MfrmNewsDateilController.this, R.string.network_error);
            }else{
                newsDetailView.setNoDataView(true);
                T.showShort(MfrmNewsDateilController.this, R.string.get_data_fail);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    protected void showDialog() {
        // A notice with one button; OK only dismisses the dialog.
        AlertDialog.Builder logOutDialog = new AlertDialog.Builder(this);
        logOutDialog.setMessage(R.string.web_download_not_suport);
        logOutDialog.setTitle(R.string.user_dialog_title);
        logOutDialog.setPositiveButton(R.string.select_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        });
        logOutDialog.show();
    }

    //启动定时器
    private void startTimer(){
        timerTask=new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(STOP_REQUEST_WEBVIEW);
            }
        };
        // A cancelled java.util.Timer cannot schedule again, so the old timer is cancelled and a
        // new one made each time; this also drops any timeout still pending from an earlier page.
        if(timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        // Runs once, after timeout ms, on the Timer's own thread, which is why the task only sends
        // a message.
        timer.schedule(timerTask,timeout);
    }

    //暂停定时器
    private void stopTimer(){
       // Also clears startUrl, so a later initWebView call shows the no-data view unless
       // onPageStarted or onReceivedError has set it again.
       startUrl = null;
        if(timer!=null){
            timer.cancel();
            timer=null;
            timerTask=null;
        }
        // If the progress view was not found, the method logs an error instead of hiding it.
        if(newsDetailView.circleProgressBarView == null){
            L.e("newsDetailView.circleProgressBarView == null");
        }else {
            newsDetailView.circleProgressBarView.hideProgressBar();
        }

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed stops any reload from later network changes.
        destroyed=true;
        loadError=false;
        // Cancels any pending timeout, so no timeout message arrives after the activity is gone.
        stopTimer();
    }

}
