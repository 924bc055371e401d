/*
 * Contract for a floating popup. It can be shown at an anchor, as a drop-down or at coordinates,
 * and hidden, reset or cleared. It takes click, dismiss and touch listeners and a cancelable flag,
 * and it exposes dp conversion, an offset and the screen width for positioning.
 */
package app.selectable;

import android.content.Context;
import android.view.View;

public interface FloatingViewHelper {
    Object getTarget();

    Object getAnchor();

    boolean isShowing2();

    void hide();

    void setGravity(int gravity);

    void setPosition(int center);

    void showAsDropDown(View anchorView, int xOffset, int yOffset);

    void showAtAnchor(View anchorView, int gravity, int center);

    void setClickListener(View.OnClickListener listener);

    void reset();

    void setDismissListener(View.OnClickListener listener);

    void setTouchListener(View.OnTouchListener listener);

    void clearContent();

    void setCancelable(boolean touchModal);

    void setTouchInterceptor(View.OnTouchListener listener);

    void show(Context context, int gravity, int x, int y);

    int toPixels(Context context, int dp);

    int getOffset();

    int getScreenWidth();
}
