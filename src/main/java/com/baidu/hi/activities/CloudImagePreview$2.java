/*
 * Main activity handler, in which only message what 76 does anything. It builds the progress,
 * failure, cancel and finish handlers and registers a DownloadTask in DownloadCache under the
 * FileIdUtil id. It then shows a two-button dialog offering to download the image. The left button
 * starts the download, and the right button or the back key cancels it and closes the activity.
 */
package com.baidu.hi.activities;

import android.os.Handler;
import android.os.Message;

import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.DownloadTask;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.DownloadCache;

class CloudImagePreview$2 extends Handler
{
  final CloudImagePreview activity;

  CloudImagePreview$2(CloudImagePreview paramCloudImagePreview)
  {
    this.activity = paramCloudImagePreview;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 76:
    {
      Handler progressHandler = new CloudImagePreview$2$1(this);
      Handler failHandler = new CloudImagePreview$2$2(this);
      Handler cancelHandler = new CloudImagePreview$2$3(this);
      Handler finishHandler = new CloudImagePreview$2$4(this);
      DownloadTask downloadTask = new DownloadTask();
      downloadTask.id = FileIdUtil.generate(this.activity.cloudFile.fileId);
      downloadTask.cloudFile = this.activity.cloudFile;
      downloadTask.source = "cloud";
      // The task is registered before the user confirms, so every cancel path must remove it; an
      // entry left behind makes onDestroy report a cancelled download.
      DownloadCache.put(downloadTask.id, downloadTask);
      // The message joins name and type, then the formatted size, where a null fileSize shows as
      // 0, then the save-to-album note.
      DialogLogic.getInstance()
          .showResTwoButtonDialog(this.activity.getResources().getString(com.baidu.hi.R.string.cloud_image_download_title),
          new StringBuilder().append(this.activity.cloudFile.fileName).append(this.activity.cloudFile.fileType).append("\n")
          .append(this.activity.getResources().getString(com.baidu.hi.R.string.picture_size)).append("\uff1a")
          .append(FileUtil2.formatFileSize(this.activity.cloudFile.fileSize == null ? 0L : Long.parseLong(this.activity.cloudFile.fileSize)))
          .append("\n").append(this.activity.getResources().getString(com.baidu.hi.R.string.download_save_to_album)).toString(),
          this.activity.getResources().getString(com.baidu.hi.R.string.cloud_file_download), this.activity.getResources().getString(com.baidu.hi.R.string.cancel),
          new CloudImagePreview$2$5(this, progressHandler, finishHandler, failHandler, cancelHandler))
          .setOnKeyListener(new CloudImagePreview$2$6(this, cancelHandler));
      break;
    }
    default:
      break;
    }
  }
}
