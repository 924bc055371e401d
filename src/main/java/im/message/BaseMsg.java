/*
 * Message data holders. The outer class carries one message's text, sender fields and trim flags.
 * ImageMsgBody carries an image message and converts itself into a MessageChat. MsgAttachment2 is
 * one title, description and link entry in an image body's item list. BaseMsg and ImageMsgBody
 * never read each other's fields. Apart from toMessage and the toString methods, every member is a
 * plain field accessor with no checks, and because the fields are public, callers can bypass the
 * setters.
 */
package im.message;

import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.MessageChat;

import account2.AccountManager2;

import java.util.List;

public class BaseMsg {

    /**
     * Plain holder with no validation; any field may be left null.
     */
    public static class MsgAttachment2 {
        public String title;
        public String desc;
        public String link;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * toMessage reads only flag, url, imageWidth, imageHeight, senderId, fromUid, fileLength and
     * fileSize. Title, content, caption, items, path, displayType and kind are not carried into
     * the MessageChat.
     */
    public static class ImageMsgBody {
        public long senderId;   // 消息发送者id
        public long fromUid;    // 会话id
        public int flag;
        public String url;
        public String path;
        public int imageHeight;
        public int imageWidth;
        public long fileSize;
        public long fileLength;
        public String title;
        public String content;
        public int displayType;
        public String caption;
        public List<MsgAttachment2> items; //保存多图信息
        public int kind;

        public String getCaption() {
            return caption;
        }

        public String getTitle() {
            return title;
        }

        public long getSenderId() {
            return this.senderId;
        }

        public int getFlag() {
            return this.flag;
        }

        public String getUrl() {
            return this.url;
        }

        public String getPath() {
            return this.path;
        }

        public long getFromUid() {
            return this.fromUid;
        }

        public int getImageHeight() {
            return this.imageHeight;
        }

        public int getDisplayType() {
            return this.displayType;
        }

        public String getContent() {
            return this.content;
        }

        public List<MsgAttachment2> getItems() {
            return this.items;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getKind() {
            return kind;
        }

        public long getFileLength() {
            return fileLength;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setCaption(String mCaption) {
            this.caption = mCaption;
        }

        public void setTitle(String mTitle) {
            this.title = mTitle;
        }

        public void setSenderId(long senderId) {
            this.senderId = senderId;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setFromUid(long fromUid) {
            this.fromUid = fromUid;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setItems(List<MsgAttachment2> items) {
            this.items = items;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public void setFileLength(long fileLength) {
            this.fileLength = fileLength;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        /**
         * Builds a new MessageChat on each call from the current field values. The result also
         * depends on the signed-in user, because AccountManager2's current user id decides the
         * direction. Nothing is cached, so later setter calls do not change MessageChat objects
         * already returned.
         */
        public MessageChat toMessage() {
            MessageChat messageChat = new MessageChat();
            // Direction test: when fromUid equals the current user's id, isInOut is true and
            // msgAType is 3; any other fromUid gives 1. Example: with user id 42, fromUid 42 gives
            // 3 and fromUid 7 gives 1.
            boolean isInOut = getFromUid() == AccountManager2.getInstance().getUserIdValue();
            messageChat.setInOut(isInOut);
            if (isInOut) {
                messageChat.setMsgAType(3);
            } else {
                messageChat.setMsgAType(1);
            }
            MCImgInfo mcImgInfo = new MCImgInfo();
            // The same url fills both the thumbnail and the xlarge slot. Width and height are
            // copied unchanged, including zero when never set.
            mcImgInfo.setDisplayImgType(2);
            mcImgInfo.setThumbnailUrl(getUrl());
            mcImgInfo.setImageWidth(getImageWidth());
            mcImgInfo.setImageHeight(getImageHeight());
            mcImgInfo.setXlargeUrl(getUrl());
            messageChat.setImgInfo(mcImgInfo);
            messageChat.setMsgType(getFlag());
            // Flags 6 and 2 make senderId the opposite owner and always use fromUid as chatId.
            // Every other flag picks chatId by direction: senderId when isInOut is true, fromUid
            // otherwise. Example: flag 1, fromUid equal to the current user and senderId 99 gives
            // chatId 99, while flag 2 with the same values gives chatId equal to fromUid.
            if (messageChat.getMsgType() == 6 || messageChat.getMsgType() == 2) {
                messageChat.setOppositeOwner(getSenderId());
                messageChat.setChatId(getFromUid());
            } else {
                if (isInOut) {
                    messageChat.setChatId(getSenderId());
                } else {
                    messageChat.setChatId(getFromUid());
                }
            }
            // fileLength and fileSize are reused as identifiers: fileLength fills baseMessageId
            // and msgKeyOne, and fileSize fills msgId and sMsgId2.
            messageChat.setBaseMessageId(getFileLength());
            messageChat.setMsgKeyOne(getFileLength());
            messageChat.setMsgId(getFileSize());
            messageChat.setSMsgId2(getFileSize());
            // msgIdText is fileLength arithmetically shifted right by 20 bits and written in
            // decimal. Example: 3145728 gives "3", 1048575 gives "0", and -1 gives "-1".
            messageChat.setMsgIdText(String.valueOf(getFileLength() >> 20));
            return messageChat;
        }

    }

    /**
     * Several numbers come as a value plus an Ext field (from/fromExt, suid/suidExt,
     * count/countExt); only toString puts the two halves together.
     */
    public String subject;
    public long from;
    public long fromExt;
    public String body;
    public String extraText;
    public long suid;
    public long suidExt;
    public int type;
    public String tag;
    public long baseMsgId;
    /**
     * startTrimed and endTrimed are only stored and returned; no code here derives them from other
     * fields.
     */
    public boolean startTrimed;
    public int count;
    public long countExt;
    public boolean endTrimed;
    public String note;

    public void setType(int type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setBaseMsgId(long baseMsgId) {
        this.baseMsgId = baseMsgId;
    }

    public void setCountExt(long countExt) {
        this.countExt = countExt;
    }

    public String getBody() {
        return body;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }

    public long getFrom() {
        return from;
    }

    public long getFromExt() {
        return fromExt;
    }

    public String getSubject() {
        return subject;
    }

    public long getSuid() {
        return suid;
    }

    public long getSuidExt() {
        return suidExt;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }

    public long getCountExt() {
        return countExt;
    }

    public boolean getEndTrimed() {
        return endTrimed;
    }

    public boolean getStartTrimed() {
        return startTrimed;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setExtraText(String body) {
        this.extraText = body;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndTrimed(boolean endTrimed) {
        this.endTrimed = endTrimed;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setFromExt(long fromExt) {
        this.fromExt = fromExt;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStartTrimed(boolean startTrimed) {
        this.startTrimed = startTrimed;
    }

    public void setSuid(long suid) {
        this.suid = suid;
    }

    public void setSuidExt(long suidExt) {
        this.suidExt = suidExt;
    }


    /**
     * Each value/Ext pair is printed as two decimal numbers with no separator. So count 1 with
     * countExt 23 prints count=123, the same text as count 12 with countExt 3. subject, extraText,
     * tag and note are not printed.
     */
    @Override
    public String toString() {
        return "BaseMsg [count=" + count + "" + countExt + ", sBaseMsgId=" + baseMsgId + ", body=" +
                body + ", startTrimed=" + startTrimed + ", endTrimed=" + endTrimed + ", suid=" +
                suid + "" + suidExt + ", from=" + from + "" + fromExt + ", type=" + type + "]";
    }
}
