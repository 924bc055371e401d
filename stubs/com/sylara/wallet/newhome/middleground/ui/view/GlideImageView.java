// Stand-in for com.sylara.wallet.newhome.middleground.ui.view.GlideImageView (wallet home SDK): an image
// view for a picture at a URL, fetched with the wallet's image loader (memory, disk, then HTTP). Until
// it arrives the placeholder shows; when it can't be had the view takes the "failed" visibility.
package com.sylara.wallet.newhome.middleground.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.apollon.imagemanager.ImageLoader;

public class GlideImageView extends ImageView {
    private String url;
    private int failedVisibility = VISIBLE;

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The visibility the view takes when its picture can't be had. */
    public void setFailedVisibility(int visibility) {
        failedVisibility = visibility;
    }

    public void setImageUrl(String imageUrl) {
        setImageUrl(imageUrl, 0);
    }

    public void setImageUrl(final String imageUrl, int placeholderRes) {
        url = imageUrl;
        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        }
        if (imageUrl == null || imageUrl.isEmpty()) {
            setVisibility(failedVisibility);
            return;
        }
        ImageLoader.getInstance(getContext()).getBitmap(imageUrl, new ImageLoader.OnGetBitmapListener() {
            @Override
            public boolean needCancel(String u, Object tag) {
                return !u.equals(url);
            }

            @Override
            public void onError(String u, Object tag) {
                if (u.equals(url)) {
                    post(() -> setVisibility(failedVisibility));
                }
            }

            @Override
            public void onGetBitmap(String u, Object tag, Bitmap bitmap) {
                if (u.equals(url) && bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }
}
