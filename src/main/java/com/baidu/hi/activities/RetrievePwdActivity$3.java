/*
 * Handles the request for a new SMS code, created by getDynamicPwd. onStart shows a sending-code
 * message and onFinish hides it. onSuccess and onFailure forward to onSendSuccess and
 * onSendFailure. A success adds nothing beyond hiding the indicator, while a failure toasts the
 * server's message.
 */
package com.baidu.hi.activities;

import android.widget.Toast;

import com.baidu.hi.sapi2.forgetpwd.callback.HiGetDynamicPwdCallback;
import com.baidu.hi.sapi2.forgetpwd.result.HiGetDynamicPwdResult;
import com.baidu.hi.sapi2.forgetpwd.result.HiSapiResult;

class RetrievePwdActivity$3 extends HiGetDynamicPwdCallback
{
  final RetrievePwdActivity activity;

  RetrievePwdActivity$3(RetrievePwdActivity paramRetrievePwdActivity)
  {
    this.activity = paramRetrievePwdActivity;
  }

  public void onFailure(HiGetDynamicPwdResult paramHiGetDynamicPwdResult)
  {
    onSendFailure(paramHiGetDynamicPwdResult);
  }

  public void onFinish()
  {
    this.activity.hideLoading();
  }

  public void onSendFailure(HiGetDynamicPwdResult paramHiGetDynamicPwdResult)
  {
    Toast.makeText(this.activity, String.format("%s", new Object[] { paramHiGetDynamicPwdResult.getResultMsg() }), Toast.LENGTH_SHORT).show();
  }

  public void onSendSuccess(HiGetDynamicPwdResult paramHiGetDynamicPwdResult)
  {
  }

  public void onStart()
  {
    // Uses the SMS-sending text instead of the generic loading string that the two login callbacks
    // show.
    this.activity.showLoading(com.baidu.hi.R.string.sms_code_sending);
  }

  public void onSuccess(HiGetDynamicPwdResult paramHiGetDynamicPwdResult)
  {
    onSendSuccess(paramHiGetDynamicPwdResult);
  }
}
