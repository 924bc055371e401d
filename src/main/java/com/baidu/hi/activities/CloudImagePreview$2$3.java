/*
 * Cancel handler for the dialog-started download: it removes the task from DownloadCache and hides
 * the progress bar without any message, so onDestroy later finds no registered task and shows no
 * cancellation notice.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.FileIdUtil;

class CloudImagePreview$2$3 extends Handler
{
  final CloudImagePreview$2 parent;

  CloudImagePreview$2$3(CloudImagePreview$2 paramParent)
  {
    this.parent = paramParent;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    DownloadCache.remove(FileIdUtil.generate(this.parent.activity.cloudFile.fileId));
    this.parent.activity.progress.setVisibility(View.GONE);
  }
}
