/*
 * Replaces the default link touch handling of a TextView so that a ClickableSpan under the finger
 * is recolored while pressed and restored on release. Each touch is mapped from view coordinates
 * to a character offset, and the spans at that offset decide what happens: down marks the span
 * pressed and selects it, move shifts the pressed color to whichever link is now under the finger,
 * up restores the color and fires the span's click, and cancel restores without clicking.
 * pressedSpan, lastX and lastY carry the pressed state between events of one gesture and are
 * cleared at its end.
 */
package app.richtext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class HighlightLinkMovementMethod extends LinkMovementMethod {
    public int normalColor;// 文本正常状态下的颜色
    public int pressedColor;// 文本点击状态下的颜色
    /**
     * Layout coordinates of the last recorded position, 0 after a gesture ends; later events
     * compare against them to tell whether the finger moved.
     */
    public int lastX;// 按下状态位置x坐标
    public int lastY;// 按下状态位置y坐标
    public ClickableSpan pressedSpan;// 点击状态下文本片段

    public HighlightLinkMovementMethod(@ColorInt int normalColor, @ColorInt int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Any other action falls through to return false without touching spans or selection.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE ||
                action == MotionEvent.ACTION_CANCEL) {
            // The touch point is converted into layout coordinates; for example, a touch at x 120
            // in a view with total left padding 20 and scrollX 30 gives 120 - 20 + 30 = 130.
            int x = (int) event.getX();
            int y = (int) event.getY();

            // 获取是否触摸到具体文字位置
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // Line and offset lookups clamp to the nearest line and character, so a touch outside
            // the text still yields an offset.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);//文本内容根据触摸坐标点对应的偏移量


            // The zero-length query returns each ClickableSpan covering that offset, and only
            // links[0] is used when spans overlap.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            //偏移量在超链接SPan区间内（未触摸到文本则返回的数组长度为空）
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP ) {// 手指抬起事件
                    // If the finger is not at the last recorded point, the span recorded as
                    // pressed may differ from the one now under the finger, so its color is
                    // restored first.
                    if (lastX != x || lastY != y){ //未重置状态
                        if (pressedSpan != null) { //未被重置，外面的方法可能修改了
                            buffer.setSpan(new ForegroundColorSpan(normalColor), buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//重新设置状态
                        }
                    }

                    buffer.setSpan(new ForegroundColorSpan(normalColor), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);//移除点击状态
                    // onClick is invoked only here, so a gesture that ends in cancel or is lifted
                    // off every link never clicks.
                    links[0].onClick(widget); //执行点击事件
                    pressedSpan = null;//将点击下触摸到的文本片段置空
                    lastX = 0;//重置状态
                    lastY = 0;//重置状态

                } else if (action == MotionEvent.ACTION_DOWN) { // 手指按下
                     buffer.setSpan(new ForegroundColorSpan(pressedColor), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                     Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));//设置点击状态
                     pressedSpan = links[0];//记录下点击时的文本片
                     lastX = x;
                     lastY = y;

                } else if (action == MotionEvent.ACTION_MOVE) { // 手指按住滑动事件
                    // Move events at an unchanged position are skipped, so a steady finger does
                    // not add color spans on every event.
                    if (lastY != y || lastX != x) { // 判断该事件是否重复触发
                        if (pressedSpan != null) {
                            buffer.setSpan(new ForegroundColorSpan(normalColor), buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        pressedSpan=links[0];
                        lastX = x;
                        lastY = y;

                        buffer.setSpan(new ForegroundColorSpan(pressedColor), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置选中状态
                        // Unlike down, a move leaves no selection on the text.
                        Selection.removeSelection(buffer);
                    }

                }else if (action == MotionEvent.ACTION_CANCEL) {  // 触摸取消事件
                    if (lastX != x || lastY != y){ //未重置状态
                        if (pressedSpan != null) {
                            buffer.setSpan(new ForegroundColorSpan(normalColor), buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    buffer.setSpan(new ForegroundColorSpan(normalColor), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);//移除点击状态
                    pressedSpan = null;//将点击下触摸到的文本片段置空
                    lastX = 0;//重置状态
                    lastY = 0;//重置状态
                }
                // Reports the event as handled whenever the finger is over a link, whatever the
                // action.
                return true;
            } else {
                // The finger is off every link, so the pressed color is undone and the gesture
                // state cleared before returning false.
                if (pressedSpan != null) {
                    buffer.setSpan(new ForegroundColorSpan(normalColor), buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pressedSpan = null;
                    lastX = 0;
                    lastY = 0;
                }
                Selection.removeSelection(buffer);

            }

        }
        return false;
    }
}
