/*
 * Backs a chat list view: it keeps a list of chat messages, turns each message's display type into
 * a view holder class, reuses or rebuilds row views as the list scrolls, and passes scroll state
 * and scroll speed on to holders that ask for them. Add, insert and refresh calls hand the host's
 * message list to ChatMessageListHelper and then ask the host to report the data change. getView
 * checks a recycled row by message group, then by share content type or function id, because one
 * display type can map to different holder classes. After that it runs a fixed sequence of holder
 * calls, then applies highlight and translation. Scroll speed is worked out from the time between
 * changes of the first visible row and is sent to holders registered in createViewHolder.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.listitem.BoothCardListItem;
import com.baidu.hi.common.chat.listitem.CallLogListItem;
import com.baidu.hi.common.chat.listitem.CenterLuckyMoneyFinishListItem;
import com.baidu.hi.common.chat.listitem.CenterTimeItem;
import com.baidu.hi.common.chat.listitem.ChatCalendarListItem;
import com.baidu.hi.common.chat.listitem.ChatCallItem;
import com.baidu.hi.common.chat.listitem.ChatEmailListItem;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatItemWithErrorView;
import com.baidu.hi.common.chat.listitem.ChatLeftAudioItem;
import com.baidu.hi.common.chat.listitem.ChatLeftSyriBexItem;
import com.baidu.hi.common.chat.listitem.ChatLeftImgItem;
import com.baidu.hi.common.chat.listitem.ChatLeftReceiptItem;
import com.baidu.hi.common.chat.listitem.ChatLeftShareItem;
import com.baidu.hi.common.chat.listitem.ChatLeftVcardListItem;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.common.chat.listitem.ChatListShareItem;
import com.baidu.hi.common.chat.listitem.ChatListitemLeftCS;
import com.baidu.hi.common.chat.listitem.ChatListitemLeftMD;
import com.baidu.hi.common.chat.listitem.ChatReceiptSysMsgItem;
import com.baidu.hi.common.chat.listitem.ChatRightCallLogListItem;
import com.baidu.hi.common.chat.listitem.ChatRightLinearMsgItem;
import com.baidu.hi.common.chat.listitem.ChatRightReceiptItem;
import com.baidu.hi.common.chat.listitem.ChatRightRichMediaItem;
import com.baidu.hi.common.chat.listitem.ChatRightShareImgItem;
import com.baidu.hi.common.chat.listitem.ChatRightVcardListItem;
import com.baidu.hi.common.chat.listitem.RightMarkdownItem;
import com.baidu.hi.common.chat.listitem.FileShareLeftItem;
import com.baidu.hi.common.chat.listitem.GroupLiveEndItem;
import com.baidu.hi.common.chat.listitem.InfoflowFileLeftItem;
import com.baidu.hi.common.chat.listitem.LeftCloudFileListItem;
import com.baidu.hi.common.chat.listitem.LeftDocCoEditInvItemView;
import com.baidu.hi.common.chat.listitem.LeftDynamicTextItem;
import com.baidu.hi.common.chat.listitem.LeftImageItem;
import com.baidu.hi.common.chat.listitem.LeftImgListItem;
import com.baidu.hi.common.chat.listitem.LeftLikeLuckyMoneyItem;
import com.baidu.hi.common.chat.listitem.LeftLinearMessageItem;
import com.baidu.hi.common.chat.listitem.LeftLocationListItem;
import com.baidu.hi.common.chat.listitem.LeftLuckyMoneyItem;
import com.baidu.hi.common.chat.listitem.LeftRichMediaListItem;
import com.baidu.hi.common.chat.listitem.LeftRichMediaMsgRm2ListItem;
import com.baidu.hi.common.chat.listitem.LeftShareAppItem;
import com.baidu.hi.common.chat.listitem.LeftVideoListItem;
import com.baidu.hi.common.chat.listitem.LeftVideoLiveItemView;
import com.baidu.hi.common.chat.listitem.LuckyMoneyNoticeItem;
import com.baidu.hi.common.chat.listitem.MarkdownRightItem;
import com.baidu.hi.common.chat.listitem.MeetingCardLeftItem;
import com.baidu.hi.common.chat.listitem.MeetingSummaryShareListItem;
import com.baidu.hi.common.chat.listitem.PublicLuckMoneyItem;
import com.baidu.hi.common.chat.listitem.PublicNewsListItem;
import com.baidu.hi.common.chat.listitem.RecallCenterTextItem;
import com.baidu.hi.common.chat.listitem.RecallNoticeItem;
import com.baidu.hi.common.chat.listitem.RightAudioItem;
import com.baidu.hi.common.chat.listitem.RightCloudFileListItem;
import com.baidu.hi.common.chat.listitem.RightDocCoEditInvListItem;
import com.baidu.hi.common.chat.listitem.RightSyriBexListItem;
import com.baidu.hi.common.chat.listitem.RightDynamicTextItem;
import com.baidu.hi.common.chat.listitem.RightFShareItemView;
import com.baidu.hi.common.chat.listitem.RightImageItem;
import com.baidu.hi.common.chat.listitem.RightImageItem2;
import com.baidu.hi.common.chat.listitem.RightImgListItem;
import com.baidu.hi.common.chat.listitem.RightInfoflowListItem;
import com.baidu.hi.common.chat.listitem.RightLikeLuckyMoneyItem;
import com.baidu.hi.common.chat.listitem.RightLocationListItem;
import com.baidu.hi.common.chat.listitem.RightLuckyMoneyItem;
import com.baidu.hi.common.chat.listitem.RightMeetingSummaryShareListItem;
import com.baidu.hi.common.chat.listitem.RightRichMediaListItem;
import com.baidu.hi.common.chat.listitem.RightRichMediaMsgRm3ListItem;
import com.baidu.hi.common.chat.listitem.RightVideoListItem;
import com.baidu.hi.common.chat.listitem.RightVideoLiveListItem;
import com.baidu.hi.common.chat.listitem.SimpleListItem;
import com.baidu.hi.common.chat.listitem.SystemMsgListItem;
import com.baidu.hi.common.chat.listitem.TodoLeftItem;
import com.baidu.hi.common.chat.listitem.TodoListItem;
import com.baidu.hi.common.chat.listitem.TodoRightItem;
import com.baidu.hi.common.chat.listitem.UnreadLineItem;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import app.chat.messages.ChatMessageListHelper;

/**
 * Scroll events reach the registered holders only through this adapter's own OnScrollListener
 * methods, so the list view must use the adapter as its scroll listener for those holders to get
 * any callbacks.
 */
