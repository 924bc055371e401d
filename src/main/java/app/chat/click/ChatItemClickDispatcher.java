/*
 * Chooses the handler that reacts to a tap on a chat message, based on the message's display type,
 * and attaches it. The display type is read once from the item's chat information at construction.
 * runTypeAction and bindClickListener then each switch on it. The first builds an action object
 * that binds its own views, and the second builds a click listener and sets it on the given
 * content view. A type with no matching case gets no handler from either method.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.LeftVideoLiveItemView;
import com.baidu.hi.common.chat.listitem.RightVideoLiveListItem;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.widget.SelectableTextViewWrapper;

public class ChatItemClickDispatcher {
    public final ChatItemBase chatItem;
    /**
     * Cached at construction, so later changes to the message's display type are not seen by this
     * dispatcher.
     */
    public final int displayMsgType;
    public final Context context;

    public ChatItemClickDispatcher(Context context, ChatItemBase chatItem) {
        this.context = context;
        this.chatItem = chatItem;
        displayMsgType = chatItem.getChatInformation().getDisplayMsgType();
    }


    /**
     * Only display types 77, 46 and 26 have an action here. Each action wires its own views in
     * bind(), so no view is passed in.
     */
    public void runTypeAction() {
        ChatItemAction action = null;
        switch (displayMsgType) {
            case 77:
                action = new SelfMessageActionBinder(context, chatItem);
                break;
            case 46:
                action = new PublicCalendarClickListener(context, chatItem);
                break;
            case 26:
                action = new PublicNewsOnClick(context, chatItem);
        }
        if (action != null) {
            action.bind();
        }
    }
    /**
     * The listener stays null for unmatched types, which skips the attach step at the end, so such
     * views keep whatever listener they already had.
     */
    public void bindClickListener(View chatItemContentView) {
        BaseChatClickListener baseChatClickListener = null;
        switch (displayMsgType) {
            case 0:
            case 4:
            case 78:
                baseChatClickListener = new TextMessageClickListener(context, chatItem);
                break;
            case 8:
                baseChatClickListener = new RightAudioClickHandler(context, chatItem);
                break;

            case 7:
            case 9:
                baseChatClickListener = new AudioPlayClick(context, chatItem);
                break;

            case 49:
            case 64:
                baseChatClickListener = new MessageOpenImageListener(context, chatItem);
                break;

            case 13:
            case 15:
                // Web shares get the share handler. A missing message, or a null or non-web
                // content type, falls back to the text listener.
                ShareMessage msg = chatItem.getChatInformation().getShareMessage();
                if(msg != null && (msg.getContentType() != null && msg.getContentType() == ContentType.WEB)){
                    baseChatClickListener = new ShareClick(context, chatItem);
                }else{
                    baseChatClickListener = new TextMessageClickListener(context, chatItem);
                }
                break;

            case 14:
                // Same rule as types 13 and 15, except that web shares get the web share handler.
                ShareMessage message = chatItem.getChatInformation().getShareMessage();
                if(message != null && (message.getContentType() != null && message.getContentType() == ContentType.WEB)){
                    baseChatClickListener = new ShareWebClickHandler(context, chatItem);
                }else{
                    baseChatClickListener = new TextMessageClickListener(context, chatItem);
                }
                break;

            case 27:
            case 28:
            case 29:
                // The share is rebuilt from the XML message body and stored back on the chat
                // information, so later readers of getShareMessage see the parsed result. If
                // parsing yields null, no listener is set.
                ShareMessage userShareMessage = ShareInfo.getShareInfoInstanceFromXml(
                        chatItem.getChatInformation().getMsgBody());
                if (userShareMessage != null) {
                    ChatInformation info = chatItem.getChatInformation();
                    info.setShareMessage(userShareMessage);

                    ContentType contentType = userShareMessage.getContentType();
                    // Mapping null to UNKNOWN lets the switch below run, because switching on a
                    // null enum throws. Such shares then go to the default text listener.
                    if (contentType == null) {
                        contentType = ContentType.UNKNOWN;
                    }

                    switch (contentType) {
                        case PHONE_CONTACT:
                        case VCARDPUBLIC:
                        case NAMECARDERROR:
                        case VCARDFRIEND:
                        case VCARDGROUP:
                        case VCARDTOPIC:
                        case VCARDROBOT:
                            baseChatClickListener = new ShareClickListener(context, chatItem);
                            break;
                        // Image shares leave the listener null, so no click handler is attached
                        // for them.
                        case IMAGE:
                            break;
                        default:
                            baseChatClickListener = new TextMessageClickListener(context, chatItem);
                            break;
                    }
                }
                break;

            case 75:
            case 76:
                // Only the live video list item views get the preview listener; other item classes
                // with these types get none.
                if (chatItem instanceof LeftVideoLiveItemView || chatItem instanceof RightVideoLiveListItem) {
                    baseChatClickListener = new VideoPreviewClickListener(context, chatItem);
                }
                break;

            case 66:
                baseChatClickListener = new EmailNotifyClickListener(context, chatItem);
                break;

            case 58:
            case 59:
            case 60:
            case 61:
                baseChatClickListener = new AppOnClick(context, chatItem);
                break;
            case 44:
            case 45:
                baseChatClickListener = new LuckyMoneyClick(context, chatItem);
                break;
            case 47:
                baseChatClickListener = new LuckyMoneyClickListener(context, chatItem);
                break;
            case 50:
                baseChatClickListener = new LikeLuckyMoneyClickHandler(context, chatItem);
                break;
            case 54:
            case 55:
            case 56:
                baseChatClickListener = new TextMessageClickListener(context, chatItem);
                break;
            case 65:
                baseChatClickListener = new LuckyMoneyClickHandler(context, chatItem);
                break;
            case 39:
            case 40:
                // The boolean separates the two call-record type pairs: false for 39 and 40, true
                // for 80 and 81.
                baseChatClickListener = new VoiceCallClickListener(context, chatItem, false);
                break;
            case 80:
            case 81:
                baseChatClickListener = new VoiceCallClickListener(context, chatItem, true);
                break;
            case 83:
            case 84:
                baseChatClickListener = new DocCoEditInvOnClick(context, chatItem);
                break;
            case 2:
            case 36:
            case 79:
                baseChatClickListener = new TextMessageClickListener(context, chatItem);
                break;
            case 87:
            case 88:
                baseChatClickListener = new InfoflowFileClickHandler(context, chatItem);
                break;
            case 92:
                baseChatClickListener = new TextMessageClickListener(context, chatItem);
                break;
            case 93:
                baseChatClickListener = new TextMessageClickListener(context, chatItem);
                break;
            case 33:
            case 34:
                baseChatClickListener = new TaskClickListener(context, chatItem);
                break;
            case 35:
                baseChatClickListener = new PublicTodoOnClick(context, chatItem);
                break;
            case 37:
            case 38:
                baseChatClickListener = new LeftFShareMessageOnClick(context, chatItem);
                break;
            case 85:
            case 86:
                baseChatClickListener = new MeetingSummaryShareClickListener(context, chatItem);
                break;
        }
        // Both a listener and a view are required; a null view makes the whole method a no-op.
        if (baseChatClickListener != null && chatItemContentView != null) {
            chatItemContentView.setOnClickListener(baseChatClickListener);
            // When the view is a selectable text wrapper and the listener also implements its tap
            // interface, taps are also routed through setOnTapListener. This is in addition to the
            // click listener set just above.
            if (chatItemContentView instanceof SelectableTextViewWrapper && baseChatClickListener instanceof SelectableTextViewWrapper.OnTapListener) {
                ((SelectableTextViewWrapper) chatItemContentView).setOnTapListener((SelectableTextViewWrapper.OnTapListener) baseChatClickListener);
            } else {
                chatItemContentView.setOnClickListener(baseChatClickListener);
            }
        }
    }
}
