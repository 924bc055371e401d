/*
 * Implements both PermissionCallback methods with empty bodies, so a subclass can override only
 * the outcome it needs.
 */
package app.permission;

import java.util.List;

public class EmptyPermissionCallback implements PermissionCallback {

    @Override
    public void onPermissionGranted(int requestCode, List<String> allPermissions, Object[] data) {

    }

    @Override
    public void onPermissionDenied(
            int requestCode,
            List<String> allPermissions,
            Object[] data,
            boolean[] showRational) {

    }
}
