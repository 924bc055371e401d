/*
 * Stages columns of a conversation row in a ContentValues map, and also converts a row back into
 * an entity. Each put method reads one property of the wrapped Conversation and writes it under a
 * column name. Each set method first stores its argument on the entity and then calls the matching
 * put, so the entity and the staged row stay equal. fillFromConversation copies chosen properties
 * from another Conversation into the wrapped one without staging anything. The static applyValues
 * copies a ContentValues row back onto a Conversation. Several columns are backed by properties
 * with different names, and the put methods, fillFromConversation and applyValues pair each column
 * with the same property.
 */
package app.values;

import android.content.ContentValues;

import com.baidu.hi.entity.Conversation;

import java.util.Map;

/**
 * 用于创建Conversation的ContentValue.
 */
public class ConversationValueBuilder extends ContentValueBuilder<Conversation> {
    /**
     * Keeps the given Conversation itself, so every set method below mutates the caller's object
     * as well as staging the column.
     */
    public ConversationValueBuilder(Conversation value) {
        super(value);
    }

    /**
     * Starts from a new, empty Conversation and an empty map, so only columns staged afterwards
     * end up in the row.
     */
    public static synchronized ConversationValueBuilder create() {
        return new ConversationValueBuilder(new Conversation());
    }

    /**
     * Each put method reads the entity's current property, so calling it before the matching
     * setter stages the old value; ContentValues.put replaces an earlier value under the same key.
     */
    public ConversationValueBuilder putGroupAtAllIds() {
        getContentValues().put("msg_group_at_all_ids", getValue().getGroupAtAllIds());
        return this;
    }

    /**
     * Stored as 1 or 0 from isUnreadAtAll; applyValues turns only the value 1 back into true.
     */
    public ConversationValueBuilder putGroupAtMe() {
        getContentValues().put("msg_is_group_at_me", getValue().isUnreadAtAll() ? 1 : 0);
        return this;
    }

    /**
     * The msg_groupat_unread_ids column is backed by the subtitle property here, in
     * setGroupAtUnreadIds, in fillFromConversation and in applyValues.
     */
    public ConversationValueBuilder putGroupAtUnreadIds() {
        getContentValues().put("msg_groupat_unread_ids", getValue().getSubtitle());
        return this;
    }

    public ConversationValueBuilder putGroupAtUnread() {
        getContentValues().put("msg_groupat_unread", getValue().getGroupAtUnreadCount());
        return this;
    }

    public ConversationValueBuilder putKeyOne() {
        getContentValues().put("msg_key_one", getValue().getMsgKeyOne());
        return this;
    }

    /**
     * msg_read_id comes from the msgReadId2 property, the same one setReadId and applyValues
     * write.
     */
    public ConversationValueBuilder putReadId() {
        getContentValues().put("msg_read_id", getValue().getMsgReadId2());
        return this;
    }

    public ConversationValueBuilder putReadSbmi() {
        getContentValues().put("msg_read_sbmi", getValue().getMsgReadSbmi());
        return this;
    }

    public ConversationValueBuilder putReceiptUnread() {
        getContentValues().put("msg_receipt_unread", getValue().getReceiptUnreadCount());
        return this;
    }

    /**
     * msg_receipt_unread_ids is backed by the draftText property; setReceiptUnreadIds writes that
     * property before staging it.
     */
    public ConversationValueBuilder putReceiptUnreadIds() {
        getContentValues().put("msg_receipt_unread_ids", getValue().getDraftText());
        return this;
    }

    /**
     * msg_reply_unread_count is taken from topOrder, whereas the top_order column comes from
     * mentionType in putTopOrder; keep the two pairings apart when changing either.
     */
    public final ConversationValueBuilder putReplyUnreadCount() {
        getContentValues().put("msg_reply_unread_count", getValue().getTopOrder());
        return this;
    }

    /**
     * msg_reply_unread_ids is backed by the label property.
     */
    public final ConversationValueBuilder putReplyUnreadIds() {
        getContentValues().put("msg_reply_unread_ids", getValue().getLabel());
        return this;
    }

    public ConversationValueBuilder putMsgType() {
        getContentValues().put("msg_type", getValue().getMsgType());
        return this;
    }

    public ConversationValueBuilder putOppositeDisplayName() {
        getContentValues().put("opposite_display_name", getValue().getOppositeDisplayName());
        return this;
    }

