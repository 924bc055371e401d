package app.image3;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class BitmapListSubscriber
    extends com.facebook.datasource.BaseDataSubscriber<List<CloseableReference<image.DrawableRequest>>> {
  @Override
  public void onNewResultImpl(
      com.facebook.datasource.DataSource<List<CloseableReference<image.DrawableRequest>>> dataSource) {
    if (!dataSource.isFinished()) {
      return;
    }
    List<CloseableReference<image.DrawableRequest>> closeableRefList =
        dataSource.getResult();
    if (closeableRefList == null) {
      onBitmaps(null);
      return;
    }
    try {
      List<Bitmap> bitmaps = new ArrayList<>(closeableRefList.size());
      for (CloseableReference<image.DrawableRequest> closeableRef : closeableRefList) {
        if (closeableRef == null || !(closeableRef.get() instanceof image.StaticBitmapImage)) {
          bitmaps.add(null);
        } else {
          image.StaticBitmapImage closeableBitmap =
              (image.StaticBitmapImage) closeableRef.get();
          bitmaps.add(closeableBitmap.getBitmap());
        }
      }
      onBitmaps(bitmaps);
    } finally {
      for (CloseableReference<image.DrawableRequest> closeableRef : closeableRefList) {
        CloseableReference.closeSafely(closeableRef);
      }
    }
  }

  public abstract void onBitmaps(@Nullable List<Bitmap> bitmaps);
}
