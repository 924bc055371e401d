/*
 * Left image chat item that has no click handling of its own. refreshView does nothing. initViews
 * caches the bubble, avatar, image, nickname and pin views into inherited fields. bind stores the
 * message and interaction flag, redraws with inherited helpers, and then sets the nickname to 14sp
 * with no compound icons.
 */
package chat.item.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.LeftImgListItem;
import com.baidu.hi.entity.ChatInformation;

/**
 * 左侧图片消息Item
 */

public class LeftImageStaticItem extends LeftImgListItem implements ChatItemBinder {

    @Override
    public void refreshView() {
        // Nothing is rewired, so any listeners already on the views stay as they are.
        return;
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
        // Comes after resetViews, so these nickname settings are the final ones.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public LeftImageStaticItem(Context context) {
        super(context);
    }
}
