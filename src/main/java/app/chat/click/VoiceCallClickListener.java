/*
 * Starts a voice or video call from a call message bubble. A click does nothing without a bubble
 * style; otherwise it shows a float notice dialog with startCall as the callback. Group chats of
 * type 6 start a group call at once. Other chats open a one-option list dialog whose item starts a
 * single call, but only for chat type 1, as video or voice by isVideo.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.messaging.VoiceUtils;

public class VoiceCallClickListener extends BaseChatClickListener {

    public final ChatListItemListener bubbleStyle;
    public final Context context4;
    public final boolean isVideo;

    public VoiceCallClickListener(Context context4, ChatItemBase item, boolean isVideo) {
        super(context4, item);
        // item must not be null; its bubble style may be null.
        this.bubbleStyle = item.getBubbleStyle();
        this.context4 = context4;
        this.isVideo = isVideo;
    }

    @Override
    public void onClick(View view) {
        if (bubbleStyle != null) {
            VoiceUtils.showFloatNoticeDialog(context4, this::startCall);
        }
    }

    public void startCall() {
        // startCall reads bubbleStyle without a null check, so it relies on onClick having checked
        // it first.
        if (bubbleStyle.getChatType() == 6) {
            InCallPresenter.getInstance().startGroupCall(bubbleStyle.getChatImid(), 2);
            return;
        }

        // When the bubble style is not loading, a toast says the call cannot be made and no dialog
        // opens.
        if (!bubbleStyle.isLoading()) {
            Utils.postToastText(context4.getResources().
                    getString(R.string.no_friend_cant_call));
            return;
        }

        AdapterView.OnItemClickListener listener = (parent, view, position, id) -> onCallItemClick(parent, view, position, id);

        String title = isVideo ?
                context.getResources().getString(R.string.video_call) :
                context.getResources().getString(R.string.voice_call);

        // The list has one entry, so position 0 is the only choice that can start a call.
        String[] callItemListStr = new String[] { context.getResources().getString(R.string.voice_call_reply) };
        DialogLogic.getInstance().showAlertListDialog(context, title, "", callItemListStr, listener);
    }

    private void onCallItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0 && bubbleStyle.getChatType() == 1) {
            // The third argument is 2 for a video call and 0 for a voice call.
            InCallPresenter.getInstance().startSingleCall(bubbleStyle.getChatImid(),
                    2, (isVideo ? 2 : 0));
        }
    }

}
