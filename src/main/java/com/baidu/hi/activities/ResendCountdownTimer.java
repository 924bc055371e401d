package com.baidu.hi.activities;

import android.os.CountDownTimer;

import com.baidu.hi.R;

/**
 * The wait before RetrievePwdActivity may send another code: while it runs the send button is
 * disabled and shows the seconds left; at the end it is enabled again with its resend label.
 * The screen cancels it when it is destroyed.
 */
class ResendCountdownTimer extends CountDownTimer {
    final RetrievePwdActivity activity;

    ResendCountdownTimer(RetrievePwdActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.btnSendDynamicPwd.setEnabled(false);
        activity.btnSendDynamicPwd.setText(activity.getString(R.string.login_resend,
                String.valueOf(millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        activity.btnSendDynamicPwd.setEnabled(true);
        activity.btnSendDynamicPwd.setText(R.string.resend);
    }
}
