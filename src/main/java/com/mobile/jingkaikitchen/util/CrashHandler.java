/*
 * Installs itself as the process-wide default uncaught-exception handler. For each crash it writes
 * the stack trace, time, app version and device details to a log file, then passes the exception
 * to the handler that was installed before it. init must run before any crash is recorded, and the
 * context it keeps is used only to read the version.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.os.Build;

import com.mobile.jingkaikitchen.macro.AppMacro;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: 把异常堆栈写入 AppMacro.CRASH_MESSAGE_PATH,再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不把自己当作原处理器
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            // With no earlier handler, the crash is only written to file.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            File dir = new File(AppMacro.CRASH_MESSAGE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name has second precision, so two crashes in the same second share a name,
            // and the later one overwrites the earlier.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("time: " + time);
            writer.println("version: " + (context == null ? "" : AppUtils.getVersionCode(context)));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
            writer.close();
        } catch (Throwable e) {
            L.e("CrashHandler save failed: " + e.getMessage());
        }
    }
}
