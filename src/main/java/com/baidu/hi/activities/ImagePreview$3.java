/*
 * Handles the popup menu's save button. It dismisses the menu, then saves the picture file, found
 * as IMAGE_PATH_PREFIX plus the clicked item's MD5, to the album.
 */
package com.baidu.hi.activities;

import android.view.View;

import com.baidu.hi.common.Constant;
import com.baidu.hi.utils.ImageUtil;

 class ImagePreview$3
    implements View.OnClickListener
{

    final ImagePreview activity;

     ImagePreview$3(ImagePreview activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.menu.dismiss();
        String s = Constant.IMAGE_PATH_PREFIX + ImagePreview.chatItemClick.getPicMd5();
        ImageUtil.saveToAlbumDefault(s);
    }
}
