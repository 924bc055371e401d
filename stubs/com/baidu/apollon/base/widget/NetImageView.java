// Stand-in for com.baidu.apollon.base.widget.NetImageView (wallet base SDK): an image view for a picture
// at a URL, fetched with the base SDK's image loader (memory, disk, then HTTP); until it arrives, or
// when it can't be had, the view keeps what it shows.
package com.baidu.apollon.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.apollon.imagemanager.ImageLoader;

public class NetImageView extends ImageView {
    private String imageUrl;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        if (url == null || url.isEmpty()) {
            return;
        }
        ImageLoader.getInstance(getContext()).getBitmap(url, new ImageLoader.OnGetBitmapListener() {
            @Override
            public boolean needCancel(String u, Object tag) {
                return !u.equals(imageUrl);
            }

            @Override
            public void onError(String u, Object tag) {
            }

            @Override
            public void onGetBitmap(String u, Object tag, Bitmap bitmap) {
                if (u.equals(imageUrl) && bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
