/*
 * Applies a loaded avatar image to the RoundImageView held by its AvatarImageCallback, then stores
 * the same bitmap in ImageCache under the request's image key.
 */
package com.baidu.hi.activities;

import android.graphics.Bitmap;

import com.baidu.hi.image.ImageCache;
import com.baidu.hi.imageloader.ImageResult;

class AvatarImageRunnable implements Runnable
{
    final AvatarImageCallback parent;

    final ImageResult image;

    AvatarImageRunnable(AvatarImageCallback avatarimagecallback, ImageResult imageresult)
    {
        parent = avatarimagecallback;
        image = imageresult;
    }

    public void run()
    {
        // A failed result, or any imageType other than 4, leaves both the view and the cache
        // untouched.
        if(image.isSuccess())
            switch(image.getRequest().imageType)
            {
            default:
                break;

            case 4:
                Bitmap bitmap = image.getBitmap();
                parent.imageView.setImageBitmap(bitmap);
                ImageCache.putBitmap(bitmap, image.getRequest().imageKey);
                break;
            }
    }
}
