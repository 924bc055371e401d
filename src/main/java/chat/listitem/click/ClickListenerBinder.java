/*
 * Chooses the click listener for a chat item's view and attaches it, based on the item's display
 * message type, which is read once in the constructor. Some types are narrowed further by share
 * content type or function id. A type with no match, or a narrowing check that fails, leaves the
 * listener null. bindClickListener then sets that listener, which may be null, on the view if a
 * view was given.
 */
package chat.listitem.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.share.ContentType;

public class ClickListenerBinder {

    public final Context context;
    public final ChatItemBase listItem;
    public final int displayMsgType;
    public final View view;

    public ClickListenerBinder(Context context, ChatItemBase listItem, View view) {
        this.context = context;
        this.listItem = listItem;
        this.view = view;
        // This calls getChatInformation() directly, so an item must carry a ChatInformation before
        // a binder is built for it.
        this.displayMsgType = listItem.getChatInformation().getDisplayMsgType();
    }

    public void bindClickListener() {
        ChatItemClickListener clickListener = null;
        switch (displayMsgType) {
            case 3:
                //右侧图片消息未送达
                clickListener = new ImageFailedClickListener(context, listItem);
                break;
            case 8:
                //右侧语音消息未送达
                clickListener = new AudioFailedClickListener(context, listItem);
                break;
            case 14:
                // Type 14 gets the share listener only for a WEB share message; a missing message,
                // a missing content type or any other content type falls back to the text
                // listener.
                ShareMessage shareMessage = listItem.getChatInformation().getShareMessage();
                if (shareMessage != null && shareMessage.getContentType() != null &&
                        shareMessage.getContentType() == ContentType.WEB) {
                    clickListener = new ShareFailedClickListener(context, listItem);
                } else {
                    clickListener = new TextFailedClickListener(context, listItem);
                }
                break;
            case 2:
            case 18:
            case 30:
            case 36:
            case 55:
            case 56:
            case 72:
            case 86:
                //右侧文本表情快捷键消息未送达
                clickListener = new TextFailedClickListener(context, listItem);
                break;
            case 28:
                //包括名片等消息未送达
                ShareMessage msgObj = ShareInfo.getShareInfoInstanceFromXml(listItem.getChatInformation().getMsgBody());
                // If the body does not parse, no listener is chosen for type 28.
                if (msgObj != null) {
                    listItem.getChatInformation().setShareMessage(msgObj);
                    if (msgObj.getContentType() == null) {
                        clickListener = new TextFailedClickListener(context, listItem);
                    } else switch (msgObj.getContentType()) {
                        case PHONE_CONTACT:
                        case NAMECARDERROR:
                        case VCARDPUBLIC:
                        case VCARDFRIEND:
                        case VCARDGROUP:
                        case VCARDTOPIC:
                            clickListener = new ShareFailedClickListener(context, listItem);
                            break;
                        case IMAGE:
                            clickListener = new ImageFailedClickListener(context, listItem);
                            break;
                        default:
                            clickListener = new TextFailedClickListener(context, listItem);
                            break;
                    }
                }
                break;
            case 70:
                // Types 70, 61 and 76 get the text listener only for the function ids checked here
                // (1, 3, and 4 to 6), which match the extra conditions in TextFailedClickListener.
                if (listItem.getChatInformation().getFuncId() == 1) {
                    clickListener = new TextFailedClickListener(context, listItem);
                }
                break;
            case 38:
                //右侧Fshare文件消息未送达
                clickListener = new FshareFailedClickListener(context, listItem);
                break;
            case 54:
                clickListener = new ForwardClickListener(context, listItem);
                break;
            case 61:
                if (listItem.getChatInformation().getFuncId() == 3) {
                    clickListener = new TextFailedClickListener(context, listItem);
                }
                break;
            case 34:
                clickListener = new RightTodoMsgFailedClick(context, listItem);
                break;
            case 46:
                clickListener = new RightVideoFailedClick(context, listItem);
                break;
            case 52:
                clickListener = new BoothCardClickListener(context, listItem);
                break;
            case 76:
                if (listItem.getChatInformation().getFuncId() == 4 ||
                        listItem.getChatInformation().getFuncId() == 5 ||
                        listItem.getChatInformation().getFuncId() == 6) {
                    clickListener = new TextFailedClickListener(context, listItem);
                }
                break;
            default:
                break;
        }
        if (view != null) {
            // With a null listener, any listener the view already had is replaced by null.
            view.setOnClickListener(clickListener);
        }
    }
}
