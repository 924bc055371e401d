/*
 * Receives the QR scan result on the activity's handler. If the menu dialog exists, msg.obj is
 * stored as the activity's PendingResult, and when that result is not null the dialog's last item
 * is appended. With no dialog, the result is dropped. In both cases the scan thread's liveness and
 * state are then logged.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;

import com.baidu.hi.utils.LogUtil;
import scanresult.PendingResult;

class CloudImagePreview$1 extends Handler
{
  final CloudImagePreview activity;

  CloudImagePreview$1(CloudImagePreview paramCloudImagePreview)
  {
    this.activity = paramCloudImagePreview;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    if (this.activity.customDialog != null)
    {
      this.activity.qrResult = ((PendingResult)msg.obj);
      if (this.activity.qrResult != null)
      {
        this.activity.customDialog.appendLastItem();
      }
      LogUtil.i("CloudImagePreview", new StringBuilder().append("Thread is alive:").append(this.activity.qrScanThread.isAlive()).toString());
      LogUtil.i("CloudImagePreview", new StringBuilder().append("Thread state:").append(this.activity.qrScanThread.getState()).toString());
    }
  }
}
