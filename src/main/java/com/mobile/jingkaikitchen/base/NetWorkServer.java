/*
 * Runs NoHttp requests on a pool of three daemon worker threads and delivers every callback on the
 * main thread, in the order onStart, then onSucceed or onFailed, then onFinish. One shared
 * instance, created lazily under a lock, holds the pool and a copy-on-write list of pending
 * requests. add posts onStart to the main handler and hands the synchronous request to the pool.
 * The result is posted back to the main thread, where the request leaves the list before the
 * callbacks run. cancelBySign walks the pending list, and each posted callback block checks
 * isCanceled before it runs.
 */
package com.mobile.jingkaikitchen.base;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求队列: 请求在工作线程中执行,回调(onStart → onSucceed/onFailed → onFinish)都在主线程
 */
public class NetWorkServer {

    /**
     * 同时执行的请求数
     */
    private static final int THREAD_POOL_SIZE = 3;

    private static NetWorkServer instance;

    private final ExecutorService executor;

    /**
     * Handler bound to the main looper. Every callback is posted through it, so listeners never
     * run on a worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 尚未结束的请求,按取消标志取消用
     */
    private final List<Request<?>> requests = new CopyOnWriteArrayList<>();

    private NetWorkServer() {
        executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "NetWorkServer");
                // Daemon threads do not keep the process alive while a request is still running.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized NetWorkServer getInstance() {
        if (instance == null) {
            instance = new NetWorkServer();
        }
        return instance;
    }

    /**
     * 添加请求到队列
     *
     * @param what     请求标识,原样传回各回调
     * @param request  请求
     * @param listener 回调,在主线程执行
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        // The request joins the list before anything is posted, so cancelBySign can reach it from
        // this point on.
        requests.add(request);
        // 即使在主线程添加也异步回调,调用者可以在界面创建完成前发请求
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    listener.onStart(what);
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A request cancelled while it waited in the pool's queue is dropped here without
                // being sent, and gets no result callback.
                if (request.isCanceled()) {
                    requests.remove(request);
                    return;
                }
                // Blocks this worker thread until the response arrives. At most three requests run
                // at once, and the rest wait in the pool's queue.
                final Response<T> response = NoHttp.startRequestSync(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 在主线程移出队列,回调前仍可被取消
                        requests.remove(request);
                        if (request.isCanceled()) {
                            return;
                        }
                        // Success or failure depends only on whether the response carries an
                        // exception.
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /**
     * 取消带有该标志的所有请求,已取消的请求不再回调
     */
    public void cancelBySign(Object sign) {
        // The copy-on-write list iterates over a snapshot, so removals from other threads during
        // the loop cannot break it.
        for (Request<?> request : requests) {
            request.cancelBySign(sign);
        }
    }
}
