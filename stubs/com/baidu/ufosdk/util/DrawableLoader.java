// Stand-in for com.baidu.ufosdk.util.DrawableLoader (feedback SDK): drawables read from the app's assets.
package com.baidu.ufosdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class DrawableLoader {
    public static Drawable getAssetDrawable(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            return null;
        }
    }
}