    /**
     * Sets the entity first and then stages, so the map and getValue() agree; for example
     * setOppositeUid(42) leaves opposite_uid = 42 in both.
     */
    public ConversationValueBuilder setOppositeUid(long oppositeUid) {
        getValue().setOppositeUid(oppositeUid);
        return putOppositeUid();
    }

    public ConversationValueBuilder putOppositeUid() {
        getContentValues().put("opposite_uid", getValue().getOppositeUid());
        return this;
    }

    /**
     * Stages the peer id in the column getPeerId reads it from: gid for groups and topics (2, 6),
     * opposite_uid for the other types.
     */
    public ConversationValueBuilder withPeerId() {
        // Example: type 2 or 6 stages only gid, read from lastMsgTime; type 1 stages only
        // opposite_uid, so each call adds exactly one of the two columns.
        int type = getValue().getType();
        return type == 2 || type == 6 ? putGid() : putOppositeUid();
    }

    public ConversationValueBuilder putPaBoxStatus() {
        getContentValues().put("pa_box_status", getValue().getPaBoxStatus());
        return this;
    }

    /**
     * s_msg_id_2 is read from msgKeyTwo.
     */
    public ConversationValueBuilder putSecondMsgId() {
        getContentValues().put("s_msg_id_2", getValue().getMsgKeyTwo());
        return this;
    }

    /**
     * auto_translate is backed by the listIndex property, here and in fillFromConversation and
     * applyValues.
     */
    public ConversationValueBuilder putAutoTranslate() {
        getContentValues().put("auto_translate", getValue().getListIndex());
        return this;
    }

    /**
     * sent_status comes from sendOrReceiveStatus.
     */
    public ConversationValueBuilder putSentStatus() {
        getContentValues().put("sent_status", getValue().getSendOrReceiveStatus());
        return this;
    }

    public ConversationValueBuilder putDisplayMsgType() {
        getContentValues().put("display_msg_type", getValue().getDisplayMsgType());
        return this;
    }

    public ConversationValueBuilder putStatus() {
        getContentValues().put("status", getValue().getStatus());
        return this;
    }

    /**
     * draft_content is backed by draftSnippet.
     */
    public ConversationValueBuilder putDraftContent() {
        getContentValues().put("draft_content", getValue().getDraftSnippet());
        return this;
    }

    /**
     * The top_order column is filled from mentionType, not from topOrder; topOrder feeds
     * msg_reply_unread_count instead.
     */
    public ConversationValueBuilder putTopOrder() {
        getContentValues().put("top_order", getValue().getMentionType());
        return this;
    }

    /**
     * draft_edit_time is backed by lastReadTime.
     */
    public ConversationValueBuilder putDraftEditTime() {
        getContentValues().put("draft_edit_time", getValue().getLastReadTime());
        return this;
    }

    public ConversationValueBuilder putTopTimestamp() {
        getContentValues().put("top_timestamp", getValue().getTopTimestamp());
        return this;
    }

    /**
     * Staged as 1 or 0; fillFromConversation copies it with setReceiptHint, and applyValues treats
     * only 1 as true.
     */
    public ConversationValueBuilder putDraftIsReceipt() {
        getContentValues().put("draft_is_receipt", getValue().hasReceiptHintFlag() ? 1 : 0);
        return this;
    }

    public ConversationValueBuilder putType() {
        getContentValues().put("type", getValue().getType());
        return this;
    }

    /**
     * Staged as 1 or 0, the form that applyValues reads back by comparing with 1.
     */
    public ConversationValueBuilder putEffective() {
        getContentValues().put("effective", getValue().isEffective() ? 1 : 0);
        return this;
    }

    public ConversationValueBuilder putUnreadCount() {
        getContentValues().put("unread_count", getValue().getUnreadCount());
        return this;
    }

    public ConversationValueBuilder putFlag() {
        getContentValues().put("flag", getValue().getFlag());
        return this;
    }

    /**
     * user_unread_count is backed by the sendState property.
     */
    public ConversationValueBuilder putUserUnreadCount() {
        getContentValues().put("user_unread_count", getValue().getSendState());
        return this;
    }

