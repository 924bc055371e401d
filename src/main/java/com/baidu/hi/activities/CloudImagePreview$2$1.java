/*
 * Progress handler for a download started from the confirm dialog: msg.obj holds the completed
 * amount as a decimal string, shown as a percentage of fileSize, e.g. 512 of 2048 gives 25.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CloudImagePreview$2$1 extends Handler
{
  final CloudImagePreview$2 parent;

  CloudImagePreview$2$1(CloudImagePreview$2 paramParent)
  {
    this.parent = paramParent;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    long completed = Long.parseLong((String)msg.obj);
    String size = this.parent.activity.cloudFile.fileSize;
    if (size == null)
      return;
    long total = Long.parseLong(size);
    if (total != 0L)
    {
      this.parent.activity.progress.setVisibility(View.VISIBLE);
      this.parent.activity.progress.setProgress((int)((double)completed / total * 100.0D));
    }
    // Also true when both values are 0, so an empty file counts as done and the bar is hidden.
    if (completed == total)
      this.parent.activity.downloaded();
  }
}
