/*
 * Left text chat item that binds without calling resetViews. bind stores the message and flag,
 * then calls bindContent, bindView and bindPinTime before the pin label and nickname styling.
 * refreshView does nothing. initViews caches only the avatar, nickname and pin views.
 */
package chat.item.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.LeftDynamicTextItem;
import com.baidu.hi.entity.ChatInformation;

/**
 * 左侧文本消息Item
 */
public class LeftTextItem extends LeftDynamicTextItem implements ChatItemBinder {
    @Override
    public void initViews(View view) {
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        pinTimeView = view.findViewById(R.id.chat_item_left_msg_time);
        pinLayout = view.findViewById(R.id.pin_container);
    }

    @Override
    public void refreshView() {
        // No listeners are changed on refresh.
        return;
    }

    @Override
    public void bind(ChatInformation info, boolean interactable) {
        chatInfo = info;
        interactionEnabled = interactable;
        // bindContent and bindView take info directly and run before bindPinTime.
        bindContent(info);
        bindView(info);
        bindPinTime();
        bindPinMessage(context.getString(R.string.chat_item_show_msg_short));
        textView.setCompoundDrawables(null, null, null, null);
        // Set after the bind helpers, so the nickname ends at 14sp with no icons.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public LeftTextItem(Context context) {
        super(context);
    }
}
