package com.baidu.hi.entity;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.MsgParser;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.receipt.MsgReceiptReadNotify;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.xpmsg.AppMsg;
import com.baidu.hi.logic.ConfigLogic;
import account2.AccountManager2;
import cache.MessageIdPair;
import app.receipt.Log2;
import app.elrilor.ImgTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息实体类
 */

@SuppressWarnings({"RedundantFieldInitialization", "unused"})
public class MessageChat extends StatusEntity implements Cloneable {
    // Several constants share a value (the _A/_B/_C/_D names), so a comparison against one also
    // matches its twins.
    public static final int MSG_TYPE_37 = 37;
    // Inside this class only MSG_TYPE_53 (in createReceiptReadMessage) and MSG_TYPE_86 (in
    // createInfoflowFileMessage) are referenced. The factories and the is* checks otherwise
    // compare msgAType against literal numbers, so a renumbered constant does not change them.
    public static final int MSG_TYPE_89 = 89;
    public static final int MSG_TYPE_38 = 38;
    public static final int MSG_TYPE_90 = 90;
    public static final int MSG_TYPE_39 = 39;
    public static final int MSG_TYPE_91 = 91;
    public static final int MSG_TYPE_40 = 40;
    public static final int MSG_TYPE_92 = 92;
    public static final int MSG_TYPE_41 = 41;
    public static final int MSG_TYPE_93 = 93;
    public static final int MSG_TYPE_42 = 42;

    public static final int MSG_TYPE_43 = 43;

    // Log tag for the LogUtil and Log2 calls in the factories and reply builders.
    public static final String TAG = "MessageChat";
    public static final int MSG_TYPE_71 = 71;

    public static final int MSG_TYPE_0_A = 0;
    public static final int MSG_TYPE_44 = 44;

    public static final int MSG_TYPE_0_B = 0;
    public static final int MSG_TYPE_1_A = 1;
    public static final int MSG_TYPE_45 = 45;

    public static final int MSG_TYPE_2_A = 2;
    public static final int MSG_TYPE_2_B = 2;
    public static final int MSG_TYPE_46 = 46;

    public static final int MSG_TYPE_4_A = 4;
    public static final int MSG_TYPE_3_A = 3;
    public static final int MSG_TYPE_47 = 47;

    public static final int MSG_TYPE_8_A = 8;
    public static final int MSG_TYPE_4_B = 4;
    public static final int MSG_TYPE_48 = 48;

    // Joins the fields of buildIdKey; the prefixes below end with the same character, so each key
    // reads prefix@field@field.
    public static final String AT_SEPARATOR = "@";
    public static final int MSG_TYPE_5_A = 5;
    public static final int MSG_TYPE_49 = 49;

    // getChatKey and buildIdKey choose one of these three prefixes from msgType: group@ for 2,
    // topic@ for 6 and normal@ for every other value.
    public static final String NORMAL_PREFIX = "normal@";
    public static final int MSG_TYPE_6_A = 6;
    public static final int MSG_TYPE_50 = 50;

    public static final String GROUP_PREFIX = "group@";
    public static final int MSG_TYPE_7_A = 7;
    public static final int MSG_TYPE_51 = 51;

    public static final String TOPIC_PREFIX = "topic@";
    public static final int MSG_TYPE_10 = 10;
    public static final int MSG_TYPE_52 = 52;
    public static final int MSG_TYPE_1_B = 1;
    public static final int MSG_TYPE_96 = 96;
    /**
     * 已读回执
     */
    public static final int MSG_TYPE_53 = 53;
    public static final int MSG_TYPE_2_C = 2;
    public static final int MSG_TYPE_0_C = 0;
    public static final int MSG_TYPE_54 = 54;
    public static final int MSG_TYPE_3_B = 3;
    public static final int MSG_TYPE_1_C = 1;
    public static final int MSG_TYPE_55 = 55;
    public static final int MSG_TYPE_2_D = 2;
    public static final int MSG_TYPE_56 = 56;
    public static final int MSG_TYPE_3_C = 3;
    public static final int MSG_TYPE_57 = 57;
    public static final int MSG_TYPE_4_C = 4;
    public static final int MSG_TYPE_64 = 64;
    public static final int MSG_TYPE_5_B = 5;
    public static final int MSG_TYPE_65 = 65;
    public static final int MSG_TYPE_6_B = 6;
    public static final int MSG_TYPE_66 = 66;
    public static final int MSG_TYPE_7_B = 7;
    public static final int MSG_TYPE_58 = 58;
    public static final int MSG_TYPE_8_B = 8;
    public static final int MSG_TYPE_59 = 59;
    public static final int MSG_TYPE_9 = 9;
    public static final int MSG_TYPE_60 = 60;
    public static final int MSG_TYPE_13 = 13;
    public static final int MSG_TYPE_61 = 61;
    public static final int MSG_TYPE_14 = 14;
    public static final int MSG_TYPE_69 = 69;
    public static final int MSG_TYPE_15 = 15;
    public static final int MSG_TYPE_70 = 70;
    public static final int MSG_TYPE_16 = 16;
    public static final int MSG_TYPE_62 = 62;
    public static final int MSG_TYPE_17 = 17;
    public static final int MSG_TYPE_63 = 63;
    public static final int MSG_TYPE_18 = 18;
    public static final int MSG_TYPE_67 = 67;
    public static final int MSG_TYPE_19 = 19;
    public static final int MSG_TYPE_68 = 68;
    public static final int MSG_TYPE_20 = 20;
    public static final int MSG_TYPE_72 = 72;
    public static final int MSG_TYPE_22 = 22;
    public static final int MSG_TYPE_73 = 73;
    public static final int MSG_TYPE_23 = 23;
    public static final int MSG_TYPE_74 = 74;
    public static final int MSG_TYPE_24 = 24;
    public static final int MSG_TYPE_75 = 75;
    public static final int MSG_TYPE_25 = 25;
    public static final int MSG_TYPE_76 = 76;
    public static final int MSG_TYPE_26 = 26;
    public static final int MSG_TYPE_77 = 77;
    public static final int MSG_TYPE_27 = 27;
    public static final int MSG_TYPE_78 = 78;
    public static final int MSG_TYPE_28 = 28;
    public static final int MSG_TYPE_79 = 79;
    public static final int MSG_TYPE_29 = 29;
    public static final int MSG_TYPE_80 = 80;
    public static final int MSG_TYPE_30 = 30;
    public static final int MSG_TYPE_81 = 81;
    public static final int MSG_TYPE_31 = 31;
    public static final int MSG_TYPE_82 = 82;
    public static final int MSG_TYPE_32 = 32;
    public static final int MSG_TYPE_83 = 83;
    public static final int MSG_TYPE_33 = 33;
    public static final int MSG_TYPE_84 = 84;
    public static final int MSG_TYPE_34 = 34;
    public static final int MSG_TYPE_85 = 85;
    public static final int MSG_TYPE_35 = 35;
    public static final int MSG_TYPE_86 = 86;
    public static final int MSG_TYPE_36_A = 36;
    public static final int MSG_TYPE_87 = 87;
    public static final int MSG_TYPE_36_B = 36;
    public static final int MSG_TYPE_88 = 88;
    // These are read once at class load from HiApplication.context, so the context must be set
    // before this class is first used. Later locale changes are not reflected.
    public static final String VIDEO_LABEL = HiApplication.context.getResources().getString(R.string.video_label);
    // Used as both body and content by createPictureMessage, and as content whenever a text
    // factory gets image kind 3, where the text argument becomes the image path instead.
    public static final String PICTURE_LABEL = HiApplication.context.getResources().getString(R.string.picture_label);
    public static final String FACE_LABEL = HiApplication.context.getResources().getString(R.string.face_label);

    // Message key. The factories fill it with serverTime << 20 or with a key handed in, and
    // createMessageWithOwner and createGroupMessage recover the time from a given key with >> 20.
    public long msgKeyOne;
    public String replyKey;
    // Every factory sets this to 0. It is the third field of buildIdKey, so two messages differing
    // only here get different id keys.
    public int subId;
    public LuckyMoneyEntity luckyMoney;
    // Cache filled by getOrParseEngine on first use; setEngine replaces it directly without
    // parsing, and hasMsgEngine and isSyriBex both read it through getOrParseEngine.
    public MsgEngine engine;
    public int extraInt;
    public long sMsgId2;
    public String senderName;
    @Nullable
    public volatile MsgAttachment attachment;
    // Set by the reply factories from their quote list, which may be null; addElriLor creates the
    // list on first add.
    public List<ElriLorObject> replyQuotes;
    // Null until something adds an entry. ensureFirstImgInfo, addImgInfo and addImgInfoSized
    // create the list. Index 0 is the entry that setImgType, the first-image getters and setters,
    // and hasSpecialImgThumbnail use.
    public List<MCImgInfo> imgInfos;
    // The send factories set true; createMessageWithOwner sets it only for msgAType 39. isReceived
    // returns its negation, and 1v1 id keys from buildIdKey include it.
    public boolean inOut;
    // Every factory sets this true; shouldAutoRead tests it together with inOut.
    public boolean read;
    public int sentStatus;
    // For types 2 and 6 the chat itself is in oppositeOwner and this field holds another uid. For
    // every other type this is the chat's peer and is what getChatKey, getPeerId and buildIdKey
    // use.
    public long oppositeUid;
    // Chat kind: 2 and 6 route peer lookups through oppositeOwner, 7 is checked by
    // isPublicAccount, and 1001 and 1002 by isAssistant and isBoxMsg.
    public int msgType;
    // Many factories store their msgAType argument here rather than in msgAType. isSpeechMessage
    // needs 70 here, and isGroupMemberTip treats any non-zero value in a group or topic chat as a
    // tip.
    public int msgFlag;
    public AudioObject audioObject;
    public ShareMessage shareMessage;
    public OATask oaTask;
    // bit 2 marks a receipt message
    public long flag;
    public FShareFile fShareFile;
    public BoothCardFile boothCardFile;
    public int unreadCount;
    // hasAnyAt ORs this with groupAtAll and groupAt2; if any is set, getDisplayText shows
    // extraText instead of content.
    public boolean groupAt;
    public AutoInEntity autoIn;
    public int extraInt2;
    public boolean groupAtAll;
    public boolean groupAt2;
    public String followUid;
    // Wire-side text. Factories fill it with the raw body, CRLF plus the body, the encoded quotes
    // from buildReplyMsgBody, or entity XML. setRawText and appendExtraText also write it, and
    // getDisplayText shows it for @ messages.
    public String extraText;
    public boolean flagG;
    public com.baidu.hi.entity.json.MeetingEntity meetingEntity;
    // Kept only by createReceiptReadMessage, which also copies the notify's JSON and key into this
    // message.
    public MsgReceiptReadNotify receiptNotify;
    public boolean flagH;
    public boolean flagI;
    public boolean flagJ;
    // Built up by appendImgText; starts null.
    public String imgText;
    public int extraCount;
    public int extraFlag;
    // Read and written through getHeadUrl and setHeadUrl.
    public String senderAvatar;
    // A non-empty speechKey or speechText is one of the three conditions of isSpeechMessage. When
    // speechText is empty, the key is looked up through ConfigLogic.
    public String speechKey;
    public String speechText;
    public DocCoEditInvEntity docCoEditInv;
    @Nullable
    public MsgReplyEntity replyEntity;
    public int extraInt3;
    // Passed with the XML to MsgParser when getOrParseEngine builds the engine; changing it later
    // does not reparse a cached engine.
    public String dcRecSource;
    public String content2;
    public InfoflowFileEntity infoflowFile;
    // Written by setMsgId and setMsgDbId; no factory sets it, so new messages keep 0.
    public long msgId;
    public String extraUrl;
    public boolean flagX;
    public MeetingSummeryShareEntity meetingShare;
    // Both ids come from createPacketHeader for the same server time as the key, and they are the
    // first two fields of buildIdKey.
    public long baseMessageId;
    public VideoEntity videoEntity;
    public int extraInt4;
    public AppMsg appMsg;
    // Second field of buildIdKey, right after baseMessageId.
    public long messageId;
    public VideoLiveEndGroupMsgEntity videoLiveEnd;
    public long updateTime = 0L;
    // Last field of every buildIdKey key.
    public int cutCount = 0;
    // needNotify requires both this and notifiable to be true.
    public boolean needNotification = true;
    public boolean hasUnreadCount = false;
    // Starts as an empty list and setLabelMsgs takes only non-null lists, so hasPinnedType1 and
    // hasPinnedType2 iterate it without a null check.
    public List<LabelMsgEntity> labelMsgs = new ArrayList<>();
    // These text fields default to a single space rather than null or empty, so
    // TextUtils.isEmpty() is false for them until set.
    public String msgBody = " ";
    // Decimal server time the key was built from. setCreateTime also writes it, and it is the
    // fifth field of buildIdKey.
    public String msgIdText = " ";
    public String msgTitle = " ";
    public String summary = " ";
    // Unlike its neighbours this starts as the empty string, so TextUtils.isEmpty is true for it
    // until a factory or setter fills it.
    public String content = "";
    public String displayTime = " ";
    // Factories that never call setOppositeOwner keep this default of 1.
    public long oppositeOwner = 1L;
    // Main content type tested by the is* checks. It stays 0 while a text factory calls
    // buildAtDisplayText, which is why isTextLike is true there, and the factories set it only
    // afterwards.
    public int msgAType = 0;
    public int innerFlag = 0;
    public int extraFlag3 = 0;
    public int innerFlag1 = 0;

