/*
 * Opens the video preview for a chat item. The message is set as current in TransactionManager,
 * and the preview starts with the "self" extra set to false.
 */
package app.chat.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.hi.activities.album.PreviewVideoDetails;
import com.baidu.hi.common.chat.listitem.ChatItemBase;

import chat.message.TransactionManager;

public class VideoPreviewClickListener extends BaseChatClickListener {

    public VideoPreviewClickListener(Context pContext, ChatItemBase base) {
        super(pContext, base);
    }

    @Override
    public void onClick(View view) {
        TransactionManager.getInstance().setCurrentInformation(info);
        Intent intent = new Intent(context, PreviewVideoDetails.class);
        intent.putExtra("self", false);
        context.startActivity(intent);
    }

}
