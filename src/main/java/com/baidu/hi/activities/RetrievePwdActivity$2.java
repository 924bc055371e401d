/*
 * Handles the Hi dynamic-password verification that hiDynamicPwdLogin sends on the password-reset
 * path. The loading indicator is shown in onStart and hidden in onFinish. A failure toasts the
 * server's message, and a success opens ResetPwdActivity for a result. That screen's outcome
 * returns to RetrievePwdActivity.onActivityResult under request code 102.
 */
package com.baidu.hi.activities;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.hi.sapi2.forgetpwd.callback.HiDynamicPwdLoginCallback;
import com.baidu.hi.sapi2.forgetpwd.result.HiDynamicPwdLoginResult;
import com.baidu.hi.sapi2.forgetpwd.result.HiSapiResult;

class RetrievePwdActivity$2 extends HiDynamicPwdLoginCallback
{
  final RetrievePwdActivity activity;

  RetrievePwdActivity$2(RetrievePwdActivity paramRetrievePwdActivity)
  {
    this.activity = paramRetrievePwdActivity;
  }

  public void onFailure(HiDynamicPwdLoginResult paramHiDynamicPwdLoginResult)
  {
    onVerifyFailure(paramHiDynamicPwdLoginResult);
  }

  public void onFinish()
  {
    this.activity.hideLoading();
  }

  public void onStart()
  {
    this.activity.showLoading(com.baidu.hi.R.string.loading);
  }

  public void onSuccess(HiDynamicPwdLoginResult paramHiDynamicPwdLoginResult)
  {
    openResetPwdPage(paramHiDynamicPwdLoginResult);
  }

  public void openResetPwdPage(HiDynamicPwdLoginResult paramHiDynamicPwdLoginResult)
  {
    Intent localIntent = new Intent(this.activity, ResetPwdActivity.class);
    // 102 must match the request code that onActivityResult checks; it closes the whole flow with
    // RESULT_OK when the reset screen reports success.
    this.activity.startActivityForResult(localIntent, 102);
  }

  public void onVerifyFailure(HiDynamicPwdLoginResult paramHiDynamicPwdLoginResult)
  {
    Toast.makeText(this.activity, String.format("%s", new Object[] { paramHiDynamicPwdLoginResult.getResultMsg() }), Toast.LENGTH_SHORT).show();
  }
}
