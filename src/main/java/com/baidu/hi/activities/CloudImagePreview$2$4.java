/*
 * Finish handler for the dialog-started download, where msg.obj is the CloudFile whose fileLocal
 * the download callback has just set. It saves the record through CloudFileDBUtil and unregisters
 * the download. It then either decodes the local file into the photo view or hands the file to
 * DocPreview and closes.
 */
package com.baidu.hi.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.db.CloudFileDBUtil;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.BitmapInfo;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.OpenFileUtil;

import java.io.File;

class CloudImagePreview$2$4 extends Handler
{
  final CloudImagePreview$2 parent;

  CloudImagePreview$2$4(CloudImagePreview$2 paramParent)
  {
    this.parent = paramParent;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    CloudFile file = (CloudFile)msg.obj;
    CloudFileDBUtil.getInstance().updateCloudFile(file);
    DownloadCache.remove(FileIdUtil.generate(file.fileId));
    // The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
    // whole fileType is used, so "jpg" stays "jpg" and ".png" becomes "png", while a null fileType
    // gives null.
    String ext = file.fileType == null ? null : file.fileType.substring(file.fileType.lastIndexOf(".") + 1);
    // Type check on the file's extension, as DocPreview does: non-images go to DocPreview and
    // this screen closes.
    if (OpenFileUtil.getFileTypeCategory(ext) == 1)
    {
      int maxSize = this.parent.activity.getMaxSize();
      // The decode size is capped at 1024, so a getMaxSize of 2048 decodes at 1024 while 800 stays
      // 800.
      if (maxSize >= 1024)
        maxSize = 1024;
      BitmapInfo info = ImageUtil.loadBitmapInfo(file.fileLocal, maxSize, android.graphics.Bitmap.Config.ARGB_8888);
      this.parent.activity.photo.setImageBitmap(info.bitmap);
      this.parent.activity.progress.setVisibility(View.GONE);
    }
    else
    {
      Intent intent = new Intent();
      intent.setClass(this.parent.activity, DocPreview.class);
      intent.putExtra("cloud_file", file);
      this.parent.activity.startActivity(intent);
      this.parent.activity.finish();
    }
  }
}
