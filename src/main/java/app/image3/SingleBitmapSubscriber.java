/*
 * The DataSource overload of onNewResultImpl unwraps a finished result and calls the Bitmap
 * overload with it. It closes the image reference right afterwards and clones nothing, so the
 * Bitmap is only usable inside that call.
 */
package app.image3;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/** Subscriber that passes on the bitmap of a static image result, or null. */
@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class SingleBitmapSubscriber
    extends com.facebook.datasource.BaseDataSubscriber<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> {
  @Override
  public void onNewResultImpl(
      com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
    // Results that are not finished are skipped.
    if (!dataSource.isFinished()) {
      return;
    }
    CloseableReference<com.facebook.imagepipeline.image.CloseableImage> ref = dataSource.getResult();
    Bitmap bitmap = null;
    // A null result or a non-static image leaves bitmap null.
    if (ref != null && ref.get() instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap) {
      com.facebook.imagepipeline.image.CloseableStaticBitmap closeableStaticBitmap = (com.facebook.imagepipeline.image.CloseableStaticBitmap) ref.get();
      bitmap = closeableStaticBitmap.getUnderlyingBitmap();
    }
    try {
      onNewResultImpl(bitmap);
    } finally {
      // No reference is cloned, so a subclass cannot keep the bitmap alive by holding on to it.
      CloseableReference.closeSafely(ref);
    }
  }

  public abstract void onNewResultImpl(@Nullable Bitmap bitmap);
}
