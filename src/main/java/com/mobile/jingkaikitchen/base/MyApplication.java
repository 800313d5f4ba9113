/*
 * Sets up the whole process once at startup, in a fixed order: push SDK, crash handler, app
 * directories, HTTP client, image loader, map SDK and location helper, and finally the business
 * layer init. It stores itself in a static field, so getInstance returns the application from
 * anywhere once onCreate has started. A failure while creating directories is only logged and does
 * not stop the later steps.
 */
package com.mobile.jingkaikitchen.base;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.jpush.JPushController;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.BaidDuLocation;
import com.mobile.jingkaikitchen.util.CrashHandler;
import com.mobile.wiget.business.BusinessController;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.URLConnectionNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.io.File;

public class MyApplication extends Application {

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;

    private String dbPath = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JPushInterface.setDebugMode(false);    // 关闭调试日志
        JPushInterface.init(this);            // 初始化 JPush
        // Calls unregisterJPush on the push controller right after the SDK is initialized.
        JPushController.getInstance(this).unregisterJPush();
        // The crash handler is given the application context here and is initialized again in
        // initCrash with this instance.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        initCrash();
        // A false result is logged, and startup carries on without the directories.
        if (!filePathInit()) {
            Log.e("CrashHandler", "!FilePathInit()");
        }
        //初始化网络请求框架
        initNoHttp();
        //初始化ImageLoder加载图片
        initImageLoder();

        //初始化百度地图
        SDKInitializer.initialize(getApplicationContext());
        BaidDuLocation.initContext(this);

        //共享点初始化
        BusinessController.getInstance().ptInitEx();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initCrash() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }


    /**
     * mkdir creates only the last path element, and its result is ignored, so a directory that
     * cannot be made is not reported; only a thrown exception makes this return false.
     */
    private boolean filePathInit() {
        try {
            File file = new File(AppMacro.APP_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(AppMacro.CRASH_MESSAGE_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(AppMacro.RECORDFILE_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(AppMacro.PICTURE_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(AppMacro.CRASH_MESSAGE_BUSSINESS_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(AppMacro.CRASH_MESSAGE_SWDECODE_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(AppMacro.CRASH_MESSAGE_HWDECODE_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(AppMacro.TEMP_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.e("CrashHandler", "error " + e.getMessage());
            e.printStackTrace();
            try {
                return false;
            } catch (Exception e1) {
                return false;
            }

        }
        return true;
    }

    /**
     * Shows a stub image while loading and a fallback when the URI is empty or loading fails;
     * loaded images are cached in memory and on disk.
     */
    private void initImageLoder(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // image shown while loading
                .showStubImage(R.mipmap.img_default)
                // image shown when the URI is empty
                .showImageForEmptyUri(R.mipmap.img_news)
                // image shown when loading fails
                .showImageOnFail(R.mipmap.img_news)
                // whether to cache in memory
                .cacheInMemory(true)
                // whether to cache to disk
                .cacheOnDisc(true)
                .build();

        // Loader threads run below normal priority, disk cache files are named by an MD5 hash of
        // the URI, only one size per image is kept in memory, and the newest queued task runs
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The response cache and cookie stores are created but disabled, so requests go to the network
     * without stored cookies. Connect and read timeouts are 10 seconds each, the executor is
     * URLConnection-based, and debug logging uses the tag NoHttpSample.
     */
    private void initNoHttp(){
        // noHttp log print switch
        Logger.setDebug(true);
        Logger.setTag("NoHttpSample");
        // Initialize NoHttp
        NoHttp.initialize(this, new NoHttp.Config()
                .setConnectTimeout(10 * 1000) // Set global connect timeout.
                .setReadTimeout(10 * 1000) // Set global server timeout.
                .setCacheStore(
                        new DBCacheStore(this)
                                .setEnable(false)) // If set the false, response cache will be useless.
                .setCookieStore(
                        new DBCookieStore(this)
                                .setEnable(false)) // If set the false, cookie persistence and synchronous is useless.
                .setNetworkExecutor(new URLConnectionNetworkExecutor()) // Set network layer engine.
        );
    }

}
