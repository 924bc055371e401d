/*
 * Handles the passport service's dynamic-password request for GetDynamicPwdActivity. A loading
 * dialog shows between onStart and onFinish. On success it opens RetrievePwdActivity with the
 * phone number that was sent. On failure, or when a captcha is demanded, it makes the activity
 * show its captcha row. Every SapiResult is cast to GetDynamicPwdResult before handling.
 */
package com.baidu.hi.activities;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.SapiResult;

 class GetDynamicPwdActivity$1 extends GetDynamicPwdCallback {

    final String phoneNumber;
    final GetDynamicPwdActivity activity;

 GetDynamicPwdActivity$1(GetDynamicPwdActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onCaptchaRequired(SapiResult result) {
        handleCaptchaRequired((GetDynamicPwdResult) result);
    }

    @Override
    public void onFailure(SapiResult result) {
        handleFailure((GetDynamicPwdResult) result);
    }

    @Override
    public void onFinish() {
        this.activity.hideLoading();
    }

    @Override
    public void onStart() {
        this.activity.showLoading(R.string.activity_main_loading);
    }

    @Override
    public void onSuccess(SapiResult result) {
        handleSuccess((GetDynamicPwdResult) result);
    }

    public void handleSuccess(GetDynamicPwdResult result) {
        Toast.makeText(this.activity, result.getResultMsg(), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this.activity, RetrievePwdActivity.class);
        intent.putExtra("EXTRA_PHONE_NUMBER", phoneNumber);
        intent.putExtra("IS_FROM_DEMESTIC", true);

        // Request code 104 reaches GetDynamicPwdActivity.onActivityResult, which only passes it on
        // to its superclass.
        this.activity.startActivityForResult(intent, 104);
    }

    public void handleFailure(GetDynamicPwdResult result) {
        Object formatArgs[] = new Object[2];
        formatArgs[0] = result.getResultMsg();
        formatArgs[1] = Integer.valueOf(result.getResultCode());
        // The message is shown followed by the code in parentheses; message "x" with code 5 shows
        // as "x(5)". After that the captcha row is revealed so the next attempt can carry a
        // captcha.
        Toast.makeText(this.activity, String.format("%s(%d)", formatArgs), Toast.LENGTH_SHORT).show();
        this.activity.loadCaptchaImage();
    }

    public void handleCaptchaRequired(GetDynamicPwdResult result) {
        this.activity.loadCaptchaImage();
    }
}
