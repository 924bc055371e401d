/*
 * Tap listener for the photo: any tap closes the activity, with no exit animation set here, unlike
 * goBack.
 */
package com.baidu.hi.activities;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class CloudImagePreview$8 implements PhotoViewAttacher.OnViewTapListener
{
  final CloudImagePreview activity;

  CloudImagePreview$8(CloudImagePreview paramCloudImagePreview)
  {
    this.activity = paramCloudImagePreview;
  }

  public void onViewTap(View view, float x, float y)
  {
    this.activity.finish();
  }
}
