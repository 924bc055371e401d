/*
 * Image variant of the cloud file view: it reuses the parent's layout and texts, switches the icon
 * to the image icon, and, when thumbData holds base64 bytes that decode to a bitmap, shows that
 * thumbnail instead.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.baidu.hi.R;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.LogUtil;

public class CloudImageItemView extends CloudFileItemView {

    public static final String TAG15 = "CloudImageFile";

    public CloudImageItemView(Context context, float textScale) {
        super(context, textScale);
    }

    @Override
    public void initViews(CloudFile cloudFile) {
        LogUtil.d(TAG15, "=============>CloudImageFile.initViews()");
        super.initViews(cloudFile);
        thumbView.setImageResource(R.drawable.cloud_icon_image);
        // Null, empty and the literal "base64_string" all keep the image icon.
        if (cloudFile.thumbData != null && cloudFile.thumbData.length() > 0 && !cloudFile.thumbData.equals("base64_string")) {
            try {
                // Base64.decode throws IllegalArgumentException on invalid input, which is caught
                // below and leaves the icon in place.
                byte[] bitmapArray = Base64.decode(cloudFile.thumbData, Base64.DEFAULT);
                Bitmap bitmap = decodeThumb(bitmapArray);
                if (bitmap != null) {
                    thumbView.setImageBitmap(bitmap);
                }
            } catch (IllegalArgumentException e) {
                LogUtil.d(TAG15, "thumbData is not valid base64");
            }
        }
    }

    public final Bitmap decodeThumb(byte[] data) {
        // An empty array returns null, and decodeByteArray also returns null for undecodable data.
        if (data.length != 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return null;
    }
}
