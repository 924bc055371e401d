/*
 * Callbacks the host app implements and registers through EACManager.setDelegate.
 * EACFlutterActivity forwards its lifecycle events here, and EACFaceActivity forwards permission
 * results.
 */
package com.baidu.eacsdk;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EACDelegate {
    void eacClose();
    void eacDidLoginFail(EACLoginFailedModel failedModel);
    /**
     * EACFlutterActivity calls this after super.onCreate, and only when a delegate is registered.
     */
    void eacOnActivityCreated(@NonNull Activity activity);
    void eacOnActivityDestroyed(@NonNull Activity activity);
    void eacOnActivityStart(@NonNull Activity activity);
    void eacOnActivityStop(@NonNull Activity activity);
    void eacOnNewIntent(@NonNull Activity activity, Intent intent);
    void localLog(String message, int level);
    void cloudLog(String message);
    void onAuthSuccess(EACAuthInfoFlowModel model);
    void onNonEmployeeAuth(@Nullable String uid, @Nullable String displayname);
    void onBeepRegister(EACAuthBEEPModel model);
    /**
     * EACFaceActivity calls this after its own super call, with the arguments unchanged.
     */
    void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    void requestPermissions(String[] permission, int requestCode);
    void onJoinMeeting();
    void onSwitchDebug();
}
