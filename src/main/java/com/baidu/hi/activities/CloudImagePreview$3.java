/*
 * Progress handler for the download started in onCreate: msg.obj is the completed amount as a
 * decimal string, shown as a percentage of fileSize, e.g. 300 of 1200 gives 25.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CloudImagePreview$3 extends Handler
{
  final CloudImagePreview activity;

  CloudImagePreview$3(CloudImagePreview paramCloudImagePreview)
  {
    this.activity = paramCloudImagePreview;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    //计算百分比
    long completed = Long.parseLong((String)msg.obj);
    String size = this.activity.cloudFile.fileSize;
    if (size == null)
      return;
    long total = Long.parseLong(size);
    if (total != 0L)
    {
      this.activity.progress.setVisibility(View.VISIBLE);
      this.activity.progress.setProgress((int)((double)completed / total * 100.0D));
    }
    // Also true when both values are 0, which hides the bar.
    if (completed == total)
      this.activity.downloaded();
  }
}