    // The msgAType argument goes into the msgType slot, and msgAType is first set to 2, then
    // replaced by groupFlag. msgXml replaces the body, while content and extraText keep the text
    // derived from body.
    public static MessageChat createTypedMessage(long peerUid, long ownerUid, String body, String msgXml,
                                                 int msgSendStatus, int msgAType, int msgFlag, int groupFlag) {
        // createSendMessageDefault passes flags 0, so the reply branch never runs and extraInt2
        // stays 0. That path also stores ownerUid as both oppositeUid and oppositeOwner and
        // formats content with @ spans from body.
        MessageChat msg = createSendMessageDefault(peerUid, ownerUid, body, msgSendStatus, msgAType, msgFlag, 2);
        msg.setMsgBody(msgXml);
        msg.setMsgAType(groupFlag);
        return msg;
    }

    // msgAType goes into the msgType slot, groupFlag becomes msgAType, and subid becomes flags.
    // imgType is kept in extraInt2 only if the reply bit is set.
    public static MessageChat createTypedMessageExt(long peerUid, long ownerUid,
                                                    String body, String msgXml, int msgSendStatus, int msgAType,
                                                    int msgFlag, int groupFlag, long subid, int imgType) {
        MessageChat msg = createSendMessageWithLog(peerUid, ownerUid, body, msgSendStatus, msgAType, msgFlag, groupFlag, subid, imgType);
        msg.setMsgBody(msgXml);
        msg.setMsgAType(groupFlag);
        return msg;
    }

