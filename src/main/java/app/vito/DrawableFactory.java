/*
 * Declares one call that builds a Drawable from resources, a DrawableRequest and ImageOptions; the
 * result may be null.
 */
package app.vito;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import image.DrawableRequest;

public interface DrawableFactory {

  @Nullable
  Drawable createDrawable(
      @NotNull Resources resources, @NotNull DrawableRequest request, @NotNull ImageOptions imageOptions);
}
