/*
 * Copies the md5 of a chat's audio attachment to the clipboard and shows the copy-success toast. A
 * null chat or a chat without an audio object gives no copy and no toast.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.ImageClipboardUtil;
import com.baidu.hi.utils.Utils;

public class CopyAudioMd5Action implements LongClickAction {

    public final Context context;

    public final ChatInformation chatInfo;

    public CopyAudioMd5Action(Context context, ChatInformation chatInfo) {
        this.context = context;
        this.chatInfo = chatInfo;
    }

    @Override
    public void perform() {
        if (chatInfo == null) {
            return;
        }
        AudioObject audioObject = chatInfo.getAudioObject();
        if (audioObject != null) {
            ImageClipboardUtil.copyTextToClipboard(context, audioObject.md5);
            Utils.showErrorToastRes(R.string.qr_diaplay_copy_success);
        }
    }
}
