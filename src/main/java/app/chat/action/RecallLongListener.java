/*
 * Recall entry of the long-press menu. Unless the menu listener takes the click, it cancels any
 * active transaction for the message and then asks MessageLogic to recall it. The message is read
 * from the unwrapped list item at construction.
 */
package app.chat.action;

import android.content.Context;

import androidx.annotation.Nullable;

import chat.message.TransactionCluster;
import chat.message.TransactionManager;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.LogUtil;

import app.elrilor.ListItemProcessor;
import app.elrilor.ListItemUtils;
import menu.ActionSheetBuilder;

public class RecallLongListener extends BaseMsgListener implements ListItemProcessor {
    public static final String TAG = "RecallLongListener";
    public final ChatInformation information;

    public RecallLongListener(Context context, ChatItemBase item, @Nullable ActionSheetBuilder.MenuListener menuListener) {
        super(context, menuListener);
        this.information = process(item).getChatInformation();
    }

    @Override
    public void doAction() {
        LogUtil.i(TAG, "initFShareListener::撤回PROCESSING");
        // The active transaction is looked up by database id and message type. It is cancelled
        // before the recall is requested, so work still running for that message is stopped first.
        TransactionCluster trans = TransactionManager.getInstance().getActive(
                information.getMsgDbId(), information.getMsgType());
        // With no active transaction the recall goes ahead directly.
        if (trans != null) {
            trans.cancel();
        }
        MessageLogic.getInstance().recallMessage(information, context);
    }

    @Override
    public ChatItemBase process(ChatItemBase item) {
        return ListItemUtils.unwrapListItem(this, item);
    }
}
