/*
 * Menu item clicks: position 0 saves the local file to the album, position 1 passes the stored QR
 * result to QrCodeScanLogic, and other positions do nothing; positions follow the order of the
 * image_preview_menu array.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.utils.ImageUtil;

class CloudImagePreview$7 implements AdapterView.OnItemClickListener
{
  final CloudImagePreview activity;

  CloudImagePreview$7(CloudImagePreview paramCloudImagePreview)
  {
    this.activity = paramCloudImagePreview;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    switch (position)
    {
      case 0:
        ImageUtil.saveToAlbumDefault(this.activity.cloudFile.fileLocal);
        break;
      case 1:
        QrCodeScanLogic.getInstance().handleResult(this.activity, this.activity.qrResult);
        break;
      default:
        break;
    }
  }
}
