/*
 * Handles the SMS-code login that RetrievePwdActivity.dynamicPwdLogin starts on the
 * domestic-registration path. onStart and onFinish show and hide the activity's loading indicator
 * around the request. The generic onSuccess and onFailure cast the SapiResult to
 * DynamicPwdLoginResult and pass it to onLoginSuccess, which closes the activity, or
 * onLoginFailure, which toasts the server's message.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.SapiResult;

class RetrievePwdActivity$1 extends DynamicPwdLoginCallback
{
  final RetrievePwdActivity activity;

  RetrievePwdActivity$1(RetrievePwdActivity paramRetrievePwdActivity)
  {
    this.activity = paramRetrievePwdActivity;
  }

  public void onFailure(SapiResult paramSapiResult)
  {
    onLoginFailure((DynamicPwdLoginResult)paramSapiResult);
  }

  public void onFinish()
  {
    this.activity.hideLoading();
  }

  public void onLoginFailure(DynamicPwdLoginResult paramDynamicPwdLoginResult)
  {
    Toast.makeText(this.activity, String.format("%s", new Object[] { paramDynamicPwdLoginResult.getResultMsg() }), Toast.LENGTH_SHORT).show();
  }

  public void onLoginSuccess(DynamicPwdLoginResult paramDynamicPwdLoginResult)
  {
    // RESULT_OK is set only when the activity was not opened from domestic registration, but the
    // activity closes in both cases.
    if (!this.activity.isFromDemesticReg)
      this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }

  public void onStart()
  {
    this.activity.showLoading(com.baidu.hi.R.string.loading);
  }

  public void onSuccess(SapiResult paramSapiResult)
  {
    onLoginSuccess((DynamicPwdLoginResult)paramSapiResult);
  }
}
