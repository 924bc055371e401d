/*
 * Builds column-to-value pairs for updating message center rows, backed by a MessageCenterEntity
 * held in value and a contentValues map from the ContentValueBuilder base. Each setX method writes
 * its argument into the entity and then calls the matching putX method. That putX method reads the
 * field back from the entity and stores it under a fixed column name. A putX method can also be
 * called on its own to write whatever the entity holds at that moment, for example after
 * copyFields has filled selected fields from another entity. Every setter and putter returns this,
 * so calls can be chained.
 */
package app.messagecenter;

import app.values.ContentValueBuilder;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;

public class MessageUpdateBuilder extends ContentValueBuilder<MessageCenterEntity> {
    public MessageUpdateBuilder setOppositeUid(long oppositeUid) {
        value.setOppositeUid(oppositeUid);
        // The stored value is read back from the entity instead of taken from the argument, so the
        // entity and contentValues hold the same uid; this does the same work as putOppositeUid.
        contentValues.put("opposite_uid", value.getOppositeUid());
        return this;
    }

    public MessageUpdateBuilder setUnreadCount(int unreadCount) {
        value.setUnreadCount(unreadCount);
        // Delegates to putUnreadCount, which reads back the count set on the line above.
        return putUnreadCount();
    }

    public MessageUpdateBuilder(MessageCenterEntity entity) {
        super(entity);
    }

    /**
     * 创建一个新的构造器
     */
    public static synchronized MessageUpdateBuilder create() {
        // Each call returns a builder over its own new entity, so two created builders share no
        // entity; the method is synchronized on the class object.
        return new MessageUpdateBuilder(new MessageCenterEntity());
    }

    /**
     * 从一个实体对象中将列表中的字段拷贝到原有的构造器中
     *
     * @param object 原始数据对象
     * @param column 需要拷贝的字段列表
     */
    public void copyFields(MessageCenterEntity object, String[] column) {
        // Fills only fields of the entity; nothing goes into contentValues until a putX method is
        // called. The column array itself must be non-null or the loop throws
        // NullPointerException, but null entries are skipped. Example: {"gid", null, "x",
        // "unread_count"} copies gid and unreadCount from object, skips the null, and ignores "x"
        // because no case matches it.
        for (String aColumn : column) {
            if (aColumn == null) {
                continue;
            }
            // There is no default branch, so an unrecognised column name is silently ignored.
            switch (aColumn) {
                case "_id":
                    value.setLocalId(object.getLocalId());
                    break;
                case "gid":
                    value.setGid(object.getGid());
                    break;
                case "flag":
                    value.setFlags(object.getFlags());
                    break;
                case "unread_count":
                    value.setUnreadCount(object.getUnreadCount());
                    break;
                case "type":
                    value.setChatType(object.getChatType());
                    break;
                case "msg_body":
                    value.setContent(object.getContent());
                    break;
                // Several columns map to entity fields with other names: is_group_at_me to
                // atState, is_group_at_all to notifyState, msg_read_id to updateTime,
                // msg_read_sbmi to sendTime, is_msg_receipt to pinned. The putX methods use the
                // same mapping.
                case "is_group_at_me":
                    value.setAtState(object.getAtState());
                    break;
                case "is_group_at_all":
                    value.setNotifyState(object.getNotifyState());
                    break;
                case "msg_read_id":
                    value.setUpdateTime(object.getUpdateTime());
                    break;
                case "msg_read_sbmi":
                    value.setSendTime(object.getSendTime());
                    break;
                case "is_msg_receipt":
                    value.setPinned(object.isPinned());
                    break;
                case "is_follow_me":
                    value.setFollowConversation(object.getFollowConversation());
                    break;
                case "s_base_msg_id":
                    value.setsBaseMsgId(object.getsBaseMsgId());
                    break;
                case "s_msg_id_2":
                    value.setsMsgId2(object.getsMsgId2());
                    break;
                case "opposite_uid":
                    value.setOppositeUid(object.getOppositeUid());
                    break;
            }
        }
    }

    /**
     * 将是否关注会话放到ContentValues中
     */
    public MessageUpdateBuilder putFollowMe() {
        contentValues.put("is_follow_me", value.getFollowConversation());
        return this;
    }

    /**
     * 设置是否关注会话并放到ContentValues中
     */
    public MessageUpdateBuilder setFollowMe(int followMe) {
        // The argument is stored as followConversation, which putFollowMe then writes under
        // is_follow_me.
        value.setFollowConversation(followMe);
        return putFollowMe();
    }

    /**
     * 设置群ID
     */
    public MessageUpdateBuilder setGid(long gid) {
        value.setGid(gid);
        return putGid();
    }

    /**
     * 设置消息主体
     */
    public MessageUpdateBuilder setMsgBody(String body) {
        value.setContent(body);
        return putMsgBody();
    }

    /**
     * 设置是否有人@所有人
     */
    public MessageUpdateBuilder setGroupAtAll(int atAll) {
        value.setNotifyState(atAll);
        return putGroupAtAll();
    }

