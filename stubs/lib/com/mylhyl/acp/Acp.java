// Stands in for Acp (com.mylhyl.acp), a runtime-permission library no registry serves.
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: when every asked permission is already granted the listener hears
 * onGranted at once; otherwise AcpActivity (a transparent activity the app manifest declares)
 * asks the user for the missing ones and answers the listener.
 */
public class Acp {

    private static Acp instance;

    private final Context context;
    private AcpOptions options;
    private AcpListener listener;

    private Acp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            instance = new Acp(context);
        }
        return instance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = missing(options.permissions);
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        this.options = options;
        this.listener = listener;
        Intent intent = new Intent(context, AcpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    AcpOptions pendingOptions() {
        return options;
    }

    /** Hands the outcome of the pending request to its listener, once. */
    void finish(List<String> denied) {
        AcpListener l = listener;
        listener = null;
        options = null;
        if (l == null) {
            return;
        }
        if (denied.isEmpty()) {
            l.onGranted();
        } else {
            l.onDenied(denied);
        }
    }
}
