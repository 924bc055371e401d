package app.image3;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/** Subscriber that passes on the bitmap of a static image result, or null. */
@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class SingleBitmapSubscriber
    extends com.facebook.datasource.BaseDataSubscriber<CloseableReference<image.DrawableRequest>> {
  @Override
  public void onNewResultImpl(
      com.facebook.datasource.DataSource<CloseableReference<image.DrawableRequest>> dataSource) {
    if (!dataSource.isFinished()) {
      return;
    }
    CloseableReference<image.DrawableRequest> ref = dataSource.getResult();
    Bitmap bitmap = null;
    if (ref != null && ref.get() instanceof image.StaticBitmapImage) {
      image.StaticBitmapImage closeableStaticBitmap = (image.StaticBitmapImage) ref.get();
      bitmap = closeableStaticBitmap.getBitmap();
    }
    try {
      onNewResultImpl(bitmap);
    } finally {
      CloseableReference.closeSafely(ref);
    }
  }

  public abstract void onNewResultImpl(@Nullable Bitmap bitmap);
}
