// Stands in for Acp's AcpListener (com.mylhyl.acp), a runtime-permission library no registry serves.
package com.mylhyl.acp;

import java.util.List;

/**
 * Outcome of a permission request: all granted, or the permissions still denied.
 */
public interface AcpListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
