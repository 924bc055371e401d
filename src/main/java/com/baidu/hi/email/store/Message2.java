package com.baidu.hi.email.store;

import android.text.Html;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import app.email.task.TaskResult;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * 邮件实体类.
 */
public class Message2 extends TaskResult {
    /**
     * 日志标示.
     */
    public static final String messageTag = "Message";
    /**
     *  邮件表名.
     */
    public static final String messageTableName = "Message";
    /**
     * 已读位.
     */
    public static final int readBit = 1;

    /**
     * Flag mask.
     */
    public static final int flagMask = MessageFlags
            .SECURITY_NONE | MessageFlags.SECURITY_PGP | MessageFlags.SECURITY_SMIME | MessageFlags.SECURITY_SMIME_SIGNED;
    /**
     * The Constant MAX_BODY_BYTES.
     */
    public static final int maxBodyBytes = 1024 * 500;

    /**
     * 收藏位.
     */
    public static final int favoriteBit = 1 << 4;
    /**
     * 大邮件正文位：正文超过maxBodyBytes，存在文件里而不在正文表.
     */
    public static final int largeBodyBit = 1 << 5;
    /**
     * 邮件附件列表.
     */
    public ArrayList<HiEmailAttachment> attachments;

    /**
     * 收件人地址数组, 由toList解析.
     */
    public String[] toAddresses = null;
    /**
     * 抄送人地址数组, 由ccList解析.
     */
    public String[] ccAddresses = null;
    /**
     * 发件人地址数组, 由fromList解析.
     */
    public String[] fromAddresses = null;
    /**
     * 暗抄人地址数组, 由bccList解析.
     */
    public String[] bccAddresses = null;
    /**
     * 回复地址数组, 由replyToList解析.
     */
    public String[] replyToAddresses = null;
    /**
     * 邮件正文.
     */
    public MessageBody2 body;
    /**
     * 邮件时间戳.
     */
    public long timeStamp;
    /**
     * 邮件id.
     */
    public String messageId;
    /**
     * 邮件发送人显示.
     */
    public String displayName;
    /**
     * 邮件主题.
     */
    public String subject;
    /**
     * 发件人字符串.
     */
    public String fromList;
    /**
     * 邮件预览内容.
     */
    public String preview;

    /**
     * 发送给的列表.
     */
    public String toList;

    /**
     * 邮件的抄送人列表.
     */
    public String ccList;

    /**
     * 邮件的暗送人列表.
     */
    public String bccList;

    /**
     * 邮件的回复人列表.
     */
    public String replyToList;

    /**
     * 邮件的附件大小.
     */
    public int attachmentSize;

    /**
     * 邮件的大小.
     */
    public int size;
    /**
     * 邮件标记位. 位0为已读标记,
     * 位1至位3为安全类型标记,
     * 位4为收藏标记.
     */
    public int flags = 0;
    /**
     * 邮件正文size.
     */
    public int bodyLength;

    /**
     * 指示邮件正文是否已经就绪.
     */
    public boolean loaded;

    /**
     * 邮件所属MailBox的key. 即主键id
     */
    public int mailboxKey = -1;
    /**
     * 邮件所属账号ID.
     */
    public int accountKey = -1;

    /**
     * 会议邀请内容.
     */
    public String meetingInfo;
    /**
     * 本地库_id.
     */
    public int id;
    /**
     * 邮件来源类型, 1 为从服务器取回的邮件.
     */
    public int type;
    /**
     * 服务器上的邮件id.
     */
    public String serverId;
    /**
     * 所在邮箱文件夹的服务器id.
     */
    public String mailboxServerId;

    /**
     * Instantiates a new message2.
     */
    public Message2() {
        // Starts with an empty list so the attachment loops never see null unless setAttachments
        // or setAttachmentList passes null.
        attachments = new ArrayList<HiEmailAttachment>(0);
    }

