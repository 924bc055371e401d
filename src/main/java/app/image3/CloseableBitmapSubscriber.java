package app.image3;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class CloseableBitmapSubscriber
    extends com.facebook.datasource.BaseDataSubscriber<CloseableReference<image.DrawableRequest>> {

  @Override
  public void onNewResultImpl(
      @Nonnull com.facebook.datasource.DataSource<CloseableReference<image.DrawableRequest>> dataSource) {
    if (!dataSource.isFinished()) {
      return;
    }
    CloseableReference<image.DrawableRequest> closeableReference = dataSource.getResult();
    CloseableReference<Bitmap> bitmapRef = null;
    if (closeableReference != null && closeableReference.get() instanceof image.BitmapReferenceImage) {
      bitmapRef = ((image.BitmapReferenceImage) closeableReference.get()).cloneBitmapReference();
    }
    try {
      onBitmapReference(bitmapRef);
    } finally {
      CloseableReference.closeSafely(bitmapRef);
      CloseableReference.closeSafely(closeableReference);
    }
  }

  public abstract void onBitmapReference(
      @Nullable CloseableReference<Bitmap> bitmapReference);
}
