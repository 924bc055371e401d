/*
 * For the user's own video message items, binds the thumbnail to open the video preview and the
 * cancel view to cancel the message's active transfer. Both look up the active transaction by the
 * message's database id and type. The preview opens only when that transaction is absent or in an
 * allowed type and state.
 */
package app.chat.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.hi.activities.album.PreviewVideoDetails;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.RightVideoListItem;

import chat.message.TransactionCluster;
import chat.message.TransactionManager;

public class SelfMessageActionBinder extends BaseChatItemHelper {

    @Override
    public void bind() {
        // Other item types are left unbound.
        if (!(item instanceof RightVideoListItem)) {
            return;
        }
        ((RightVideoListItem)item).getThumbView().setOnClickListener(this::onPreviewClick);
        ((RightVideoListItem)item).getCancelView().setOnClickListener(this::onCancelClick);
    }

    private void onPreviewClick(View view) {
        TransactionCluster transaction = TransactionManager.getInstance().getActive(info.getMsgDbId(), info.getMsgType());
        // 仅在没有活动传输或传输处于允许的类型和状态时打开预览
        if (transaction == null
                || (transaction.getType() == 1 && transaction.getState() == 3)
                || (transaction.getType() == 1 && transaction.getState() == 1)
                || (transaction.getType() == 0)) {

            // The message is set as current in TransactionManager before the activity starts; the
            // intent carries only the "self" flag, true here.
            TransactionManager.getInstance().setCurrentInformation(info);
            Intent intent = new Intent(context, PreviewVideoDetails.class);
            intent.putExtra("self", true);
            context.startActivity(intent);
        }
    }

    private void onCancelClick(View view) {
        TransactionCluster transaction = TransactionManager.getInstance().getActive(info.msgDbId, info.msgType);
        // With no active transfer, the click does nothing.
        if (transaction != null) {
            transaction.cancel();
        }
    }

    public SelfMessageActionBinder(Context context, ChatItemBase item) {
        super(context, item);
    }
}
