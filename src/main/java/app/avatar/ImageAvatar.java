/*
 * Postprocessor that paints an image from a local file onto the bitmap Fresco hands it. process
 * builds a file request, fetches it through the Fresco pipeline, and blocks on a latch until the
 * subscriber has either scaled and drawn the decoded image or seen a failure. The image is
 * stretched to fill the bitmap. When inset is not 1, it is stretched to the bitmap size minus
 * inset, leaving a margin of inset/2 on each side.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import androidx.annotation.NonNull;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import app.image3.SingleBitmapSubscriber;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 从本地文件加载图片，缩放后绘制到头像上
 */
public class ImageAvatar extends BasePostprocessor {
    public final float inset;
    public final PaintFlagsDrawFilter drawFilter;
    public final String dir;
    public final String fileName;

    public ImageAvatar(String dir, String fileName, float inset) {
        // Flags 3 are added to each paint, that is anti-aliasing (1) and bitmap filtering (2),
        // with none cleared.
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        this.dir = dir;
        this.fileName = fileName;
        this.inset = inset;
    }

    @Override
    public void process(Bitmap bitmap) {
        super.process(bitmap);
        // Rotation is disabled, so the decoded image is drawn without any orientation correction.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForFile(new File(this.dir, this.fileName))).setRotationOptions(RotationOptions.disableRotation()).setImageDecodeOptions(com.facebook.imagepipeline.common.ImageDecodeOptions.newBuilder().setForceStaticImage(false).build()).build();
        // Loading is asynchronous: process() waits until the passed bitmap has been painted
        // or loading has failed.
        final CountDownLatch latch = new CountDownLatch(1);
        // Callbacks go through the UI-thread executor, so the drawing happens on the UI thread
        // while process waits on the latch.
        Fresco.getImagePipeline().fetchDecodedImage(request, (Object) null).subscribe(new SingleBitmapSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap srcBitmap) {
                Canvas canvas = new Canvas(bitmap);
                float destWidth = (float) bitmap.getWidth();
                float destHeight = (float) bitmap.getHeight();
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // An inset of exactly 1 takes the full-size path. With a 100x100 bitmap and inset
                // 10, the image is scaled to 90x90 and drawn at (5, 5).
                if (ImageAvatar.getInset(ImageAvatar.this) != 1.0F) {
                    Bitmap bitmap = ImageAvatar.this.scaleBitmapInset(srcBitmap, destWidth, destHeight);
                    canvas.drawBitmap(bitmap, ImageAvatar.getInset(ImageAvatar.this) / 2.0F, ImageAvatar.getInset(ImageAvatar.this) / 2.0F, paint);
                } else {
                    Bitmap bitmap = ImageAvatar.this.scaleBitmap(srcBitmap, destWidth, destHeight);
                    canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
                }
                canvas.setDrawFilter(ImageAvatar.getDrawFilter(ImageAvatar.this));
                canvas.save();
                canvas.restore();
                latch.countDown();
            }

            @Override
            public void onFailureImpl(@NonNull com.facebook.datasource.DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On failure the bitmap keeps whatever content it had; counting down only releases
                // the waiting process.
                latch.countDown();
            }
        }, UiThreadImmediateExecutorService.getInstance());
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Scales each axis independently to the target size, so aspect ratio is not kept; a 200x100
     * source into 100x100 gives factors 0.5 and 1.
     */
    public Bitmap scaleBitmap(Bitmap srcBitmap, float destWidth, float destHeight) {
        float srcWidth = (float) srcBitmap.getWidth();
        float srcHeight = (float) srcBitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(destWidth / srcWidth, destHeight / srcHeight);
        return Bitmap.createBitmap(srcBitmap, 0, 0, (int) srcWidth, (int) srcHeight, m, true);
    }

    public Bitmap scaleBitmapInset(Bitmap srcBitmap, float destWidth, float destHeight) {
        float srcWidth = (float) srcBitmap.getWidth();
        float srcHeight = (float) srcBitmap.getHeight();
        Matrix m = new Matrix();
        // The inset is taken off the whole width and height, not off each side; drawing the result
        // at inset/2 splits it into two equal margins.
        m.postScale((destWidth - this.inset) / srcWidth, (destHeight - this.inset) / srcHeight);
        return Bitmap.createBitmap(srcBitmap, 0, 0, (int) srcWidth, (int) srcHeight, m, true);
    }

    public static float getInset(ImageAvatar $this) {
        return $this.inset;
    }

    public static PaintFlagsDrawFilter getDrawFilter(ImageAvatar $this) {
        return $this.drawFilter;
    }
}
