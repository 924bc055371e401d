/*
 * Decodes a bitmap from a Uri on an AsyncTask background thread, downsampled by a factor derived
 * from maxSize, and hands it to a BitmapListener from onPostExecute. doInBackground opens the
 * source twice through openStream2. The first pass reads only the dimensions. roundedSampleSize
 * turns them into a power-of-two or multiple-of-eight sample size, and the second pass decodes
 * with that size. The static sizing methods are also used by DiskImageCache when it decodes its
 * files.
 */
package image2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoader extends AsyncTask<Uri, Integer, Bitmap> {
    public static final String TAG = BitmapLoader.class.getSimpleName();

    public BitmapListener listener;
    /**
     * Upper bound on the decoded pixel count (width times height) used by the sampling maths; the
     * constructor always overwrites this default.
     */
    public int maxSize = 19656;
    public Context appContext;

    public BitmapLoader(Context context, int maxSize, BitmapListener listener) {
        // Stores the application context rather than the one passed in, so a short-lived context
        // is not held by the running task.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        this.maxSize = maxSize;
    }

    /**
     * 一个尺寸适配方法
     *
     * @param options         (in) 不需要位图的内容，只需要位图的尺寸大小
     * @param minSideLength   (in) 最小边长约束，-1 表示不约束。
     * @param maxNumOfPixels  (in) 最大像素数约束，-1 表示不约束。
     * @return Sample Size of Image
     */
    public static int calculateInSampleSize (BitmapFactory.Options options,
                                             int minSideLength, int maxNumOfPixels) {
        // Worked case with minSideLength -1 and maxNumOfPixels 19656 on a 4000x3000 image:
        // 12,000,000 / 19656 is about 610.5 and its square root is about 24.7, so lowerBound is
        // 25. upperBound is 128, and 25 is returned. lowerBound only exceeds 128 for images above
        // roughly 128 squared times maxNumOfPixels pixels.
        double w = options.outWidth;
        double h = options.outHeight;
        // 拿到宽高
        // 根据maxNumOfPixels，计算出，高宽的乘积不大于该参数，的时候采样率的可能最小值。
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // 根据minSideLength，计算当最小边角为这个参数的时候，采样率的可能最大值
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h
                        / minSideLength));
        // 如果 upperBound<lowerBound 直接返回下限采样率
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // 如果两个参数都没有约束，直接取1;
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            // 如果没有最小边长约束，返回下限采样率。
            return lowerBound;
        } else {
            // 如果有最小边长约束，返回上限采样率。
            return upperBound;
        }
    }

    /**
     * 一个尺寸适配方法
     *
     * @param options (in) 不需要位图的内容，只需要位图尺寸大小
     * @return Sample Size of Image
     */
    public static int roundedSampleSize (BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        // 采样率的最小合法值为1.这里计算，可以合法的采样率
        int initialSize = calculateInSampleSize(options, minSideLength,
                maxNumOfPixels);
        // Example: initialSize 3 steps 1, 2, 4 and returns 4; initialSize 25 becomes (25 + 7) / 8
        // * 8 = 32. The result is never below initialSize.
        int roundedSize;
        // 如果不大于8，则向上取到2的次方，也就是1，2，4，8
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                // 向左边位移一位，就是乘2
                roundedSize <<= 1;
            }
        } else {
            // 否则向上取到8的倍数，8,16,24,32 ...
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }



    @Override
    public Bitmap doInBackground(Uri... params) {
        // Only the first Uri is used; missing input yields null, which onPostExecute passes on to
        // the listener.
        if ((params == null) || (params.length < 1)) {
            return null;
        }

        Uri uri = params[0];
        if (uri == null) {
            return null;
        }

        Bitmap bitmap = null;

        /// prepare to decode bitmap
        BitmapFactory.Options opts = null;

        /// open the first stream
        InputStream in = openStream2(uri);

        if (in != null) {
            // try to measure and decode
            opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, but it
            // consumes the stream, which is why that stream is closed and a fresh one is opened
            // below.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            try {
                in.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            // 获取最佳采样率
            opts.inSampleSize = roundedSampleSize(opts, -1, maxSize);
            opts.inJustDecodeBounds = false;

            /// reopen the stream to decode
            in = openStream2(uri);

            if (in != null) {
                try {
                    // The wrapper makes skip advance the full distance even when the underlying
                    // skip reports 0 bytes. An OutOfMemoryError is caught, so the task returns
                    // null instead of failing.
                    bitmap = BitmapFactory.decodeStream(new SkipSafeInputStream(in), null, opts);
                }
                catch (OutOfMemoryError e) {
                    // 内存不足
                    e.printStackTrace();
                }
                finally {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }


    /**
     * Open an input stream for a URI.
     *
     * @param uri the URI to open.
     * @return an InputStream, or null on error.
     */
    public final InputStream openStream2(Uri uri) {
        InputStream in = null;
        try {
            String uriString = "";
            // With no scheme, the whole string is treated as a file path. http and https go
            // through URL.openStream, and content and file go through the asset manager or the
            // ContentResolver. Any other scheme, or a null appContext, returns null.
            if (uri.getScheme() == null) {
                File file = new File(uri.toString());
                in = new FileInputStream(file);
            } else if(uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                in = new URL(uri.toString()).openStream();
            } else if (uri.getScheme().equalsIgnoreCase("content") || uri.getScheme().equalsIgnoreCase("file")) {
                if(appContext != null) {
                    uriString = uri.toString();
                    if (uriString.startsWith("file:///android_asset/")) {
                        uriString = uriString.substring(22, uriString.length());
                        AssetManager assets = appContext.getAssets();
                        in = assets.open(uriString);
                    } else {
                        in = appContext.getContentResolver().openInputStream(uri);
                    }
                }
            }
        } catch (IOException e) {
            // IOException, including a malformed URL, is logged and null is returned; other
            // exceptions propagate.
            e.printStackTrace();
        }
        return in;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        // Runs on the UI thread after doInBackground; the listener receives null on any failure.
        if (listener != null) {
            listener.onComplete(result);
        }
        // An AsyncTask executes only once, so the context is not needed after delivery.
        appContext = null;
    }

    /**
     * Makes skip cover the requested distance unless the stream ends first; a request of zero or
     * less returns 0.
     */
    public static class SkipSafeInputStream extends FilterInputStream {
        public SkipSafeInputStream(InputStream stream)
        {
            super(stream);
        }

        @Override
        public long skip(long skip)  throws IOException {
            long skipAmount = 0L;
            while(skipAmount < skip)
            {
                long amount = 0L;
                amount = in.skip(skip - skipAmount);
                // A zero from the underlying skip does not mean end of stream, so one byte is read
                // to tell. At end of stream the loop stops; otherwise that byte counts as skipped.
                // Example: skip(10) with underlying skips of 4, then 0, then 5 reads one byte in
                // between and returns 10.
                if(amount == 0L)
                {
                    // if the amount is zero then we'll have to read a byte and see
                    if(read() < 0)
                        break;
                    amount = 1;
                }
                skipAmount += amount;
            }
            return skipAmount;
        }

    }

    /**
     * Called from onPostExecute with the decoded bitmap, or null when opening or decoding failed.
     */
    public interface BitmapListener {
        void onComplete(Bitmap bitmap);
    }
}
