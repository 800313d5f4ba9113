// Stands in for the JPush Android SDK's JPushInterface (cn.jpush.android.api), a push SDK no registry serves.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the push service: no push connection, but the state the app drives is real. It
 * keeps whether it was initialised and the alias; alias changes are answered on the main thread;
 * clearing notifications cancels the app's notifications. Nothing the app calls stops push.
 */
public class JPushInterface {

    /** Code of a successful alias change. */
    static final int CODE_OK = 0;
    /** Code when the SDK was not initialised. */
    static final int CODE_NOT_INIT = 6001;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean debug;
    private static boolean initialized;
    private static String alias;

    public static synchronized void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static synchronized void init(Context context) {
        initialized = true;
        log("init");
    }

    public static synchronized boolean isPushStopped(Context context) {
        return false;
    }

    public static synchronized void resumePush(Context context) {
        log("resumePush");
    }

    /** Sets the alias ("" clears it) and answers the callback on the main thread. */
    public static synchronized void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        final int code;
        if (!initialized) {
            code = CODE_NOT_INIT;
        } else {
            alias = newAlias == null || newAlias.isEmpty() ? null : newAlias;
            code = CODE_OK;
        }
        log("setAlias " + newAlias + " -> " + code);
        if (callback != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, newAlias, null);
                }
            });
        }
    }

    /** Removes the alias; sequence identifies the call in the log. */
    public static synchronized void deleteAlias(Context context, int sequence) {
        if (initialized) {
            alias = null;
        }
        log("deleteAlias " + sequence);
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    private static void log(String msg) {
        if (debug) {
            Log.d("JPush", msg);
        }
    }
}