    /**
     * Staged as 1 or 0 from isFollowing.
     */
    public ConversationValueBuilder putFollowMe() {
        getContentValues().put("is_follow_me", getValue().isFollowing() ? 1 : 0);
        return this;
    }

    /**
     * user_unread_time is backed by receiptCount; applyValues reads it back as a Long.
     */
    public final ConversationValueBuilder putUserUnreadTime() {
        getContentValues().put("user_unread_time", getValue().getReceiptCount());
        return this;
    }

    /**
     * follow_msg_ids is backed by lastSender.
     */
    public ConversationValueBuilder putFollowMsgIds() {
        getContentValues().put("follow_msg_ids", getValue().getLastSender());
        return this;
    }

    /**
     * gid is backed by lastMsgTime; withPeerId and setGid both rely on this pairing.
     */
    public ConversationValueBuilder putGid() {
        getContentValues().put("gid", getValue().getLastMsgTime());
        return this;
    }

    public ConversationValueBuilder putGroupAssistantStatus() {
        getContentValues().put("group_assistant_status", getValue().getGroupAssistantStatus());
        return this;
    }

    /**
     * groupName is staged here only: neither fillFromConversation nor applyValues has a case for
     * it, so it does not travel back onto an entity.
     */
    public ConversationValueBuilder putGroupName() {
        getContentValues().put("groupName", getValue().getGroupName());
        return this;
    }

    /**
     * applyValues restores head_md5, but fillFromConversation has no case for it.
     */
    public ConversationValueBuilder putHeadMd5() {
        getContentValues().put("head_md5", getValue().getHeadMd5());
        return this;
    }

    /**
     * is_top reads getTop, and applyValues writes it back through setIsTop with an Integer.
     */
    public ConversationValueBuilder putIsTop() {
        getContentValues().put("is_top", getValue().getTop());
        return this;
    }

    /**
     * msg_body is backed by the content property.
     */
    public ConversationValueBuilder putMsgBody() {
        getContentValues().put("msg_body", getValue().getContent());
        return this;
    }

    public ConversationValueBuilder putGroupAtAll() {
        getContentValues().put("msg_is_group_at_all", getValue().isGroupAtAllFlag() ? 1 : 0);
        return this;
    }

    public ConversationValueBuilder setGroupAtAll(boolean groupAtAll) {
        getValue().setGroupAtAll(groupAtAll);
        return putGroupAtAll();
    }

    public ConversationValueBuilder setMsgBody(String msgBody) {
        getValue().setContent(msgBody);
        return putMsgBody();
    }

    /**
     * The gid argument is stored in lastMsgTime, the property putGid reads, so setGid(7) stages
     * gid = 7.
     */
    public ConversationValueBuilder setGid(long gid) {
        getValue().setLastMsgTime(gid);
        return putGid();
    }

    public ConversationValueBuilder setReplyUnreadIds(String replyUnreadIds) {
        getValue().setLabel(replyUnreadIds);
        return putReplyUnreadIds();
    }

    /**
     * Stored in topOrder, which putReplyUnreadCount reads back.
     */
    public ConversationValueBuilder setReplyUnreadCount(int replyUnreadCount) {
        getValue().setTopOrder(replyUnreadCount);
        return putReplyUnreadCount();
    }

    public ConversationValueBuilder setReceiptUnreadIds(String receiptUnreadIds) {
        getValue().setDraftText(receiptUnreadIds);
        return putReceiptUnreadIds();
    }

    public ConversationValueBuilder setReceiptUnread(int receiptUnread) {
        getValue().setReceiptUnreadCount(receiptUnread);
        return putReceiptUnread();
    }

    public ConversationValueBuilder setReadSbmi(long readSbmi) {
        getValue().setMsgReadSbmi(readSbmi);
        return putReadSbmi();
    }

    public ConversationValueBuilder setReadId(long readId) {
        getValue().setMsgReadId2(readId);
        return putReadId();
    }

    public ConversationValueBuilder setKeyOne(long keyOne) {
        getValue().setMsgKeyOne(keyOne);
        return putKeyOne();
    }

    public ConversationValueBuilder setGroupAtUnread(int groupAtUnread) {
        getValue().setGroupAtUnreadCount(groupAtUnread);
        return putGroupAtUnread();
    }

    public ConversationValueBuilder setGroupAtUnreadIds(String groupAtUnreadIds) {
        getValue().setSubtitle(groupAtUnreadIds);
        return putGroupAtUnreadIds();
    }

