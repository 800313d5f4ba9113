// Stands in for Acp's permission activity (com.mylhyl.acp), a runtime-permission library no registry serves.
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * Transparent activity that asks for the missing permissions of the pending Acp request. Before
 * asking it shows the rationale when the system says one is due; after a refusal it offers to
 * close (the listener hears onDenied) or to open the app's settings (on return the permissions
 * are checked again).
 */
public class AcpActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_SETTINGS = 2;

    private AcpOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = Acp.getInstance(this).pendingOptions();
        if (options == null) {
            finish();
            return;
        }
        final List<String> missing = Acp.getInstance(this).missing(options.permissions);
        if (missing.isEmpty()) {
            done(missing);
            return;
        }
        boolean rationale = false;
        for (String p : missing) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, p);
        }
        if (rationale) {
            new AlertDialog.Builder(this)
                    .setMessage(options.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(options.rationalBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(missing);
                        }
                    })
                    .show();
        } else {
            ask(missing);
        }
    }

    private void ask(List<String> missing) {
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        final List<String> denied = Acp.getInstance(this).missing(options.permissions);
        if (denied.isEmpty()) {
            done(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(options.deniedMessage)
                .setCancelable(false)
                .setNegativeButton(options.deniedCloseBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        done(denied);
                    }
                })
                .setPositiveButton(options.deniedSettingBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_SETTINGS);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            done(Acp.getInstance(this).missing(options.permissions));
        }
    }

    private void done(List<String> denied) {
        finish();
        Acp.getInstance(this).finish(denied);
    }
}
