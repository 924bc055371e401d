/*
 * Download callback for the download started in onCreate, turning onUpdate arrays into messages
 * for the three handlers it holds. A non-null params[0] is forwarded as the progress string, and
 * params[1] of "finish" or "failed" sends the CloudFile to the finish or failure handler. Each
 * check stands alone, so one call can send two messages.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;

import com.baidu.hi.logic.DownloadCallback;
import com.baidu.hi.utils.OpenFileUtil;

class CloudImagePreview$6
  implements DownloadCallback
{
  final CloudImagePreview activity;
  final Handler progressHandler;
  final Handler finishHandler;
  final Handler failHandler;

  CloudImagePreview$6(CloudImagePreview paramCloudImagePreview, Handler paramHandler1, Handler paramHandler2, Handler paramHandler3)
  {
    this.activity = paramCloudImagePreview;
    this.progressHandler = paramHandler1;
    this.finishHandler = paramHandler2;
    this.failHandler = paramHandler3;
  }

  public void onUpdate(String[] params)
  {
    if ((params != null) && (params.length > 0) && (params[0] != null))
    {
      Message progressMessage = new Message();
      progressMessage.obj = params[0];
      this.progressHandler.sendMessage(progressMessage);
    }
    if ((params != null) && (params.length >= 2) && (params[1] != null) && ("finish".equals(params[1])))
    {
      // The local path is written onto the shared cloudFile before the finish message, since the
      // finish handler reads fileLocal to decode the image; view work is left to the handlers,
      // which run on the thread that created them in onCreate.
      String path = OpenFileUtil.getCloudFilePath(this.activity.cloudFile);
      this.activity.cloudFile.fileLocal = path;
      Message finishMessage = new Message();
      finishMessage.obj = this.activity.cloudFile;
      this.finishHandler.sendMessage(finishMessage);
    }
    if ((params != null) && (params.length >= 2) && (params[1] != null) && ("failed".equals(params[1])))
    {
      Message failMessage = new Message();
      failMessage.obj = this.activity.cloudFile;
      this.failHandler.sendMessage(failMessage);
    }
  }
}