    /**
     * Stored through setUnreadAtAll, the property that putGroupAtMe turns into 1 or 0.
     */
    public ConversationValueBuilder setGroupAtMe(boolean groupAtMe) {
        getValue().setUnreadAtAll(groupAtMe);
        return putGroupAtMe();
    }

    public ConversationValueBuilder setGroupAtAllIds(String groupAtAllIds) {
        getValue().setGroupAtAllIds(groupAtAllIds);
        return putGroupAtAllIds();
    }

    public ConversationValueBuilder setUnreadCount(int unreadCount) {
        getValue().setUnreadCount(unreadCount);
        return putUnreadCount();

    }

    public ConversationValueBuilder setFollowMe(boolean followMe) {
        getValue().setFollowing(followMe);
        return putFollowMe();
    }

    public ConversationValueBuilder setEffective(boolean effective) {
        getValue().setEffective(effective);
        return putEffective();
    }

    /**
     * Stored in sendState, the property behind user_unread_count.
     */
    public ConversationValueBuilder setUserUnreadCount(int userUnreadCount) {
        getValue().setSendState(userUnreadCount);
        return putUserUnreadCount();
    }

    /**
     * Stored in receiptCount, the property behind user_unread_time.
     */
    public ConversationValueBuilder setUserUnreadTime(long userUnreadTime) {
        getValue().setReceiptCount(userUnreadTime);
        return putUserUnreadTime();
    }

    public ConversationValueBuilder setFollowMsgIds(String followMsgIds) {
        getValue().setLastSender(followMsgIds);
        return putFollowMsgIds();
    }

    public ConversationValueBuilder setDisplayMsgType(int displayMsgType) {
        getValue().setDisplayMsgType(displayMsgType);
        return putDisplayMsgType();
    }

    public ConversationValueBuilder setSentStatus(int sentStatus) {
        getValue().setSendOrReceiveStatus(sentStatus);
        return putSentStatus();
    }

    public ConversationValueBuilder setMsgType(int msgType) {
        getValue().setMsgType(msgType);
        return putMsgType();
    }

