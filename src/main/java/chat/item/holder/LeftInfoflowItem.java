/*
 * Adapts the info-flow file item to ChatItemBinder. initViews caches the avatar, nickname, bubble,
 * name, creator and pin views, and gives the bubble the same bordered background as the file item.
 * bind stores the message and flag, calls resetViews and bindPinMessage, and then restyles the
 * nickname. refreshView hooks a click dispatcher onto the footer view only when getFooterView
 * returns one.
 */
package chat.item.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.chat.click.ChatItemClickDispatcher;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.InfoflowFileLeftItem;
import com.baidu.hi.entity.ChatInformation;

/**
 * 信息流ITEM包装
 */
public class LeftInfoflowItem extends InfoflowFileLeftItem implements ChatItemBinder {
    @Override
    public void initViews(View view) {
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        bubbleView = view.findViewById(R.id.chat_item_bubble);
        // bubbleView is only set on the line above, so this must stay after the lookup.
        bubbleView.setBackground(ContextCompat.getDrawable(context, R.drawable.pin_msg_file_border));
        avatarView = view.findViewById(R.id.bubble_avatar);
        nameView = view.findViewById(R.id.chat_item_left_infoflow_name);
        creatorView = view.findViewById(R.id.chat_item_left_create_name);
        pinTimeView = view.findViewById(R.id.chat_item_left_msg_time);
        pinLayout = view.findViewById(R.id.pin_container);
    }

    @Override
    public void refreshView() {
        View view = getFooterView();
        // A null footer means no click dispatcher is attached.
        if (view != null) {
            ChatItemClickDispatcher dispatcher = new ChatItemClickDispatcher(context, this);
            dispatcher.bindClickListener(view);
        }
    }

    @Override
    public void bind(ChatInformation info, boolean interactable) {
        chatInfo = info;
        interactionEnabled = interactable;
        resetViews();
        bindPinMessage(context.getString(R.string.chat_item_show_msg_short));
        // Comes after the inherited redraw, so no icons and 14sp stay on the nickname.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public LeftInfoflowItem(Context context) {
        super(context);
    }
}
