/*
 * Models one chat message: its ids, its raw and display text, the `msgBody` it came with, and many
 * predicates keyed on `msgType`, `displayMsgType`, `flag` and `funcId`. Most typed getters check
 * the display type, then parse `msgBody` (XML or JSON) on first call and cache the result in a
 * field, so later changes to `msgBody` do not reach objects already parsed. `preprocessLink` turns
 * the text into one or more `SpannableStringBuilder`s by calling `processLinks` per segment, or
 * `RichTextParser`, and stores them in `mSpannableStringBuilders`. `getSpannableString` hands
 * those builders out in rotation and `release` clears them. `getDiffKey` gives the identity used
 * by `equals`, `isTranslate` and the transfer-progress key.
 */
package com.baidu.hi.entity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.common.chat.itemrequest.response.ChainFingerResponse;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.HiRichMediaMsgEngine3;
import com.baidu.hi.parser.MediaItem;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.MsgParser;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.parser.UrlItem;
import com.baidu.hi.receipt.MsgReceiptReadNotify;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.GroupAtClickSpan;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.RobotCommandSpan;
import com.baidu.hi.utils.UrlPatternHolder;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.xpmsg.AppMsg;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.chat.click.ChatUrlSpan;
import app.chat.richtext.RichTextParser;
import com.baidu.hi.entity.MessageChat;
import app.elrilor.ImgTypes;
import app.response.MsgReceiptAckNotifyResponse;
import app.store.ExpressionParser;
import calendar.strongremind.PublicStrongRemind;
import brivilin.ChainFingerManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.json.JSONException;

/**
 * Transient fields hold parse caches, spans, the `Context` and the list-row reference; Java
 * serialization does not write them. `clone` copies fields shallowly, so a clone shares the same
 * lists and cached objects with the original.
 */
public class ChatInformation implements Serializable, Cloneable {
    /**
     * Same value as `getSerialversionuid()` returns; the two must be changed together.
     */
    private static final long serialVersionUID = 6773243399770716077L;

    private static final String TAG = "ChatInformation";

    public static final String CHAT_ELLIPSIS = "...";

    /**
     * Source text for every lazy parser below. `setAudioObject` rewrites it. Nothing here clears
     * the cached objects when it changes.
     */
    public String msgBody;

    public AudioObject audioObject;
    /**
     * Cache filled by `getFile` for display types 37 and 38 only.
     */
    private transient FShareFile file;

    private int readOrNot;

    public long oppositeUid;

    private String account;

    public long msgDbId;

    /**
     * Part of `getDiffKey` only for chats that are neither group (2) nor topic (6); in those it
     * takes the place of `oppositeOwner`.
     */
    public boolean msgInOut;

    /**
     * Values 2 and 6 make `getChatId`, `getContainerId`, `getTargetId`, `hashCode` and both diff
     * keys use `oppositeOwner` instead of `oppositeUid`.
     */
    public int msgType;

    private int systemMsgType;

    /**
     * Forms the last part of `getMessageUniqueKey`, which keys the chain-finger cache, and the
     * third part of `getSystemMsgDiffKey`.
     */
    public long msgKeyOne;

    private String msgKeyTwo;

    public String msgCtime;

    public String displayTime;

    /**
     * `preprocessLink` uses this text instead of `displayMsg` for group-at and robot-command
     * messages. `isRobotCmdMsg` matches `robotCmdPattern` against it.
     */
    public String rawMsg;

    /**
     * Copied text is built from this in `getCopyContent`. `isVoipMsgDeleteOnlyByLocal` compares it
     * with the strings "1", "2" and "3".
     */
    public String displayMsg;

    private JSONObject aiSummaryObj;

    /**
     * The value most predicates test. Every lazy getter checks it before parsing `msgBody` and
     * returns null for other types.
     */
    public int displayMsgType;

    private String displayName;
    public String headURL;

    public String time;

    public int sentStatus;

    private long appId;

    private com.baidu.hi.entity.json.MeetingEntity meetingEntity;

    private String personalMsgContents;

    // 图片信息的List
    private List<CIImgInfo> imgInfoList;

    /**
     * Read two ways: `isReceiptMsg` needs it to equal 2 exactly, while `isRichText` tests the bit
     * of value 8. For example, flag 10 (8|2) is rich text but not a receipt message, and flag 2 is
     * a receipt message but not rich text.
     */
    public long flag;

    public long from;

    public long to;

    /**
     * Together with `msgid`, `subId`, the chat id and `cutCount`, this forms both `getDiffKey` and
     * `hashCode`.
     */
    public long basemsgid;

    public long msgid;

    public long msgid2;

    public int subId;

    public int nextSubId;

    public int waitack;

    /** 群@ */
    private boolean isGroupAt;

    /** 群@全体 */
    private boolean isGroupAtAll;

    /**
     * Third at-mention flag, ORed with the other two in `isGroupAtMessage`.
     */
    private boolean isGroupAt2;

    /**
     * Part of the diff key and hash, so two entries with the same ids but different cut counts are
     * neither equal nor merged.
     */
    private int cutCount = 0;

    public String fromType;

    // 特殊消息的功能id
    private long funcId = -1L;

    public String followUsers;

    /**
     * Used by `equals` when comparing display types 52 and 38 with each other.
     */
    public String taskId;

    /**
     * Returns null for non-audio types even when a value was set with `setAudioObject`. Otherwise
     * it parses `msgBody` once and reuses that object.
     */
    public AudioObject getAudioObject() {
        if (!isAudio()) {
            return null;
        } else {
            if (audioObject == null) {
                audioObject = AudioObject.getInstanceFromXml(msgBody);
            }
            return audioObject;
        }
    }

    /**
     * Writes the object back to `msgBody` as XML so the body and the object stay in step. A null
     * argument clears the object but keeps the old body, and the next `getAudioObject` parses that
     * body again.
     */
    public void setAudioObject(AudioObject audioObject) {
        this.audioObject = audioObject;
        if (audioObject != null) {
            setMsgBody(audioObject.toXml());
        }
    }

    /**
     * Parses lazily for display types 37 and 38 only. The result is transient, so after
     * deserialization it is parsed again from `msgBody`.
     */
    public FShareFile getFile() {
        if (!isFshareMsg()) {
            return null;
        } else {
            if (file == null) {
                file = FShareFile.fromXml(msgBody);
            }
            return file;
        }
    }

    private BoothCardFile boothCardFile;

    /**
     * Parses only for display type 52 and keeps the first result. `setBoothCardFile` can replace
     * it.
     */
    public BoothCardFile getBoothCardFile() {
        if (displayMsgType != 52) {
            return null;
        } else {
            if (this.boothCardFile == null) {
                this.boothCardFile = BoothCardFile.getInstanceFromXml(msgBody);
            }
            return boothCardFile;
        }
    }

    public void setBoothCardFile(BoothCardFile boothCardFile) {
        this.boothCardFile = boothCardFile;
    }

    private ShareMessage shareMessage;

    /**
     * Display types 13–15 use the `ShareMessage` parser and 27–29 use the `ShareInfo` parser. Both
     * branches share the one cache field, which `hasPic` may also fill.
     */
    public ShareMessage getShareMessage() {
        if (isShareMsg()) {
            if (shareMessage == null) {
                shareMessage = ShareMessage.getInstanceFromXml(msgBody);
            }
            return shareMessage;
        } else if (isShareInfo()) {
            if (shareMessage == null) {
                shareMessage = ShareInfo.getShareInfoInstanceFromXml(msgBody);
            }
            return shareMessage;
        }
        return null;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }

    private ArrayList<PublicNews> news;

    /**
     * Built from `msgBody` on demand by `getPublicNewsVersion`, `getNews` and `getPublicCalendar`,
     * and then shared by all three. No display-type check guards it.
     */
    private AppMsg mAppMsg;

    /**
     * Returns 0 when the body is empty and no `AppMsg` was set; otherwise it reads the version
     * from the `AppMsg`, building it first if needed.
     */
    public int getPublicNewsVersion() {
        if (mAppMsg == null && !TextUtils.isEmpty(getMsgBody())) {
            mAppMsg = new AppMsg(getMsgBody());
        }
        if (mAppMsg != null) {
            return PublicNews.getVersion(mAppMsg);
        } else {
            return 0;
        }
    }

    /**
     * Once `news` holds a list, it is returned without looking at `mAppMsg` again. With an empty
     * body and no `AppMsg` the result is null.
     */
    public ArrayList<PublicNews> getNews() {
        if (news != null) {
            return news;
        } else if (mAppMsg == null && !TextUtils.isEmpty(getMsgBody())) {
            mAppMsg = new AppMsg(getMsgBody());
        }
        if (mAppMsg != null) {
            news = PublicNews.parseNewsList(mAppMsg);
        }
        return news;
    }

    public AppMsg getAppMsg() {
        return mAppMsg;
    }

    public void setAppMsg(AppMsg mAppMsg) {
        this.mAppMsg = mAppMsg;
    }

    private transient OATask task;

