/*
 * Decodes a bitmap from the app asset named by the uri's path, passing the caller's options
 * through.
 */
package decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image among the app's assets: an asset:// uri whose path names the asset file.
 */
public class AssetImageSource extends ImageSource {
    public static final String TAG = "AssetImageSource";
    public final Context context;

    public AssetImageSource(Context context, Uri uri) {
        super(uri);
        this.context = context;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        String path = uri.getPath();
        // A uri without a path yields null, as does a missing or unreadable asset, so callers get
        // null instead of an exception.
        if (path == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            LogUtil.e(TAG, "decode " + path, e);
            return null;
        }
    }
}
