/*
 * Handles a captcha fetch. On success it decodes the returned image bytes and shows the bitmap in
 * the activity's captcha ImageView. Start, finish and failure do nothing.
 */
package com.baidu.hi.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.SapiResult;

 class GetDynamicPwdActivity$2 implements SapiCallback {

    final GetDynamicPwdActivity activity;

 GetDynamicPwdActivity$2(GetDynamicPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(SapiResult result) {
        handleCaptchaFailure((GetCaptchaResult) result);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(SapiResult result) {
        showCaptcha((GetCaptchaResult) result);
    }

    public void showCaptcha(GetCaptchaResult result) {
        // Decodes the whole byte array. decodeByteArray returns null for bytes it cannot decode,
        // and the null then clears the image view.
        Bitmap bitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0, result.captchaImage.length);
        this.activity.imageCaptcha.setImageBitmap(bitmap);
    }

    public void handleCaptchaFailure(GetCaptchaResult result) {
    }
}
