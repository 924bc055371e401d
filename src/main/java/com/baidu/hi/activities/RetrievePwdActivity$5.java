/*
 * Click handler for the positive button of the leave-confirmation dialog; it dismisses the dialog
 * and then closes the activity, abandoning the flow.
 */
package com.baidu.hi.activities;

import android.view.View;

class RetrievePwdActivity$5
  implements View.OnClickListener
{
  final RetrievePwdActivity activity;

  RetrievePwdActivity$5(RetrievePwdActivity paramRetrievePwdActivity)
  {
    this.activity = paramRetrievePwdActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.confirmDialog.dismiss();
    this.activity.finish();
  }
}
