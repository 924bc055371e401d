/*
 * Callback contract for presenters: start and stop notifications plus a boolean-returning result
 * hook.
 */
package com.baidu.hi.presenter;

import android.app.Activity;

public interface PresenterCallback {

    void onStart();

    void onStop();

    boolean onResult2(Activity activity, boolean stopUploadBecauseWifi, String recvId, String digest, String recvType, String type);
}
