/*
 * A tap calls MessageLogic.resendReceiptReadAck for the item's ChatInformation at once, with no
 * confirmation dialog and no change to the view's clickability.
 */
package chat.listitem.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.logic.MessageLogic;

public class ForwardClickListener extends ChatItemClickListener {
    public ForwardClickListener(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    @Override
    public void onClick(final View view) {
        MessageLogic.getInstance().resendReceiptReadAck(chatInfo);
    }
}
