/*
 * Download callback for the dialog-started download that turns each onUpdate array into messages
 * for the handlers held by the dialog callback. A non-null params[0] is sent as the progress
 * string, and params[1] equal to "finish" or "failed" selects the finish or failure handler. The
 * checks are independent, so one update can send both a progress and a finish message.
 */
package com.baidu.hi.activities;

import android.os.Message;

import com.baidu.hi.logic.DownloadCallback;
import com.baidu.hi.utils.OpenFileUtil;

class CloudImagePreview$2$5$1
  implements DownloadCallback
{
  final CloudImagePreview$2$5 dialogCallback;

  CloudImagePreview$2$5$1(CloudImagePreview$2$5 paramCallback)
  {
    this.dialogCallback = paramCallback;
  }

  public void onUpdate(String[] params)
  {
    if ((params != null) && (params.length > 0) && (params[0] != null))
    {
      Message progressMessage = new Message();
      progressMessage.obj = params[0];
      this.dialogCallback.progressHandler.sendMessage(progressMessage);
    }
    if ((params != null) && (params.length >= 2) && (params[1] != null) && ("finish".equals(params[1])))
    {
      // fileLocal is written onto the shared cloudFile before the finish message, because the
      // finish handler decodes or forwards the file from that path.
      String path = OpenFileUtil.getCloudFilePath(this.dialogCallback.parent.activity.cloudFile);
      this.dialogCallback.parent.activity.cloudFile.fileLocal = path;
      Message finishMessage = new Message();
      finishMessage.obj = this.dialogCallback.parent.activity.cloudFile;
      this.dialogCallback.finishHandler.sendMessage(finishMessage);
    }
    if ((params != null) && (params.length >= 2) && (params[1] != null) && ("failed".equals(params[1])))
    {
      Message failMessage = new Message();
      failMessage.obj = this.dialogCallback.parent.activity.cloudFile;
      this.dialogCallback.failHandler.sendMessage(failMessage);
    }
  }
}
