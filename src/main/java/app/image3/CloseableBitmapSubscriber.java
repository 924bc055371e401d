/*
 * Gives subclasses a bitmap reference of their own, cloned from a finished static image result,
 * and closes both that reference and the image reference once the callback returns.
 */
package app.image3;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class CloseableBitmapSubscriber
    extends com.facebook.datasource.BaseDataSubscriber<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> {

  @Override
  public void onNewResultImpl(
      @Nonnull com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
    if (!dataSource.isFinished()) {
      return;
    }
    CloseableReference<com.facebook.imagepipeline.image.CloseableImage> closeableReference = dataSource.getResult();
    CloseableReference<Bitmap> bitmapRef = null;
    // bitmapRef stays null when there is no result or the result is not a static bitmap, and
    // onBitmapReference then receives null.
    if (closeableReference != null && closeableReference.get() instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap) {
      bitmapRef = ((com.facebook.imagepipeline.image.CloseableStaticBitmap) closeableReference.get()).cloneUnderlyingBitmapReference();
    }
    try {
      onBitmapReference(bitmapRef);
    } finally {
      // Both references close even if the callback throws; a subclass that needs the bitmap later
      // must clone bitmapReference inside the callback.
      CloseableReference.closeSafely(bitmapRef);
      CloseableReference.closeSafely(closeableReference);
    }
  }

  public abstract void onBitmapReference(
      @Nullable CloseableReference<Bitmap> bitmapReference);
}
