/*
 * Finish handler for the onCreate download, where msg.obj is the CloudFile whose fileLocal the
 * download callback has just set. It stores the record through CloudFileDBUtil and unregisters the
 * download. It then shows the file in the photo view or forwards it to DocPreview.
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

class CloudImagePreview$5 extends Handler
{
  final CloudImagePreview activity;

  CloudImagePreview$5(CloudImagePreview paramCloudImagePreview)
  {
    this.activity = paramCloudImagePreview;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    CloudFile file = (CloudFile)msg.obj;
    CloudFileDBUtil.getInstance().updateCloudFile(file);
    DownloadCache.remove(FileIdUtil.generate(file.fileId));
    // The extension is whatever follows the last dot, or the whole fileType when there is none; a
    // null fileType gives a null extension.
    String ext = file.fileType == null ? null : file.fileType.substring(file.fileType.lastIndexOf(".") + 1);
    // Type check on the file's extension, as DocPreview does: non-images go to DocPreview and
    // this screen closes.
    if (OpenFileUtil.getFileTypeCategory(ext) == 1)
    {
      // Here getMaxSize is passed as it is, and the result is not kept in bitmapInfo, so after
      // this path showMenu still sees no bitmap and starts no QR scan.
      BitmapInfo info = ImageUtil.loadBitmapInfo(file.fileLocal, this.activity.getMaxSize(), android.graphics.Bitmap.Config.ARGB_8888);
      this.activity.photo.setImageBitmap(info.bitmap);
      this.activity.progress.setVisibility(View.GONE);
    }
    else
    {
      //not an image: open it in the document preview
      Intent intent = new Intent();
      intent.setClass(this.activity, DocPreview.class);
      intent.putExtra("cloud_file", file);
      this.activity.startActivity(intent);
      this.activity.finish();
    }
  }
}
