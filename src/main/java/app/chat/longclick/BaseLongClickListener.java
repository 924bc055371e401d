/*
 * Common base for chat-item long-press listeners. The constructor caches the context, the list
 * item and that item's chat information once. onLongClick ends any active text selection and marks
 * the item selectable before subclasses build their menus.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.widget.SelectableTextViewWrapper;

/**
 * Chat详情页中View的长按事件的基类.
 */
public abstract class BaseLongClickListener implements View.OnLongClickListener {

    public static final String TAG = "BaseLongClickListener";
    public final Context context;
    public final ChatItemBase listItemCallback;
    public final ChatInformation chatInfo;

    public BaseLongClickListener(Context context, ChatItemBase listItemCallback) {
        this.context = context;
        this.listItemCallback = listItemCallback;
        chatInfo = listItemCallback.getChatInformation();
    }

    @Override
    public boolean onLongClick(View view) {
        SelectableTextViewWrapper.stopSelectAction();
        listItemCallback.setSelectable(true);
        // Returns false so the base alone does not consume the event; subclasses call it first and
        // then return true themselves.
        return false;
    }

}