@SuppressLint("PrivateResource")
public class ChatListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    public static final String TAG_VCARD_KEY = "tag_vcard";
    public static final String TAG_VCARD_CORP_KEY = "tag_vcard_corp";
    public static final String LOG_TAG = "ChatListViewAdapter";
    public static final String TAG_OVERLAY_KEY = "tag_overlay";
    public static final String TAG_RECALL_KEY = "tag_recall";
    /**
     * Worked out once when the class loads, from the "pic_due_days" preference in days (365 if
     * unset) times the milliseconds in a day; for 365 that is 365 × 86,400,000 = 31,536,000,000
     * ms. The leading 24L keeps the whole product in long arithmetic.
     */
    public static final long PIC_DUE_MILLIS = 24L * 3600L * 1000L * PreferenceUtil.getInt("pic_due_days", 365);
    /**
     * Holds only the holders built for display types 90 and 91. One is removed when getView throws
     * away a recycled row's holder in its no-reuse branch. Each entry gets both the scroll state
     * and the scroll speed.
     */
    public final List<ScrollSpeedListener> scrollListeners = new ArrayList<>();
    /**
     * List positions from the list view index straight into this list, so getCount, getItem,
     * getItemViewType and createViewHolder must all see the same contents.
     */
    public final List<ChatInformation> messages = new ArrayList<ChatInformation>();
    public final ChatMessageListHelper messageHelper = new ChatMessageListHelper();
    /**
     * Together with lastScrollTime, this is the only state onScroll uses to measure speed. Both
     * start at 0, so the first change away from row 0 is timed against epoch zero and gives a
     * speed close to 0.
     */
    public int lastFirstVisibleItem;
    public long lastScrollTime;
    /**
     * Gives the activity, the message list the helper edits, and the data-changed callback. While
     * it is null, the add, prepend and refresh methods do nothing.
     */
    public ChatListItemListener host;

    /**
     * Returns quietly while there is no host or the host has no activity. The helper writes into
     * the host's getMessages() list, not directly into this adapter's field, and the host is then
     * told to refresh the list.
     */
    public void addMessage(ChatInformation message) {
        if (getHost() == null || getHost().getActivity() == null) {
            return;
        }
        if (message != null) {
            messageHelper.addMessage(getHost().getActivity(), message, getHost().getMessages());
            getHost().onItemNotifyDataSetChanged();
        }
    }

    /**
     * Works like addMessage, but passes the whole list to the helper's insertMessages in one call
     * and sends a single change notice for the batch. A null list is ignored.
     */
    public void addMessages(List<ChatInformation> messages) {
        if (getHost() == null || getHost().getActivity() == null) {
            return;
        }
        if (messages != null) {
            messageHelper.insertMessages(getHost().getActivity(), messages, getHost().getMessages());
            getHost().onItemNotifyDataSetChanged();
        }
    }

    /**
     * Works like addMessage, but goes through the helper's insertMessageIfNew. A null message or a
     * missing host or activity means nothing changes and no notice is sent.
     */
    public void prependMessage(ChatInformation message) {
        if (getHost() == null || getHost().getActivity() == null) {
            return;
        }
        if (message != null) {
            messageHelper.insertMessageIfNew(getHost().getActivity(), message, getHost().getMessages());
            getHost().onItemNotifyDataSetChanged();
        }
    }

    /**
     * Picks the holder class from the row's display type. Some types share a class (0 and 4, 2 and
     * 36, 39 and 80, and so on), and types 13 to 15, 27 to 29, 75 and 76 also look at the message
     * itself. Types with no case here (for example 10 to 12, 21, 51 or 94) fall through to default
     * and get the plain-text item at the end. Returns null only when the message at the position
     * is null.
     */
    @Nullable
    public final ChatItemBase createViewHolder(Context context, int position) {
        ChatItemBase holder = null;

        switch (getItemViewType(position)) {
            case 0:
            case 4:
                holder = new LeftDynamicTextItem(context, position, getHost());
                break;
            case 1:
            case 5:
                holder = new LeftImageItem(context, position, getHost());
                break;
            case 2:
            case 36:
                holder = new RightDynamicTextItem(context, position, getHost());
                break;
            case 3:
                holder = new RightImageItem(context, position, getHost());
                break;
            case 6:
                holder = new CenterTimeItem(context, position, getHost());
                break;
            case 7:
                holder = new ChatLeftAudioItem(context, position, getHost());
                break;
            case 8:
                holder = new RightAudioItem(context, position, getHost());
                break;
            case 9:
                holder = new SimpleListItem(context, position, getHost());
                break;
            case 13:
            case 15:
                // The share content type chooses the holder: only WEB gets the share card, and any
                // other type, or a missing share message or content type, shows as left text.
                ShareMessage shareMessage = messages.get(position).getShareMessage();
                if (shareMessage != null && shareMessage.getContentType() != null) {
                    if (shareMessage.getContentType() == ContentType.WEB) {
                        holder = new ChatLeftShareItem(context, position, getHost());
                    } else {
                        holder = new LeftDynamicTextItem(context, position, getHost());
                    }
                } else {
                    holder = new LeftDynamicTextItem(context, position, getHost());
                }
                break;
            case 14:
                // Right-side version of the case above: WEB uses ChatListShareItem, and everything
                // else falls back to right text.
                shareMessage = messages.get(position).getShareMessage();
                if (shareMessage != null && shareMessage.getContentType() != null) {
                    if (shareMessage.getContentType() == ContentType.WEB) {
                        holder = new ChatListShareItem(context, position, getHost());
                    } else {
                        holder = new RightDynamicTextItem(context, position, getHost());
                    }
                } else {
                    holder = new RightDynamicTextItem(context, position, getHost());
                }
                break;
            case 16:
                holder = new LeftCloudFileListItem(context, position, getHost());
                break;
            case 17:
                holder = new ChatItemWithErrorView(context, position, getHost());
                break;
            case 18:
                holder = new RightImgListItem(context, position, getHost());
                break;
            case 19:
                holder = new LeftImgListItem(context, position, getHost());
                break;
            case 20:
                holder = new LeftImgListItem(context, position, getHost());
                break;
            case 22:
                holder = new RightCloudFileListItem(context, position, getHost());
                break;
            case 23:
                holder = new SystemMsgListItem(context, position, getHost());
                break;
            case 26:
                holder = new PublicNewsListItem(context, position, getHost());
                break;
            case 27:
            case 29:
                shareMessage = messages.get(position).getShareMessage();
                // With no share message the switch ends with holder still null, so the plain-text
                // item after the switch is used and the message body is cleared.
                if (shareMessage == null) {
                    break;
                }
                if (shareMessage.getContentType() != null) {
                    switch (shareMessage.getContentType()) {
                        // Name-card style content types, together with phone contacts and robots,
                        // all use the vcard holder. IMAGE uses the share-app holder, and any other
                        // content type shows as text.
                        case NAMECARDERROR:
                        case VCARDPUBLIC:
                        case VCARDFRIEND:
                        case VCARDGROUP:
                        case VCARDTOPIC:
                        case PHONE_CONTACT:
                        case VCARDROBOT:
                            holder = new ChatLeftVcardListItem(context, position, getHost());
                            break;
                        case IMAGE:
                            holder = new LeftShareAppItem(context, position, getHost());
                            break;
                        default:
                            holder = new LeftDynamicTextItem(context, position, getHost());
                    }
                } else {
                    holder = new LeftDynamicTextItem(context, position, getHost());
                }
                break;
            case 28:
                shareMessage = messages.get(position).getShareMessage();
                // Same null rule as for types 27 and 29: no share message means the cleared-text
                // item after the switch.
                if (shareMessage == null) {
                    break;
                }
                if (shareMessage.getContentType() != null) {
                    switch (shareMessage.getContentType()) {
                        case NAMECARDERROR:
                        case VCARDPUBLIC:
                        case VCARDFRIEND:
                        case VCARDGROUP:
                        case VCARDTOPIC:
                        case PHONE_CONTACT:
                        case VCARDROBOT:
                            holder = new ChatRightVcardListItem(context, position, getHost());
                            break;
                        case IMAGE:
                            holder = new ChatRightShareImgItem(context, position, getHost());
                            break;
                        default:
                            holder = new RightDynamicTextItem(context, position, getHost());
                    }
                } else {
                    holder = new RightDynamicTextItem(context, position, getHost());
                }
                break;
            case 30:
                holder = new RightImageItem2(context, position, getHost());
                break;
            case 31:
                holder = new ChatLeftImgItem(context, position, getHost());
                break;
            case 32:
                holder = new ChatLeftImgItem(context, position, getHost());
                break;
            case 33:
                holder = new TodoLeftItem(context, position, getHost());
                break;
            case 34:
                holder = new TodoRightItem(context, position, getHost());
                break;
            case 35:
                holder = new TodoListItem(context, position, getHost());
                break;
            case 37:
                holder = new FileShareLeftItem(context, position, getHost());
                break;
            case 38:
                holder = new RightFShareItemView(context, position, getHost());
                break;
            case 39:
            case 80:
                holder = new ChatRightCallLogListItem(context, position, getHost());
                break;
            case 40:
            case 81:
                holder = new CallLogListItem(context, position, getHost());
                break;
            case 41:
                holder = new ChatCallItem(context, position, getHost(), false);
                break;
            case 42:
                holder = new UnreadLineItem(context, position, getHost());
                break;
            case 43:
                holder = new RecallCenterTextItem(context, position, getHost());
                break;
            case 44:
            case 45:
                holder = new LeftVideoListItem(context, position, getHost());
                break;
            case 46:
                holder = new RightVideoListItem(context, position, getHost());
                break;
            case 47:
                holder = new ChatEmailListItem(context, position, getHost());
                break;
            case 48:
                holder = new LuckyMoneyNoticeItem(context, position, getHost());
                break;
            case 49:
                holder = new LeftLuckyMoneyItem(context, position, getHost());
                break;
            case 50:
                holder = new RightLuckyMoneyItem(context, position, getHost());
                break;
            case 52:
                holder = new BoothCardListItem(context, position, getHost());
                break;
            case 53:
                holder = new ChatReceiptSysMsgItem(context, position, getHost());
                break;
            case 54:
                holder = new ChatLeftReceiptItem(context, position, getHost());
                break;
            case 55:
            case 56:
                holder = new ChatRightReceiptItem(context, position, getHost());
                break;
            case 57:
                holder = new CenterLuckyMoneyFinishListItem(context, position, getHost());
                break;
            case 58:
                holder = new LeftLinearMessageItem(context, position, getHost());
                break;
            case 59:
                holder = new ChatRightLinearMsgItem(context, position, getHost());
                break;
            case 60:
                holder = new LeftRichMediaListItem(context, position, getHost());
                break;
            case 61:
                holder = new RightRichMediaListItem(context, position, getHost());
                break;
            case 64:
                holder = new LeftLikeLuckyMoneyItem(context, position, getHost());
                break;
            case 65:
                holder = new RightLikeLuckyMoneyItem(context, position, getHost());
                break;
            case 66:
                holder = new PublicLuckMoneyItem(context, position, getHost());
                break;
            case 69:
                holder = new LeftRichMediaMsgRm2ListItem(context, position, getHost());
                break;
            case 70:
                holder = new ChatRightRichMediaItem(context, position, getHost());
                break;
            case 71:
                holder = new RecallNoticeItem(context, position, getHost());
                break;
            case 72:
                holder = new RightLocationListItem(context, position, getHost());
                break;
            case 73:
                holder = new LeftLocationListItem(context, position, getHost());
                break;
            case 75:
                // Function id 6 selects the live-video holder for this display type, and any other
                // id selects the meeting card. For that reason getView also compares function ids
                // before it reuses a row of this kind.
                if (messages.get(position).getFuncId() == 6L) {
                    holder = new LeftVideoLiveItemView(context, position, getHost());
                } else {
                    holder = new MeetingCardLeftItem(context, position, getHost());
                }
                break;
            case 76:
                // Right-side version of the function-id choice: 6 selects the live-video item, and
                // any other id selects the rich-media item.
                if (messages.get(position).getFuncId() == 6L) {
                    holder = new RightVideoLiveListItem(context, position, getHost());
                } else {
                    holder = new RightRichMediaMsgRm3ListItem(context, position, getHost());
                }
                break;
            case 77:
                holder = new ChatCalendarListItem(context, position, getHost());
                break;
            case 78:
                holder = new ChatListitemLeftMD(context, position, getHost());
                break;
            case 79:
                holder = new RightMarkdownItem(context, position, getHost());
                break;
            case 82:
                holder = new ChatCallItem(context, position, getHost(), true);
                break;
            case 83:
                holder = new LeftDocCoEditInvItemView(context, position, getHost());
                break;
            case 84:
                holder = new RightDocCoEditInvListItem(context, position, getHost());
                break;
            case 85:
                holder = new InfoflowFileLeftItem(context, position, getHost());
                break;
            case 86:
                holder = new RightInfoflowListItem(context, position, getHost());
                break;
            case 87:
                holder = new MeetingSummaryShareListItem(context, position, getHost());
                break;
            case 88:
                holder = new RightMeetingSummaryShareListItem(context, position, getHost());
                break;
            case 89:
                holder = new GroupLiveEndItem(context, position, getHost());
                break;
            case 90:
                holder = new ChatLeftSyriBexItem(context, position, getHost());
                // The cast requires this holder class to implement ScrollSpeedListener.
                // Registering it here is what lets onScroll and onScrollStateChanged reach it.
                scrollListeners.add((ScrollSpeedListener) holder);
                break;
            case 91:
                holder = new RightSyriBexListItem(context, position, getHost());
                // Same registration as for type 90, for the right-side holder.
                scrollListeners.add((ScrollSpeedListener) holder);
                break;
            case 92:
                holder = new MarkdownRightItem(context, position, getHost());
                break;
            case 93:
                holder = new ChatListitemLeftCS(context, position, getHost());
                break;
            default:
                break;
        }
        // Unhandled type: fall back to a plain text item with the content cleared
        if (holder == null) {
            // For the fallback the bubble side comes from msgInOut: true gives a right item and
            // false gives a left item. msgBody and displayMsg are then emptied on the shared
            // message object itself, so the blank stays on every later bind of this message.
            ChatInformation message = messages.get(position);
            if (message == null) {
                return null;
            }
            if (message.msgInOut) {
                holder = new RightDynamicTextItem(context, position, getHost());
            } else {
                holder = new LeftDynamicTextItem(context, position, getHost());
            }
            message.msgBody = "";
            message.displayMsg = "";
        }
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it has children and its tagged holder is in the same
        // message group as this row's display type. Otherwise the row is rebuilt from scratch.
        final ChatInformation message = messages.get(position);
        ChatItemBase holder;
        if (convertView != null && ((ViewGroup) convertView).getChildCount() != 0
                && ((ChatItemBase) convertView.getTag()).isSameMsgGroup(getItemViewType(position))) {
            // The compatible_tag slot holds the position this view was last bound to, set at the
            // end of this method. It is checked against the current size because the list may have
            // shrunk since then, in which case there is no earlier message to compare.
            int lastPos = (Integer) convertView.getTag(R.string.compatible_tag);
            // Share rows pick their holder class by content type, so reuse needs both the old and
            // the new share message to be non-null with equal content types. Otherwise the
            // children are dropped and a new holder builds its content inside the same container.
            if (message.isShareMsg() || message.isShareInfo()) {
                ShareMessage originShareMessage = null;
                if (lastPos < messages.size()) {
                    originShareMessage = messages.get(lastPos).getShareMessage();
                }
                ShareMessage currentMessage = message.getShareMessage();
                if(originShareMessage != null && currentMessage != null && originShareMessage.getContentType() == currentMessage.getContentType()) {
                    holder = (ChatItemBase) convertView.getTag();
                } else {
                    ((ViewGroup) convertView).removeAllViews();
                    holder = createViewHolder(parent.getContext(), position);
                    if (holder == null) {
                        return null;
                    }
                    // createContentView fills the given container, and wrapForBatch may return a
                    // different view that wraps it. The returned view is the one that gets tagged
                    // and sent back.
                    convertView = holder.createContentView(convertView);
                    convertView = holder.wrapForBatch(convertView);
                }
            } else if (message.isMeetingCardMsg()) {
                // Meeting-card rows change holder class with the function id, so the view is
                // rebuilt when the earlier message is unknown or had a different function id.
                ChatInformation originMessage = null;
                if (lastPos < messages.size()) {
                    originMessage = messages.get(lastPos);
                }
                if (originMessage == null || originMessage.getFuncId() != message.getFuncId()) {
                    ((ViewGroup) convertView).removeAllViews();
                    holder = createViewHolder(parent.getContext(), position);
                    if (holder == null) {
                        return null;
                    }
                    convertView = holder.createContentView(convertView);
                    convertView = holder.wrapForBatch(convertView);
                } else {
                    holder = (ChatItemBase) convertView.getTag();
                }
            } else {
                holder = (ChatItemBase) convertView.getTag();
            }
        } else {
            if (convertView != null) {
                // The old holder is unregistered before being replaced, so scroll callbacks stop
                // going to holders whose views are gone. For holders that were never registered,
                // the remove changes nothing.
                scrollListeners.remove(convertView.getTag());
                ((ViewGroup) convertView).removeAllViews();
            }
            holder = createViewHolder(parent.getContext(), position);
            // A null holder can only come from a null message entry, and then the list view gets
            // null back for this row.
            if (holder == null) {
                return null;
            }
            convertView = holder.createContentView(convertView);
            convertView = holder.wrapForBatch(convertView);
        }

        // Every holder is rebound on each call, whether reused or new. The position is updated
        // first so that the later check-state, click, reset and refresh calls work on this row
        // rather than the one the view showed before.
        holder.updatePosition(position);
        holder.updateCheckState();
        holder.bindClickListener();
        holder.resetViews();
        holder.refreshView();
        // Stored for the reuse check at the top of the next getView call that receives this view.
        convertView.setTag(R.string.compatible_tag, position);

        // Highlight and translation are applied after refreshView, so they work on the content the
        // refresh just set.
        messageHelper.bindHighlight(holder, message, convertView);
        messageHelper.translateIfNeeded(holder, message);

        return convertView;
    }

    /**
     * 移除消息
     */
    public ChatInformation removeMessage(ChatInformation message) {
        // The message argument must not be null, since its database id is read at once. Only the
        // first entry with the same id is removed, straight from this adapter's list, and no
        // change notice is sent, so the caller has to refresh the list.
        final long mid = message.getMsgDbId();
        final int count = messages.size();
        for (int i = 0; i < count; i++) {
            if (mid == messages.get(i).getMsgDbId()) {
                ChatInformation msg = messages.remove(i);
                // Stepping back makes i point at the entry just before the removed one. For
                // example, with [time row (type 6), A, B], removing A at index 1 gives i = 0; that
                // entry is type 6, so it is removed too and [B] is left.
                i--;
                // also drop the directly preceding item of display type 6
                if (i >= 0) {
                    if (messages.get(i).getDisplayMsgType() == 6) {
                        messages.remove(i);
                    }
                }
                return msg;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever messages are added or removed above a
        // row.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be selected or clicked through the list view; the holders bind their own
        // click listeners in getView.
        return false;
    }

    @Override
    public ChatInformation getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The display type is used directly as the view type, so it has to stay between 0 and
        // getViewTypeCount() minus 1 (95) for the list view's recycling to work.
        return messages.get(position).getDisplayMsgType();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest display type handled in createViewHolder (93).
        return 96;
    }

    /**
     * Calls release on every message, reading the list by index as it stands when the background
     * task runs.
     */
    private void releaseAll() {
        ChatInformation information;
        for (int i = 0; i < messages.size(); i++) {
            information = messages.get(i);
            information.release();
        }
    }

    public void releaseAsync() {
        // Moves the release loop onto the shared TaskExecutor, so the calling thread returns
        // before any message has been released.
        TaskExecutor.getInstance().execute(this::releaseAll);
    }

    public List<ChatInformation> getMessages() {
        return messages;
    }

    /**
     * Only forwards the position to the helper's translate mode; translateIfNeeded in getView then
     * uses it on each bind.
     */
    public void updateItemPosition(int position) {
        messageHelper.setTranslateMode(position);
    }

    public ChatListItemListener getHost() {
        return host;
    }

    public void setHost(ChatListItemListener host) {
        this.host = host;
    }

    /**
     * Sets the range the helper's bindHighlight uses when rows are bound in getView. Rows already
     * on screen change only after the list rebinds them.
     */
    public void updateRange(long start, long end) {
        messageHelper.setHighlight(start, end);
    }

    /**
     * Unlike the add methods, this checks only for a host and not for its activity. It updates the
     * knowledge-link flag against the host's message list and then asks the host to refresh.
     */
    public void refreshMessage(ChatInformation message) {
        if (getHost() == null) {
            return;
        }
        if (message != null) {
            messageHelper.updateKnowledgeLinkFlag(message, getHost().getMessages());
            getHost().onItemNotifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Passes the list's scroll state on to every registered holder, in the order they were
        // registered.
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int i1, int i2) {
        // Speed is counted only when the first visible row changes: 1000 divided by the
        // milliseconds since the last change, which is row changes per second. For example, 250 ms
        // gives 4.0. Two changes in the same millisecond give a double division by zero, which is
        // Infinity.
        if (lastFirstVisibleItem != firstVisibleItem) {
            long current = System.currentTimeMillis();
            double speed = 1d / (current - lastScrollTime) * 1000;
            lastFirstVisibleItem = firstVisibleItem;
            lastScrollTime = current;
            for (ScrollSpeedListener listener : scrollListeners) {
                listener.onScrollSpeed(speed);
            }
            LogUtil.d(LOG_TAG, "onScroll Speed: " + speed);
        }
    }

    /**
     * Extends OnScrollListener so that one registered holder can get both the raw scroll state and
     * the speed worked out in onScroll.
     */
    public interface ScrollSpeedListener extends AbsListView.OnScrollListener {
        void onScrollSpeed(double speed);
    }
}
