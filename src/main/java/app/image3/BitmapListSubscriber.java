/*
 * Turns a finished list of image references into a list of bitmaps for onBitmaps, then closes
 * every reference it received.
 */
package app.image3;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class BitmapListSubscriber
    extends com.facebook.datasource.BaseDataSubscriber<List<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>> {
  @Override
  public void onNewResultImpl(
      com.facebook.datasource.DataSource<List<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>> dataSource) {
    // Intermediate results are ignored, so only finished results reach onBitmaps.
    if (!dataSource.isFinished()) {
      return;
    }
    List<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> closeableRefList =
        dataSource.getResult();
    // A missing list is reported as null rather than as an empty list.
    if (closeableRefList == null) {
      onBitmaps(null);
      return;
    }
    try {
      List<Bitmap> bitmaps = new ArrayList<>(closeableRefList.size());
      for (CloseableReference<com.facebook.imagepipeline.image.CloseableImage> closeableRef : closeableRefList) {
        // Null or non-static entries become null so positions stay aligned: a list of [static,
        // null, animated] gives [bitmap, null, null].
        if (closeableRef == null || !(closeableRef.get() instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap)) {
          bitmaps.add(null);
        } else {
          com.facebook.imagepipeline.image.CloseableStaticBitmap closeableBitmap =
              (com.facebook.imagepipeline.image.CloseableStaticBitmap) closeableRef.get();
          bitmaps.add(closeableBitmap.getUnderlyingBitmap());
        }
      }
      onBitmaps(bitmaps);
    } finally {
      // This runs in finally, so it happens even if onBitmaps throws; the bitmaps handed over are
      // backed by these references, so subclasses should not keep them past the call.
      for (CloseableReference<com.facebook.imagepipeline.image.CloseableImage> closeableRef : closeableRefList) {
        CloseableReference.closeSafely(closeableRef);
      }
    }
  }

  public abstract void onBitmaps(@Nullable List<Bitmap> bitmaps);
}
