/*
 * Failure handler for the dialog-started download: it removes the task from DownloadCache under
 * the id FileIdUtil builds from the file id, hides the progress bar and shows the try-later error
 * message; the id must match the one used at registration or the entry stays.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.Utils;

class CloudImagePreview$2$2 extends Handler
{
  final CloudImagePreview$2 parent;

  CloudImagePreview$2$2(CloudImagePreview$2 paramParent)
  {
    this.parent = paramParent;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    DownloadCache.remove(FileIdUtil.generate(this.parent.activity.cloudFile.fileId));
    this.parent.activity.progress.setVisibility(View.GONE);
    Utils.show(this.parent.activity.getResources().getString(com.baidu.hi.R.string.download_img_error_try_later));
  }
}
