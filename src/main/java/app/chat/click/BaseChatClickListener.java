/*
 * Base click handler for chat list items that keeps the context, the item and the item's chat
 * information. Its onClick ends any text selection and closes the current pop-up window, so
 * subclasses call it before doing their own work.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.widget.SelectableTextViewWrapper;

public abstract class BaseChatClickListener implements View.OnClickListener {

    public Context context;
    public final ChatItemBase item;
    public ChatInformation info;

    public BaseChatClickListener(Context context, ChatItemBase item) {
        this.context = context;
        this.item = item;
        // info stays null when item is null, so subclasses must allow for that.
        if (item != null) {
            this.info = item.getChatInformation();
        }
    }

    @Override
    public void onClick(View view) {
        SelectableTextViewWrapper.stopSelectAction();
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
    }

}