    /**
     * 判断是否有inline附件.
     *
     * @return true, if successful
     */
    public final boolean hasDownloadableAttachment() {
        // True only when some attachment is inline. A null or empty list gives false.
        if (attachments != null && !attachments.isEmpty()) {
            for (HiEmailAttachment attachment : attachments) {
                if (attachment.isInline()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将正文中的cid图片引用改写为本地附件路径，
     * 并移除指向附件的cid链接.
     *
     */
    public final void rewriteInlineImages() {
        // Reads the body field directly, so body must already be set. setBody assigns it before
        // calling here.
        String content = body.getHtmlContent();
        // Null or empty HTML leaves the body unchanged, so text-only mail is not touched.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        String locationUriPrefix = "./";
        for (HiEmailAttachment attachment : attachments) {
            // Every attachment gets the key path as its server id. That path is null while the
            // account, mailbox or code is still -1.
            attachment.setServerId(getKeyPath());

            // Only "src=\"cid" is case-insensitive. The content id is quoted literally and matched
            // case-sensitively. The file name is quoted for replaceAll's replacement syntax, so
            // "a.b(1).png" is written back as src="./a.b(1).png".
            content = content.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + attachment.getContentId() + "\\E\"", " src=\""
                    + locationUriPrefix + Matcher.quoteReplacement(TextUtils.isEmpty(attachment.getFileName())
                    ? "" : attachment.getFileName()) + "\"");
        }

        // 移除指向附件的cid链接
        for (HiEmailAttachment attachment : attachments) {
            // Runs after every src has been rewritten. This whole pattern is case-sensitive. The
            // escaped file name is used as a pattern here, so dots and brackets match only
            // themselves. An anchor is removed only when its text is exactly the file name.
            content = content.replaceAll("<a\\s+href=\"cid(?-i):[^\"]*\">" + escapeRegex(attachment
                    .getFileName()) + "</a>", "");
        }
        // Writes the content back even when no replacement matched.
        body.setHtmlContent(content);
    }

    /**
     * Escape regex.
     *
     * @param input the input
     * @return the string
     */
    public static String escapeRegex(String input) {
        // Null or empty gives "". Only { } [ ] + ( ) ^ . are escaped. Backslash is never escaped,
        // so the backslashes added earlier in the chain are not doubled by later steps.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        return input.replaceAll("\\{", "\\\\{")
                .replaceAll("\\}", "\\\\}")

                .replaceAll("\\[", "\\\\[")
                .replaceAll("\\]", "\\\\]")
                .replaceAll("\\+", "\\\\+")
                .replaceAll("\\(", "\\\\(")
                .replaceAll("\\)", "\\\\)")
                .replaceAll("\\^", "\\\\^")

                .replaceAll("\\.", "\\\\.");

    }

    /**
     * Tokenize the address list...splits the list into address pieces.
     *
     * @param addressList The encoded address list
     * @return An array of strings, one entry per address
     */
    public static String[] tokenizeAddresses(final String addressList) {
        String[] resultAddresses = null;
        if (TextUtils.isEmpty(addressList)) {
            resultAddresses = new String[0];
        } else {
            Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressList);
            resultAddresses = new String[tokens.length];
            for (int index = 0; index < tokens.length; ++index) {
                resultAddresses[index] = tokens[index].toString();
            }
        }
        return resultAddresses;
    }

    /**
     * Html to text.
     *
     * @param input the input
     * @return the string[]
     */
    public static String[] htmlToText(String[] input) {
        String[] result = new String[input.length];
        for (int i = 0; i < input.length; ++i) {
            result[i] = Html.fromHtml(input[i].replace("<", "&lt;").replace(">", "&gt;"))
                    .toString();
        }
        return result;
    }

    /**
     * 将邮箱正文写到文件中.
     */
    public void writeBodyToFile() {
        // Every failure, including a null body or null content, is logged and swallowed. The
        // caller cannot tell whether the file was written.
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(getHtmlFilePath());
            // HTML is preferred and plain text is the fallback. getBytes uses the platform default
            // charset.
            byte[] bytes = body.getHtmlContent() != null ?
                    body.getHtmlContent().getBytes() :
                    body.getTextContent().getBytes();
            fout.write(bytes);
        } catch (Exception e) {
            LogUtil.e(messageTag, "", e);
        } finally {
            StreamUtil.closeQuietly(fout);
        }
    }

    /**
     * 设置发件人邮箱地址 and split
     *
     * @param fromList the new from list
     */
    public void setFromList(String fromList) {
        this.fromList = fromList;
        // Keeps the raw string and the parsed array in step. Assigning fromList directly leaves
        // fromAddresses stale.
        fromAddresses = tokenizeAddresses(fromList);
    }

    /**
     * 设置正文，loaded为true时改写inline图片.
     *
     * @param body the body to set
     * @param loaded the new load
     */
    public void setBody(MessageBody2 body, boolean loaded) {
        this.body = body;
        // Rewrites images only when loaded is true. This method never changes the loaded field.
        if (loaded) {
            rewriteInlineImages();
        }
    }

    /**
     * 设置抄送的地址列表 and split.
     *
     * @param ccList the cc list to set
     */
    public void setCcList(String ccList) {
        this.ccList = ccList;
        ccAddresses = tokenizeAddresses(ccList);
    }

    /**
     * 设置收件人列表 and split.
     *
     * @param toList the to list to set
     */
    public void setToList(String toList) {
        this.toList = toList;
        toAddresses = tokenizeAddresses(toList);
    }

    /**
     * 添加某邮件附件.
     *
     * @param attachment the attachment to add
     */
    public void addAttachment(HiEmailAttachment attachment) {
        // Recreates the list if it was set to null, so adding always works.
        if (attachments == null) {
            attachments = new ArrayList<HiEmailAttachment>();
        }
        attachments.add(attachment);
    }

    /**
     * Sets the flag.
     *
     * @param newFlagBits the new flag bits
     */
    public void setFlagBits(int newFlagBits) {
        // Replaces only bits 1 to 3 (mask 0xE). The read and favorite bits are kept. For example,
        // flags 0x11 with newFlagBits 0x05 gives 0x15, and the read bit in the argument is
        // ignored.
        flags = (flags & ~flagMask) | (newFlagBits & flagMask);
    }

    /**
     * Overrides {@code Object.equals} to compare messages.
     *
     * @param messageInstance the instance
     * @return true, if successful
     */
    @Override
    public boolean equals(final Object messageInstance) {
        // Equality depends only on accountKey, mailboxKey and getCode(), compared with ==.
        // Subject, flags and body are ignored.
        if (this == messageInstance) {
            return true;
        } else if (!(messageInstance instanceof Message2
                && accountKey == ((Message2) messageInstance).accountKey
                && mailboxKey == ((Message2) messageInstance).mailboxKey
                && getCode() == ((Message2) messageInstance).getCode())) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Sets the bcc list.
     *
     * @param bccList the new bcc list
     */
    public void setBccList(String bccList) {
        this.bccList = bccList;
        bccAddresses = tokenizeAddresses(bccList);
    }

    /**
     * 获取正文，为空时创建一个空正文.
     *
     * @return the body
     */
    public MessageBody2 getBody() {
        // Never returns null. The first call stores a new body with empty text content.
        if (body == null) {
            body = new MessageBody2();
            body.setTextContent("");
        }
        return body;
    }



    /**
     * Sets the reply to list.
     *
     * @param replyToList the new reply to list
     */
    public void setReplyToList(String replyToList) {
        this.replyToList = replyToList;
        replyToAddresses = tokenizeAddresses(replyToList);
    }

    /**
     * 获取邮件所在的路径, 账号/邮件夹/邮件code.
     *
     * @return the key path
     */
    public String getKeyPath() {
        // For example, account 3, mailbox 7 and code 42 give "3/7/42". Any value still at -1 gives
        // null.
        if (accountKey != -1 && mailboxKey != -1 && getCode() != -1) {
            return accountKey + "/" + mailboxKey + "/" + getCode();
        }
        return null;
    }

    /**
     * 获取邮件主题.
     *
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 获取邮件id.
     *
     * @return the message id
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * 获取邮件发送方显示名.
     *
     * @return the display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 获取邮件发送时间戳.
     *
     * @return the time stamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * 获取回复列表.
     *
     * @return the reply to addresses
     */
    public String[] getReplyToAddresses() {
        return replyToAddresses;
    }

    /**
     * 获取邮件回复列表字符串.
     *
     * @return the reply to list
     */
    public String getReplyToList() {
        return replyToList;
    }


    /**
     * 获取附件列表.
     *
     * @return the attachment list
     */
    public ArrayList<HiEmailAttachment> getAttachmentList() {
        return attachments;
    }

    /**
     * 是否加载了正文.
     *
     * @return true, if is loaded
     */
    public boolean isLoaded() {
        return loaded;
    }



    /**
     * 是否已收藏.
     *
     * @return true, if is favorite
     */
    public boolean isFavorite() {
        // Favorite is bit 4 (16). It is set only by markFavorite or setFlags.
        return (flags & favoriteBit) == favoriteBit;
    }

    /**
     * 是否已读.
     *
     * @return true, if is read
     */
    public boolean isRead() {
        // Read is bit 0. It is set by markRead or setFlags, but never by setFlagBits.
        return (flags & readBit) == readBit;
    }

    /**
     * 标记邮件属于哪个账号.
     *
     * @param parseLong the new account key
     */
    public void setAccountKey(int parseLong) {
        // Passing -1 marks the account as unset, which makes getKeyPath return null.
        accountKey = parseLong;
    }

    /**
     * Set the list of attachments.
     *
     * @param attachments the new attachment list
     */
    public void setAttachmentList(ArrayList<HiEmailAttachment> attachments) {
        // Stores the caller's list itself. This is the same field that getAttachments and
        // setAttachments use.
        this.attachments = attachments;
    }

    /**
     * 标记是否加载了邮件正文.
     *
     * @param set the new loaded
     */
    public void setLoaded(boolean set) {
        loaded = set;
    }

    /**
     * 标记附件大小.
     *
     * @param set the new attachment size
     */
    public void setAttachmentSize(int set) {
        this.attachmentSize = set;
    }

    /**
     * 标记邮件大小.
     *
     * @param bodySize the new size
     */
    public void setSize(int bodySize) {
        this.size = bodySize;
    }

    /**
     * 标记邮件正文大小.
     *
     * @param bodyLength the new body length
     */
    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    /**
     * 设置标志.
     *
     * @param flags the new flags
     */
    public void setFlags(int flags) {
        // Replaces every bit, including read and favorite. Use setFlagBits to change only the
        // security bits.
        this.flags = flags;
    }

    /**
     * 标记邮件已经收藏.
     */
    public void markFavorite() {
        // Only sets the bit. Clearing it requires setFlags.
        flags |= favoriteBit;
    }

    /**
     * 设置邮件属于哪个邮件夹.
     *
     * @param set the new mailbox key
     */
    public void setMailboxKey(int set) {
        mailboxKey = set;
    }

    /**
     * 设置日历邮件会议所需数据.
     *
     * @param set the new meeting info
     */
    public void setMeetingInfo(String set) {
        this.meetingInfo = set;
    }

    /**
     * 标记邮件已经阅读.
     */
    public void markLargeBody() {
        flags |= largeBodyBit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMailboxServerId(String mailboxServerId) {
        this.mailboxServerId = mailboxServerId;
    }

    public void markRead() {
        // Only sets the bit. Clearing it requires setFlags.
        flags |= readBit;
    }

    /**
     * 获取邮件属于哪个账号.
     *
     * @return the account key
     */
    public int getAccountKey() {
        return accountKey;
    }

    /**
     * 设置邮件预览.
     *
     * @param set the new preview
     */
    public void setPreview(String set) {
        preview = set;
    }

    /**
     * 返回邮件所在目录的file:// URI.
     *
     * @return the file uri
     */
    public String getFileUri() {
        // The trailing slash lets this serve as the base for the "./" image sources written by
        // rewriteInlineImages.
        String keyPath = getKeyPath();
        if (keyPath == null) {
            return null;
        }
        String dir = StoreManager.getInstance().getMailDir();
        return "file://" + dir + "/" + keyPath + "/";
    }

    /**
     * Return the list of attachments.
     *
     * @return an array list of attachments
     */
    public ArrayList<HiEmailAttachment> getAttachments() {
        return attachments;
    }

    /**
     * 设置邮件主题.
     *
     * @param set the new subject
     */
    public void setSubject(String set) {
        subject = set;
    }

    /**
     * 获取邮件发件人地址列表.
     *
     * @return the from addresses
     */
    public String[] getFromAddresses() {
        return fromAddresses;
    }

    /**
     * 设置邮件id.
     *
     * @param set the new message id
     */
    public void setMessageId(String set) {
        messageId = set;
    }

    /**
     * 获取发件人字符串.
     *
     * @return the from list
     */
    public String getFromList() {
        return fromList;
    }

    /**
     * 设置邮件发件人显示名.
     *
     * @param set the new display name
     */
    public void setDisplayName(String set) {
        displayName = set;
    }

    /**
     * 设置邮件时间戳.
     *
     * @param set the new time stamp
     */
    public void setTimeStamp(long set) {
        timeStamp = set;
    }

    /**
     * 获取邮件正文html文件路径.
     *
     * @return the html file path
     */
    public String getHtmlFilePath() {
        // The file is named after the code. For example, code 42 gives "42.html" inside the
        // directory returned by ensureDirectory.
        return StoreManager.makeStorageDir(accountKey, mailboxKey, getCode())
                + "/" + getCode() + ".html";
    }

    /**
     * 获取邮件抄送地址列表.
     *
     * @return the cc addresses
     */
    public String[] getCcAddresses() {
        return ccAddresses;
    }

    /**
     * Change the list of attachments.
     *
     * @param attachments the new list of attachments
     */
    public void setAttachments(ArrayList<HiEmailAttachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * 获取邮件抄送地址列表字符串.
     *
     * @return the cc list
     */
    public String getCcList() {
        return ccList;
    }

    /**
     * 获取邮件附件大小.
     *
     * @return the attachment size
     */
    public int getAttachmentSize() {
        return attachmentSize;
    }

    /**
     * 获取邮件大小.
     *
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * 获取邮件正文大小.
     *
     * @return the body length
     */
    public int getBodyLength() {
        return bodyLength;
    }

    /**
     * 获取邮件标志.
     *
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * 获取邮件收件人列表.
     *
     * @return the to addresses
     */
    public String[] getToAddresses() {
        return toAddresses;
    }

    /**
     * 获取邮件收件人列表字符串.
     *
     * @return the to list
     */
    public String getToList() {
        return toList;
    }

    /**
     * 获取邮件属于哪个邮件夹.
     *
     * @return the mailbox key
     */
    public int getMailboxKey() {
        return mailboxKey;
    }


    /**
     * 获取会议邀请内容.
     *
     * @return the meeting info
     */
    public String getMeetingInfo() {
        return meetingInfo;
    }

    /**
     * Return the security type of a message.
     *
     * @return the security type as defined in Message2, 0 if no flag set
     */
    public int getSecurityType() {
        // When several security bits are set, PGP wins, then S/MIME signed, then S/MIME. For
        // example, flags 0x0C gives SECURITY_SMIME_SIGNED (8).
        if ((flags & MessageFlags.SECURITY_PGP) != 0) {
            return MessageFlags.SECURITY_PGP;
        } else if ((flags & MessageFlags.SECURITY_SMIME_SIGNED) != 0) {
            return MessageFlags.SECURITY_SMIME_SIGNED;
        } else if ((flags & MessageFlags.SECURITY_SMIME) != 0) {
            return MessageFlags.SECURITY_SMIME;
        }
        else {
            return MessageFlags.SECURITY_NONE;
        }
    }

    /**
     * 获取邮件预览.
     *
     * @return the preview
     */
    public String getPreview() {
        return preview;
    }

    /**
     * 获取暗抄地址列表.
     *
     * @return the bcc addresses
     */
    public String[] getBccAddresses() {
        return bccAddresses;
    }

    /**
     * 获取暗抄地址列表字符串.
     *
     * @return the bcc list
     */
    public String getBccList() {
        return bccList;
    }

    /**
     * 邮件字段.
     */
    public interface MessageColumns {
        /**
         * id.
         */
        String ID = "_id";
        /**
         * 显示名.
         */
        String DISPLAY_NAME = "displayName";
        /**
         * 邮件时间戳.
         */
        String TIME_STAMP = "timeStamp";
        /**
         * 邮件主题.
         */
        String SUBJECT = "subject";
        /**
         * 已读位.
         */
        String FLAG_READ = "flagRead";
        /**
         * 标记是否加载.
         */
        String FLAG_LOADED = "flagLoaded";

        /**
         * 标记是否收藏.
         */
        String FLAG_FAVORITE = "flagFavorite";
        /**
         * 标记是否已经存在附件.
         */
        String FLAG_ATTACHMENT = "flagAttachment";
        /**
         * 邮件标识位. 对应Java类中flags.
         */
        String FLAGS = "flags";
        /**
         * 客户端id.
         */
        String CLIENT_ID = "clientId";
        /**
         * 邮件id.
         */
        String MESSAGE_ID = "messageId";
        /**
         * 服务器id.
         */
        String SERVER_ID = "serverId";
        /**
         * 邮件所属mailbox表主键mailboxKey字段.
         */
        String MAILBOX_KEY = "mailboxKey";
        /**
         * 邮件所属账号id.
         */
        String ACCOUNT_KEY = "accountKey";
        /**
         * 发件人字符串.
         */
        String FROM_LIST = "fromList";
        /**
         * 收件人字符串.
         */
        String TO_LIST = "toList";

        /**
         * 邮件抄送人字符串.
         */
        String CC_LIST = "ccList";

        /**
         *邮件暗送人字符串.
         */
        String BCC_LIST = "bccList";

        /**
         * 邮件回复人字符串.
         */
        String REPLY_TO_LIST = "replyToList";

        /**
         * 会议邀请字符串.
         */
        String MEETING_INFO = "meetingInfo";

        /**
         * 邮件预览.
         */
        String SNIPPET = "snippet";

        /**
         * 协议搜索信息key.
         */
        String PROTOCOL_SEARCH_INFO = "protocolSearchInfo";

        /**
         * 会话主题.
         */
        String THREAD_TOPIC = "threadTopic";

        /**
         * 同步数据.
         */
        String SYNC_DATA = "syncData";

        /**
         * 已查看标志.
         */
        String FLAG_SEEN = "flagSeen";

        /**
         * 主邮件夹key.
         */
        String MAIN_MAILBOX_KEY = "mainMailboxKey";
    }


    /**
     * 邮件加密类型.
     */
    public interface MessageFlags {

        /**
         * 邮件未加密.
         */
        int SECURITY_NONE = 0x00000000;
        /**
         * PGP加密.
         */
        int SECURITY_PGP = 0x00000001 << 1;
        /**
         * S/MIME加密.
         */
        int SECURITY_SMIME = 0x00000001 << 2;
        /**
         * S/MIME加密签名.
         */
        int SECURITY_SMIME_SIGNED = 0x00000001 << 3;
    }


}
