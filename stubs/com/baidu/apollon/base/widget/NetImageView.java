// Stand-in for com.baidu.apollon.base.widget.NetImageView (wallet base SDK): an image view for a picture
// at a URL; with no image loader here it keeps the URL and shows its placeholder.
package com.baidu.apollon.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetImageView extends ImageView {
    private String imageUrl;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
