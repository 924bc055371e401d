package widget;

import android.graphics.drawable.Drawable;

/**
 * A view that redraws the drawables inside its text spans when they ask for it; image spans pass
 * their drawable callbacks on to it.
 */
public interface DrawableCallbackView extends Drawable.Callback {
}
