/*
 * Adapts the left share-card item to ChatItemBinder. initViews caches the avatar, nickname, title,
 * digest, thumbnail, app name/icon and pin views. It also gives the share layout a bordered
 * background with equal padding on all sides. bind stores the message and interaction flag, calls
 * resetViews and bindPinMessage, and then sets the nickname to 14sp without icons. refreshView
 * attaches a ChatItemClickDispatcher to the footer only when getFooterView returns one.
 */
package chat.item.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.chat.click.ChatItemClickDispatcher;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatLeftShareItem;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.Utils;

public class LeftShareItem extends ChatLeftShareItem implements ChatItemBinder {

    @Override
    public void initViews(View view) {
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        shareLayout = view.findViewById(R.id.chat_item_left_share_layout);
        // shareLayout is assigned on the line above, so the background and padding must follow
        // that lookup.
        shareLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.pin_msg_file_border));
        // The single value from Utils.dpToPx(12f) is applied to left, top, right and bottom.
        int padding = Utils.dpToPx(12f);
        shareLayout.setPadding(padding, padding, padding, padding);
        titleView = view.findViewById(R.id.chat_item_share_title);
        digestView = view.findViewById(R.id.chat_item_share_des);
        thumbView = view.findViewById(R.id.chat_item_share_thumb);
        appNameView = view.findViewById(R.id.chat_item_share_app_name);
        appIconView = view.findViewById(R.id.chat_item_share_app_icon);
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
        textView.setCompoundDrawables(null, null, null, null);
        // Runs last, so these nickname settings override what the inherited redraw left.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public LeftShareItem(Context context) {
        super(context);
    }
}
