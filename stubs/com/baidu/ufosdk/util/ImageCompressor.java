// Stand-in for com.baidu.ufosdk.util.ImageCompressor (feedback SDK): a picture re-encoded as JPEG at
// quality 70 and at most 1280 pixels on its longer side.
package com.baidu.ufosdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageCompressor {
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (b == null) {
            return data;
        }
        int longer = Math.max(b.getWidth(), b.getHeight());
        if (longer > 1280) {
            float s = 1280f / longer;
            b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * s), Math.round(b.getHeight() * s), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return out.toByteArray();
    }
}
