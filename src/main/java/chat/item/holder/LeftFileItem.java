/*
 * Adapts the file-share list item to ChatItemBinder for a pinned-message list. initViews caches
 * the row's subviews into inherited fields and gives the file bubble a bordered background. bind
 * stores the message and interaction flag, then redraws through inherited helpers. refreshView
 * attaches a click dispatcher to the footer when one exists. initViews has to run first, because
 * bind and refreshView read the cached fields.
 */
package chat.item.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.chat.click.ChatItemClickDispatcher;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.FileShareLeftItem;
import com.baidu.hi.entity.ChatInformation;

/**
 * 文件ITEM包装
 */
public class LeftFileItem extends FileShareLeftItem implements ChatItemBinder {
    @Override
    public void initViews(View view) {
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        fileBubble = view.findViewById(R.id.chat_item_filebubble);
        // Runs right after the lookup, since fileBubble is only set on the line above.
        fileBubble.setBackground(ContextCompat.getDrawable(context, R.drawable.pin_msg_file_border));
        avatarView = view.findViewById(R.id.file_bubble_avatar);
        fileNameView = view.findViewById(R.id.chat_item_left_filename);
        fileSizeView = view.findViewById(R.id.chat_item_left_filesize);
        statusView = view.findViewById(R.id.chat_item_left_filestatus);
        progressBar = view.findViewById(R.id.chat_item_left_fileprogress);
        pinTimeView = view.findViewById(R.id.chat_item_left_msg_time);
        pinLayout = view.findViewById(R.id.pin_container);
    }

    @Override
    public void refreshView() {
        View footerView = getFooterView();
        // getFooterView can return null, and in that case no listener is bound.
        if (footerView != null) {
            // A new dispatcher tied to this item is built on every refreshView call.
            ChatItemClickDispatcher dispatcher = new ChatItemClickDispatcher(context, this);
            dispatcher.bindClickListener(footerView);
        }
    }

    @Override
    public void bind(ChatInformation info, boolean interactable) {
        chatInfo = info;
        interactionEnabled = interactable;
        resetViews();
        bindPinMessage(context.getString(R.string.chat_item_show_msg_short));
        // These nickname settings come after resetViews and bindPinMessage, so no icons and 14sp
        // are what remain.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public LeftFileItem(Context context) {
        super(context);
    }
}
