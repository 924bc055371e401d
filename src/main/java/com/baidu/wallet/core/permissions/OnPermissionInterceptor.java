/*
 * Wraps a runtime permission request in overridable hooks. The default launch passes the activity,
 * the permissions, this interceptor and the callback to PermissionRequestLauncher. The granted and
 * denied defaults forward results to the callback only when one is given. Any implementation can
 * override a step to change what happens at it.
 */
package com.baidu.wallet.core.permissions;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.wallet.core.NoProguard;

import java.util.List;
import java.util.Map;

public interface OnPermissionInterceptor extends NoProguard {
   default void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> permissions, @Nullable OnPermissionCallback callback) {
      PermissionRequestLauncher.launch(activity, permissions, this, callback);
   }

   /**
    * Passes only the granted subset and the all-granted flag on; the activity and full list are
    * there for overrides.
    */
   default void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> grantedPermissions, boolean allGranted, @Nullable OnPermissionCallback callback) {
      if(callback != null) {
         callback.onGranted(grantedPermissions, allGranted);
      }

   }

   default void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull Map<String, String> deniedPermissions, boolean neverAskAgain, @Nullable OnPermissionCallback callback) {
      if(callback != null) {
         callback.onDenied(deniedPermissions, neverAskAgain);
      }

   }

   /**
    * Does nothing by default, whether or not the request was skipped.
    */
   default void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> permissions, boolean skipRequest, @Nullable OnPermissionCallback callback) {
   }
}
