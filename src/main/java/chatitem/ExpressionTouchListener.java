/*
 * Opens the expression preview screen when a chat expression is tapped. onTouch acts only on a
 * finger lift: if the item is in selectable mode, it only leaves that mode and returns false.
 * Otherwise it calls openPreview, which passes the message data to the preview screen through a
 * static setter. The image index and the raw touch point go in as intent extras.
 */
package chatitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.ExpressionPreview;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;

public class ExpressionTouchListener extends ChatItemTouchListener {

    public final int imgIndex;

    public ExpressionTouchListener(Context context, ChatItemBase chatItem) {
        this(context, chatItem, 0);
    }

    public ExpressionTouchListener(Context context, ChatInformation chatInformation, int imgIndex) {
        super(context, chatInformation);
        this.imgIndex = imgIndex;
    }

    public ExpressionTouchListener(Context context, ChatItemBase chatItem, int imgIndex) {
        super(context, chatItem);
        this.imgIndex = imgIndex;
    }

    public void openPreview(MotionEvent event) {
        if (chatItem != null && chatItem.isSelectable()) {
            chatItem.setSelectable(false);
            return ;
        }

        Intent intent = new Intent(context, ExpressionPreview.class);
        // The message data is handed over through a static setter rather than the intent, so it
        // has to be set before the activity starts.
        ExpressionPreview.setChatItemData(chatInformation);

        intent.putExtra("KEY_CHAT_INFORMATION_IMG_INDEX", imgIndex);
        float offsetX = 0;
        float offsetY = 0;
        // The start coordinates are always sent as zero; only the offsets carry the touch point,
        // and they stay zero for a null event.
        float fromX = 0;
        float fromY = 0;
        if (event != null) {
            offsetX = event.getRawX();
            offsetY = event.getRawY();
        }

        intent.putExtra("OFFSETX", offsetX);
        intent.putExtra("OFFSETY", offsetY);
        intent.putExtra("FROMX", fromX);
        intent.putExtra("FROMY", fromY);
        // A context that is neither a BaseActivity nor a FragmentActivity starts nothing.
        if (context instanceof BaseActivity) {
            ExpressionPreview.startActivity((BaseActivity) context, intent);
        } else if (context instanceof FragmentActivity) {
            ExpressionPreview.startActivity((FragmentActivity) context, intent);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_UP) {
            if (chatItem != null && chatItem.isSelectable()) {
                chatItem.setSelectable(false);
                // Returning false leaves this lift to other handlers once selectable mode has been
                // cleared.
                return false;
            }

            openPreview(event);
            handled = true;
        }

        return handled;
    }

}
