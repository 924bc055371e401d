/*
 * Decides whether a touch lands inside the dialog's content area, shifted by the background
 * insets. If it does not, a copy of the event goes to the dialog's own touch handling.
 */
package jaltazo;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * 对话框点击非内容区时的拦截监听，把内容区外的触摸转交给对话框本身
  */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogTouchOutsideListener implements View.OnTouchListener {

  @NonNull public final Dialog dialog;
  /**
   * Only the left and top insets are kept, because the right and bottom edges follow from the
   * content's width and height.
   */
  public final int left;
  public final int top;
  public final int touchSlop;

  public DialogTouchOutsideListener(@NonNull Dialog dialog, @NonNull Rect backgroundInsets) {
    this.dialog = dialog;
    left = backgroundInsets.left;
    top = backgroundInsets.top;
    // The window touch slop is used to place the DOWN event sent before API level 28 beyond the
    // window edge.
    touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
    View content = view.findViewById(android.R.id.content);

    // 检查事件的发生是否超过了模态内容区域的边界。模态内容边界会小于视图边界。
    int offsetLeft = left + content.getLeft();
    int offsetRight = offsetLeft + content.getWidth();

    int offsetTop = top + content.getTop();
    int offsetBottom = offsetTop + content.getHeight();

    // Example: a left inset of 16 with content at x 0 and width 300 makes the content span x 16 to
    // 316.
    RectF contentRect = new RectF(offsetLeft, offsetTop, offsetRight, offsetBottom);

    if (contentRect.contains(event.getX(), event.getY())) {
      //若事件发生在内容区,交给他本身以便其正常的处理事件
      return false;
    }

    // Copy the event and hand it to the dialog, because it occurred outside the content.
    MotionEvent copyEvent = MotionEvent.obtain(event);
    //原事件为UP时,拷贝的事件改为OUTSIDE
    if (event.getAction() == MotionEvent.ACTION_UP) {
      copyEvent.setAction(MotionEvent.ACTION_OUTSIDE);
    }
    // Before API level 28, send a DOWN event placed just outside the window's edge.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      copyEvent.setAction(MotionEvent.ACTION_DOWN);
      // Placing the DOWN one pixel beyond the slop puts it outside the window, for example (-9,
      // -9) with a slop of 8.
      copyEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
    }
    view.performClick();
    // The dialog's result becomes this listener's result, so the dialog decides whether the
    // outside touch is consumed.
    return dialog.onTouchEvent(copyEvent);
  }
}