    @NonNull
    public static MessageChat createChatMessage(long peerUid, String msgContent, String msgBody,
                                                int msgSendStatus, int msgType,
                                                int msgFlag, int msgAType) {
        // Stores the ids and types as given and never calls buildAtDisplayText, so content is the
        // raw msgBody argument with no @ formatting.
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(msgContent);
        msg.setInOut(true);
        msg.setSubId(0);
        // The display time comes from DateUtil2's clock, while the keys come from ServerTimeSync,
        // so the two can disagree.
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        // msgKeyOne holds the server time shifted above the low 20 bits, which stay zero. For
        // example, a server time of 5 gives 5 << 20 = 5242880, and 5242880 >> 20 gives back 5.
        // msgIdText keeps the unshifted value. The shift keeps its value only while the server
        // time is below 2^43.
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        // The packet header gets the same server time the key was built from, so msgKeyOne,
        // msgIdText and both ids come from one reading of ServerTimeSync.
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSendStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgFlag);
        // The argument names cross over with the fields: msgContent fills the msgBody field, while
        // the msgBody argument fills both extraText and content.
        msg.setExtraText(msgBody);
        // oppositeOwner gets the same peerUid as oppositeUid, so getPeerId returns peerUid
        // whatever msgType is.
        msg.setOppositeOwner(peerUid);
        msg.setContent(msgBody);
        msg.setMsgAType(msgAType);
        return msg;
    }

    // Sets the same fields in the same order as createChatMessage, so for equal arguments the two
    // differ only by the clock readings.
    @NonNull
    public static MessageChat createChatMessageAlt(long peerUid, String msgContent, String msgBody,
                                                   int msgSendStatus, int msgType,
                                                   int msgFlag, int msgAType) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(msgContent);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSendStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgFlag);
        msg.setExtraText(msgBody);
        msg.setOppositeOwner(peerUid);
        msg.setContent(msgBody);
        msg.setMsgAType(msgAType);
        return msg;
    }

    /**
     * 创建分享便签到聊天的的 便签
     */
    @NonNull
    public static MessageChat createShareNoteMessage(long peerUid, long ownerUid,
                                                     int msgSentStatus, int msgType,
                                                     int msgAType, ShareNoteEntity noteEntity) {
        // oppositeUid and oppositeOwner both take ownerUid. The msgAType argument is stored as
        // msgFlag, and msgAType is fixed to 70. createShareNoteMessageTo differs only in taking
        // oppositeUid from peerUid.
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        // buildMessageXml is called twice, for the body and again for extraText, and both results
        // come from the entity's state at the time of each call.
        msg.setMsgBody(noteEntity.buildMessageXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setExtraText(noteEntity.buildMessageXml());
        // Content is the entity's own display text, not the XML kept in body and extraText.
        msg.setContent(noteEntity.getDisplayMsg());
        msg.setMsgAType(70);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    /**
     * 创建便签到聊天的待办消息
     */
    @NonNull
    public static MessageChat createShareTodoMessage(long peerUid, long ownerUid,
                                                     int msgSentStatus, int msgType,
                                                     int msgFlag, ShareTodoEntity todoEntity) {
        // oppositeUid and oppositeOwner both take ownerUid, and msgAType is fixed to 61.
        // createShareTodoMessageTo differs only in taking oppositeUid from peerUid.
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(todoEntity.buildMessageXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        // Unlike createShareNoteMessage, the msgFlag argument is stored in msgFlag under its own
        // name.
        msg.setMsgFlag(msgFlag);
        msg.setExtraText(todoEntity.buildMessageXml());
        msg.setContent(todoEntity.getDisplayMsg());
        msg.setMsgAType(61);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    @NonNull
    public static MessageChat createShareMessage(long peerUid, long ownerUid,
                                                 ShareMessage message, int msgSentStatus,
                                                 int msgType, int msgAType, int extraInt) {
        // Both oppositeUid and oppositeOwner take ownerUid, so getPeerId and getChatKey give
        // ownerUid for every chat type.
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(message.toXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        // The msgAType argument fills msgFlag, and extraInt becomes msgAType unless the vCard
        // branch below overrides it.
        msg.setMsgFlag(msgAType);
        msg.setContent(message.getDisplayMessage());
        msg.setMsgAType(extraInt);
        // A vCard share replaces the content with the share prefix plus the title and forces
        // msgAType 28 over extraInt. createShareMessageTo changes only the content.
        if (message.isVcardContentType()) {
            msg.setContent(HiApplication.context.getResources().getString(R.string.share_out) + message.title);
            msg.setMsgAType(28);
        }
        msg.setOppositeOwner(ownerUid);
        // getImageKey, isImageMessage and isShareMessage read this share later. Only image shares
        // of type 27 to 29 give a thumbnail key.
        msg.setShareMessage(message);
        return msg;
    }

    // The content reads tag:title. The msgAType argument is stored as msgFlag, and extraInt
    // becomes msgAType.
    @NonNull
    public static MessageChat createOaTaskMessage(long url, long ownerUid, OATask task,
                                                  int msgSentStatus, int msgType, int msgAType, int extraInt) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(task.toFullXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setContent(task.getConversationTodoTag() + ":" + task.title);
        msg.setMsgAType(extraInt);
        msg.setOppositeOwner(ownerUid);
        // Stored after content is built from the task's tag and title, so later changes to the
        // task do not update content.
        msg.setOaTask(task);
        return msg;
    }

    // Parameter roles shift in this factory. msgAType is stored as msgFlag, groupFlag becomes
    // msgAType, and msgFlag becomes the first image's display type. subid becomes flags, and
    // imgType is kept in extraInt2 only when flags has the bit with value 2.
    @NonNull
    public static MessageChat makeSendTopicMessage(long peerUid, long ownerUid,
                                                   String body, int msgStatus,
                                                   int msgType, int msgAType,
                                                   int groupFlag, int msgFlag, long subid, int imgType) {
        MessageChat msg = new MessageChat();
        // oppositeUid takes peerUid and oppositeOwner takes ownerUid. buildAtDisplayText therefore
        // sees ownerUid for types 2 and 6 and peerUid for all others.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(body);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        // extraText keeps the raw body in both branches; only content gets the picture label or
        // the @ text.
        msg.setExtraText(body);
        msg.setOppositeOwner(ownerUid);
        msg.setContent(body);
        // groupFlag 3 stores body as the first image path and shows the picture label instead of
        // the text.
        if (groupFlag == 3) {
            msg.setContent(PICTURE_LABEL);
            msg.setImagePath(body);
        } else {
            // This needs msgType and the peer ids set above. msgAType is still its default 0 here,
            // so isTextLike() is true.
            msg.setContent(buildAtDisplayText(msg, body));
        }
        msg.setMsgAType(groupFlag);
        // This runs after setImagePath, so a non-zero display type lands on the image entry at
        // index 0. In the other order, an empty entry would be created first and the path would be
        // pushed to index 1.
        msg.setImgType(msgFlag);
        // flag must hold the final value before isReplyFlagSet is read below; with subid 0, as
        // createSendMessageWithLogCopy passes, extraInt2 stays 0.
        msg.flag = subid;
        if (msg.isReplyFlagSet()) {
            LogUtil.i(TAG, "makeSendTopicMessage:: 是回执消息");
            msg.extraInt2 = imgType;
        }
        return msg;
    }

    public static MessageChat createMessageWithBody(long peerUid, long ownerUid,
                                                    String body, String msgBody,
                                                    int msgStatus, int msgType, int msgAType,
                                                    int groupFlag, int msgFlag) {
        // createSendMessageWithLogCopy forwards to makeSendTopicMessage with flags 0. So msgAType
        // is stored as msgFlag, groupFlag becomes msgAType, msgFlag becomes the first image's
        // display type, and the reply branch never runs.
        MessageChat msg = createSendMessageWithLogCopy(peerUid, ownerUid, body, msgStatus, msgType, msgAType, groupFlag, msgFlag);
        // Only msgBody changes. Content and extraText keep what was derived from body, and with
        // groupFlag 3 the first image entry still holds body as its path.
        msg.setMsgBody(msgBody);
        return msg;
    }

    // A null list returns only the @ text of the message content. A non-null list, even an empty
    // one, prefixes the quotes and a CRLF. Type 2 quotes use the 引用 form with the body only; every
    // other type uses the 回复 form with target and body joined by ';'. For example, frontMsg "Hi",
    // type 1, target "u1" and body "ok" give Hi{回复:"u1;ok"}, then CRLF, then the text.
    public static String buildReplyDisplayMsg(List<ElriLorObject> elriLorList, MessageChat messageChat) {
        if (elriLorList != null) {
            StringBuilder sb = new StringBuilder();
            for (ElriLorObject repQ : elriLorList) {
                if (!TextUtils.isEmpty(repQ.frontMsg)) {
                    sb.append(repQ.frontMsg);
                }
                if (repQ.type == 2) {
                    sb.append("{引用:\"").append(repQ.msgBody).append("\"}");
                } else {
                    sb.append("{回复:\"").append(repQ.replyTarget).append(";").append(repQ.msgBody).append("\"}");
                }
            }
            sb.append("\r\n");
            // This reads messageChat's content, so the caller must set it before calling.
            sb.append(buildAtDisplayText(messageChat, messageChat.getContent()));
            LogUtil.d("replyMsg", "getReplyMsgDisplayMsg:" + sb);
            return sb.toString();
        }
        // Returns null whenever buildAtDisplayText does, since nothing is prefixed on this path.
        return buildAtDisplayText(messageChat, messageChat.getContent());
    }

    // msgBody replaces the body after content and extraText were derived from body.
    public static MessageChat createMessageWithBodyAndRef(long peerUid, long ownerUid,
                                                          String body, String msgBody,
                                                          int msgStatus,
                                                          int msgType, int msgAType, int groupFlag,
                                                          int msgFlag,
                                                          long subid, int imgType) {
        MessageChat msg = makeSendTopicMessage(peerUid, ownerUid, body, msgStatus, msgType, msgAType, groupFlag, msgFlag, subid, imgType);
        msg.setMsgBody(msgBody);
        return msg;
    }

    // This builds the sent form of reply quotes. Optional parts are appended only when present:
    // parameters when sBasementId > 0, imid when replyImid > 0, and a Base64 JSON copy of the
    // quote when it has image infos. For example, target "u1", body "ok", sBasementId 7 and
    // sMsgId2 9 give {回复:"u1;ok" 参数:"7:9"}. A null list returns msgContent unchanged.
    public static String buildReplyMsgBody(List<ElriLorObject> elriLorList, String msgContent) {
        if (elriLorList != null) {
            StringBuilder sb = new StringBuilder();
            // Quotes are written one after another with no separator, so several quotes run
            // together before the single CRLF.
            for (ElriLorObject repQ : elriLorList) {
                if (!TextUtils.isEmpty(repQ.frontMsg)) {
                    sb.append(repQ.frontMsg);
                }
                if (repQ.type == 2) {
                    sb.append("{引用:\"").append(repQ.msgBody).append("\"}");
                } else {
                    // The value is left open. Each optional part starts with the closing quote of
                    // the previous value, and the final closing quote and brace close whatever
                    // value came last.
                    sb.append("{回复:\"").append(repQ.replyTarget).append(";").append(repQ.msgBody);
                    if (repQ.sBasementId > 0L) {
                        // sMsgId2 is written even when it is 0, so sBasementId 7 with no second id
                        // gives 参数:"7:0".
                        sb.append("\" 参数:\"").append(repQ.sBasementId).append(":").append(repQ.sMsgId2);
                    }
                    if (repQ.replyImid > 0L) {
                        sb.append("\" imid:\"").append(repQ.replyImid);
                    }
                    List<?> imgInfos = repQ.getImgInfoList();
                    if (imgInfos != null && !imgInfos.isEmpty()) {
                        // fastjson serializes the whole quote object, image infos included, and
                        // that JSON is then Base64-encoded below.
                        String elriLorJson = JSON.toJSONString(repQ);
                        LogUtil.d(TAG, "reply json:" + elriLorJson);
                        // NO_WRAP keeps line breaks out of the quoted value ahead of the CRLF
                        // separator. getBytes() uses the platform default charset.
                        String elriLorJsonBase = new String(Base64.encode(elriLorJson.getBytes(), Base64.NO_WRAP));
                        sb.append("\" reply_quote:\"").append(elriLorJsonBase);
                    }
                    sb.append("\"}");
                }
            }
            sb.append("\r\n");
            sb.append(msgContent);
            LogUtil.d("replyMsg", "getReplyMsgDisplayMsg:" + sb);
            return sb.toString();
        }
        // A null list skips the CRLF too, so the result is exactly msgContent.
        return msgContent;
    }

    // msgAType is stored as msgFlag and groupFlag becomes msgAType. msgFlag becomes the first
    // image's display type, flags are stored as given, and imageKey goes to extraInt2 only when
    // the reply bit is set.
    @NonNull
    public static MessageChat makeSendGroupMessageWithReply(long peerUid, long ownerUid,
                                                            String body, int msgStatus, int msgType,
                                                            int msgAType, int groupFlag,
                                                            int msgFlag,
                                                            List<ElriLorObject> quoteList,
                                                            long flags, int imageKey) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(body);
        // Stored as given, null included; the 36/56 branch below reads the same list again.
        msg.setReplyQuotes(quoteList);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        // extraText starts as CRLF plus body. The 36/56 branch replaces it with the encoded
        // quotes, while groupFlag 3 and the @ branch keep this leading CRLF.
        msg.setExtraText("\r\n" + body);
        msg.setOppositeOwner(ownerUid);
        // This must come before the branch below, because buildReplyDisplayMsg reads this content
        // back from msg.
        msg.setContent(body);
        if (groupFlag == 3) {
            msg.setContent(PICTURE_LABEL);
            msg.setImagePath(body);
        } else if (groupFlag != 36 && groupFlag != 56) {
            msg.setContent(buildAtDisplayText(msg, body));
        } else {
            // With a null quoteList this reduces to the @ text of body, and buildReplyMsgBody then
            // returns body with no CRLF.
            msg.setContent(buildReplyDisplayMsg(quoteList, msg));
            msg.setExtraText(buildReplyMsgBody(quoteList, body));
        }
        msg.setMsgAType(groupFlag);
        // This runs after setImagePath, so for groupFlag 3 a non-zero msgFlag tags the body's
        // image entry at index 0.
        msg.setImgType(msgFlag);
        msg.flag = flags;
        // With the reply bit set, every groupFlag except 56 is rewritten to msgAType 55, so 56
        // survives and 36 does not.
        if (msg.isReplyFlagSet()) {
            if (groupFlag != 56) {
                msg.setMsgAType(55);
            }
            LogUtil.i(TAG, "makeSendGroupMessage:: 是回执消息");
            msg.extraInt2 = imageKey;
        }
        return msg;
    }

    @NonNull
    public static MessageChat createMessageWithOwner(long ownerUid, long peerUid, long msgKey,
                                                     String title, String content, String body,
                                                     int msgType, int msgFlag, int msgAType,
                                                     int msgStatus) {
        MessageChat msg = new MessageChat();
        // oppositeUid takes peerUid and oppositeOwner takes ownerUid, set at the end.
        msg.setOppositeUid(peerUid);
        // A null title leaves the default single-space msgTitle.
        if (title != null) {
            msg.setMsgTitle(title);
        }
        msg.setRead(true);
        msg.setMsgBody(body);
        // Only msgAType 39 gives inOut true; every other value stores false.
        msg.setInOut(39 == msgAType);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime;
        // a non-zero key carries its own server time in the upper bits
        if (msgKey != 0L) {
            // The low 20 bits are dropped here. A key of (1000 << 20) + 7 = 1048576007 gives
            // server time 1000, and the key itself is stored unchanged below.
            serverTime = msgKey >> 20;
        } else {
            serverTime = ServerTimeSync.getInstance().getServerTime();
            // With no key, one is built from the current server time, so msgIdText and msgKeyOne
            // stay consistent.
            msgKey = serverTime << 20;
        }
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        msg.setMsgKeyOne(msgKey);
        // The display time always comes from the current clock, even when a key was passed in.
        // createGroupMessage, by contrast, formats the key's time.
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgFlag);
        msg.setContent(content);
        msg.setMsgAType(msgAType);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    /**
     * 创建 share info 的消息结构体
     */
    @NonNull
    public static MessageChat createShareInfoMessage(long url, long sender, ShareInfo shareInfo,
                                                     int msgSentType, int msgType,
                                                     int msgAType, int extraInt, String body, String imgBody
    ) {
        MessageChat msg = new MessageChat();
        // Chat types 1 and 7 take sender as oppositeUid; every other type takes url. oppositeOwner
        // is always sender.
        if (msgType != 1 && msgType != 7) {
            msg.setOppositeUid(url);
        } else {
            msg.setOppositeUid(sender);
        }
        msg.setRead(true);
        msg.setMsgBody(shareInfo.toXmlNew());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentType);
        msg.setMsgType(msgType);
        // The msgAType argument fills msgFlag. extraInt is not stored, since msgAType is fixed to
        // 28 below.
        msg.setMsgFlag(msgAType);
        msg.setContent(body);
        // 依次回退到 title、digest、imgBody
        if (TextUtils.isEmpty(msg.getContent())) {
            msg.setContent(shareInfo.title);
        }
        if (TextUtils.isEmpty(msg.getContent())) {
            msg.setContent(shareInfo.digest);
        }
        if (TextUtils.isEmpty(msg.getContent())) {
            msg.setContent(imgBody);
        }
        // 28 is one of the share types that isImageQuoteType and isImageMessage check through the
        // share's content type.
        msg.setMsgAType(28);
        msg.setOppositeOwner(sender);
        // shareInfo is stored in the ShareMessage field, so getImageKey and isImageMessage read it
        // like any other share.
        msg.setShareMessage(shareInfo);
        return msg;
    }

    // Group notifications take their time from the basement id: id >> 20 feeds msgIdText, the
    // packet header and the display time. Other chats use the current clocks. The id itself is
    // stored as msgKeyOne in both cases.
    @NonNull
    public static MessageChat createLuckyMoneyFinishMessage(LuckyMoneyFinishNotify finishNotify,
                                                            int msgStatus, boolean isGroup) {
        MessageChat msg = new MessageChat();
        // Body is the notify's XML. Content is never set and keeps the empty default.
        msg.setMsgBody(finishNotify.getXml());
        msg.setRead(true);
        msg.setInOut(true);
        int msgType = finishNotify.getChatType();
        // Chat types 2 and 6 set oppositeOwner from the chat id; other types leave oppositeUid at
        // 0.
        if (msgType == 2 || msgType == 6) {
            msg.setOppositeOwner(finishNotify.getChatID());
        }
        msg.setMsgType(msgType);
        // msgStatus is stored as msgAType, msgFlag is fixed to 9, and sentStatus is always 1.
        msg.setMsgAType(msgStatus);
        msg.setSubId(0);
        // Read for every call; for groups it is overwritten with the basement id's upper bits just
        // after.
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        long basementId = finishNotify.getsBasementId();
        if (isGroup) {
            // A basement id of (1000 << 20) + 3 = 1048579003 gives server time 1000, while
            // msgKeyOne keeps the full id.
            serverTime = basementId >> 20;
        }
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        msg.setMsgFlag(9);
        msg.setMsgKeyOne(basementId);
        if (isGroup) {
            // For groups, msgIdText, the packet header and the display time all come from the same
            // shifted value.
            msg.setDisplayTime(DateUtil2.formatMillisDefault(serverTime));
        } else {
            String displayTime = DateUtil2.formatMillis(DateUtil2.getBeijingTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            msg.setDisplayTime(displayTime);
        }
        msg.setSentStatus(1);
        return msg;
    }

    // msgAType is fixed to 46 and the image display type to 11. oppositeOwner takes ownerId.
    @NonNull
    public static MessageChat createVideoMessage(long peerId, long ownerId, VideoEntity videoEntity,
                                                 int sentStatus, int msgType, int msgAType) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerId);
        msg.setOppositeOwner(ownerId);
        msg.setRead(true);
        msg.setInOut(true);
        msg.setSubId(0);
        msg.setMsgBody(videoEntity.toXml());
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setContent(VIDEO_LABEL);
        msg.setMsgAType(46);
        msg.setImgType(11);
        msg.setVideoEntity(videoEntity);
        return msg;
    }

    // Built like createLuckyMoneyFinishMessage, including the basement-id time for groups, fixed
    // msgFlag 9 and sentStatus 1; only the 1v1 peer choice differs.
    @NonNull
    public static MessageChat createLuckyMoneyOpenMessage(LuckyMoneyOpenNotify openNotify,
                                                          int msgStatus, boolean isGroup) {
        MessageChat msg = new MessageChat();
        msg.setMsgBody(openNotify.getXml());
        msg.setRead(true);
        msg.setInOut(true);
        int msgType = openNotify.getChatType();
        if (msgType == 2 || msgType == 6) {
            msg.setOppositeOwner(openNotify.getChatID());
        } else if (AccountManager2.getInstance().getUserIdValue() == openNotify.getSenderUID()) {
            msg.setOppositeUid(openNotify.getOpenerUID());
        } else {
            msg.setOppositeUid(openNotify.getSenderUID());
        }
        msg.setMsgType(msgType);
        // As in the finish factory, msgStatus lands in msgAType rather than in sentStatus.
        msg.setMsgAType(msgStatus);
        msg.setSubId(0);
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        long basementId = openNotify.getsBasementId();
        if (isGroup) {
            serverTime = basementId >> 20;
        }
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        // Set after the packet header, but nothing between reads it, so the order has no effect.
        msg.setMsgFlag(9);
        msg.setMsgKeyOne(basementId);
        if (isGroup) {
            msg.setDisplayTime(DateUtil2.formatMillisDefault(serverTime));
        } else {
            String displayTime = DateUtil2.formatMillis(DateUtil2.getBeijingTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            msg.setDisplayTime(displayTime);
        }
        msg.setSentStatus(1);
        return msg;
    }

    // This replaces the oppositeUid the default factory took from ownerUid, and also the body and
    // extraText it derived from body. content keeps the @ text of body.
    public static MessageChat createMessageWithPeer(long peerUid, long ownerUid, long oppositeUid,
                                                    String body, String msgBody, String extraText,
                                                    int sentStatus, int msgType, int msgFlag, int msgAType) {
        MessageChat msg = createSendMessageDefault(peerUid, ownerUid, body, sentStatus, msgType, msgFlag, msgAType);
        msg.setOppositeUid(oppositeUid);
        msg.setMsgBody(msgBody);
        msg.setExtraText(extraText);
        msg.setMsgFlag(msgFlag);
        return msg;
    }

    // Body and content are both the picture label. The uri becomes the first image path, and
    // msgAType is fixed to 3.
    public static MessageChat createPictureMessage(long peerUid, long ownerUid, int sentStatus,
                                                   int msgType, int msgAType, String uri,
                                                   int groupFlag) {
        MessageChat msg = new MessageChat();
        // oppositeUid and oppositeOwner both take ownerUid.
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setImagePath(uri);
        msg.setInOut(true);
        String label = PICTURE_LABEL;
        msg.setMsgBody(label);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        // The msgAType argument fills msgFlag, and the message kind is always 3, which
        // isImageMessage counts as an image.
        msg.setMsgFlag(msgAType);
        msg.setMsgAType(3);
        // This runs after setImagePath, so the display type tags the uri entry at index 0.
        msg.setImgType(groupFlag);
        msg.setContent(label);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    /**
     * 创建已读回执
     */
    @NonNull
    public static MessageChat createReceiptReadMessage(MsgReceiptReadNotify notify, boolean isGroup) {
        MessageChat msg = new MessageChat();
        // Kept so later code can read the notify's details; the body below holds its JSON, not
        // XML.
        msg.receiptNotify = notify;
        msg.setMsgBody(notify.getJson());
        msg.setRead(true);
        msg.setInOut(true);
        int msgType = notify.getChatType();
        // Chat types 2 and 6 use the chat id. Otherwise the peer is the reader when this user sent
        // the message, else the sender.
        if (msgType == 2 || msgType == 6) {
            msg.setOppositeOwner(notify.getChatId());
        } else if (notify.isTheSender()) {
            msg.setOppositeUid(notify.getReader());
        } else {
            msg.setOppositeUid(notify.getSender());
        }
        msg.setMsgType(msgType);
        msg.setSubId(0);
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        // msgAType 53 is the value isReceiptReadType() checks.
        msg.setMsgAType(MessageChat.MSG_TYPE_53);
        msg.setMsgFlag(17);
        // The key is copied from the notify while msgIdText and the ids come from the current
        // server time, so here msgIdText need not equal msgKeyOne >> 20.
        msg.setMsgKeyOne(notify.msgKeyOne);
        if (isGroup) {
            // Group receipts format the display time from the upper bits of notify.msgKeyOne.
            msg.setDisplayTime(DateUtil2.formatMillisDefault(notify.msgKeyOne >> 20));
        } else {
            String displayTime = DateUtil2.formatMillis(DateUtil2.getBeijingTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            msg.setDisplayTime(displayTime);
        }
        // Receipts always get sentStatus 1; no caller value is taken.
        msg.setSentStatus(1);
        return msg;
    }

    @NonNull
    public static MessageChat createAudioMessage(long peerUid, long ownerUid, AudioObject audioObject,
                                                 int sentStatus, int msgType, int msgAType) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(audioObject.toXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        // The msgAType argument fills msgFlag.
        msg.setMsgFlag(msgAType);
        msg.setContent(audioObject.getDisplayMessage());
        // Fixed to 8, which isVoiceType counts. createAudioMessageTo stores its extraInt here
        // instead.
        msg.setMsgAType(8);
        msg.setOppositeOwner(ownerUid);
        // The field is set directly, because setAudioObject would rebuild msgBody that was already
        // set above.
        msg.audioObject = audioObject;
        return msg;
    }

    // groupId is stored in flags, so its bit with value 2 decides the reply branch. groupAtMsgType
    // is then kept in extraInt2.
    @NonNull
    public static MessageChat createGroupReplyMessage(long peerUid, long ownerUid, String msgBody,
                                                      int msgStatus, int msgType,
                                                      int msgAType, int groupFlag, int msgFlag,
                                                      List<ElriLorObject> quoteList, long groupId,
                                                      int groupAtMsgType) {
        MessageChat msg = new MessageChat();
        // Both oppositeUid and oppositeOwner take ownerUid, so buildAtDisplayText, inside
        // buildReplyDisplayMsg, sees ownerUid for every chat type.
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(msgBody);
        msg.setReplyQuotes(quoteList);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        // For groupFlag 3 this CRLF plus body stays in extraText. Every other flag replaces it
        // with the output of buildReplyMsgBody.
        msg.setExtraText("\r\n" + msgBody);
        // This must precede the branch below, because buildReplyDisplayMsg reads this content back
        // from msg.
        msg.setContent(msgBody);
        if (groupFlag == 3) {
            msg.setContent(PICTURE_LABEL);
            msg.setImagePath(msgBody);
        } else {
            // Every groupFlag other than 3 goes through reply formatting here. With a null
            // quoteList, this reduces to the @ text and the plain body.
            msg.setContent(buildReplyDisplayMsg(quoteList, msg));
            msg.setExtraText(buildReplyMsgBody(quoteList, msgBody));
        }
        msg.setMsgAType(groupFlag);
        msg.setImgType(msgFlag);
        msg.setOppositeOwner(ownerUid);
        msg.flag = groupId;
        if (msg.isReplyFlagSet()) {
            // Any groupFlag other than 56 becomes msgAType 55 once the reply bit is set.
            if (groupFlag != 56) {
                msg.setMsgAType(55);
            }
            LogUtil.i(TAG, "makeSendGroupMessage:: 是回执消息");
            msg.extraInt2 = groupAtMsgType;
        }
        return msg;
    }

    // The content is the display message, the file name and the formatted size in parentheses.
    @NonNull
    public static MessageChat createBoothCardMessage(long peerUid, long ownerUid, BoothCardFile file,
                                                     int msgStatus, int msgType, int msgAType, int extraInt) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(file.toXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setContent(file.getDisplayMessage() + file.getFileName() + "("
                + FileUtil2.formatFileSize(file.getFileLength()) + ")");
        msg.setMsgAType(extraInt);
        msg.setOppositeOwner(ownerUid);
        // Stored after content is built, so content keeps the name and size as they were at this
        // call.
        msg.setBoothCardFile(file);
        return msg;
    }

    /**
     * 创建共享文件夹文件消息
     */
    @NonNull
    public static MessageChat createFShareFileMessage(long peerUid, long ownerUid, FShareFile fShareFile,
                                                      int msgStatus, int msgType, int msgAType, int extraInt) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(fShareFile.toXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        // Concatenates the conversation name, the file name and the size text in parentheses with
        // no separators: "a", "b.txt" and "1K" give "ab.txt(1K)".
        msg.setContent(fShareFile.getConvName() + fShareFile.fileName
                + "(" + fShareFile.getSizeText() + ")");
        msg.setMsgAType(extraInt);
        msg.setOppositeOwner(ownerUid);
        msg.setFShareFile(fShareFile);
        return msg;
    }

    // msgBody is shown as content only; the body field keeps its default single space.
    @NonNull
    public static MessageChat createTextMessageWithNote(long peerUid, long ownerUid, String msgBody,
                                                        int msgStatus, int msgType, int msgAType,
                                                        int groupFlag, int msgFlag, String imgMsg) {
        // imgMsg is added as an image path before setImgType, so the display type lands on that
        // entry.
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        // Content is msgBody as given, with no @ formatting; extraText is never set and stays
        // null.
        msg.setContent(msgBody);
        msg.setMsgAType(groupFlag);
        msg.setImagePath(imgMsg);
        msg.setImgType(msgFlag);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    // oppositeUid comes from peerUid here but from ownerUid in createLocationMessageTo. msgAType
    // is always 72.
    @NonNull
    public static MessageChat createLocationMessage(long peerUid, long ownerUid,
                                                    int msgSentStatus, int msgType,
                                                    int msgAType, LocationEntity locationEntity) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        // toMessageXml is called twice, for body and for extraText, so both hold separately built
        // strings.
        msg.setMsgBody(locationEntity.toMessageXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setExtraText(locationEntity.toMessageXml());
        msg.setContent(locationEntity.getDisplayMsg());
        msg.setMsgAType(72);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    // Body and extraText are getName2(), and content is getTag(). msgAType is always 76.
    @NonNull
    public static MessageChat createXmlTagMessage(long peerUid, long ownerUid, int msgSentStatus,
                                                  int msgType, int msgAType, BaseMessageEntity xmlWriter) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(xmlWriter.getName2());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setExtraText(xmlWriter.getName2());
        msg.setContent(xmlWriter.getTag());
        msg.setMsgAType(76);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    @NonNull
    public static MessageChat createShareNoteMessageTo(long peerUid, long ownerUid,
                                                       int msgSentStatus, int msgType,
                                                       int msgAType, ShareNoteEntity noteEntity) {
        MessageChat msg = new MessageChat();
        // Here oppositeUid is peerUid and oppositeOwner is ownerUid, so 1v1 lookups give peerUid
        // and group or topic lookups give ownerUid.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(noteEntity.buildMessageXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setExtraText(noteEntity.buildMessageXml());
        msg.setContent(noteEntity.getDisplayMsg());
        msg.setMsgAType(70);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    @NonNull
    public static MessageChat createShareTodoMessageTo(long peerUid, long ownerUid,
                                                       int msgSentStatus, int msgType,
                                                       int msgFlag, ShareTodoEntity todoEntity) {
        MessageChat msg = new MessageChat();
        // Same split as createShareNoteMessageTo: peerUid in oppositeUid, ownerUid in
        // oppositeOwner; msgAType is fixed to 61.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(todoEntity.buildMessageXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgFlag);
        msg.setExtraText(todoEntity.buildMessageXml());
        msg.setContent(todoEntity.getDisplayMsg());
        msg.setMsgAType(61);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    @NonNull
    public static MessageChat createAudioMessageTo(long peerUid, long ownerUid, AudioObject audioObject,
                                                   int sentStatus, int msgType, int msgAType,
                                                   int extraInt) {
        MessageChat msg = new MessageChat();
        // Differs from createAudioMessage in two ways: oppositeUid takes peerUid, and extraInt
        // becomes msgAType instead of the fixed 8.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(audioObject.toXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setContent(audioObject.getDisplayMessage());
        // Whatever extraInt is, isVoiceType is true only for 7, 8 or 9.
        msg.setMsgAType(extraInt);
        msg.setOppositeOwner(ownerUid);
        msg.audioObject = audioObject;
        return msg;
    }

    @NonNull
    public static MessageChat createBoothCardMessageTo(long peerUid, long ownerUid, BoothCardFile file,
                                                       int msgStatus, int msgType, int msgAType, int extraInt) {
        MessageChat msg = new MessageChat();
        // Only the oppositeUid source differs from createBoothCardMessage; content and fields are
        // built the same way.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(file.toXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setContent(file.getDisplayMessage() + file.getFileName() + "("
                + FileUtil2.formatFileSize(file.getFileLength()) + ")");
        msg.setMsgAType(extraInt);
        msg.setOppositeOwner(ownerUid);
        msg.setBoothCardFile(file);
        return msg;
    }

    @NonNull
    public static MessageChat createFShareFileMessageTo(long peerUid, long ownerUid, FShareFile fShareFile,
                                                        int msgStatus, int msgType, int msgAType, int extraInt) {
        MessageChat msg = new MessageChat();
        // Only the oppositeUid source differs from createFShareFileMessage.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(fShareFile.toXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setContent(fShareFile.getConvName() + fShareFile.fileName
                + "(" + fShareFile.getSizeText() + ")");
        msg.setMsgAType(extraInt);
        msg.setOppositeOwner(ownerUid);
        msg.setFShareFile(fShareFile);
        return msg;
    }

    // As in createTextMessageWithNote, the body field keeps its default single space.
    @NonNull
    public static MessageChat createTextMessageWithNoteTo(long peerUid, long ownerUid, String msgBody,
                                                          int msgStatus, int msgType, int msgAType,
                                                          int groupFlag, int msgFlag, String imgMsg) {
        MessageChat msg = new MessageChat();
        // Differs from createTextMessageWithNote only in taking oppositeUid from peerUid.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        // Added before setImgType below, so a non-zero msgFlag tags this entry at index 0. Moving
        // setContent around it changes nothing.
        msg.setImagePath(imgMsg);
        msg.setContent(msgBody);
        msg.setMsgAType(groupFlag);
        msg.setImgType(msgFlag);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    public static MessageChat createMessageWithOwnerNameAndBody(long url, long from, String digest, String msgBody,
                                                                int sentStatus, int msgType, int groupFlag,
                                                                int msgFlag, int imgType) {
        // createMessageWithOwnerName calls createGroupMessage with url as oppositeUid and from as
        // oppositeOwner. groupFlag lands in msgFlag, msgFlag in msgAType, and key and flags are 0.
        MessageChat msg = createMessageWithOwnerName(url, from, digest, sentStatus, msgType, groupFlag, msgFlag, imgType);
        msg.setMsgBody(msgBody);
        return msg;
    }

    // sender becomes oppositeUid and url becomes oppositeOwner. msgAType fills the msgFlag slot
    // and groupFlag the msgAType slot. msgBody replaces the body afterwards, while content keeps
    // the text derived from body.
    public static MessageChat createGroupMessageWithBody(long sender, long url, String body,
                                                         String msgBody, int sentStatus, int msgType,
                                                         int msgAType, int groupFlag, int imgType,
                                                         long flags, int extraInt2) {
        MessageChat msg = createGroupMessage(sender, null, url, 0L, body,
                sentStatus, msgType, msgAType, groupFlag, imgType, flags, extraInt2);
        msg.setMsgBody(msgBody);
        return msg;
    }

    @NonNull
    public static MessageChat createGroupMessage(long peerUid, String senderName, long ownerUid,
                                                 long msgKeyOne, String msgContent,
                                                 int sentStatus, int msgType, int msgFlag,
                                                 int msgAType, int imgType, long flags, int extraInt2) {
        MessageChat msg = new MessageChat();
        // oppositeUid takes peerUid and oppositeOwner takes ownerUid, which buildAtDisplayText
        // reads below.
        msg.setOppositeUid(peerUid);
        // A null or blank senderName leaves the field null.
        if (StringCheckUtils.isNotBlank(senderName)) {
            msg.setSenderName(senderName);
        }
        msg.setRead(true);
        msg.setMsgBody(msgContent);
        msg.setInOut(true);
        msg.setSubId(0);
        long serverTime = 0L;
        long timeMILLIS;
        // A positive key is kept as given, and its upper bits become msgIdText. Zero or negative
        // keys are replaced by one built from the current server time.
        if (msgKeyOne > 0L) {
            // A key of 5 << 20 = 5242880 gives msgIdText "5", a packet header for 5, and a display
            // time formatted from 5.
            msg.setMsgIdText(String.valueOf(msgKeyOne >> 20));
            msg.setMsgKeyOne(msgKeyOne);
            // On this path serverTime comes from the key's upper bits, and both the packet header
            // and the display time are built from it.
            serverTime = msgKeyOne >> 20;
            timeMILLIS = serverTime;
        } else {
            timeMILLIS = DateUtil2.getBeijingTimeMillis();
            serverTime = ServerTimeSync.getInstance().getServerTime();
            msg.setMsgIdText(String.valueOf(serverTime));
            msg.setMsgKeyOne(serverTime << 20);
        }
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgFlag);
        msg.setExtraText(msgContent);
        msg.setOppositeOwner(ownerUid);
        msg.setContent(msgContent);
        // msgAType 3 treats the content as an image path. It becomes the first image entry, and
        // the visible content is the picture label.
        if (msgAType == 3) {
            msg.setContent(PICTURE_LABEL);
            msg.setImagePath(msgContent);
        } else {
            // buildAtDisplayText reads msgType and the peer ids, so both must already be set.
            // msgAType still holds its default 0 here, which makes isTextLike() true for this
            // call.
            msg.setContent(buildAtDisplayText(msg, msgContent));
        }
        msg.setMsgAType(msgAType);
        msg.setImgType(imgType);
        // flags must be assigned before isReplyFlagSet() is read. extraInt2 is stored only when
        // the bit with value 2 is set.
        msg.flag = flags;
        if (msg.isReplyFlagSet()) {
            LogUtil.i(TAG, "makeSendGroupMessage:: 是回执消息");
            msg.extraInt2 = extraInt2;
        }
        return msg;
    }

    // Content and extraText both take extB, while msgBody takes msgContent. Nothing is @
    // formatted, and setImgType(0) adds no image entry.
    @NonNull
    public static MessageChat createPlainMessage(long peerUid, long ownerUid, String msgContent, String extB,
                                                 int sentStatus, int msgType, int msgFlag, int msgAType) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(msgContent);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgFlag);
        msg.setExtraText(extB);
        msg.setOppositeOwner(ownerUid);
        msg.setContent(extB);
        msg.setMsgAType(msgAType);
        msg.setImgType(0);
        return msg;
    }

    // Sets the same fields in the same order as createPlainMessage.
    @NonNull
    public static MessageChat createPlainMessageAlt(long peerUid, long ownerUid, String msgContent, String extB,
                                                    int sentStatus, int msgType, int msgFlag, int msgAType) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(msgContent);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgFlag);
        msg.setExtraText(extB);
        msg.setOppositeOwner(ownerUid);
        msg.setContent(extB);
        msg.setMsgAType(msgAType);
        msg.setImgType(0);
        return msg;
    }

    // The subId argument becomes the first image's display type; the message's own subId is always
    // 0. With the reply bit set, any msgAType1 other than 56 becomes 55.
    @NonNull
    public static MessageChat createTopicMessageWithReply(long peerUid, long ownerUid, String msgContent,
                                                          int sentStatus, int msgType, int msgFlag,
                                                          int msgAType1, int subId,
                                                          List<ElriLorObject> quoteList,
                                                          long flags, int extraInt2) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(msgContent);
        msg.setReplyQuotes(quoteList);
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgFlag);
        // Kept as CRLF plus content for kind 3 and for the @ branch; only 36 and 56 replace it
        // with the encoded quotes.
        msg.setExtraText("\r\n" + msgContent);
        msg.setOppositeOwner(ownerUid);
        // This must precede the branch below, because buildReplyDisplayMsg reads this content back
        // from msg.
        msg.setContent(msgContent);
        if (msgAType1 == 3) {
            msg.setContent(PICTURE_LABEL);
            msg.setImagePath(msgContent);
        } else if (msgAType1 != 36 && msgAType1 != 56) {
            msg.setContent(buildAtDisplayText(msg, msgContent));
        } else {
            msg.setContent(buildReplyDisplayMsg(quoteList, msg));
            msg.setExtraText(buildReplyMsgBody(quoteList, msgContent));
        }
        msg.setMsgAType(msgAType1);
        // Runs after setImagePath, so for kind 3 a non-zero subId tags the content's image entry
        // at index 0.
        msg.setImgType(subId);
        msg.flag = flags;
        if (msg.isReplyFlagSet()) {
            if (msgAType1 != 56) {
                msg.setMsgAType(55);
            }
            LogUtil.i(TAG, "makeSendGroupMessage:: 是回执消息");
            msg.extraInt2 = extraInt2;
        }
        return msg;
    }

    @NonNull
    public static MessageChat createShareMessageTo(long peerUid, long ownerUid,
                                                   ShareMessage message, int msgSentStatus,
                                                   int msgType, int msgAType, int extraInt) {
        MessageChat msg = new MessageChat();
        // oppositeUid takes peerUid and oppositeOwner takes ownerUid, unlike createShareMessage,
        // which uses ownerUid for both.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(message.toXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timetMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timetMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setContent(message.getDisplayMessage());
        if (message.isVcardContentType()) {
            msg.setContent(HiApplication.context.getResources().getString(R.string.share_out) + message.title);
        }
        // extraInt is stored even for vCard shares, so the forced 28 of createShareMessage does
        // not apply here.
        msg.setMsgAType(extraInt);
        msg.setOppositeOwner(ownerUid);
        msg.setShareMessage(message);
        return msg;
    }

    /**
     * 创建oa平台的待办类型消息
     */
    @NonNull
    public static MessageChat createOaTaskMessageTo(long peerUid, long ownerUid, OATask task,
                                                    int msgSentStatus, int msgType, int msgAType, int extraInt) {
        MessageChat msg = new MessageChat();
        // Only the oppositeUid source, peerUid instead of ownerUid, differs from
        // createOaTaskMessage.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setMsgBody(task.toFullXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timetMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timetMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setContent(task.getConversationTodoTag() + ":" + task.title);
        msg.setMsgAType(extraInt);
        msg.setOppositeOwner(ownerUid);
        msg.setOaTask(task);
        return msg;
    }

    @NonNull
    public static MessageChat createVideoMessageTo(long peerUid, long ownerUid, VideoEntity videoEntity,
                                                   int sentStatus, int msgType, int msgAType) {
        MessageChat msg = new MessageChat();
        // oppositeUid takes peerUid and oppositeOwner takes ownerUid, while createVideoMessage
        // puts ownerId in both; msgAType 46 and display type 11 are the same.
        msg.setOppositeUid(peerUid);
        msg.setRead(true);
        msg.setInOut(true);
        msg.setSubId(0);
        msg.setMsgBody(videoEntity.toXml());
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgIdText(String.valueOf(serverTime));
        msg.setMsgKeyOne(serverTime << 20);
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(sentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setOppositeOwner(ownerUid);
        msg.setContent(VIDEO_LABEL);
        msg.setMsgAType(46);
        msg.setImgType(11);
        msg.setVideoEntity(videoEntity);
        return msg;
    }

    /**
     * 生成带 @ 样式的显示文本
     */
    @Nullable
    public static String buildAtDisplayText(MessageChat messageChat, String atContent) {
        // This reads msgType, oppositeOwner or oppositeUid, and msgAType, so callers set these
        // first. It returns null when GroupAtUtil yields null.
        CharSequence dsp = GroupAtUtil.buildAtSpansWithoutStatus(atContent,
                messageChat.getMsgType(),
                messageChat.isGroupChat() ? messageChat.getOppositeOwner() : messageChat.getOppositeUid(),
                HiApplication.context,
                false,
                messageChat.isTextLike());
        // Runs on the spans from the first call, and its result alone decides the null return.
        dsp = GroupAtUtil.appendRobotLabels(dsp);
        return dsp == null ? null : dsp.toString();
    }

    // content ends up as fid, replacing the @ text built from the content argument, which stays in
    // body and extraText.
    @NonNull
    public static MessageChat createInfoflowFileMessage(long imid, long uid, String fid, String content, int sendStatus,
                                                        int convType, InfoflowFileEntity infoflowFileEntity) {
        // This passes convType as msgType, 0 as msgFlag and MSG_TYPE_86 as msgAType. Through
        // createSendMessageWithLog with flags 0, uid becomes both oppositeUid and oppositeOwner.
        MessageChat chatMessage = createSendMessageDefault(imid, uid, content, sendStatus, convType, 0, MSG_TYPE_86);
        chatMessage.setContent(fid);
        chatMessage.setInfoflowFile(infoflowFileEntity);
        return chatMessage;
    }

    // imgType is stored as msgFlag, and oppositeUid comes from ownerUid.
    public static MessageChat createLocationMessageTo(long peerUid, long ownerUid,
                                                      int msgSentStatus, int msgType,
                                                      int imgType, LocationEntity locationEntity) {
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(locationEntity.toMessageXml());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(imgType);
        msg.setExtraText(locationEntity.toMessageXml());
        msg.setContent(locationEntity.getDisplayMsg());
        msg.setMsgAType(72);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    public static MessageChat createXmlTagMessageTo(long peerUid, long ownerUid, int msgSentStatus,
                                                    int msgType, int msgAType, BaseMessageEntity xmlWriter) {
        MessageChat msg = new MessageChat();
        // oppositeUid takes ownerUid here, where createXmlTagMessage uses peerUid; msgAType is
        // always 76.
        msg.setOppositeUid(ownerUid);
        msg.setRead(true);
        msg.setMsgBody(xmlWriter.getName2());
        msg.setInOut(true);
        msg.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msg.setMsgKeyOne(serverTime << 20);
        msg.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msg.setBaseMessageId(messageIdPair.getBaseMessageId());
        msg.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msg.setDisplayTime(displayTime);
        msg.setSentStatus(msgSentStatus);
        msg.setMsgType(msgType);
        msg.setMsgFlag(msgAType);
        msg.setExtraText(xmlWriter.getName2());
        msg.setContent(xmlWriter.getTag());
        msg.setMsgAType(76);
        msg.setOppositeOwner(ownerUid);
        return msg;
    }

    // Both oppositeUid and oppositeOwner take ownerUid. flags decides whether extraInt2 is kept.
    public static MessageChat createSendMessageWithLog(long peerUid, long ownerUid, String msgContent,
                                                       int sentStatus, int msgType, int msgFlag,
                                                       int msgAType, long flags, int extraInt2) {
        MessageChat msgChat = new MessageChat();
        // With msgAType still 0 and oppositeOwner set before the @ formatting, isTextLike is true
        // and group types resolve mentions against ownerUid.
        msgChat.setOppositeUid(ownerUid);
        msgChat.setRead(true);
        msgChat.setMsgBody(msgContent);
        msgChat.setInOut(true);
        msgChat.setSubId(0);
        long timeMILLIS = DateUtil2.getBeijingTimeMillis();
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        msgChat.setMsgKeyOne(serverTime << 20);
        msgChat.setMsgIdText(String.valueOf(serverTime));
        MessageIdPair messageIdPair = MessageLogic.getInstance().createPacketHeader(serverTime);
        msgChat.setBaseMessageId(messageIdPair.getBaseMessageId());
        msgChat.setMessageId(messageIdPair.getMessageId());
        String displayTime = DateUtil2.formatMillis(timeMILLIS, "yyyy-MM-dd HH:mm:ss");
        msgChat.setDisplayTime(displayTime);
        msgChat.setSentStatus(sentStatus);
        msgChat.setMsgType(msgType);
        msgChat.setMsgFlag(msgFlag);
        msgChat.setExtraText(msgContent);
        msgChat.setOppositeOwner(ownerUid);
        msgChat.setContent(msgContent);
        // This overwrites the plain content with the @ formatted text. msgType and oppositeOwner
        // must already be set, and msgAType is still 0, so isTextLike() is true.
        msgChat.setContent(buildAtDisplayText(msgChat, msgContent));
        msgChat.setMsgAType(msgAType);
        msgChat.flag = flags;
        if (msgChat.isReplyFlagSet()) {
            Log2.error(TAG, "receipt::makeSendMessage:: 是回执消息");
            // Without the bit, extraInt2 stays 0 whatever the argument.
            msgChat.extraInt2 = extraInt2;
        }
        return msgChat;
    }

    // flags is passed as 0, so makeSendTopicMessage never takes its reply branch. subid goes into
    // the slot that sets the image display type.
    @NonNull
    public static MessageChat createSendMessageWithLogCopy(long url, long from, String msg,
                                                           int sentStatus, int msgType, int msgAType,
                                                           int groupFlag, int subid) {
        return makeSendTopicMessage(url, from, msg, sentStatus, msgType, msgAType, groupFlag, subid, 0L, 0);
    }

    // groupFlag fills createGroupMessage's msgFlag slot, and msgFlag fills its msgAType slot.
    @NonNull
    public static MessageChat createMessageWithOwnerName(long url, long from, String digest,
                                                         int sentStatus, int msgType, int groupFlag,
                                                         int msgFlag, int imgType) {
        return createGroupMessage(url, null, from, 0L, digest, sentStatus, msgType, groupFlag, msgFlag, imgType, 0L, 0);
    }

    // Passes a null senderName and key 0, so the key always comes from the current server time;
    // flags and extraInt2 are forwarded.
    @NonNull
    public static MessageChat createGroupMessageWithFlags(long peerUid, long ownerUid, String msgContent,
                                                          int sentStatus, int msgType, int msgFlag,
                                                          int msgAType, int imgType, long flags, int extraInt2) {
        return createGroupMessage(peerUid, null, ownerUid, 0L, msgContent, sentStatus, msgType, msgFlag, msgAType, imgType, flags, extraInt2);
    }

    // Forwards the given key, which is used as is when positive, with flags 0, so the reply branch
    // never runs.
    @NonNull
    public static MessageChat createGroupMessageWithKey(long peerUid, String senderName, long ownerUid,
                                                        long msgKeyOne, String msgContent, int sentStatus,
                                                        int msgType, int msgFlag, int msgAType, int imgType) {
        return createGroupMessage(peerUid, senderName, ownerUid, msgKeyOne, msgContent, sentStatus, msgType, msgFlag, msgAType, imgType, 0L, 0);
    }

    // Same as createGroupMessageWithKey with key 0, so the key is built from the current server
    // time.
    public static MessageChat createGroupMessageWithName(long peerUid, String senderName, long ownerUid,
                                                         String msgContent, int sentStatus, int msgType,
                                                         int msgFlag, int msgAType, int imgType) {
        return createGroupMessage(peerUid, senderName, ownerUid, 0L, msgContent, sentStatus, msgType, msgFlag, msgAType, imgType, 0L, 0);
    }

    // Flags 0 means the reply bit is never set, so extraInt2 stays 0.
    public static MessageChat createSendMessageDefault(long peerUid, long ownerUid,
                                                       String msgContent, int sentStatus, int msgType,
                                                       int msgFlag, int msgAType) {
        return createSendMessageWithLog(peerUid, ownerUid, msgContent, sentStatus, msgType, msgFlag, msgAType, 0L, 0);
    }

    // This is true for msgAType 90 or 91, or whenever the attachment carries non-empty recognition
    // XML, whatever the type.
    public boolean isSpeechOrDcRec() {
        return msgAType == 90 || msgAType == 91
                || (attachment != null && !TextUtils.isEmpty(attachment.getDcRecXml()));
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getExtraFlag3() {
        return extraFlag3;
    }

    public void setExtraFlag3(int extraFlag3) {
        this.extraFlag3 = extraFlag3;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }

    // Speech messages always return at the first step, since isSpeechMessage() requires speechKey
    // or speechText. @ messages then return extraText, which may be null, and all others return
    // content.
    public String getDisplayText() {
        // 是否是语音识别类型的消息
        if (isSpeechMessage()) {
            if (!TextUtils.isEmpty(speechText)) {
                return speechText;
            }
            if (!TextUtils.isEmpty(speechKey)) {
                // The text depends on both the key and the direction inOut.
                return ConfigLogic.getInstance().getConfigText(speechKey, inOut);
            }
        }
        // At消息
        if (hasAnyAt()) {
            // For an @ message this can be null if extraText was never set.
            return extraText;
        }
        return content;
    }

    public boolean hasAnyAt() {
        return groupAt || groupAtAll || groupAt2;
    }

    public boolean hasUnreadCount() {
        return hasUnreadCount;
    }

    public void setHasUnreadCount(boolean hasUnreadCount) {
        this.hasUnreadCount = hasUnreadCount;
    }

    @Nullable
    public MsgReplyEntity getReplyEntity() {
        return replyEntity;
    }

    public void setReplyEntity(@Nullable MsgReplyEntity replyEntity) {
        this.replyEntity = replyEntity;
    }

    // All three must hold: msgAType 23, msgFlag 70, and a non-empty speechKey or speechText.
    public boolean isSpeechMessage() {
        return msgAType == 23
                && msgFlag == 70
                && (!TextUtils.isEmpty(speechKey)
                || !TextUtils.isEmpty(speechText));
    }

    // Like getDisplayText without the @ step: speech messages give speechText or the config text,
    // and all others give content.
    public String getSpeechOrContent() {
        if (isSpeechMessage()) {
            if (!TextUtils.isEmpty(speechText)) {
                return speechText;
            }
            if (!TextUtils.isEmpty(speechKey)) {
                return ConfigLogic.getInstance().getConfigText(speechKey, inOut);
            }
        }
        return content;
    }

    // Only image shares produce a key: the content MD5, or nothing when it is null, followed by
    // the file type. The type falls back to ".jpg" when it is null or empty, so MD5 "ab12" with no
    // type gives "ab12.jpg". Anything else returns "".
    public String getImageKey() {
        String str = "";
        if (shareMessage != null && ContentType.IMAGE.equals(shareMessage.getContentType())) {
            str += shareMessage.getContentMd5() != null ? shareMessage.getContentMd5() : "";
            str += (shareMessage.getContentFileType() != null && shareMessage.getContentFileType().length() != 0)
                    ? shareMessage.getContentFileType() : ".jpg";
        } else {
            return "";
        }
        return str;
    }

    // msgType 2 gives group@ plus oppositeOwner, and 6 gives topic@ plus oppositeOwner. Anything
    // else gives normal@ plus oppositeUid; for example, a group with owner 123 gives group@123.
    public String getChatKey() {
        String chatKey = "";

        switch (msgType) {
            case 2: // 群chat类型
                chatKey = GROUP_PREFIX + oppositeOwner;
                break;
            case 6: // 主题chart 类型
                chatKey = TOPIC_PREFIX + oppositeOwner;
                break;
            default: // 1v1 chat 类型
                chatKey = NORMAL_PREFIX + oppositeUid;
                break;
        }
        return chatKey;
    }

    // A null entity clears every label. Label types 1 and 2 replace earlier labels of the same
    // type. Any other type clears the whole list, including types 1 and 2, before it is added.
    public void addLabelMsg(@Nullable LabelMsgEntity labelMsgEntity) {
        if (labelMsgEntity == null) {
            removeLabelMsgs(0);
            return;
        }
        removeLabelMsgs(labelMsgEntity.getLabelType());
        labelMsgs.add(labelMsgEntity);
    }

    // addLabelMsg calls this with 0 for a null entry and with the new entry's type otherwise. Any
    // value other than 1 or 2 empties the list.
    public void removeLabelMsgs(int labelType) {
        if (labelType == 1 || labelType == 2) {
            // This walks backwards, so remove(i) does not shift entries not yet checked.
            for (int i = labelMsgs.size() - 1; i >= 0; --i) {
                if (labelMsgs.get(i).getLabelType() == labelType) {
                    labelMsgs.remove(i);
                }
            }
        } else {
            labelMsgs.clear();
        }
    }

    // Same selection as getPeerId: oppositeOwner for types 2 and 6, oppositeUid for every other
    // value.
    public long getPeerOwnerId() {
        long currentId = 0;

        switch (msgType) {
            case 2: // 群chat类型
            case 6: // 主题chart 类型
                currentId = oppositeOwner;
                break;
            default: // 1v1 chat 类型
                currentId = oppositeUid;
                break;
        }
        return currentId;
    }

    public BoothCardFile getBoothCardFile() {
        return boothCardFile;
    }

    public void setBoothCardFile(BoothCardFile boothCardFile) {
        this.boothCardFile = boothCardFile;
    }

    public com.baidu.hi.entity.json.MeetingEntity getMeetingEntity() {
        return meetingEntity;
    }

    public void setMeetingEntity(com.baidu.hi.entity.json.MeetingEntity meetingEntity) {
        this.meetingEntity = meetingEntity;
    }

    // Types 0, 4 and 54 count as text; buildAtDisplayText passes this result to GroupAtUtil.
    public final boolean isTextLike() {
        return msgAType == 4 || msgAType == 0 || msgAType == 54;
    }

    // Group and topic keys end with oppositeOwner and cutCount; 1v1 keys put inOut there instead.
    // For example, a 1v1 message with baseMessageId 10, messageId 11, subId 0, oppositeUid 42,
    // msgIdText "5", inOut true and cutCount 0 gives normal@10@11@0@42@5@true@0.
    public String buildIdKey() {
        StringBuilder result = new StringBuilder();
        switch (msgType) {
            case 2: // 群chat类型
                result.append(GROUP_PREFIX);
                // A group message with baseMessageId 10, messageId 11, subId 0, oppositeUid 42,
                // msgIdText "5", oppositeOwner 900 and cutCount 0 gives group@10@11@0@42@5@900@0.
                result.append(baseMessageId).append(AT_SEPARATOR).append(messageId).append(AT_SEPARATOR)
                        .append(subId).append(AT_SEPARATOR).append(oppositeUid).append(AT_SEPARATOR)
                        .append(msgIdText).append(AT_SEPARATOR).append(oppositeOwner)
                        .append(AT_SEPARATOR).append(cutCount);
                break;
            case 6: // 主题chart 类型
                result.append(TOPIC_PREFIX);
                result.append(baseMessageId).append(AT_SEPARATOR).append(messageId).append(AT_SEPARATOR)
                        .append(subId).append(AT_SEPARATOR).append(oppositeUid).append(AT_SEPARATOR)
                        .append(msgIdText).append(AT_SEPARATOR).append(oppositeOwner)
                        .append(AT_SEPARATOR).append(cutCount);
                break;
            default: // 1v1 chat 类型
                result.append(NORMAL_PREFIX);
                result.append(baseMessageId).append(AT_SEPARATOR).append(messageId).append(AT_SEPARATOR)
                        .append(subId).append(AT_SEPARATOR).append(oppositeUid).append(AT_SEPARATOR)
                        .append(msgIdText).append(AT_SEPARATOR).append(inOut).append(AT_SEPARATOR)
                        .append(cutCount);
                break;
        }
        return result.toString();
    }

    public long getBaseMessageId() {
        return baseMessageId;
    }

    public void setBaseMessageId(long baseMessageId) {
        this.baseMessageId = baseMessageId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    // This uses the same 2/6 split as getChatKey, getPeerOwnerId, getPeerId and buildIdKey.
    public boolean isGroupChat() {
        return msgType == 2 || msgType == 6;
    }

    public List<ElriLorObject> getReplyQuotes() {
        return replyQuotes;
    }

    public void setReplyQuotes(List<ElriLorObject> replyQuotes) {
        this.replyQuotes = replyQuotes;
    }

    // Creates the list on first use, so it works whether or not a factory stored a list.
    public void addElriLor(ElriLorObject elriLorObject) {
        if (replyQuotes == null) {
            replyQuotes = new ArrayList<>();
        }
        replyQuotes.add(elriLorObject);
    }

    // The entry is added as given, null included, after any existing entries.
    public void addImgInfo(MCImgInfo imgInfo) {
        if (imgInfos == null) {
            imgInfos = new ArrayList<>();
        }
        imgInfos.add(imgInfo);
    }

    public void addImgInfoSized(String imgPath, int width, int height) {
        if (imgInfos == null) {
            imgInfos = new ArrayList<>();
        }
        // Only path, width and height are set; the other constructor values are empty strings and
        // zeros.
        MCImgInfo mcImgInfo = new MCImgInfo(imgPath, width, height, "", 0L, 0, "");
        imgInfos.add(mcImgInfo);
    }

    public void addImgInfoSizeWH(int width, int height) {
        // Both calls return the same first entry.
        ensureFirstImgInfo().setImageWidth(width);
        ensureFirstImgInfo().setImageHeight(height);
    }

    // A null msg is appended as the text "null".
    public void appendImgText(String msg) {
        if (imgText == null) {
            imgText = "";
        }
        imgText += msg;
    }

    // A null msg is appended as the text "null".
    public void appendExtraText(String msg) {
        if (extraText == null) {
            extraText = "";
        }
        extraText += msg;
    }

    public void appendContent(String msg) {
        // Unlike the other append methods, null is ignored here.
        if (msg == null) {
            return;
        }
        if (content == null) {
            content = "";
        }
        content += msg;
    }

    // This creates the list and an empty first entry on demand, so callers can write to index 0
    // without checks. It never replaces an existing entry.
    public final MCImgInfo ensureFirstImgInfo() {
        if (imgInfos == null) {
            imgInfos = new ArrayList<>();
        }
        if (imgInfos.isEmpty()) {
            imgInfos.add(new MCImgInfo());
        }
        return imgInfos.get(0);
    }

    /**
     * 获取默认消息体缩略图的Url
     *
     * @param index 消息体中的图片消息的位置
     */
    public String getThumbnailUrlAt(int index) {
        // Quote types 27, 28 and 29 return the share image key regardless of index.
        if (isImageQuoteType()) {
            return this.getImageKey();
        }
        // An index past the end returns "".
        if (imgInfos != null && index < imgInfos.size()) {
            // index must be non-negative, since only the upper bound is checked before get.
            return this.imgInfos.get(index).getThumbnailUrl();
        }
        return "";
    }

    public String getFirstImgThumbUrl() {
        return getThumbnailUrlAt(0);
    }

    public boolean isImageQuoteType() {
        return msgAType == 27 || msgAType == 29 || msgAType == 28;
    }

    // Types 1, 3 and 5 are always images. Types 27 to 29 count only when the share content is an
    // image. Other types count only if ImgTypes treats them as special and some image info has
    // display type 2.
    public boolean isImageMessage() {
        boolean result = false;
        switch (msgAType) {
            case 1:
            case 3:
            case 5:
                result = true;
                break;
            case 27:
            case 28:
            case 29:
                result = shareMessage != null && ContentType.IMAGE.equals(shareMessage.getContentType());
                break;
            default:
                if (!ImgTypes.isSpecialImgType(msgAType)) {
                    return false;
                }
                if (imgInfos != null) {
                    for (MCImgInfo imgInfo : imgInfos) {
                        if (imgInfo.getDisplayImgType() == 2) {
                            return true;
                        }
                    }
                }
                break;
        }
        return result;
    }

    // Looks only at the first entry's thumbnail; later entries are not checked.
    public boolean hasSpecialImgThumbnail() {
        return ImgTypes.isSpecialImgType(msgAType) && imgInfos != null && !imgInfos.isEmpty()
                && !TextUtils.isEmpty(imgInfos.get(0).getThumbnailUrl());
    }

    // Types 7, 8 and 9; createAudioMessage sets 8.
    public boolean isVoiceType() {
        return msgAType == 7 || msgAType == 9 || msgAType == 8;
    }

    public boolean isFileOrSticky() {
        return msgAType == 43 || msgAType == 71;
    }

    public List<LabelMsgEntity> getLabelMsgs() {
        return labelMsgs;
    }

    public void setLabelMsgs(@NonNull List<LabelMsgEntity> labelMsgs) {
        this.labelMsgs = labelMsgs;
    }

    // Returns at the first label whose isTypeOnePinned is true; an empty list gives false.
    public boolean hasPinnedType1() {
        if (labelMsgs.isEmpty()) {
            return false;
        }
        for (LabelMsgEntity labelMsg : labelMsgs) {
            if (labelMsg.isTypeOnePinned()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPinnedType2() {
        if (labelMsgs.isEmpty()) {
            return false;
        }
        for (LabelMsgEntity labelMsg : labelMsgs) {
            if (labelMsg.isTypeTwoPinned()) {
                return true;
            }
        }
        return false;
    }

    public int getInnerFlag() {
        return innerFlag;
    }

    public void setInnerFlag(int innerFlag) {
        this.innerFlag = innerFlag;
    }

    public AudioObject getAudioObject() {
        return audioObject;
    }

    public void setAudioObject(AudioObject audioObject) {
        // This also regenerates msgBody from the object. A null object is stored but the current
        // body is kept.
        this.audioObject = audioObject;
        if (audioObject != null) {
            this.msgBody = audioObject.toXml();
        }
    }

    public boolean isFlagI() {
        return flagI;
    }

    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    public boolean isFlagJ() {
        return flagJ;
    }

    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }

    public boolean isFlagH() {
        return flagH;
    }

    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public boolean isFlagG() {
        return flagG;
    }

    public void setFlagG(boolean flagG) {
        this.flagG = flagG;
    }

    // Passes the list as it is, null included.
    public String getImgInfoJson() {
        return MCImgInfo.generateJsonStringForDb(imgInfos);
    }

    public int getImgHeightAt(int index) {
        // Missing entries give 0, so a message without images reads as 0 by 0.
        if (imgInfos != null && index < imgInfos.size()) {
            return imgInfos.get(index).getImageHeight();
        }
        return 0;
    }

    public int getFirstImgHeight() {
        return getImgHeightAt(0);
    }

    public int getImgWidthAt(int index) {
        if (imgInfos != null && index < imgInfos.size()) {
            return imgInfos.get(index).getImageWidth();
        }
        return 0;
    }

    public int getFirstImgWidth() {
        return getImgWidthAt(0);
    }

    @NonNull
    public String getFirstImgXlargeUrl() {
        // Falls back to "" only when there is no first entry; an entry's own URL is returned as
        // is.
        if (imgInfos != null && !imgInfos.isEmpty()) {
            return imgInfos.get(0).getXlargeUrl();
        }
        return "";
    }

    public long getFirstImgXlargeSize() {
        if (imgInfos != null && !imgInfos.isEmpty()) {
            return imgInfos.get(0).getXlargeSize();
        }
        return 0L;
    }

    public void setFirstImgXlargeUrl(String xlargeUrl) {
        // Creates the list and first entry if needed, so this works on a message with no images.
        MCImgInfo mcImgInfo = this.ensureFirstImgInfo();
        mcImgInfo.setXlargeUrl(xlargeUrl);
    }

    public void setFirstImgXlargeSize(long xlargeSize) {
        MCImgInfo mcImgInfo = this.ensureFirstImgInfo();
        mcImgInfo.setXlargeSize(xlargeSize);
    }

    // Zero is ignored, so messages without images get no empty image entry. Any other value
    // creates the first entry if needed.
    public void setImgType(int imgType) {
        if (imgType != 0) {
            ensureFirstImgInfo().setDisplayImgType(imgType);
        }
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public List<MCImgInfo> getImgInfos() {
        return imgInfos;
    }

    public void setImgInfos(List<MCImgInfo> imgInfos) {
        this.imgInfos = imgInfos;
    }

    public boolean isGroupAt() {
        return groupAt;
    }

    public void setGroupAt(boolean groupAt) {
        this.groupAt = groupAt;
    }

    public boolean isGroupAtAll() {
        return groupAtAll;
    }

    public void setGroupAtAll(boolean groupAtAll) {
        this.groupAtAll = groupAtAll;
    }

    public boolean isGroupAt2() {
        return groupAt2;
    }

    public void setGroupAt2(boolean groupAt2) {
        this.groupAt2 = groupAt2;
    }

    public String getFollowUid() {
        return followUid;
    }

    public void setFollowUid(String followUid) {
        this.followUid = followUid;
    }

    public long getSMsgId2() {
        return sMsgId2;
    }

    public void setSMsgId2(long sMsgId2) {
        this.sMsgId2 = sMsgId2;
    }

    public AppMsg getAppMsg() {
        return appMsg;
    }

    public void setAppMsg(AppMsg appMsg) {
        this.appMsg = appMsg;
    }

    public boolean isNeedNotification() {
        return needNotification;
    }

    public void setNeedNotification(boolean needNotification) {
        this.needNotification = needNotification;
    }

    public void setSpeechKey(String speechKey) {
        this.speechKey = speechKey;
    }

    public String getSpeechText() {
        return speechText;
    }

    public void setSpeechText(String speechText) {
        this.speechText = speechText;
    }

    public String getDcRecSource() {
        return dcRecSource;
    }

    public void setDcRecSource(String dcRecSource) {
        this.dcRecSource = dcRecSource;
    }

    @Override
    @NonNull
    public String toString() {
        // Includes the image list and then StatusEntity's own string, so the output grows with the
        // number of image entries.
        return "MessageChat{" +
                "cutCount=" + cutCount +
                ", msgId=" + msgId +
                ", baseMessageId=" + baseMessageId +
                ", messageId=" + messageId +
                ", msgKeyOne=" + msgKeyOne +
                ", subId=" + subId +
                ", sMsgId2=" + sMsgId2 +
                ", msgBody='" + msgBody + '\'' +
                ", inOut=" + inOut +
                ", readOrNot=" + read +
                ", sentStatus=" + sentStatus +
                ", oppositeUid=" + oppositeUid +
                ", msgType=" + msgType +
                ", oppositeOwner=" + oppositeOwner +
                ", needNotification=" + needNotification +
                ", hasUnreadCount=" + hasUnreadCount +
                ", unreadCount=" + unreadCount +
                ", isGroupAt=" + groupAt +
                ", isGroupAtAll=" + groupAtAll +
                ", isGroupAt2=" + groupAt2 +
                ", followUid='" + followUid + '\'' +
                ", imgInfo='" + this.getImgInfos() + '\'' +
                "} " + super.toString();
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public boolean isInOut() {
        return inOut;
    }

    public void setInOut(boolean inOut) {
        this.inOut = inOut;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public void setRead(boolean read) {
        this.read = read;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }

    @Override
    public long getOppositeUid() {
        return oppositeUid;
    }

    @Override
    public void setOppositeUid(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    public int getMsgAType() {
        return msgAType;
    }

    public void setMsgAType(int msgAType) {
        this.msgAType = msgAType;
    }

    public long getOppositeOwner() {
        return oppositeOwner;
    }

    public void setOppositeOwner(long oppositeOwner) {
        this.oppositeOwner = oppositeOwner;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgIdText() {
        return msgIdText;
    }

    public void setMsgIdText(String msgIdText) {
        this.msgIdText = msgIdText;
    }

    public int getInnerFlag1() {
        return innerFlag1;
    }

    public void setInnerFlag1(int innerFlag1) {
        this.innerFlag1 = innerFlag1;
    }

    public int getCutCount() {
        return cutCount;
    }

    public void setCutCount(int cutCount) {
        this.cutCount = cutCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public long getMsgKeyOne() {
        return msgKeyOne;
    }

    public void setMsgKeyOne(long msgKeyOne) {
        this.msgKeyOne = msgKeyOne;
    }

    public String getImgText() {
        return imgText;
    }

    public void setImgText(String imgText) {
        this.imgText = imgText;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public int getExtraInt() {
        return extraInt;
    }

    public void setExtraInt(int extraInt) {
        this.extraInt = extraInt;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    // Each call appends a new 0x0 entry instead of replacing one; if the list already holds an
    // entry, the path lands after it.
    public void setImagePath(String url) {
        this.addImgInfoSized(url, 0, 0);
    }

    public boolean isMsgType54() {
        return this.msgAType == 54;
    }

    public int getExtraInt3() {
        return extraInt3;
    }

    public void setExtraInt3(int extraInt3) {
        this.extraInt3 = extraInt3;
    }

    public boolean isReplyFlagSet() {
        // This tests only the bit with value 2. Flags of 2, 3 or 6 qualify; 1, 4 or 5 do not.
        return (flag & 2L) == 2L;
    }

    public boolean isGroupReply() {
        return msgAType == 55 || msgAType == 56;
    }

    public boolean isDistinctType() {
        return msgAType == 93 || msgAType == 92;
    }

    public boolean isMsgType78Or79() {
        return msgAType == 78 ||
                msgAType == 79;
    }

    public boolean isRichCardType() {
        return msgAType == 58 || msgAType == 59 || msgAType == 60 || msgAType == 61 || msgAType == 69
                || msgAType == 70 || msgAType == 75 || msgAType == 76 || msgAType == 73 || msgAType == 72
                || msgAType == 78 || msgAType == 79 || msgAType == 90 || msgAType == 91 || msgAType == 93
                || msgAType == 92;
    }

    public String getReplyKey() {
        return replyKey;
    }

    public void setReplyKey(String replyKey) {
        this.replyKey = replyKey;
    }

    public AutoInEntity getAutoIn() {
        return autoIn;
    }

    public void setAutoIn(AutoInEntity autoIn) {
        this.autoIn = autoIn;
    }

    public LuckyMoneyEntity getLuckyMoney() {
        return luckyMoney;
    }

    public void setLuckyMoney(LuckyMoneyEntity luckyMoney) {
        this.luckyMoney = luckyMoney;
    }

    public DocCoEditInvEntity getDocCoEditInv() {
        return docCoEditInv;
    }

    public void setDocCoEditInv(DocCoEditInvEntity docCoEditInv) {
        this.docCoEditInv = docCoEditInv;
    }

    public OATask getOaTask() {
        return oaTask;
    }

    public void setOaTask(OATask oaTask) {
        this.oaTask = oaTask;
    }

    public FShareFile getFShareFile() {
        return fShareFile;
    }

    public void setFShareFile(FShareFile fShareFile) {
        this.fShareFile = fShareFile;
    }

    public InfoflowFileEntity getInfoflowFile() {
        return infoflowFile;
    }

    public void setInfoflowFile(InfoflowFileEntity infoflowFile) {
        this.infoflowFile = infoflowFile;
    }

    public VideoLiveEndGroupMsgEntity getVideoLiveEnd() {
        return videoLiveEnd;
    }

    public void setVideoLiveEnd(VideoLiveEndGroupMsgEntity videoLiveEnd) {
        this.videoLiveEnd = videoLiveEnd;
    }

    public MeetingSummeryShareEntity getMeetingShare() {
        return meetingShare;
    }

    public void setMeetingShare(MeetingSummeryShareEntity meetingShare) {
        this.meetingShare = meetingShare;
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 是否是已读回执类型的消息
     */
    public boolean isReceiptReadType() {
        return msgAType == 53;
    }

    @Nullable
    public String getAttachmentJson() {
        // Passes attachment as it is, null included, and returns whatever generateJsonStrForDb
        // gives.
        return MsgAttachment.generateJsonStrForDb(attachment);
    }

    @Nullable
    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(@Nullable MsgAttachment attachment) {
        this.attachment = attachment;
    }

    // This is double-checked creation. It relies on attachment being volatile, so another thread
    // never sees a partly built object.
    public MsgAttachment getOrCreateAttachment() {
        if (attachment == null) {
            synchronized (this) {
                if (attachment == null) {
                    attachment = new MsgAttachment();
                }
            }
        }
        return attachment;
    }

    public boolean isCallOrMeetingType() {
        return msgAType == 90 ||
                msgAType == 91;
    }

    public void setEngine(MsgEngine engine) {
        this.engine = engine;
    }

    // The parsed engine is cached. The attachment's recognition XML wins over msgBody only when
    // its flag is set and the XML is non-empty, and nearFilt is then true. With nothing to parse,
    // engine stays null and the next call tries again.
    public MsgEngine getOrParseEngine() {
        if (engine != null) {
            return engine;
        }
        String dcRecXml = msgBody;
        boolean nearFilt = false;
        if (attachment != null && attachment.isDcRecgFlag() && !TextUtils.isEmpty(attachment.getDcRecXml())) {
            dcRecXml = attachment.getDcRecXml();
            nearFilt = true;
        }
        if (!TextUtils.isEmpty(dcRecXml)) {
            // A new MsgParser is made for each parse; the result is cached in engine only when it
            // is non-null.
            engine = (new MsgParser()).createEngineWithItems(dcRecXml, dcRecSource, nearFilt);
        }
        return engine;
    }

    // Same selection as getPeerOwnerId: oppositeOwner for 2 and 6, oppositeUid otherwise.
    public long getPeerId() {
        switch (getMsgType()) {
            case 2: // 群chat类型
            case 6: // 主题chart 类型
                return getOppositeOwner();
            default: // 1v1 chat 类型
                return getOppositeUid();
        }
    }

    // Always 0, whatever the message holds.
    public int getDefaultCount() {
        return 0;
    }

    public boolean isGroupReply56() {
        return msgAType == 56;
    }
    // Columns and notify fields the stores and parsers read and write (names from their callers).
    public String msgKeyTwo;
    public long recallTime;
    public int agree;
    public int grayFlag;
    public int parseFlag;
    public String account;
    public int nextSubId;
    public String rawMsg;
    public String cfnString;
    public int receiptUnreadCount;
    public String taskId;
    public String fromType;
    public long msgSubType;
    public boolean cancelled;
    public int waitAck;
    public String dynamicContents;
    // Both flags start at -1 rather than 0, so 0 stays available as a value distinct from "not
    // set".
    public int knowledgeLinkFlag = -1;
    public int taskflowFlag = -1;
    public String chainFinger;
    public int version;
    public String riskHint;
    public String errorMsg;
    public String headFileName;
    public int chatMode;
    public String sMsgIdText;
    public String baiduId;
    public boolean revoked;
    public boolean pinned;
    public boolean silent;
    public boolean urgent;
    public boolean edited;
    public boolean hidden;
    public int state;
    // True by default; needNotify also requires needNotification.
    public boolean notifiable = true;
    public int listIndex;
    public String riskMsg;
    public String riskMsgEn;
    public boolean fileReady;
    public boolean encrypted;
    public int fileStatus;

    // chat type: 2 group, 6 topic, anything else a 1v1 chat

    // the conversation id: the group/topic id for group chats, the peer for 1v1 chats

    public void setChatId(long chatId) {
        // msgType must be set first: with type 2 or 6 the id goes to oppositeOwner, and with any
        // other type to oppositeUid.
        if (isGroupChat()) {
            oppositeOwner = chatId;
        } else {
            oppositeUid = chatId;
        }
    }

    // oppositeUid is the sender in group chats and the peer in 1v1 chats

    public void setFromUid(long fromUid) {
        // Always writes oppositeUid, whatever msgType is.
        this.oppositeUid = fromUid;
    }

    // The send factories set inOut true, so messages they build are never received.
    public boolean isReceived() {
        return !inOut;
    }

    public void setAtMe(boolean atMe) {
        this.groupAt = atMe;
    }

    public void setAtAll(boolean atAll) {
        this.groupAtAll = atAll;
    }

    public void setGroupAtMe2(boolean groupAtMe2) {
        this.groupAt2 = groupAtMe2;
    }

    // Writes the same field as setRead.
    public void setReadOrNot(boolean readOrNot) {
        this.read = readOrNot;
    }

    // own messages are read as soon as they are loaded
    public boolean shouldAutoRead() {
        return inOut && !read;
    }

    // Sets read to true, which makes shouldAutoRead false afterwards.
    public void markRead() {
        this.read = true;
    }

    public void setSMsgId(String sMsgId) {
        this.sMsgIdText = sMsgId;
    }

    // the local row id (_id)

    public void setMsgDbId(long msgDbId) {
        this.msgId = msgDbId;
    }

    // msg_ctime: the server time the message key was built from

    public void setCreateTime(String createTime) {
        this.msgIdText = createTime;
    }

    // display_msg

    public void setDisplayMsg(String displayMsg) {
        this.content = displayMsg;
    }

    public void setRawText(String rawText) {
        this.extraText = rawText;
    }

    public void setDisplayName(String displayName) {
        this.senderName = displayName;
    }

    public String getHeadUrl() {
        return senderAvatar;
    }

    public void setHeadUrl(String headUrl) {
        this.senderAvatar = headUrl;
    }

    public void setHeadFileName(String headFileName) {
        this.headFileName = headFileName;
    }

    public String getMsgKeyTwo() {
        return msgKeyTwo;
    }

    public void setMsgKeyTwo(String msgKeyTwo) {
        this.msgKeyTwo = msgKeyTwo;
    }

    public long getRecallTime() {
        return recallTime;
    }

    public void setRecallTime(long recallTime) {
        this.recallTime = recallTime;
    }

    // Any one of a positive recall time, revoked or cancelled is enough.
    public boolean isRecalled() {
        return recallTime > 0 || revoked || cancelled;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public int getGrayFlag() {
        return grayFlag;
    }

    public void setGrayFlag(int grayFlag) {
        this.grayFlag = grayFlag;
    }

    // Writes the same field as setGrayFlag.
    public void setIsGray(int isGray) {
        this.grayFlag = isGray;
    }

    public int getParseFlag() {
        return parseFlag;
    }

    public void setParseFlag(int parseFlag) {
        this.parseFlag = parseFlag;
    }

    public void setIsParse(int isParse) {
        this.parseFlag = isParse;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    // follow_users: the uids this message's sender follows, as stored

    public void setFollowUsers(String followUsers) {
        this.followUid = followUsers;
    }

    // the followed sender the message came from, when the user follows them (empty otherwise)

    // chat type 7: a service (public) account chat
    public boolean isPublicAccount() {
        return msgType == 7;
    }

    public int getNextSubId() {
        return nextSubId;
    }

    public void setNextSubId(int nextSubId) {
        this.nextSubId = nextSubId;
    }

    public String getRawMsg() {
        return rawMsg;
    }

    public void setRawMsg(String rawMsg) {
        this.rawMsg = rawMsg;
    }

    public String getCfnString() {
        return cfnString;
    }

    public void setCfnString(String cfnString) {
        this.cfnString = cfnString;
    }

    public void setCfnXml(String cfnXml) {
        this.cfnString = cfnXml;
    }

    // Needs both the reply bit with value 2 in flag and a positive unread count.
    public boolean isReceiptUnread() {
        return isReplyFlagSet() && receiptUnreadCount > 0;
    }

    public int getKnowledgeLinkFlag() {
        return knowledgeLinkFlag;
    }

    public void setKnowledgeLinkFlag(int knowledgeLinkFlag) {
        this.knowledgeLinkFlag = knowledgeLinkFlag;
    }

    public int getTaskflowFlag() {
        return taskflowFlag;
    }

    public void setTaskflowFlag(int taskflowFlag) {
        this.taskflowFlag = taskflowFlag;
    }

    public String getChainFinger() {
        return chainFinger;
    }

    public void setChainFinger(String chainFinger) {
        this.chainFinger = chainFinger;
    }

    // the version of the reply (expression reply) data stored with the message
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    // Writes the same field as setVersion.
    public void setReplyVersion(int replyVersion) {
        this.version = replyVersion;
    }

    public void setMsgReplyEntity(MsgReplyEntity msgReplyEntity) {
        this.replyEntity = msgReplyEntity;
    }

    public void setDynamicContents(String dynamicContents) {
        this.dynamicContents = dynamicContents;
    }

    public boolean hasPic() {
        return imgInfos != null && !imgInfos.isEmpty();
    }

    // Stores the caller's list itself, so later changes through either reference show in both;
    // setThumbnailInfo does the same.
    public void setImgInfo(List<MCImgInfo> imgInfos) {
        this.imgInfos = imgInfos;
    }

    public void setThumbnailInfo(List<MCImgInfo> imgInfos) {
        this.imgInfos = imgInfos;
    }

    public void setImgInfo(MCImgInfo imgInfo) {
        // Always replaces the list. A null entry leaves an empty list, so hasPic is false but
        // getImgInfos is not null.
        this.imgInfos = new ArrayList<>();
        if (imgInfo != null) {
            this.imgInfos.add(imgInfo);
        }
    }

    public void setThumbnailInfo(MCImgInfo imgInfo) {
        setImgInfo(imgInfo);
    }

    // Triggers parsing on first call, so this can be costly and fills the engine cache as a side
    // effect.
    public boolean hasMsgEngine() {
        return getOrParseEngine() != null;
    }

    public boolean isShareMessage() {
        return shareMessage != null;
    }

    public void setFileReady(boolean fileReady) {
        this.fileReady = fileReady;
    }

    // Writes the same field as setFileReady.
    public void setReady(boolean ready) {
        this.fileReady = ready;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setRiskHint(String riskHint) {
        this.riskHint = riskHint;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setRiskMsg(String riskMsg) {
        this.riskMsg = riskMsg;
    }

    public void setRiskMsgEn(String riskMsgEn) {
        this.riskMsgEn = riskMsgEn;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public void setBaiduId(String baiduId) {
        this.baiduId = baiduId;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setNotifiable(boolean notifiable) {
        this.notifiable = notifiable;
    }

    // Both flags default to true, so a message notifies unless one of them is cleared.
    public boolean needNotify() {
        return notifiable && needNotification;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    // chat type 1001: the group assistant chat
    public boolean isAssistant() {
        return msgType == 1001;
    }

    // chat type 1002: the public account box
    public boolean isBoxMsg() {
        return msgType == 1002;
    }

    // an own message the server delivered (only notifies carry fromtype): sent from another device
    public boolean isFromOtherPeer() {
        return inOut && !TextUtils.isEmpty(fromType);
    }

    // a system tip (system_msg_type set) in a group or topic chat
    public boolean isGroupMemberTip() {
        return isGroupChat() && msgFlag != 0;
    }

    // Parses on demand; when nothing can be parsed the engine is null and instanceof gives false.
    public boolean isSyriBex() {
        return getOrParseEngine() instanceof SyriBexEngine;
    }

    // The same factories under the names the message senders, stores and handlers call them by:
    // group/topic variants keep the sender as oppositeUid, 1v1 variants the receiver.

}
