/*
 * Contract for a tagged popup with a background drawable and size, shown at coordinates or against
 * a parent view, and dismissible.
 */
package app.selectable;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;

public interface PopupView {
    Object getTag();

    void show(Context context, int x, int y, int gravity, Object tag);

    void dismiss();

    void setBackgroundRes(@DrawableRes int res);

    void showAtLocation2(View parent, int gravity, int center);

    int getWidth();

    int getHeight();

    void setHeight(int height);
}