    /**
     * Copies the named properties from conversation into the wrapped entity. Nothing is staged in
     * the map, so call the matching put methods afterwards if those columns must be written.
     * fields holds column names, and conversation is only read when a name matches.
     */
    public void fillFromConversation(Conversation conversation, String[] fields) {
        for (String field : fields) {
            // Skipped because a switch on a null String throws NullPointerException.
            if (field == null) {
                continue;
            }
            // Names with no case, such as head_md5, status or groupName, are ignored, and an empty
            // array changes nothing.
            switch (field) {
                // _id is copied here although no put method in this class stages it.
                case "_id":
                    getValue().setId(conversation.getId());
                    break;
                case "group_assistant_status":
                    getValue().setGroupAssistantStatus(conversation.getGroupAssistantStatus());
                    break;
                case "pa_box_status":
                    getValue().setPaBoxStatus(conversation.getPaBoxStatus());
                    break;
                case "type":
                    getValue().setType(conversation.getType());
                    break;
                case "msg_type":
                    getValue().setMsgType(conversation.getMsgType());
                    break;
                case "opposite_uid":
                    getValue().setOppositeUid(conversation.getOppositeUid());
                    break;
                case "sent_status":
                    getValue().setSendOrReceiveStatus(conversation.getSendOrReceiveStatus());
                    break;
                case "display_msg_type":
                    getValue().setDisplayMsgType(conversation.getDisplayMsgType());
                    break;
                case "effective":
                    getValue().setEffective(conversation.isEffective());
                    break;
                case "unread_count":
                    getValue().setUnreadCount(conversation.getUnreadCount());
                    break;
                case "flag":
                    getValue().setFlag(conversation.getFlag());
                    break;
                case "user_unread_count":
                    getValue().setSendState(conversation.getSendState());
                    break;
                case "is_follow_me":
                    getValue().setFollowing(conversation.isFollowing());
                    break;
                case "user_unread_time":
                    getValue().setReceiptCount(conversation.getReceiptCount());
                    break;
                case "follow_msg_ids":
                    getValue().setLastSender(conversation.getLastSender());
                    break;
                case "gid":
                    getValue().setLastMsgTime(conversation.getLastMsgTime());
                    break;
                case "is_top":
                    getValue().setIsTop(conversation.getTop());
                    break;
                case "msg_body":
                    getValue().setContent(conversation.getContent());
                    break;
                case "msg_is_group_at_all":
                    getValue().setGroupAtAll(conversation.isGroupAtAllFlag());
                    break;
                case "draft_content":
                    getValue().setDraftSnippet(conversation.getDraftSnippet());
                    break;
                case "draft_is_receipt":
                    getValue().setReceiptHint(conversation.hasReceiptHintFlag());
                    break;
                case "draft_edit_time":
                    getValue().setLastReadTime(conversation.getLastReadTime());
                    break;
                case "msg_is_group_at_me":
                    getValue().setUnreadAtAll(conversation.isUnreadAtAll());
                    break;
                case "top_order":
                    getValue().setMentionType(conversation.getMentionType());
                    break;
                case "msg_group_at_all_ids":
                    getValue().setGroupAtAllIds(conversation.getGroupAtAllIds());
                    break;
                case "msg_read_sbmi":
                    getValue().setMsgReadSbmi(conversation.getMsgReadSbmi());
                    break;
                case "msg_groupat_unread":
                    getValue().setGroupAtUnreadCount(conversation.getGroupAtUnreadCount());
                    break;
                case "msg_receipt_unread":
                    getValue().setReceiptUnreadCount(conversation.getReceiptUnreadCount());
                    break;
                case "msg_key_one":
                    getValue().setMsgKeyOne(conversation.getMsgKeyOne());
                    break;
                case "msg_read_id":
                    getValue().setMsgReadId2(conversation.getMsgReadId2());
                    break;
                case "msg_groupat_unread_ids":
                    getValue().setSubtitle(conversation.getSubtitle());
                    break;
                case "msg_receipt_unread_ids":
                    getValue().setDraftText(conversation.getDraftText());
                    break;
                case "auto_translate":
                    getValue().setListIndex(conversation.getListIndex());
                    break;
                case "msg_reply_unread_ids":
                    getValue().setLabel(conversation.getLabel());
                    break;
                case "msg_reply_unread_count":
                    getValue().setTopOrder(conversation.getTopOrder());
                    break;
                case "s_msg_id_2":
                    getValue().setMsgKeyTwo(conversation.getMsgKeyTwo());
                    break;
                case "top_timestamp":
                    getValue().setTopTimestamp(conversation.getTopTimestamp());
                    break;
            }
        }
    }

