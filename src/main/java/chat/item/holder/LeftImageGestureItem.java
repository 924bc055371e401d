/*
 * Left image chat item whose image tap opens a preview through ExpressionTouchListener. The tap
 * does not pass on the real touch. refreshView gives the image a click listener. The click builds
 * a synthetic MotionEvent at the centre of the image's global visible rectangle and hands it to
 * openPreview. initViews caches the bubble, avatar, image, nickname and pin views. bind stores the
 * message, redraws with inherited helpers and restyles the nickname.
 */
package chat.item.holder;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import chatitem.ExpressionTouchListener;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatLeftImgItem;
import com.baidu.hi.entity.ChatInformation;

/**
 * 左侧图片Item，点击时以视图中心坐标构造事件分发
 */

public class LeftImageGestureItem extends ChatLeftImgItem implements ChatItemBinder {

    @Override
    public void refreshView() {
        // The listener is set on imageView2, so initViews must already have run.
        imageView2.setOnClickListener(view -> dispatchTouch(view));
    }

    private void dispatchTouch(View view) {
        long now = SystemClock.uptimeMillis();
        Rect globalRect = new Rect();
        view.getGlobalVisibleRect(globalRect);
        // For example, a visible rect of (100,200)-(300,400) gives a centre of (200,300).
        final int fromX = globalRect.centerX();
        final int fromY = globalRect.centerY();
        // Down time and event time are both now, the action is ACTION_CANCEL and metaState is 0.
        // Only the position matters here.
        final MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, fromX, fromY, 0);
        ExpressionTouchListener listener = new ExpressionTouchListener(context, this);
        listener.openPreview(ev);
    }

    @Override
    public void initViews(View view) {
        bubbleView = view.findViewById(R.id.chat_item_left_img_bubble);
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        imageView2 = view.findViewById(R.id.chat_item_left_img);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        pinTimeView = view.findViewById(R.id.chat_item_left_msg_time);
        pinLayout = view.findViewById(R.id.pin_container);
    }

    @Override
    public void bind(ChatInformation info, boolean interactable) {
        chatInfo = info;
        interactionEnabled = interactable;
        resetViews();
        bindPinMessage(context.getString(R.string.chat_item_show_msg_short));
        // Runs after the inherited redraw, so the nickname ends with no icons and 14sp text.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public LeftImageGestureItem(Context context) {
        super(context);
    }
}
