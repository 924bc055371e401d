/*
 * Contract for deriving a matrix from a source matrix, target bounds and image dimensions; the
 * result may be null.
 */
package app.drawable;

import android.graphics.Matrix;
import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MatrixTransform {
   @Nullable
   Matrix transform(@NotNull Matrix matrix, @NotNull Rect bounds, int imageWidth, int imageHeight);
}
