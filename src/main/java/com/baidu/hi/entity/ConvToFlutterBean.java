/*
 * Holds a conversation list that fastjson maps to and from JSON. The outer bean carries a filter
 * string, a user id, an expand flag and a list of entries, and the nested ConvBeanByFlutterDesc
 * describes one chat in that list. The @JSONField names fix the snake_case keys used in the JSON,
 * so renaming a Java field leaves the JSON unchanged, while editing a name attribute changes it.
 * Both classes are plain getter/setter holders with no validation and no shared state, so whatever
 * fills them decides every value.
 */
package com.baidu.hi.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

public class ConvToFlutterBean extends ArHolderA{


    @JSONField(name = "head_filter_string")
    private String headFilterString;//过滤字符串
    /**
     * Stays null until setList is called; the setter stores the reference it is given and the
     * getter returns that same reference.
     */
    @JSONField(name = "list")
    private List<ConvBeanByFlutterDesc> list;
    @JSONField(name = "uid")
    private long uid;   //用户uid
    /**
     * Stored as an int rather than a boolean, so the JSON carries a number under is_expand; no
     * range is enforced here.
     */
    @JSONField(name = "is_expand")
    private int isExpand;

    public String getHeadFilterString() {
        return headFilterString;
    }

    public int getIsExpand() {
        return isExpand;
    }

    public List<ConvBeanByFlutterDesc> getList() {
        return list;
    }

    public long getUid() {
        return uid;
    }

    public void setHeadFilterString(String headFilterString) {
        this.headFilterString = headFilterString;
    }

    public void setIsExpand(int isExpand) {
        this.isExpand = isExpand;
    }

    public void setList(List<ConvBeanByFlutterDesc> list) {
        this.list = list;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * One chat entry of the list. chatType, isAtMe, isAtAll, msgScheme, isFollow and isReceipt are
     * plain ints, and no setter checks their values, so their meaning rests with the code that
     * sets them.
     */
    public static class ConvBeanByFlutterDesc extends ArHolderA{
        @JSONField(name = "head_file_path")
        private String headFilePath;       //对方头像地址
        @JSONField(name = "chat_id")
        private long chatId;            //对方ID
        @JSONField(name = "name")
        private String name;
        @JSONField(name = "chat_type")
        private int chatType; //1 单聊 2 群聊 3 单向好友
        /**
         * Raw long with no unit given here; it is passed through unchanged.
         */
        @JSONField(name = "set_time")
        private long setTime;
        @JSONField(name = "is_at_me")
        private int isAtMe;  //是否被@
        @JSONField(name = "msg_scheme")
        private int msgScheme; //是否免打扰
        @JSONField(name = "is_at_all")
        private int isAtAll; //是否at全员
        @JSONField(name = "unread_count")
        private int unreadCount; //未读消息数
        @JSONField(name = "is_follow")
        private int isFollow; //是否已关注
        /**
         * Carried under the key order; nothing in this class sorts by it, so any ordering of the
         * list is up to the producer or consumer.
         */
        @JSONField(name = "order")
        private int order;
        private String md5;
        @JSONField(name = "is_receipt")
        private int isReceipt;
        @JSONField(name = "honor_photo_frame_path")
        private String honorPhotoFrameFilePath;       //对方头像边框地址

        public long getChatId() {
            return chatId;
        }

        public int getChatType() {
            return chatType;
        }

        public String getHeadFilePath() {
            return headFilePath;
        }

        public String getHonorPhotoFrameFilePath() {
            return honorPhotoFrameFilePath;
        }

        public int getIsAtAll() {
            return isAtAll;
        }

        public int getIsAtMe() {
            return isAtMe;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsReceipt() {
            return isReceipt;
        }

        public String getMd5() {
            return md5;
        }

        public int getMsgScheme() {
            return msgScheme;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public long getSetTime() {
            return setTime;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setChatId(long chatId) {
            this.chatId = chatId;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public void setHeadFilePath(String headFilePath) {
            this.headFilePath = headFilePath;
        }

        public void setHonorPhotoFrameFilePath(String honorPhotoFrameFilePath) {
            this.honorPhotoFrameFilePath = honorPhotoFrameFilePath;
        }

        public void setIsAtAll(int isAtAll) {
            this.isAtAll = isAtAll;
        }

        public void setIsAtMe(int isAtMe) {
            this.isAtMe = isAtMe;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setIsReceipt(int isReceipt) {
            this.isReceipt = isReceipt;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setMsgScheme(int msgScheme) {
            this.msgScheme = msgScheme;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setSetTime(long setTime) {
            this.setTime = setTime;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }
}
