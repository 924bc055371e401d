/*
 * Long-press listener that opens the menu; returning false leaves the long click unconsumed.
 */
package com.baidu.hi.activities;

import android.view.View;

class CloudImagePreview$9
  implements View.OnLongClickListener
{
  final CloudImagePreview activity;

  CloudImagePreview$9(CloudImagePreview paramCloudImagePreview)
  {
    this.activity = paramCloudImagePreview;
  }

  public boolean onLongClick(View v)
  {
    this.activity.showMenu();
    return false;
  }
}
