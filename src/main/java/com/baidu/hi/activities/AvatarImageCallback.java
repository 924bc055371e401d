/*
 * Bridges an image-loader callback to a view update: onImageResponse wraps the result and this
 * callback in an AvatarImageRunnable and passes it to HiApplication's runOnUIThread, which then
 * sets the image on the stored RoundImageView.
 */
package com.baidu.hi.activities;

import com.baidu.hi.HiApplication;
import com.baidu.hi.imageloader.ImageResult;
import com.baidu.hi.imageloader.callback.ImageCallback;
import com.baidu.hi.widget.RoundImageView;

class AvatarImageCallback implements ImageCallback
{
    final FriendsSelector selector;

    final RoundImageView imageView;

    AvatarImageCallback(FriendsSelector friendsselector, RoundImageView roundimageview)
    {
        selector = friendsselector;
        imageView = roundimageview;
    }

    public void onImageResponse(ImageResult image)
    {
        HiApplication.getInstance().runOnUIThread(new AvatarImageRunnable(this, image));
    }
}