    /**
     * 设置是否有人@我
     */
    public MessageUpdateBuilder setGroupAtMe(int atMe) {
        value.setAtState(atMe);
        return putGroupAtMe();
    }

    /**
     * 设置基础消息id
     */
    public MessageUpdateBuilder setBaseMsgId(long baseMsgId) {
        value.setsBaseMsgId(baseMsgId);
        return putBaseMsgId();
    }

    /**
     * 设置消息已经读取的id
     */
    public MessageUpdateBuilder setMsgReadId(long msgReadId) {
        // The read id is kept in the entity's updateTime field, which is where putMsgReadId reads
        // it from.
        value.setUpdateTime(msgReadId);
        return putMsgReadId();
    }

    /**
     * 设置消息已读的sbmi
     */
    public MessageUpdateBuilder setMsgReadSbmi(long msgReadSbmi) {
        value.setSendTime(msgReadSbmi);
        return putMsgReadSbmi();
    }

    /**
     * 设置是否是消息回执
     */
    public MessageUpdateBuilder setMsgReceipt(boolean msgReceipt) {
        // The flag goes into the entity's pinned boolean, which putMsgReceipt writes as
        // is_msg_receipt.
        value.setPinned(msgReceipt);
        return putMsgReceipt();
    }

    /**
     * 将第二消息id放到ContentValues中
     */
    public MessageUpdateBuilder putSecondMsgId() {
        // No setter exists for this column, so the value comes from copyFields or from the entity
        // passed to the constructor.
        contentValues.put("s_msg_id_2", value.getsMsgId2());
        return this;
    }

    /**
     * 将会话类型放到ContentValues中
     */
    public MessageUpdateBuilder putType() {
        contentValues.put("type", value.getChatType());
        return this;
    }

    /**
     * 将未读消息数目放到ContentValues中
     */
    public MessageUpdateBuilder putUnreadCount() {
        contentValues.put("unread_count", value.getUnreadCount());
        return this;
    }

    /**
     * 将会话属性标志放到ContentValues中
     */
    public MessageUpdateBuilder putFlag() {
        contentValues.put("flag", value.getFlags());
        return this;
    }

    /**
     * 将群ID放到ContentValues中
     */
    public MessageUpdateBuilder putGid() {
        contentValues.put("gid", value.getGid());
        return this;
    }

    /**
     * 将群名称放到ContentValues中
     */
    public MessageUpdateBuilder putGroupName() {
        // copyFields has no case for groupName, so this writes whatever the entity held when it
        // was given to the builder or was set on it elsewhere.
        contentValues.put("groupName", value.getGroupName());
        return this;
    }

    /**
     * 将头像图片MD5值放到ContentValues中
     */
    public MessageUpdateBuilder putHeadMd5() {
        // The MD5 column is filled from the entity's preview field.
        contentValues.put("head_md5", value.getPreview());
        return this;
    }

    /**
     * 将消息主体放到ContentValues中
     */
    public MessageUpdateBuilder putMsgBody() {
        contentValues.put("msg_body", value.getContent());
        return this;
    }

    /**
     * 将是否有人@所有人放到ContentValues中
     */
    public MessageUpdateBuilder putGroupAtAll() {
        contentValues.put("is_group_at_all", value.getNotifyState());
        return this;
    }

    /**
     * 将是否有人@我放到ContentValues中
     */
    public MessageUpdateBuilder putGroupAtMe() {
        contentValues.put("is_group_at_me", value.getAtState());
        return this;
    }

    /**
     * 将基础消息id放到ContentValues中
     */
    public MessageUpdateBuilder putBaseMsgId() {
        contentValues.put("s_base_msg_id", value.getsBaseMsgId());
        return this;
    }

    /**
     * 将消息已读id放到ContentValues中
     */
    public MessageUpdateBuilder putMsgReadId() {
        contentValues.put("msg_read_id", value.getUpdateTime());
        return this;
    }

    /**
     * 将消息已读的sbmi放到ContentValues中
     */
    public MessageUpdateBuilder putMsgReadSbmi() {
        contentValues.put("msg_read_sbmi", value.getSendTime());
        return this;
    }

    /**
     * 将是否是消息回执放到ContentValues中
     */
    public MessageUpdateBuilder putMsgReceipt() {
        // Writes a boolean, unlike the int-valued at and follow columns.
        contentValues.put("is_msg_receipt", value.isPinned());
        return this;
    }

    /**
     * 将对方的显示名称放到ContentValue中
     */
    public MessageUpdateBuilder putOppositeDisplayName() {
        // The value comes from the entity's nickname, and copyFields has no case for this column.
        contentValues.put("opposite_display_name", value.getNickname());
        return this;
    }

    /**
     * 将对方用户id放到ContentValues中
     */
    public MessageUpdateBuilder putOppositeUid() {
        // Performs the same write as setOppositeUid, for use when the uid was already set on the
        // entity.
        contentValues.put("opposite_uid", value.getOppositeUid());
        return this;
    }
}
