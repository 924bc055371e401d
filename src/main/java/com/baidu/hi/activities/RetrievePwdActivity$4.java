/*
 * Click handler for the negative button of the leave-confirmation dialog; it only dismisses the
 * dialog, so the user stays on the code screen.
 */
package com.baidu.hi.activities;

import android.view.View;

class RetrievePwdActivity$4
  implements View.OnClickListener
{
  final RetrievePwdActivity activity;

  RetrievePwdActivity$4(RetrievePwdActivity paramRetrievePwdActivity)
  {
    this.activity = paramRetrievePwdActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.confirmDialog.dismiss();
  }
}
