/*
 * Failure handler for the onCreate download: msg.obj is the CloudFile whose fileId gives the
 * DownloadCache key to remove, then the bar is hidden and the try-later message shown; removing
 * the entry keeps onDestroy from reporting a cancelled download.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.Utils;

class CloudImagePreview$4 extends Handler
{
  final CloudImagePreview activity;

  CloudImagePreview$4(CloudImagePreview paramCloudImagePreview)
  {
    this.activity = paramCloudImagePreview;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    CloudFile file = (CloudFile)msg.obj;
    DownloadCache.remove(FileIdUtil.generate(file.fileId));
    this.activity.progress.setVisibility(View.GONE);
    Utils.show(this.activity.getResources().getString(com.baidu.hi.R.string.download_img_error_try_later));
  }
}
