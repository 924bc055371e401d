/*
 * Receives a request's granted or denied permissions, with the caller's data passed back
 * unchanged.
 */
package app.permission;

import java.util.List;

public interface PermissionCallback {

    void onPermissionGranted(int requestCode, List<String> allPermissions, Object[] data);

    void onPermissionDenied(int requestCode, List<String> allPermissions, Object[] data, boolean[] showRational);
}
