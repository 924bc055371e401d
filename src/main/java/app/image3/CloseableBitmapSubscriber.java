package app.image3;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class CloseableBitmapSubscriber
    extends com.facebook.datasource.b_2<CloseableReference<image.DrawableRequest>> {

  @Override
  public void onNewResultImpl(
      @Nonnull com.facebook.datasource.c_2<CloseableReference<image.DrawableRequest>> dataSource) {
    if (!dataSource.g()) {
      return;
    }
    CloseableReference<image.DrawableRequest> closeableReference = dataSource.getResult();
    CloseableReference<Bitmap> bitmapRef = null;
    if (closeableReference != null && closeableReference.m() instanceof image.BitmapReferenceImage) {
      bitmapRef = ((image.BitmapReferenceImage) closeableReference.m()).cloneBitmapReference();
    }
    try {
      onBitmapReference(bitmapRef);
    } finally {
      CloseableReference.k(bitmapRef);
      CloseableReference.k(closeableReference);
    }
  }

  public abstract void onBitmapReference(
      @Nullable CloseableReference<Bitmap> bitmapReference);
}