    /**
     * Copies every recognised column of contentValues onto conversation, the reverse of the put
     * methods. Unknown keys are ignored, and an empty map leaves conversation unchanged.
     */
    public static void applyValues(Conversation conversation, ContentValues contentValues) {
        // Each key is applied on its own, so the iteration order of valueSet does not affect the
        // result.
        for (Map.Entry<String, Object> oneField : contentValues.valueSet()) {
            String field = oneField.getKey();
            // Each cast needs the value boxed as the type it names: a Long under an Integer column
            // throws ClassCastException, and a null value under a boolean column throws
            // NullPointerException when compared with 1.
            switch (field) {
                case "group_assistant_status":
                    conversation.setGroupAssistantStatus((Integer) oneField.getValue());
                    break;
                case "pa_box_status":
                    conversation.setPaBoxStatus((Integer) oneField.getValue());
                    break;
                case "type":
                    conversation.setType((Integer) oneField.getValue());
                    break;
                case "msg_type":
                    conversation.setMsgType((Integer) oneField.getValue());
                    break;
                case "opposite_uid":
                    conversation.setOppositeUid((Long) oneField.getValue());
                    break;
                case "sent_status":
                    conversation.setSendOrReceiveStatus((Integer) oneField.getValue());
                    break;
                case "display_msg_type":
                    conversation.setDisplayMsgType((Integer) oneField.getValue());
                    break;
                case "effective":
                    // Only 1 counts as true; 0 or any other number gives false, matching the 1/0
                    // written by putEffective.
                    boolean effective = 1 == (Integer) oneField.getValue();
                    conversation.setEffective(effective);
                    break;
                case "unread_count":
                    conversation.setUnreadCount((Integer) oneField.getValue());
                    break;
                case "flag":
                    conversation.setFlag((Long) oneField.getValue());
                    break;
                case "user_unread_count":
                    conversation.setSendState((Integer) oneField.getValue());
                    break;
                case "is_follow_me":
                    boolean following = 1 == (Integer) oneField.getValue();
                    conversation.setFollowing(following);
                    break;
                case "user_unread_time":
                    conversation.setReceiptCount((Long) oneField.getValue());
                    break;
                case "follow_msg_ids":
                    conversation.setLastSender((String) oneField.getValue());
                    break;
                case "gid":
                    conversation.setLastMsgTime((Long) oneField.getValue());
                    break;
                // is_top is read as an Integer and set with setIsTop.
                case "is_top":
                    conversation.setIsTop((Integer) oneField.getValue());
                    break;
                case "msg_body":
                    conversation.setContent((String) oneField.getValue());
                    break;
                case "msg_is_group_at_all":
                    boolean flag = 1 == (Integer) oneField.getValue();
                    conversation.setGroupAtAll(flag);
                    break;
                // draft_edit_time returns to lastReadTime, mirroring putDraftEditTime.
                case "draft_edit_time":
                    conversation.setLastReadTime((Long) oneField.getValue());
                    break;
                case "draft_content":
                    conversation.setDraftSnippet((String) oneField.getValue());
                    break;
                case "draft_is_receipt":
                    conversation.setReceiptHint(1 == (Integer) oneField.getValue());
                    break;
                case "msg_is_group_at_me":
                    conversation.setUnreadAtAll(1 == (Integer) oneField.getValue());
                    break;
                // top_order goes back to mentionType, while msg_reply_unread_count below goes to
                // topOrder.
                case "top_order":
                    conversation.setMentionType((Integer) oneField.getValue());
                    break;
                case "msg_group_at_all_ids":
                    conversation.setGroupAtAllIds((String) oneField.getValue());
                    break;
                case "msg_read_sbmi":
                    conversation.setMsgReadSbmi((Long) oneField.getValue());
                    break;
                case "msg_groupat_unread":
                    conversation.setGroupAtUnreadCount((Integer) oneField.getValue());
                    break;
                case "msg_receipt_unread":
                    conversation.setReceiptUnreadCount((Integer) oneField.getValue());
                    break;
                case "msg_key_one":
                    conversation.setMsgKeyOne((Long) oneField.getValue());
                    break;
                case "head_md5":
                    conversation.setHeadMd5((String) oneField.getValue());
                    break;
                case "msg_read_id":
                    conversation.setMsgReadId2((Long) oneField.getValue());
                    break;
                case "msg_groupat_unread_ids":
                    conversation.setSubtitle((String) oneField.getValue());
                    break;
                case "msg_receipt_unread_ids":
                    conversation.setDraftText((String) oneField.getValue());
                    break;
                case "auto_translate":
                    conversation.setListIndex((Integer) oneField.getValue());
                    break;
                case "msg_reply_unread_ids":
                    conversation.setLabel((String) oneField.getValue());
                    break;
                case "msg_reply_unread_count":
                    conversation.setTopOrder((Integer) oneField.getValue());
                    break;
                case "s_msg_id_2":
                    conversation.setMsgKeyTwo((Long) oneField.getValue());
                    break;
                case "top_timestamp":
                    conversation.setTopTimestamp((Long) oneField.getValue());
                    break;
                case "opposite_display_name":
                    conversation.setOppositeDisplayName((String) oneField.getValue());
                    break;
                case "status":
                    conversation.setStatus((Integer) oneField.getValue());
                    break;
                // No put method in this class stages these last keys; they are applied only when
                // the incoming map already carries them.
                case "taskflow_shortcut_bar_switch":
                    conversation.setTaskflowShortcutBarSwitch((Integer) oneField.getValue());
                    break;
                case "taskflow_shortcut_bars":
                    conversation.setTaskflowShortcutBars((String) oneField.getValue());
                    break;
                case "capsule_menu":
                    conversation.setCapsuleMenu((String) oneField.getValue());
                    break;
                case "capsule_menu_ctag":
                    conversation.setCapsuleMenuCtag((String) oneField.getValue());
                    break;
                case "rich_text_draft_content":
                    conversation.setRichTextDraftContent((String) oneField.getValue());
                    break;
            }
        }
    }
}
