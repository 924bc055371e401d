/*
 * Forward entry of the long-press menu. Unless the menu listener takes the click, it forwards the
 * single message through ChatLogic with flags derived from the message's content, then sends a
 * share report with code "2". isForwardable supplies the third flag from the shared content type.
 */
package app.chat.action;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.share.ContentType;

import java.util.ArrayList;
import java.util.List;

import app.chat.image.ChatImageUtils;
import menu.ActionSheetBuilder;

public class ForwardMsgListener extends BaseMsgListener implements LongClickAction {
    public final ChatInformation information;

    public ForwardMsgListener(Context context, ChatInformation information, @Nullable ActionSheetBuilder.MenuListener menuListener) {
        super(context, menuListener);
        this.information = information;
    }

    @Override
    public void doAction() {
        List<ChatInformation> information = new ArrayList<>();
        information.add(this.information);

        // onlyText and includesMedia are always opposites. A message with a picture or a
        // file-share gives onlyText false and includesMedia true.
        final boolean onlyText = !this.information.hasPic() && !this.information.isFshareMsg();
        final boolean includesMedia = this.information.hasPic() || this.information.isFshareMsg();

        // context must be a SelectActivity or the cast throws.
        ChatLogic.getInstance().forwardMessages((SelectActivity) context,
                information,
                onlyText, isForwardable(), includesMedia);
        ChatImageUtils.reportImageShare(this.information, "2");
    }


    /**
     * Only display types 27 and 28 are inspected, and for them a share with one of the listed
     * name-card content types gives false. Every other case gives true, including a missing share
     * message or a missing content type.
     */
    public boolean isForwardable() {
        int msgType = information.getDisplayMsgType();
        if (msgType == 27 || msgType == 28) {
            //判断是否可以转发
            ShareMessage shareMessage = information.getShareMessage();
            if (shareMessage != null) {
                ContentType contentType = shareMessage.getContentType();
                if (contentType != null) {
                    switch (contentType) {
                        case NAMECARDERROR:
                        case VCARDPUBLIC:
                        case VCARDFRIEND:
                        case VCARDGROUP:
                        case VCARDTOPIC:
                        case VCARDROBOT:
                            return false;
                        default:
                    }
                }
            }
        }
        return true;
    }
}