    /**
     * Display types 33 and 34 parse XML; 35 parses the body as JSON with coworkers. A JSON failure
     * is logged and returns null, leaving the cache empty, so the next call tries again.
     */
    public OATask getTodoMessage() {
        if (isTodoMessageExceptPublic()) {
            if (task == null) {
                task = OATask.parseFromXml(msgBody);
            }
            return task;
        } else if (displayMsgType == 35) {
            try {
                if (task == null) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(msgBody);
                    task = OATask.parseFromJsonWithCoworkers(jsonObject);
                }
                return task;
            } catch (JSONException e) {
                LogUtil.e("ChatInfomation", "", e);
            }
        }
        return null;
    }

    public void setTodoMessage(OATask task) {
        this.task = task;
    }

    private transient PublicCalendar publicCalendar;

    /**
     * Returns `publicCalendar` only when the field is already set. Otherwise it parses `msgBody`
     * on each call without storing the result, and builds `mAppMsg` as a side effect.
     */
    public PublicCalendar getPublicCalendar() {
        if (publicCalendar != null) {
            return publicCalendar;
        }
        if (mAppMsg == null && !TextUtils.isEmpty(getMsgBody())) {
            mAppMsg = new AppMsg(getMsgBody());
        }
        return new PublicStrongRemind().parseCalendar(getMsgBody());
    }

    /**
     * Group or topic id for msgType 2 and 6. In other chats the id used instead is `oppositeUid`.
     */
    public long oppositeOwner;

    private VideoEntity videoEntity;

    /**
     * Parses only for display types 44–46. Other types get null even after `setVideoEntity`.
     */
    public VideoEntity getVideoEntity() {
        if (!isVideoMsg()) {
            return null;
        } else {
            if (videoEntity == null) {
                videoEntity = VideoEntity.getInstanceFromXml(msgBody);
            }
            return videoEntity;
        }
    }

    private AutoInEntity autoInEntity;

    public AutoInEntity getAutoInEntity() {
        return autoInEntity;
    }

    public void setAutoInEntity(AutoInEntity autoInEntity) {
        this.autoInEntity = autoInEntity;
    }

    private LuckyMoneyOpenNotify luckyMoneyOpenNotify;

    /**
     * Only display type 48 parses; the first parsed object is kept.
     */
    public LuckyMoneyOpenNotify getLuckyMoneyOpenNotify() {
        if (displayMsgType != 48) {
            return null;
        } else {
            if (this.luckyMoneyOpenNotify == null) {
                this.luckyMoneyOpenNotify = LuckyMoneyOpenNotify.getInstanceFromXML(msgBody);
            }
            return luckyMoneyOpenNotify;
        }
    }

    public void setLuckyMoneyOpenNotify(LuckyMoneyOpenNotify luckyMoneyOpenNotify) {
        this.luckyMoneyOpenNotify = luckyMoneyOpenNotify;
    }

    private LuckyMoneyFinishNotify luckyMoneyFinishNotify;

    /**
     * Besides requiring display type 57, it rejects an empty body and the literal text "null"
     * before parsing.
     */
    public LuckyMoneyFinishNotify getLuckyMoneyFinishNotify() {
        if (displayMsgType != 57 || TextUtils.isEmpty(msgBody)
                || "null".equals(msgBody)) {
            return null;
        } else {
            if (this.luckyMoneyFinishNotify == null) {
                this.luckyMoneyFinishNotify = LuckyMoneyFinishNotify.getInstanceFromXml(msgBody);
            }
            return luckyMoneyFinishNotify;
        }
    }

    public void setLuckyMoneyFinishNotify(LuckyMoneyFinishNotify luckyMoneyFinishNotify) {
        this.luckyMoneyFinishNotify = luckyMoneyFinishNotify;
    }

    private PreloadEntity preloadEntity;

    public PreloadEntity getPreloadEntity() {
        return preloadEntity;
    }

    public void setPreloadEntity(PreloadEntity preloadEntity) {
        this.preloadEntity = preloadEntity;
    }

    private VideoLiveEndGroupMsgEntity liveEndGroupMsgEntity;

    public VideoLiveEndGroupMsgEntity getLiveEndGroupMsgEntity() {
        return liveEndGroupMsgEntity;
    }

    public void setLiveEndGroupMsgEntity(VideoLiveEndGroupMsgEntity liveEndGroupMsgEntity) {
        this.liveEndGroupMsgEntity = liveEndGroupMsgEntity;
    }

    /**
     * When no entity was set, it parses `msgBody` on every call and does not store the result.
     */
    public com.baidu.hi.entity.json.MeetingEntity getMeetingEntity() {
        return meetingEntity == null ? com.baidu.hi.entity.json.MeetingEntity.getInstanceFromXML(msgBody)
                : meetingEntity;
    }

    public void setMeetingEntity(com.baidu.hi.entity.json.MeetingEntity meetingEntity) {
        this.meetingEntity = meetingEntity;
    }

    private MeetingSummeryShareEntity meetingSummeryShareEntity;

    public MeetingSummeryShareEntity getMeetingSummeryShareEntity() {
        return meetingSummeryShareEntity;
    }

    public void setMeetingSummeryShareEntity(MeetingSummeryShareEntity meetingSummeryShareEntity) {
        this.meetingSummeryShareEntity = meetingSummeryShareEntity;
    }

    // 已读回执信息
    private MsgReceiptReadNotify receiptReadNotify;

    /** 消息已读通知 */
    public MsgReceiptReadNotify getReceiptReadNotify() {
        // Only display type 53 parses. A parse exception is logged and gives null, leaving the
        // field unset so a later call retries.
        if (displayMsgType != 53) {
            return null;
        } else {
            try {
                if (this.receiptReadNotify == null) {
                    this.receiptReadNotify = MsgReceiptAckNotifyResponse.parseReadNotify(msgBody);
                }
                return receiptReadNotify;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return null;
    }

    public void setReceiptReadNotify(MsgReceiptReadNotify receiptReadNotify) {
        this.receiptReadNotify = receiptReadNotify;
    }

    /**
     * Parsed on demand by `getMsgEngine` through `reparseMsgEngine`. `getCopyContent` and
     * `parseFuncId` read the field directly and do not trigger parsing.
     */
    private MsgEngine msgEngine;

    /**
     * Volatile so the double-checked creation in `initMsgAttachment` publishes a fully built
     * object to other threads.
     */
    @Nullable
    private volatile MsgAttachment msgAttachment;
    /**
     * Value 2 makes `isRequestChainFinger` true.
     */
    private int knowledgeLinkFlag;
    /** 指纹信息 */
    private List<ChainFinger> chainFingers;
    /**
     * `isShowTaskFlow` is true for values 1 and -2 only.
     */
    private int taskFlowFlag;

    private DocCoEditInvEntity docCoEditInvEntity;

    private InfoflowFileEntity mInfoflowFileEntity;

    /**
     * 设置指纹信息
     *
     * @param chainFingers 指纹信息
     */
    public void setChainFingers(List<ChainFinger> chainFingers) {
        // Storing null makes `getChainFingers` fall back to the chain-finger cache again.
        this.chainFingers = chainFingers;
    }

    /**
     * 获取指纹信息
     */
    public List<ChainFinger> getChainFingers() {
        // With no local list it asks the `ChainFingerManager` cache, keyed by
        // `getMessageUniqueKey`, on every call; the cached value is not copied into the field.
        return chainFingers == null ? ChainFingerManager.getInstance().getCachedFingers(getMessageUniqueKey())
            : chainFingers;
    }

    /**
     * 解析指纹信息
     *
     * @param data 指纹数据
     */
    public void setChainFingersData(String data) {
        // Empty data and invalid responses leave the current list unchanged. A successful response
        // stores its data. A no-entity response stores an empty list, which also stops
        // `getChainFingers` from falling back to the cache. Parse errors are only logged.
        if (!TextUtils.isEmpty(data)) {
            try {
                ChainFingerResponse response = JSON.parseObject(data, ChainFingerResponse.class);
                if (!response.isValid()) {
                    return;
                }
                if (response.isSuccessful()) {
                    chainFingers = response.getData();
                } else if (response.isNoEntity()) {
                    chainFingers = Collections.emptyList();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "parse chainFinger error", e);
            }
        }
    }

    /**
     * Public counter with no logic in this class.
     */
    public int receiptMsgUnreadCount;

    /**
     * 获取表情图片
     *
     * @param parser
     * @param content
     * @return CharSequence
     */
    public CharSequence getContentWithSmileySpans(ExpressionParser parser, String content) {
        // Converts expression codes in `content` to spans through the given parser.
        return parser.toSpannable(content);
    }

    /**
     * Only image-text messages, as decided by `isImgTextMsg`, get image spans; other text passes
     * through unchanged. `preprocessLink` passes one single-element array for all segments of a
     * message.
     */
    public CharSequence addImgOrExpressionSpans(ExpressionParser parser, CharSequence pureContent, int[] index) {
        if (isImgTextMsg()) {
            return parser.attachImageSpans(pureContent, this, index);
        }
        return pureContent;
    }

    /**
     * Display types 58–61, 69, 70, 75 and 76 rebuild the text on every call from the engine. The
     * engine must already be set, because the field is read directly. Only linear engines
     * contribute text; otherwise the result is empty. Every other type computes the text once from
     * `displayMsg` and caches it.
     */
    public String getCopyContent() {
        // 数据链类消息从引擎内容中拼接
        if (displayMsgType == 69 || displayMsgType == 70 || displayMsgType == 75 || displayMsgType == 76
                || displayMsgType == 58 || displayMsgType == 59 || displayMsgType == 60 || displayMsgType == 61) {
            StringBuilder stringBuilder = new StringBuilder();
            // Text items add their content and URL items add their selector reference, in item
            // order. Other item kinds and null items add nothing.
            if (msgEngine.isLinear()) {
                int mediaItemSum = msgEngine.getMediaItemCount();
                for (int i = 0; i < mediaItemSum; i++) {
                    MediaItem item = msgEngine.getMediaItem(i);
                    if (item != null) {
                        if (item instanceof TextItem) {
                            stringBuilder.append(((TextItem) item).getContent());
                        } else if (item instanceof UrlItem) {
                            stringBuilder.append(((UrlItem) item).getSelector().mRef);
                        }
                    }
                }
            }
            // Strips tags and decodes entities from the joined text. The cache is overwritten
            // here, so the engine path always reflects the current engine.
            copyContent = Html.fromHtml(stringBuilder.toString()).toString();
            return copyContent;
        }
        // A null `displayMsg` leaves the cache null, and the method returns null.
        if (copyContent == null && displayMsg != null) {
            copyContent = displayMsg;
            // Newlines and spaces are turned into <br> and &nbsp; first, because Html.fromHtml
            // would otherwise collapse them.
            copyContent = CommonUtil.newlinePattern.matcher(copyContent).replaceAll("<br>");
            copyContent = CommonUtil.spacePattern.matcher(copyContent).replaceAll("&nbsp;");
            copyContent = Html.fromHtml(copyContent).toString();
        }
        return copyContent;
    }

    public String getPersonalMsgContents() {
        return personalMsgContents;
    }

    public void setPersonalMsgContents(String personalMsgContents) {
        this.personalMsgContents = personalMsgContents;
    }

    private List<ElriLorObject> replyList;
    // 复制使用
    private transient String copyContent;

    /**
     * Recognizable URLs found by `processLinks` and the rich-text branch of `preprocessLink`, in
     * the order found. `hasUrl` tests whether it is empty.
     */
    private final List<String> regUrlList = new ArrayList<>();
    /**
     * Set to true when one recognized URL is at least as long as the visible text; nothing in this
     * class sets it back to false.
     */
    private boolean onlyUrl = false;

    /**
     * 判断文字是否为纯链接
     * @return true:只有链接; false: 有文字且不只是链接
     */
    public boolean isOnlyUrl() {
        return onlyUrl;
    }

    /**
     * 获取文字中所包含的链接
     *
     * @return 链接数组
     */
    public List<String> getRegUrlList() {
        return regUrlList;
    }

    /**
     * 判断文字中是否包含链接
     *
     * @return true:包含; false: 不包含
     */
    public boolean hasUrl() {
        return !regUrlList.isEmpty();
    }

    /**
     * 获取被回复消息的信息
     *
     * @return 回复消息体
     */
    public List<ElriLorObject> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ElriLorObject> replyList) {
        this.replyList = replyList;
    }

    /**
     * SyriBex engines take their first `FuncInfoItem` and return at once. Other engines first try
     * the action bar's info item. A `HiRichMediaMsgEngine3` then lets its own info item override
     * that. When no item matches, `funcId` keeps its previous value.
     */
    public void parseFuncId() {
        if (msgEngine instanceof SyriBexEngine) {
            FuncInfoItem item = msgEngine.getFirstFuncInfoItem();
            if (item != null) {
                setFuncId(item.getFuncId());
            }
            return;
        } else if (msgEngine != null && msgEngine.getActionBar() != null
                && msgEngine.getActionBar().getInfoItem() != null
                && msgEngine.getActionBar().getInfoItem() instanceof FuncInfoItem) {
            setFuncId(((FuncInfoItem) msgEngine.getActionBar().getInfoItem()).getFuncId());
        }
        if (msgEngine instanceof HiRichMediaMsgEngine3) {
            HiRichMediaMsgEngine3 hiRichMediaMsgEngine3 = (HiRichMediaMsgEngine3) msgEngine;
            if (hiRichMediaMsgEngine3.getInfoItem() != null
                    && hiRichMediaMsgEngine3.getInfoItem() instanceof FuncInfoItem) {
                setFuncId(((FuncInfoItem) hiRichMediaMsgEngine3.getInfoItem()).getFuncId());
            }
        }
    }

    // 是否为增量信息
    private boolean isIncreSync = false;

    public boolean isIncreSync() {
        return isIncreSync;
    }

    public void setIncreSync(boolean isIncreSync) {
        this.isIncreSync = isIncreSync;
    }

    // 是否已是翻译消息
    public boolean isTranslate() {
        // No stored state means the message was never translated, so the result is false. The
        // state that shows the original text also counts as not translated.
        TranslateLogic.State state = TranslateLogic.getInstance().getState(getChatKey(), getDiffKey());
        return state != null && state != TranslateLogic.State.ACTIVE_SHOW_ORIGINAL;
    }

    public boolean isTaskflowMsg() {
        // Calls `getMsgEngine`, which may parse `msgBody` on first use.
        return isNewEngineMessage() && getMsgEngine().isSpecificEngine("ifengine", "taskflow");
    }

    /**
     * Replaces the list itself. `hasTopMsg`, `hasPinMsg` and the other label methods iterate it
     * without a null check, hence the `NonNull` requirement.
     */
    public void setLabelMsgEntities(@NonNull List<LabelMsgEntity> labelMsgEntities) {
        this.labelMsgEntities = labelMsgEntities;
    }

    private void setSpannableString(SpannableStringBuilder span) {
        // Appends rather than replaces, so each `processLinks` call adds one builder to the
        // rotation.
        mSpannableStringBuilders.add(span);
    }

    /**
     * Defaults to true, so `banImagePreview` is false until `setLargeImageCompressed(false)` is
     * called.
     */
    private boolean largeImageCompressed = true;

    public int getDisplayMsgType() {
        return displayMsgType;
    }

    public void setDisplayMsgType(int displayMsgType) {
        this.displayMsgType = displayMsgType;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    /**
     * 整理文件内容的链接点击行为
     *
     * @param context context
     * @param pureContent 去除超链接之后的内容
     * @param content 待解析的内容
     */
    public void processLinks(Context context, CharSequence pureContent, String content) {
        // Wraps `pureContent` in a builder and adds it to the list before spanning, so spans added
        // later are visible through the list even if a later step throws. The passes run in order:
        // anchors with a URL href (type 2), anchors whose text differs from their URL (type 1),
        // bare URLs (type 3), the `UrlPatternHolder` pattern (type 1), and phone numbers (type 4).
        // From the second pass on, any range overlapping an existing span is skipped, so earlier
        // passes win.
        mContext = context;
        SpannableStringBuilder span = SpannableStringBuilder.valueOf(pureContent);
        setSpannableString(span);

        // Spaces become `&nbsp;` so that the lengths measured through `Html.fromHtml` count runs
        // of spaces instead of collapsing them.
        String hrefContent = CommonUtil.newlinePattern.matcher(content).replaceAll("\n");
        hrefContent = CommonUtil.spacePattern.matcher(hrefContent).replaceAll("&nbsp;");

        // 处理带href的链接
        Matcher matcher = CommonUtil.anchorPattern.matcher(hrefContent);
        // `sumOfAddHrefLength` counts rendered characters consumed up to the end of the last
        // spanned anchor. `tmpEnd` is the index in `hrefContent` just after that anchor's markup.
        int sumOfAddHrefLength = 0;
        int tmpEnd = 0;
        while (matcher.find()) {
            String href = matcher.group(2);
            if (href == null) {
                continue;
            }
            Matcher urlMatcher = CommonUtil.urlPattern.matcher(href);
            // An href that the URL pattern does not find is skipped without moving `tmpEnd`. Its
            // rendered text is then counted as part of the next anchor's preceding text, so later
            // offsets stay right.
            if (urlMatcher.find()) {
                LinkRange range = new LinkRange();
                if (!TextUtils.isEmpty(href)) {
                    // Turns the `&nbsp;` added above back into spaces inside the URL.
                    href = href.replace("&nbsp;", " ");
                }
                range.url = href;
                String matchedstring = matcher.group(0);

                // For an anchor preceded by rendered text "ab" and showing "cd", with nothing
                // consumed yet: start = 2 + 0 = 2, end = 4, and the running sum becomes 4 for the
                // next anchor. An anchor at the very start takes the else branch with start 0.
                if (matcher.start() - tmpEnd > 0) {
                    String textBefore = hrefContent.substring(tmpEnd, matcher.start());
                    range.start = Html.fromHtml(textBefore).length()
                            + sumOfAddHrefLength;
                    range.end = range.start + Html.fromHtml(matcher.group(3)).length();
                    tmpEnd = matcher.start()
                            + (null == matchedstring ? 0 : matchedstring.length());
                    sumOfAddHrefLength += Html.fromHtml(textBefore).length()
                            + Html.fromHtml(matcher.group(3)).length();
                } else {
                    range.start = sumOfAddHrefLength;
                    range.end = sumOfAddHrefLength + Html.fromHtml(matcher.group(3)).length();
                    tmpEnd = matcher.start()
                            + (null == matchedstring ? 0 : matchedstring.length());
                    sumOfAddHrefLength += Html.fromHtml(matcher.group(3)).length();
                }
                // Anchors are spanned over their visible text in `pureContent`, not over the
                // markup, because the offsets above are in rendered characters.
                ChatUrlSpan chatUrlSpan = new ChatUrlSpan(context, range.url, 2,
                        this, null);
                span.setSpan(chatUrlSpan, range.start, range.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        String textContent = CommonUtil.newlinePattern.matcher(content).replaceAll("\n");
        textContent = CommonUtil.spacePattern.matcher(textContent).replaceAll("&nbsp;");
        // 处理a标签中显示文字与链接不同的链接
        Matcher textMatcher = CommonUtil.anchorTextPattern.matcher(textContent);

        String imgStr = HiApplication.context.getString(R.string.picture_label);
        int pureContentLength = pureContent.toString().replace(imgStr, "").trim().length() - 1;
        int pos = 0;
        while (textMatcher.find()) {
            String displayName = textMatcher.group(3);
            String url = textMatcher.group(1);

            // Only anchors whose text differs from their URL are handled here. The text is
            // decoded, stripped of `&nbsp;` and trimmed, then searched in `pureContent` from
            // `pos`, so repeated names map to successive occurrences.
            if (displayName != null && url != null && !url.equals(displayName)) {
                LinkRange range = new LinkRange();
                displayName = Html.fromHtml(displayName.replace("&nbsp;", "")).toString();
                displayName = displayName.trim();
                // 字符索引
                int index = pureContent.toString().indexOf(displayName, pos);
                // A name not found in the visible text is skipped, and `pos` stays where it was.
                if (index == -1) {
                    continue;
                }
                range.url = url;
                range.start = index;
                pos = range.start + displayName.length();
                range.end = pos;

                if (isLinkProcessed(span, range)) {
                    continue;
                }
                ChatUrlSpan chatUrlSpan = new ChatUrlSpan(context, range.url, 1, this,
                        null);
                span.setSpan(chatUrlSpan, range.start, range.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Only URLs that `LinkRegLogic` recognizes feed `regUrlList` and the `onlyUrl`
                // check; others still get a clickable span.
                if (LinkRegLogic.getInstance().isRecognizableUrl(range.url)) {
                    regUrlList.add(range.url);
                    if (range.url.length() > 0 && pureContentLength <= range.url.length()) {
                        onlyUrl = true;
                    }
                }
            }
        }

        // 处理纯文本中的链接
        Matcher bareMatcher = CommonUtil.bareUrlPattern.matcher(pureContent);
        // Bare URLs are matched directly on `pureContent`, so their match offsets are already span
        // offsets.
        while (bareMatcher.find()) {
            LinkRange range = new LinkRange();
            range.url = bareMatcher.group(0);
            range.start = bareMatcher.start();
            range.end = bareMatcher.end();

            if (isLinkProcessed(span, range)) {
                continue;
            }
            ChatUrlSpan chatUrlSpan = new ChatUrlSpan(context, range.url,
                    3, this, null);
            span.setSpan(chatUrlSpan, range.start, range.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // A second URL pattern, run after the bare-URL pass. Its matches get type 1 spans and,
        // when recognizable, are recorded like the anchor-text pass.
        Matcher specialMatcher = UrlPatternHolder.getUrlPattern().matcher(pureContent);
        while (specialMatcher.find()) {
            LinkRange range = new LinkRange();
            range.url = specialMatcher.group(0);
            range.start = specialMatcher.start();
            range.end = specialMatcher.end();

            if (isLinkProcessed(span, range)) {
                continue;
            }
            ChatUrlSpan chatUrlSpan = new ChatUrlSpan(context, range.url,
                    1, this, null);
            span.setSpan(chatUrlSpan, range.start, range.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (LinkRegLogic.getInstance().isRecognizableUrl(range.url)) {
                regUrlList.add(range.url);
                if (range.url.length() > 0 && pureContentLength <= range.url.length()) {
                    onlyUrl = true;
                }
            }
        }

        //处理电话号码
        PhoneNumberUtil number = PhoneNumberUtil.getInstance();
        // libphonenumber searches the visible text using the default locale's country as region,
        // with POSSIBLE leniency and no practical limit on attempts.
        Iterable<PhoneNumberMatch> titerable = number.findNumbers(pureContent.toString(), Locale
                .getDefault().getCountry(), PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE);
        for (PhoneNumberMatch numberMatch : titerable) {
            String str = CommonUtil.normalizePhone(numberMatch.rawString());
            // 过短的号码不作为电话号码，95开头的5位号码除外
            if ((!TextUtils.isEmpty(str) && str.length() < 7
                    || numberMatch.end() - numberMatch.start() < 7)
                    && (!str.startsWith("95") || numberMatch.end() - numberMatch.start() != 5)) {
                continue;
            }
            LinkRange range = new LinkRange();
            range.url = str;
            range.start = numberMatch.start();
            range.end = numberMatch.end();

            if (isLinkProcessed(span, range)) {
                continue;
            }
            // Uses `mContext`, which was set to the same `context` at the start of this method.
            ChatUrlSpan chatUrlSpan = new ChatUrlSpan(mContext, range.url,
                    4, this, null);
            span.setSpan(chatUrlSpan, range.start, range.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * `getSpans` returns every `ChatUrlSpan` that overlaps the range, so even a partial overlap
     * counts as processed and the newer match is dropped.
     */
    private boolean isLinkProcessed(SpannableStringBuilder span, LinkRange range) {
        ClickableSpan[] clickSpans = span.getSpans(range.start, range.end, ChatUrlSpan.class);
        if (clickSpans != null && clickSpans.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Transient guard that keeps the plain-text branch of `preprocessLink` from running twice on
     * one object. The rich-text branch does not check it.
     */
    private transient boolean linkProcessedWorkThread = false;

    /**
     * 处理链接
     *
     * @param context Context
     */
    public void preprocessLink(final Context context) {
        // Rich-text and left text messages go through `RichTextParser` and record the URL of every
        // `ChatUrlSpan`. Markdown and code segments get no links. Everything else is split and
        // linked by `processLinks`.
        if (isRichText() || isLeftTextMsg()) {
            List<SpannableStringBuilder> spannableStringList = new RichTextParser().parseMessage(context, ChatInformation.this);
            String imgStr = HiApplication.context.getString(R.string.picture_label);
            int pureContentLength = displayMsg.replace(imgStr, "").trim().length();
            for (SpannableStringBuilder spannableStringBuilder : spannableStringList) {
                setSpannableString(spannableStringBuilder);
                ChatUrlSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ChatUrlSpan.class);
                long urlLen = 0;
                for (ChatUrlSpan span : spans) {
                    regUrlList.add(span.getUrl());
                    urlLen += span.getUrl().length();
                }
                // URL lengths are summed per builder, so several links that together cover one
                // builder's text also count as only-URL.
                if (urlLen > 0 && pureContentLength <= urlLen) {
                    onlyUrl = true;
                }
            }
        } else if (isMarkdownMsg() || isCodeSegmentMsg()) {//不需要链接解析
            return;
        } else {
            if (linkProcessedWorkThread) {
                return;
            }
            if (isNewEngineMessage()) {
                // For engine-based types this parses and caches the engine before the text work;
                // the returned value is not used here.
                getMsgEngine();
            }
            // Set before processing, so a message is not reprocessed even when `processLinks`
            // throws below.
            linkProcessedWorkThread = true;

            ExpressionParser parser = ExpressionParser.getInstance();
            String content;
            String displayMsgProcessed;
            // Group-at and robot-command messages use `rawMsg`, since it is the text that
            // `hightlightGroupAt` and `highLightRobotCmd` then parse for their tokens.
            if ((((isLeftGroupText() || isRightText() || isReceiptMsg() || (isLeftReplyMsg())) && isGroupAtMessage())
                    || isRobotCmdMsg())) {
                displayMsgProcessed = getRawMsg();
            } else {
                displayMsgProcessed = getDisplayMsg();
            }
            if ((((isLeftGroupText() || isRightText() || isReceiptMsg() || (isLeftReplyMsg())) && isGroupAtMessage())
                    || isRobotCmdMsg())) {
                content = getRawMsg();
            } else {
                content = getDisplayMsg();
            }

            if (null == content) {
                content = "";
            }
            if (null == displayMsgProcessed) {
                displayMsgProcessed = "";
            }

            // One-element array shared by every segment's `addImgOrExpressionSpans` call.
            int[] lenToContent = new int[1];
            lenToContent[0] = 0;

            // Each match splits the text. The part before it becomes its own builder, and the
            // match text itself is dropped. With two matches there are three builders: before the
            // first, between the two, and after the last.
            Matcher matcher = MessagePatterns.elriLorPattern.matcher(content);
            String remaining = content;
            while (matcher.find()) {
                String pureContent = remaining.substring(0, matcher.start());
                pureContent = CommonUtil.sanitizeText(pureContent);
                CharSequence contentWithSmile = "";
                // `sanitizeText` may return null; the segment then still gets an empty builder
                // from `processLinks`.
                if (pureContent != null) {
                    contentWithSmile = getContentWithSmileySpans(parser, pureContent);
                    contentWithSmile = addImgOrExpressionSpans(parser, contentWithSmile, lenToContent);
                    contentWithSmile = hightlightGroupAt(contentWithSmile, context);
                    contentWithSmile = highLightRobotCmd(contentWithSmile);
                } else {
                    pureContent = "";
                }
                // A failure is logged with the whole message and the loop continues. The builder
                // that `processLinks` already added stays in the list with whatever spans it had.
                try {
                    processLinks(context, contentWithSmile, pureContent);
                } catch (Throwable e) {
                    LogUtil.e("", "Msg:" + content);
                    LogUtil.e("", "Throwable", e);
                }

                // After the loop this holds the text following the last match; with no match it
                // keeps the whole text chosen above.
                displayMsgProcessed = remaining.substring(matcher.end());
                remaining = remaining.substring(matcher.end());
                // Resetting on the shorter string keeps match positions relative to `remaining`,
                // which the substring calls above rely on.
                matcher.reset(remaining);
            }

            displayMsgProcessed = CommonUtil.sanitizeText(displayMsgProcessed);
            CharSequence contentWithSmile = "";
            if (displayMsgProcessed != null) {
                contentWithSmile = getContentWithSmileySpans(parser, displayMsgProcessed);
                contentWithSmile = addImgOrExpressionSpans(parser, contentWithSmile, lenToContent);
                contentWithSmile = hightlightGroupAt(contentWithSmile, context);
                contentWithSmile = highLightRobotCmd(contentWithSmile);
            } else {
                displayMsgProcessed = "";
            }

            try {
                processLinks(context, contentWithSmile, displayMsgProcessed);
            } catch (Throwable e) {
                LogUtil.e("", "Msg:" + content);
                LogUtil.e("", "Throwable", e);
            }
        }
    }

    /**
     * 释放链接Span持有的引用并清空内容
     */
    public void release() {
        // `getSpannableString` returns only the builder at the current cursor and advances it, so
        // one call handles one builder of the rotation. It drops the `Context` and list-item
        // references from its URL spans, and for group or topic chats from its at-spans, then
        // clears its text and spans.
        SpannableStringBuilder spannableString = getSpannableString();
        if (spannableString == null) {
            return;
        }
        ChatUrlSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), ChatUrlSpan.class);
        if (urlSpans != null) {
            for (ChatUrlSpan urlSpan : urlSpans) {
                if (urlSpan != null) {
                    urlSpan.setContext(null);
                    urlSpan.setListItem(null);
                }
            }
        }
        if (isGroupOrTopicChat()) {
            GroupAtClickSpan[] atSpans = spannableString.getSpans(0, spannableString.length(),
                    GroupAtClickSpan.class);
            for (GroupAtClickSpan atSpan : atSpans) {
                if (atSpan != null) {
                    atSpan.setListItem(null);
                }
            }
        }
        spannableString.clear();
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    /**
     * Built from the chat kind, container or peer id, `msgKeyOne` and display type. For example,
     * msgType 2, owner 100, key 7 and display type 43 give "group@100@7@43".
     */
    public String getSystemMsgDiffKey() {
        StringBuilder builder = new StringBuilder();
        switch (msgType) {
        case 2:
            builder.append("group").append("@")
                    .append(oppositeOwner)
                    .append("@").append(msgKeyOne)
                    .append("@").append(displayMsgType);
            break;
        case 6:
            builder.append("topic").append("@")
                    .append(oppositeOwner)
                    .append("@").append(msgKeyOne)
                    .append("@").append(displayMsgType);
            break;
        default:
            builder.append("normal").append("@").append(oppositeUid).append("@").append(msgKeyOne)
                    .append("@").append(displayMsgType);
            break;
        }
        return builder.toString();
    }

    public void setFile(FShareFile file) {
        this.file = file;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public long getOppositeUid() {
        return oppositeUid;
    }

    public void setOppositeUid(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }

    public int getImageWidth() {
        return getImageWidth(0);
    }

    public int getImageHeight() {
        return getImageHeight(0);
    }

    /**
     * Indexes at or past the end, or a null list, give 0. The index must not be negative.
     */
    public int getImageHeight(int index) {
        if (imgInfoList != null && index < imgInfoList.size()) {
            return imgInfoList.get(index).getImageHeight();
        } else {
            return 0;
        }
    }

    public int getImageWidth(int index) {
        if (imgInfoList != null && index < imgInfoList.size()) {
            return imgInfoList.get(index).getImageWidth();
        } else {
            return 0;
        }
    }

    public List<CIImgInfo> getImgInfoList() {
        return imgInfoList;
    }

    public void setImgInfoList(List<CIImgInfo> imgInfoList) {
        this.imgInfoList = imgInfoList;
    }

    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isNormalChat() {
        return msgType == 2 || msgType == 6
                || msgType == 1;
    }

    public boolean isGroupChat() {
        return msgType == 2;
    }

    /**
     * Only group and topic chats qualify, and only when the group is in `GroupCache`. An uncached
     * group gives false rather than triggering a lookup here.
     */
    public boolean isNonCorpGroupMsg() {
        if (msgType != 2 && msgType != 6) {
            return false;
        }
        Group group = GroupCache.getInstance().getCachedGroup(getChatId(), false);
        if (group == null) {
            return false;
        }
        return group.joinType == 0;
    }

    public boolean isGroupOrTopicChat() {
        return msgType == 2 || msgType == 6;
    }

    public boolean isTextMsgType() {
        return displayMsgType == 0
                || displayMsgType == 2
                || displayMsgType == 4
                || displayMsgType == 78
                || displayMsgType == 79
                || displayMsgType == 92
                || displayMsgType == 93
                || displayMsgType == 53
                || displayMsgType == 54
                || displayMsgType == 55;
    }

    public boolean isImageMsg() {
        return displayMsgType == 5
                || displayMsgType == 1
                || displayMsgType == 3;
    }

    /**
     * Display types 27–29 may parse `ShareInfo` into the shared cache field as a side effect.
     * Image-text types count as having a picture when any image entry has display image type 2.
     */
    public boolean hasPic() {
        switch (displayMsgType) {
        case 1:
        case 3:
        case 5:
            return true;
        case 27:
        case 28:
        case 29:
            if (shareMessage == null) {
                shareMessage = ShareInfo.getShareInfoInstanceFromXml(msgBody);
            }
            return shareMessage != null && ContentType.IMAGE.equals(shareMessage.getContentType());
        default:
            if (isImgTextMsg()) {
                for (MCImgInfo info : imgInfoList) {
                    if (info.getDisplayImgType() == 2) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean isShareMsg() {
        return displayMsgType == 13
                || displayMsgType == 14
                || displayMsgType == 15;
    }

    public boolean isShareInfo() {
        return displayMsgType == 27 || displayMsgType == 29 || displayMsgType == 28;
    }

    /**
     * Goes through `getShareMessage`, so only display types 13–15 and 27–29 can return true.
     */
    public boolean isShareInfoImage() {
        ShareMessage shareMessage = getShareMessage();
        if (shareMessage == null) {
            return false;
        }
        ContentType contentType = shareMessage.getContentType();
        return contentType != null && contentType == ContentType.IMAGE;
    }

    public boolean isDateMsg() {
        return displayMsgType == 6;
    }

    public boolean isNotDateMsg() {
        return displayMsgType != 6;
    }

    /**
     * Display types 60 and 61 are deletable only when `funcId` is 2 or 3. For example, type 60
     * with funcId 2 is deletable, while with the default -1 it is not.
     */
    public boolean isDeleteAble() {
        if (displayMsgType != 6
                && displayMsgType != 42
                && displayMsgType != 23
                && displayMsgType != 43
                && displayMsgType != 71
                && displayMsgType != 41
                && displayMsgType != 82
                && displayMsgType != 48
                && displayMsgType != 26
                && displayMsgType != 24
                && displayMsgType != 25
                && displayMsgType != 53
                && displayMsgType != 57
                && displayMsgType != 58
                && !(displayMsgType == 60 && getFuncId() != 2L && getFuncId() != 3L)
                && displayMsgType != 59
                && !(displayMsgType == 61 && getFuncId() != 2L && getFuncId() != 3L)
                && displayMsgType != 69
                && displayMsgType != 70
                && displayMsgType != 89
                ) {
            return true;
        }
        return false;
    }

    /**
     * True unless `displayMsg` is exactly "1", "2" or "3"; a null `displayMsg` also gives true.
     */
    public boolean isVoipMsgDeleteOnlyByLocal() {
        return !String.valueOf(3).equals(displayMsg) && !String.valueOf(1).equals(displayMsg)
                && !String.valueOf(2).equals(displayMsg);
    }

    public void setReadOrNot(int readOrNot) {
        this.readOrNot = readOrNot;
    }

    public boolean isMsgInOut() {
        return msgInOut;
    }

    public void setMsgInOut(boolean msgInOut) {
        this.msgInOut = msgInOut;
    }

    public long getMsgDbId() {
        return msgDbId;
    }

    public void setMsgDbId(long msgId) {
        msgDbId = msgId;
    }

    public int getImgSentStatus() {
        return getSentStatus();
    }

    public void setImgSentStatus(int sentStatus) {
        setSentStatus(sentStatus);
    }

    @NonNull
    public String getTransferProgressKey() {
        return getDiffKey();
    }

    public long getMsgKeyOne() {
        return msgKeyOne;
    }

    public String getMsgKeyTwo() {
        return msgKeyTwo;
    }

    public void setMsgKeyOne(long msgKeyOne) {
        this.msgKeyOne = msgKeyOne;
    }

    public void setMsgKeyTwo(String msgKeyTwo) {
        this.msgKeyTwo = msgKeyTwo;
    }

    /**
     * For share types whose content is an image, the key is the MD5 plus the file type, or ".jpg"
     * when the type is empty; for example MD5 "abc" with no type gives "abc.jpg". An empty MD5
     * gives null. Non-image shares fall through to the default image entry, which
     * `getDefaultImgInfo` creates if needed.
     */
    public String getDefaultThumbnailUrl() {
        switch (getDisplayMsgType()) {
        case 27:
        case 28:
        case 29:
            if (shareMessage != null && ContentType.IMAGE.equals(shareMessage.getContentType())) {
                return (!TextUtils.isEmpty(shareMessage.getContentMd5()))
                        ? shareMessage.getContentMd5() + (!TextUtils.isEmpty(shareMessage.getContentFileType())
                                ? shareMessage.getContentFileType() : ".jpg")
                        : null;
            }
        default:
            break;
        }
        return getDefaultImgInfo().getThumbnailUrl();
    }

    @NonNull
    public String getDiffKey() {
        StringBuilder builder = new StringBuilder();
        switch (msgType) {
        case 2:
            builder.append("group").append("@")
                    .append(basemsgid).append("@")
                    .append(msgid).append("@")
                    .append(subId).append("@")
                    .append(oppositeUid).append("@")
                    .append(msgCtime).append("@")
                    .append(oppositeOwner).append("@")
                    .append(cutCount);
            break;
        case 6:
            builder.append("topic").append("@")
                    .append(basemsgid).append("@")
                    .append(msgid).append("@")
                    .append(subId).append("@")
                    .append(oppositeUid).append("@")
                    .append(msgCtime).append("@")
                    .append(oppositeOwner).append("@")
                    .append(cutCount);
            break;
        default:
            builder.append("normal").append("@")
                    .append(basemsgid).append("@")
                    .append(msgid).append("@")
                    .append(subId).append("@")
                    .append(oppositeUid).append("@")
                    .append(msgCtime).append("@")
                    .append(msgInOut).append("@")
                    .append(cutCount);
            break;
        }
        return builder.toString();
    }

    public String getMessageUniqueKey() {
        // Chat id, msgType and `msgKeyOne` joined with "_"; for example chat 100, type 2, key 7
        // give "100_2_7".
        return getChatId() + "_" + msgType + "_" + msgKeyOne;
    }

    public String getChatKey() {
        return getChatId() + "_" + msgType;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public long getMsgid2() {
        return msgid2;
    }

    public void setMsgid2(long msgid2) {
        this.msgid2 = msgid2;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getNextSubId() {
        return nextSubId;
    }

    public void setNextSubId(int nextSubId) {
        this.nextSubId = nextSubId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgCtime() {
        return msgCtime;
    }

    public void setMsgCtime(String msgCtime) {
        this.msgCtime = msgCtime;
    }

    public int getSystemMsgType() {
        return systemMsgType;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setSystemMsgType(int systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    public long getBasemsgid() {
        return basemsgid;
    }

    public void setBasemsgid(long basemsgid) {
        this.basemsgid = basemsgid;
    }

    public List<SpannableStringBuilder> getSpannableStringList() {
        return mSpannableStringBuilders;
    }

    @UiThread
    @Nullable
    public ChatItemBase getChatListItem() {
        // The row is held weakly and may already be collected, so callers must handle null.
        return chatListItemWeakReference == null ? null : chatListItemWeakReference.get();
    }

    /**
     * Returns builders in rotation: with three builders, successive calls give 0, 1, 2, 0, … .
     * `resetSpannableStringIndex` restarts the cycle. An empty list gives null and leaves the
     * cursor unchanged.
     */
    public SpannableStringBuilder getSpannableString() {
        if (mSpannableStringBuilders.isEmpty()) {
            return null;
        }
        if (mCurrentSpannableStringBuilder == mSpannableStringBuilders.size()) {
            mCurrentSpannableStringBuilder = 0;
        }
        return mSpannableStringBuilders.get(mCurrentSpannableStringBuilder++);
    }

    public void resetSpannableStringIndex() {
        mCurrentSpannableStringBuilder = 0;
    }

    /** 默认图片下载类型 */
    private static final int DEFAULT_DISPLAY_IMG_TYPE = 0;

    /**
     * Synchronized so concurrent callers cannot add two default entries. It guarantees that entry
     * 0 exists, so every `*Default` setter has a target. Reading through it also creates the
     * entry.
     */
    public synchronized CIImgInfo getDefaultImgInfo() {
        if (imgInfoList == null) {
            imgInfoList = new ArrayList<>();
        }
        if (imgInfoList.isEmpty()) {
            imgInfoList.add(new CIImgInfo());
        }
        return imgInfoList.get(0);
    }

    /**
     * Unlike the other `*Default` accessors, this one does not create an entry; with none it
     * returns `DEFAULT_DISPLAY_IMG_TYPE`.
     */
    public int getDisplayImageTypeDefault() {
        if (imgInfoList == null || imgInfoList.isEmpty()) {
            return DEFAULT_DISPLAY_IMG_TYPE;
        }
        return imgInfoList.get(0).getDisplayImgType();
    }

    public void setDisplayImgTypeDefault(int displayImgType) {
        getDefaultImgInfo().setDisplayImgType(displayImgType);
    }

    public void setThumbnailUrlDefault(String thumbnailUrl) {
        getDefaultImgInfo().setThumbnailUrl(thumbnailUrl);
    }

    public int getXlargeWidthDefault() {
        return getDefaultImgInfo().getXlargeWidth();
    }

    public void setXlargeWidthDefault(int xlargeWidth) {
        getDefaultImgInfo().setXlargeWidth(xlargeWidth);
    }

    public int getXlargeHeightDefault() {
        return getDefaultImgInfo().getXlargeHeight();
    }

    public int getXlargeSizeDefault() {
        // The stored size is a long and is narrowed to int here.
        return (int) getDefaultImgInfo().getXlargeSize();
    }

    public void setXlargeHeightDefault(int xlargeHeight) {
        getDefaultImgInfo().setXlargeHeight(xlargeHeight);
    }

    public void setXlargeSizeDefault(long xlargeSize) {
        getDefaultImgInfo().setXlargeSize(xlargeSize);
    }

    public void setThumbWidthDefault(int thumbWidth) {
        getDefaultImgInfo().setThumbWidth(thumbWidth);
    }

    public void setThumbHeightDefault(int thumbHeight) {
        getDefaultImgInfo().setThumbHeight(thumbHeight);
    }

    public void setImageWHDefault(int width, int height) {
        getDefaultImgInfo().setImageWidth(width);
        getDefaultImgInfo().setImageHeight(height);
    }

    public void setXlargeUrlDefault(String url) {
        getDefaultImgInfo().setXlargeUrl(url);
    }

    @Nullable
    public String getXlargeUrlDefault() {
        return getDefaultImgInfo().getXlargeUrl();
    }

    public boolean isSendStatusASendFail() {
        return sentStatus == 6;
    }

    public boolean isLeftAudio() {
        return displayMsgType == 7;
    }

    private boolean isLeftGroupText() {
        return displayMsgType == 4;
    }

    public boolean isLeftGroupAudio() {
        return displayMsgType == 9;
    }

    public boolean isSendSuccess() {
        return sentStatus == 1;
    }

    public boolean isUnReadLine() {
        return displayMsgType == 42;
    }

    public boolean isCenterText() {
        return displayMsgType == 43
                || displayMsgType == 71;
    }

    public boolean isNotCenterText() {
        return !(displayMsgType == 43
                || displayMsgType == 71);
    }

    public boolean isRecallMsg() {
        return displayMsgType == 43 || displayMsgType == 71;
    }

    public boolean isRightAudio() {
        return displayMsgType == 8;
    }

    public boolean isLeftShareInfo() {
        return displayMsgType == 27;
    }

    public boolean isRightShareInfo() {
        return displayMsgType == 28;
    }

    public boolean isRightText() {
        return displayMsgType == 2;
    }

    public boolean isRightGroupReplyText() {
        return displayMsgType == 36;
    }

    public boolean isTempChat() {
        return msgType == 4;
    }

    /**
     * Only values 1 and -2 show the task flow.
     */
    public boolean isShowTaskFlow() {
        return (taskFlowFlag == 1 || taskFlowFlag == -2);
    }

    public boolean isTodoMessage() {
        return displayMsgType == 33
                || displayMsgType == 34
                || displayMsgType == 35;

    }

    private boolean isTodoMessageExceptPublic() {
        return displayMsgType == 33
                || displayMsgType == 34;
    }

    public boolean isLeftToDoMsg() {
        return displayMsgType == 33;
    }

    public boolean isRightToDoMsg() {
        return displayMsgType == 34;
    }

    public boolean isExpression() {
        return displayMsgType == 18
                || displayMsgType == 19
                || displayMsgType == 20;
    }

    public boolean isAudio() {
        return displayMsgType == 7
                || displayMsgType == 9
                || displayMsgType == 8;
    }

    public boolean isLeftTextMsg() {
        return displayMsgType == 4
                || displayMsgType == 0
                || displayMsgType == 54;
    }

    public boolean isVideoMsg() {
        return displayMsgType == 45
                || displayMsgType == 44
                || displayMsgType == 46;
    }

    public boolean isLeftVideoMsg() {
        return displayMsgType == 45
                || displayMsgType == 44;
    }

    public boolean isDoubleChat() {
        return msgType == 1;
    }

    public boolean isNotDoubleChat() {
        return msgType != 1;
    }

    public boolean isDoubleOrTopicChat() {
        return msgType == 1 || msgType == 6;
    }

    /**
     * Display types 75 and 76 are told apart by `funcId` (4, 5 or 6 in these three methods), so
     * they stay false until `parseFuncId` has set it.
     */
    public boolean isSkypeMeetingMsg() {
        return (displayMsgType == 76
                || displayMsgType == 75)
                && funcId == 4L;
    }

    public boolean isBookingMeetingMsg() {
        return (displayMsgType == 76
                || displayMsgType == 75)
                && funcId == 5L;
    }

    public boolean isVideoLiveMsg() {
        return (displayMsgType == 76
                || displayMsgType == 75)
                && funcId == 6L;
    }

    public boolean isMeetingCardMsg() {
        return isSkypeMeetingMsg() || isBookingMeetingMsg() || isVideoLiveMsg();
    }

    /**
     * Unlike `isMeetingCardMsg`, this ignores `funcId` and accepts any display type 75 or 76.
     */
    public boolean isMeetingCardMsgForSend() {
        return displayMsgType == 76 || displayMsgType == 75;
    }

    public boolean isMeetingSumShare() {
        return displayMsgType == 88 || displayMsgType == 87;
    }

    public boolean isDocCoEditInvMsg() {
        return displayMsgType == 83 || displayMsgType == 84;
    }

    public boolean isRemoteRightExpression() {
        return displayMsgType == 30;
    }

    public boolean isRightExpression() {
        return displayMsgType == 18;
    }

    public boolean isRightInfoFlowFileMsg() {
        return displayMsgType == 86;
    }

    public boolean isRightCloudFile() {
        return displayMsgType == 22;
    }

    public boolean isLeftInfoFlowFileMsg() {
        return displayMsgType == 85;
    }

    public boolean isInfoFlowFileMsg() {
        return displayMsgType == 85
                || displayMsgType == 86;
    }

    public boolean isFshareMsg() {
        return displayMsgType == 37 || displayMsgType == 38;
    }

    public boolean isLeftFShareMsg() {
        return displayMsgType == 37;
    }

    public boolean isCallLogRight() {
        return displayMsgType == 39;
    }

    public boolean isRemoteExpressionMsg() {
        return displayMsgType == 32
                || displayMsgType == 31
                || displayMsgType == 30;
    }

    public boolean isVideoCallLogRight() {
        return displayMsgType == 80;
    }

    public boolean isVoipVideoMsg() {
        return displayMsgType == 81
                || displayMsgType == 80;
    }

    public boolean isRightFShareMsg() {
        return displayMsgType == 38;
    }

    public boolean isVoipMsg() {
        return displayMsgType == 40
                || displayMsgType == 39;
    }

    public boolean isVideoCallLog() {
        return displayMsgType == 80
                || displayMsgType == 81
                || displayMsgType == 82;
    }

    public boolean isReceiptMsg() {
        return (flag == 2L);
    }

    public boolean isReceiptSystemMsg() {
        return displayMsgType == 53;
    }

    public boolean isRichText() {
        return (flag & 8L) == 8L;
    }

    public boolean isRobotMsg() {
        // Inclusive range of opposite uids; for example 4100000000 and 4109999999 are robots,
        // 4110000000 is not.
        return oppositeUid >= 4100000000L && oppositeUid <= 4109999999L;
    }

    public boolean isGroupAt() {
        return isGroupAt;
    }

    public boolean isGroupAtAll() {
        return isGroupAtAll;
    }


    public boolean isGroupAt2() {
        return isGroupAt2;
    }

    /**
     * 是否群@消息或@所有人消息
     *
     * @return 相关消息返回true
     */
    public boolean isGroupAtMessage() {
        return isGroupAt || isGroupAtAll || isGroupAt2;
    }

    public void setGroupAt(boolean groupAt) {
        isGroupAt = groupAt;
    }

    public void setGroupAtAll(boolean groupAtAll) {
        isGroupAtAll = groupAtAll;
    }

    public void setGroupAt2(boolean tGroupAt2) {
        isGroupAt2 = tGroupAt2;
    }

    private boolean isLeftReplyMsg() {
        return displayMsgType == 36
                || displayMsgType == 56;
    }

    public boolean isLeftReceipt() {
        return displayMsgType == 54;
    }

    public boolean isRightRemoteExpression() {
        return displayMsgType == 30;
    }

    public boolean isRightReceiptMsg() {
        return displayMsgType == 55
                || displayMsgType == 56;
    }

    public boolean isRightReplyReceipt() {
        return displayMsgType == 56;
    }

    public boolean isPublicAccount() {
        return msgType == 7;
    }

    public boolean isNotPublicAccount() {
        return msgType != 7;
    }

    public boolean isGetDiffAble() {
        return displayMsgType != 6
                && displayMsgType != 23
                && displayMsgType != 42
                && displayMsgType != 48
                && displayMsgType != 53;
    }

    public boolean isLuckyMoney() {
        return displayMsgType == 64
                || displayMsgType == 49
                || displayMsgType == 65
                || displayMsgType == 50;
    }

    public boolean isLikeLMFinish() {
        return displayMsgType == 57;
    }

    public boolean isEngineLiner() {
        return displayMsgType == 58
                || displayMsgType == 59;
    }

    public boolean isCodeSegmentMsg() {
        return displayMsgType == 93
                || displayMsgType == 92;
    }

    public boolean isMarkdownMsg() {
        return displayMsgType == 78
                || displayMsgType == 79;
    }

    public boolean isSyriBexMsg() {
        return displayMsgType == 90 || displayMsgType == 91;
    }

    /**
     * These display types are the ones whose content `getMsgEngine` parses into a `MsgEngine`.
     */
    public boolean isNewEngineMessage() {
        return displayMsgType == 58
                || displayMsgType == 59
                || displayMsgType == 60
                || displayMsgType == 61
                || displayMsgType == 69
                || displayMsgType == 70
                || displayMsgType == 75
                || displayMsgType == 76
                || displayMsgType == 73
                || displayMsgType == 72
                || displayMsgType == 78
                || displayMsgType == 79
                || displayMsgType == 90
                || displayMsgType == 91
                || displayMsgType == 93
                || displayMsgType == 92;
    }

    public boolean isMergedMessageMsgByHiRM() {
        return (displayMsgType == 60
                || displayMsgType == 61)
                && funcId == 2L;
    }

    public boolean isMergedMessageMsgByDC() {
        return isSyriBexMsg() && funcId == 2L;
    }


    public boolean isTodoShareMsg() {
        return (displayMsgType == 60
                || displayMsgType == 61)
                && funcId == 3L;
    }

    public boolean isShareNoteMsg() {
        // `funcId` 1 qualifies on its own, whatever the display type, unlike the funcId checks
        // above, which also require 60 or 61.
        return displayMsgType == 70
                || displayMsgType == 69
                || funcId == 1L;
    }

    public boolean isLocationMsg() {
        return displayMsgType == 72
                || displayMsgType == 73;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getOppositeOwner() {
        return oppositeOwner;
    }

    /**
     * Group and topic chats are identified by their container, other chats by the peer uid.
     */
    public long getChatId() {
        if (msgType == 2 || msgType == 6) {
            return oppositeOwner;
        }
        return oppositeUid;
    }

    /**
     * Non-group chats have no container and give 0.
     */
    public long getContainerId() {
        if (msgType == 2 || msgType == 6) {
            return oppositeOwner;
        }
        return 0L;
    }

    public long getTargetId() {
        int msgType = getMsgType();
        if (msgType == 2 || msgType == 6) {
            return getOppositeOwner();
        }
        return getOppositeUid();
    }

    public void setOppositeOwner(long oppositeOwner) {
        this.oppositeOwner = oppositeOwner;
    }

    public void setVideoEntity(VideoEntity vEntity) {
        videoEntity = vEntity;
    }

    public JSONObject getAiSummaryObj() {
        return aiSummaryObj;
    }

    /**
     * @param aiSummaryStr
     */
    public void setAiSummaryObj(String aiSummaryStr) {
        // The string is decoded before JSON parsing. A failure is logged and keeps the previous
        // object.
        try {
            aiSummaryStr = CommonUtil.decodeText(aiSummaryStr);
            aiSummaryObj = JSON.parseObject(aiSummaryStr);
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public InfoflowFileEntity getInfoflowFileEntity() {
        return mInfoflowFileEntity;
    }

    public void setInfoflowFileEntity(InfoflowFileEntity infoflowFileEntity) {
        mInfoflowFileEntity = infoflowFileEntity;
    }

    public DocCoEditInvEntity getDocCoEditInvEntity() {
        return docCoEditInvEntity;
    }

    public void setDocCoEditInvEntity(DocCoEditInvEntity docCoEditInvEntity) {
        this.docCoEditInvEntity = docCoEditInvEntity;
    }

    public int getCutCount() {
        return cutCount;
    }

    public void setCutCount(int cutCount) {
        this.cutCount = cutCount;
    }

    public long getFuncId() {
        return funcId;
    }

    public void setFuncId(long funcId) {
        this.funcId = funcId;
    }

    public int getTaskFlowFlag() {
        return taskFlowFlag;
    }

    public void setTaskFlowFlag(int taskFlowFlag) {
        this.taskFlowFlag = taskFlowFlag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ChatInformation other = (ChatInformation) obj;
        // 52与38类型互相比较时以taskId判断
        if ((displayMsgType == 52 && other.displayMsgType == 38)
                || (displayMsgType == 38 && other.displayMsgType == 52)) {
            if (this.taskId != null) {
                return this.taskId.equals(other.taskId);
            }
        }
        if (!getDiffKey().equals(other.getDiffKey())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (basemsgid ^ (basemsgid >>> 32));
        result = prime * result + cutCount;
        result = prime * result + msgType;
        result = prime * result + (int) (msgid ^ (msgid >>> 32));
        if (msgType == 2 || msgType == 6) {
            result = prime * result + (int) (oppositeOwner ^ (oppositeOwner >>> 32));
        } else {
            result = prime * result + (int) (oppositeUid ^ (oppositeUid >>> 32));
        }
        result = prime * result + subId;
        return result;
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        // `Object.clone` copies fields shallowly, so the clone shares the same lists, spans and
        // cached parse results.
        return super.clone();
    }

    public static long getSerialversionuid() {
        return 6773243399770716077L;
    }

    private String topicSystemMsgBody;

    public String getTopicSystemMsgBody() {
        return topicSystemMsgBody;
    }

    public void setTopicSystemMsgBody(String topicSystemMsgBody) {
        this.topicSystemMsgBody = topicSystemMsgBody;
    }

    /**
     * One builder per segment processed by `processLinks`, or one per rich-text block. It is
     * public and final, so callers can read it but not replace it.
     */
    public final transient ArrayList<SpannableStringBuilder> mSpannableStringBuilders = new ArrayList<>();
    private transient int mCurrentSpannableStringBuilder = 0;
    /**
     * Set by `processLinks` and used for phone-number spans; `release` clears only the span
     * references, not this field.
     */
    public transient Context mContext;
    /**
     * Weak, so a message kept in memory does not keep its list row alive.
     */
    private transient WeakReference<ChatItemBase> chatListItemWeakReference;

    public void setRawMsg(String rawMsg) {
        this.rawMsg = rawMsg;
    }

    public String getRawMsg() {
        return rawMsg;
    }


    private long recallTime = 0L;

    public long getRecallTime() {
        return recallTime;
    }

    public void setRecallTime(long tRecallTime) {
        recallTime = tRecallTime;
    }

    private LuckyMoneyEntity luckyMoneyEntity;

    /**
     * Only display types 49, 50, 64 and 65 parse, and the first parsed entity is kept.
     */
    public LuckyMoneyEntity getLuckyMoneyEntity() {
        if (isLuckyMoney()) {
            if (luckyMoneyEntity == null) {
                luckyMoneyEntity = LuckyMoneyEntity.getInstanceFromXml(msgBody);
            }
            return luckyMoneyEntity;
        } else {
            return null;
        }
    }

    public void setLuckyMoneyEntity(LuckyMoneyEntity luckyMoneyEntity) {
        this.luckyMoneyEntity = luckyMoneyEntity;
    }

    /**
     * `replaceLabelMsgEntities` keeps at most one entry per label type 1 or 2.
     */
    private transient List<LabelMsgEntity> labelMsgEntities = new ArrayList<>();

    /**
     * Tests each entity's `isTop`, while `getTopMsgEntity` tests label type 2.
     */
    public boolean hasTopMsg() {
        if (labelMsgEntities.isEmpty()) {
            return false;
        }
        for (LabelMsgEntity labelMsgEntity : labelMsgEntities) {
            if (labelMsgEntity.isTop()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPinMsg() {
        if (labelMsgEntities.isEmpty()) {
            return false;
        }
        for (LabelMsgEntity labelMsgEntity : labelMsgEntities) {
            if (labelMsgEntity.isPin()) {
                return true;
            }
        }
        return false;
    }
    @Nullable
    public LabelMsgEntity getTopMsgEntity() {
        for (LabelMsgEntity labelMsgEntity : labelMsgEntities) {
            if (labelMsgEntity.getLabelType() == 2) {
                return labelMsgEntity;
            }
        }
        return null;
    }
    @Nullable
    public LabelMsgEntity getPinMsgEntity() {
        for (LabelMsgEntity labelMsgEntity : labelMsgEntities) {
            if (labelMsgEntity.getLabelType() == 1) {
                return labelMsgEntity;
            }
        }
        return null;
    }
    /**
     * Walks backwards so removing by index does not skip the entry that shifts down. Types other
     * than 1 and 2 clear the whole list.
     */
    public void clearLabelMsgEntities(final int type) {
        if (type == 1 || type == 2) {
            for (int i = labelMsgEntities.size() - 1; i >= 0; i--) {
                if (labelMsgEntities.get(i).getLabelType() == type) {
                    labelMsgEntities.remove(i);
                }
            }
        } else {//type = 0 or others
            labelMsgEntities.clear();
        }
    }

    /**
     * A null entity clears everything. Otherwise entries of the same type are removed first; for
     * example, replacing with a new type-2 entity in [type 1, old type 2] gives [type 1, new type
     * 2]. An entity of another type clears all entries before being added.
     */
    public void replaceLabelMsgEntities(@Nullable LabelMsgEntity labelMsgEntity) {
        if (labelMsgEntity == null) {
            clearLabelMsgEntities(0);
            return;
        }
        clearLabelMsgEntities(labelMsgEntity.getLabelType());
        labelMsgEntities.add(labelMsgEntity);
    }

    public List<LabelMsgEntity> getLabelMsgEntities() {
        return labelMsgEntities;
    }

    public static class LinkRange {
        public static final int TYPE_URL = 1;
        public static final int TYPE_MENTION = 2;
        public static final int TYPE_TAG = 3;
        public static final int TYPE_PHONE = 4;

        /**
         * The link target, with `start` inclusive and `end` exclusive offsets into the builder
         * being spanned.
         */
        public String url;
        public int start;
        public int end;

    }

    public void setMsgEngine(MsgEngine engine) {
        msgEngine = engine;
    }

    /**
     * Parses only while the engine is null, and can still return null when there is no XML to
     * parse.
     */
    public MsgEngine getMsgEngine() {
        if (msgEngine == null) {
            reparseMsgEngine();
        }
        return msgEngine;
    }

    /**
     * 重新走解析流程。
     *
     * @return 返回模型
     */
    public MsgEngine reparseMsgEngine() {
        // Prefers the attachment's recognized XML when its flag is set and the XML is not empty,
        // and marks the parse as such. With no XML at all, the existing engine is kept and
        // returned unchanged.
        String xml = msgBody;
        boolean isDc = false;
        if (msgAttachment != null && msgAttachment.isDcRecgFlag() && !TextUtils.isEmpty(msgAttachment.getDcRecXml())) {
            xml = msgAttachment.getDcRecXml();
            isDc = true;
        }
        if (!TextUtils.isEmpty(xml)) {
            msgEngine = new MsgParser().createEngineWithItems(xml, personalMsgContents, isDc);
        }
        return msgEngine;
    }

    @UiThread
    public void setChatListItem(@Nullable ChatItemBase item) {
        if (item != null) {
            chatListItemWeakReference = new WeakReference<>(item);
        } else {
            chatListItemWeakReference = null;
        }
    }

    /**
     * 返回model中是否包含动态卡片信息
     *
     * @return 布尔判断
     */
    public boolean containSyriBex() {
        // True for SyriBex display types, or when an attachment carries recognized XML, whatever
        // the display type.
        return isSyriBexMsg() || (msgAttachment != null && !TextUtils.isEmpty(msgAttachment.getDcRecXml()));
    }

    /**
     * 是否是图文消息类型
     *
     * @return 是/否
     */
    public boolean isImgTextMsg() {
        // Needs a special image type from `ImgTypes` and a first image entry with a thumbnail URL;
        // an empty or missing list gives false.
        if (ImgTypes.isSpecialImgType(displayMsgType)) {
            if (imgInfoList != null && !imgInfoList.isEmpty()) {
                // 如果缩略图都没有, 图文不展示
                if (TextUtils.isEmpty(imgInfoList.get(0).getThumbnailUrl())) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder().append("ChatInformation [msgId=")
                .append(msgDbId).append(", ").append("msgBody=").append(msgBody).append(", ")
                .append("readOrNot=").append(readOrNot).append(", ")
                .append("msgInOut=").append(msgInOut).append(", ")
                .append("oppositeUid=").append(oppositeUid).append(", ")
                .append("msgCtime=").append(msgCtime).append(", ")
                .append("msgType=").append(msgType).append(", ")
                .append("systemMsgType=").append(systemMsgType).append(", ")
                .append("from=").append(from).append(", ")
                .append("to=").append(to).append(", ")
                .append("time=").append(time).append(", ")
                .append("basemsgid=").append(basemsgid).append(", ")
                .append("msgid=").append(msgid).append(", ")
                .append("msgid2=").append(msgid2).append(", ")
                .append("msgKeyOne=").append(msgKeyOne).append(", ")
                .append("subid=").append(subId).append(", ")
                .append("nextsubid=").append(nextSubId).append(", ")
                .append("waitack=").append(waitack).append(", ")
                .append("displayName=").append(displayName).append(", ")
                .append("headURL=").append(headURL).append(", ")
                .append("oppositeOwner=").append(oppositeOwner).append(", ")
                .append("displayMsg=").append(displayMsg).append(", ")
                .append("displayMsgType=").append(displayMsgType).append(", ")
                .append("displayTime=").append(displayTime).append(", ")
                .append("sentStatus=").append(sentStatus)
                .append("]")
                .toString();
    }

    public void setLargeImageCompressed(boolean largeImageCompressed) {
        this.largeImageCompressed = largeImageCompressed;
    }

    /**
     * For example, display type 3 with sentStatus 5 and `setLargeImageCompressed(false)` bans
     * preview; the same message with the default true does not.
     */
    public boolean banImagePreview() {
        return (displayMsgType == 3
                || displayMsgType == 28) && sentStatus == 5
                && !largeImageCompressed;
    }

    public boolean isRequestChainFinger() {
        return knowledgeLinkFlag == 2;
    }

    public int getKnowledgeLinkFlag() {
        return knowledgeLinkFlag;
    }

    /**
     * 设置知识链接标志位
     * @param knowledgeLinkFlag flag
     */
    public void setKnowledgeLinkFlag(int knowledgeLinkFlag) {
        this.knowledgeLinkFlag = knowledgeLinkFlag;
    }

    public void setMsgReplyEntity(@Nullable MsgReplyEntity msgReplyEntity) {
        this.msgReplyEntity = msgReplyEntity;
    }

    public boolean hasReply() {
        return msgReplyEntity != null;
    }

    public void setMsgAttachment(@Nullable MsgAttachment msgAttachment) {
        this.msgAttachment = msgAttachment;
    }

    /**
     * Double-checked creation: the unsynchronized read skips locking once the attachment exists,
     * and the second check under the lock stops two threads from both creating one.
     */
    public MsgAttachment initMsgAttachment() {
        if (msgAttachment == null) {
            synchronized (this) {
                if (msgAttachment == null) {
                    msgAttachment = new MsgAttachment();
                }
            }
        }
        return msgAttachment;
    }

    @Nullable
    public MsgAttachment getMsgAttachment() {
        return msgAttachment;
    }

    /**
     * True only when a reply entity exists and its expression list is not null and not empty.
     */
    public boolean hasZenmeRa() {
        return msgReplyEntity != null && msgReplyEntity.getExpEntities() != null
                && !msgReplyEntity.getExpEntities().isEmpty();
    }

    @Nullable
    private transient MsgReplyEntity msgReplyEntity;

    @Nullable
    public MsgReplyEntity getMsgReplyEntity() {
        return msgReplyEntity;
    }

    /**
     * Status 0 and 6 count as failed; `isMsgDeleteAble` also accepts status 1.
     */
    public boolean isMsgSendFail() {
        return sentStatus == 6
                || sentStatus == 0;
    }

    public boolean isMsgDeleteAble() {
        return sentStatus == 1
                || sentStatus == 6
                || sentStatus == 0;
    }

    /**
     * An empty or null `rawMsg` gives false without running the pattern.
     */
    private boolean isRobotCmdMsg() {
        if (TextUtils.isEmpty(rawMsg)) {
            return false;
        }
        final Matcher matcher = GroupAtUtil.robotCmdPattern.matcher(rawMsg);
        return matcher.find();
    }

    public CharSequence hightlightGroupAt(CharSequence note, Context context) {
        return hightlightGroupAt(note, context, false);
    }

    /**
     * Left group text, right text, receipt-flag and reply messages that carry an at flag get
     * at-spans; all others return the input unchanged. `onlyUpdatePaint` is passed through to
     * `GroupAtUtil`.
     */
    public CharSequence hightlightGroupAt(CharSequence note, Context context, boolean onlyUpdatePaint) {
        if ((!((isLeftGroupText() || isRightText() || isReceiptMsg() || (isLeftReplyMsg()))
                && isGroupAtMessage()))) {
            return note;
        }
        return GroupAtUtil.buildAtSpans(note, getMsgType(),
                getChatId(), context, true, isLeftTextMsg(), onlyUpdatePaint);
    }

    /**
     * Only right text (display type 2) is rebuilt. Each match is replaced by its group 3 name
     * carrying a colored `RobotCommandSpan`, followed by a label string drawn as the robot icon.
     * The text between matches is copied through `fixLeadingSpace`.
     */
    public CharSequence highLightRobotCmd(CharSequence note) {
        if (!isRightText()) {
            return note;
        }
        final SpannableStringBuilder atSpanBuilder = new SpannableStringBuilder();

        CharSequence copyNote = note;
        final Matcher matcher = GroupAtUtil.robotCmdPattern.matcher(copyNote);
        int lastEnd = 0;
        while (matcher.find()) {
            // Group 2 of robotCmdPattern is read as the user id. A token whose id does not fit a
            // long is skipped and stays in the text.
            final long userID;
            try {
                userID = Long.parseLong(matcher.group(2));
            } catch (NumberFormatException e) {
                continue;
            }
            atSpanBuilder
                    .append(GroupAtUtil.fixLeadingSpace(copyNote.subSequence(lastEnd, matcher.start())));
            final String userName = matcher.group(3);
            // The name span covers exactly the appended group 3 text.
            int start = atSpanBuilder.length();
            atSpanBuilder.append(userName);
            int end = atSpanBuilder.length();
            final RobotCommandSpan robotCommandSpan = new RobotCommandSpan(userID, userName);
            atSpanBuilder.setSpan(robotCommandSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            robotCommandSpan.setColor(GroupAtUtil.atColor);

            // 机器人图标
            start = atSpanBuilder.length();
            // The label's characters are covered by the icon's `ImageSpan`, so the icon is drawn
            // in their place.
            atSpanBuilder.append(HiApplication.context.getResources().getString(R.string.group_info_group_list_title));
            BitmapDrawable robotIcon = GroupAtUtil
                    .getRobotIcon(HiApplication.context, false);
            atSpanBuilder.setSpan(new ImageSpan(robotIcon, ImageSpan.ALIGN_BASELINE),
                    start, atSpanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            lastEnd = matcher.end();
        }
        // Appends the text after the last match. With no match the whole note is copied into a new
        // builder.
        atSpanBuilder.append(GroupAtUtil.fixLeadingSpace(copyNote.subSequence(lastEnd, copyNote.length())));

        return atSpanBuilder;
    }

}
