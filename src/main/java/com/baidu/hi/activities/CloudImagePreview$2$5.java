/*
 * Dialog callback for the download-confirm dialog. The left button starts the cloud download with
 * a callback that reports through the progress, finish and failure handlers. The right button
 * sends to the cancel handler, which unregisters the task, and then closes the activity.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;

import cloud2.CloudFileManager;
import com.baidu.hi.logic.DialogCallback;

class CloudImagePreview$2$5
  extends DialogCallback
{
  final CloudImagePreview$2 parent;
  final Handler progressHandler;
  final Handler finishHandler;
  final Handler failHandler;
  final Handler cancelHandler;

  CloudImagePreview$2$5(CloudImagePreview$2 paramParent, Handler paramHandler1, Handler paramHandler2, Handler paramHandler3, Handler paramHandler4)
  {
    this.parent = paramParent;
    this.progressHandler = paramHandler1;
    this.finishHandler = paramHandler2;
    this.failHandler = paramHandler3;
    this.cancelHandler = paramHandler4;
  }

  public boolean leftLogic()
  {
    // A new download callback is built on each click; it reaches the handlers through this object.
    CloudFileManager.getInstance().download(new CloudImagePreview$2$5$1(this), this.parent.activity.cloudFile);
    return true;
  }

  public boolean rightLogic()
  {
    this.cancelHandler.sendMessage(new Message());
    this.parent.activity.finish();
    return true;
  }
}
