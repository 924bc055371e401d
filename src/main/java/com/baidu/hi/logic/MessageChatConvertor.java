/*
 * Turns one incoming notification entity into a list of chat message objects that carry a display
 * type, content text and attached data. convertMessages parses the raw body into a list of keyed
 * items and folds text, image and expression items into one combined item with
 * groupPicTextMessages. It then builds a base message for each item with buildMessage and hands it
 * to the convert method for the first key the item holds. An item whose matching key is an
 * auto-join, meeting or dynamic-card key adds no message of its own and instead attaches its data
 * to the message produced just before it. Display labels come from getLabel, which caches
 * localized strings in the instance fields and clears them when the locale changes; it is
 * synchronized so one instance can serve several threads.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.entity.AutoInEntity;
import com.baidu.hi.entity.DocCoEditInvEntity;
import com.baidu.hi.entity.InfoflowFileEntity;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.MeetingSummeryShareEntity;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.VideoLiveEndGroupMsgEntity;
import com.baidu.hi.entity.json.MeetingEntity;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.luckymoney.LuckyMoneyNotify;
import com.baidu.hi.parser.AppInfoItem;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.HiRichMediaMsgEngine2;
import com.baidu.hi.parser.HiRichMediaMsgEngine3;
import com.baidu.hi.parser.MarkdownEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.MsgParser;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.models.OperationType;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.widget.MessageNotifier;
import com.baidu.hi.xpmsg.AppMsg;

import account2.AccountManager2;
import app.store.EmotionTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * MessageNotifyEntity-->MessageChat转换处理器
 */
public class MessageChatConvertor {

    public static final String TAG = "MessageChatConvertor";

    /**
     * Cached localized label text, filled lazily by getLabel; null means the label is not loaded
     * yet or was cleared after a locale change.
     */
    public String cloudFileLabel;
    public String fshareLabel;
    public String pictureLabel;
    public String audioLabel;
    public String forwardAudioLabel;
    public String faceLabel;
    public String todoLabel;
    public String luckyMoneyLabel;
    public String likeLuckyMoneyLabel;
    public String vcardLabel;
    public String vcardShareOutLabel;
    public String groupAppInLabel;
    public String groupAppOutLabel;
    public String locationLabel;
    public String mergedChatHistoryLabel;
    public String notesLabel;
    public String skypeLabel;
    public String videoLiveLabel;
    public String docCoEditInvLabel;
    public String infoflowFileLabel;

    /**
     * Locale the cached labels were loaded under; getLabel compares it with the current locale and
     * resets every cache field when they differ.
     */
    public Locale locale;

    /**
     * 图文消息分组
     * 文本、图像、表情等图文项合并为一条图文消息
     *
     * @param data 原始数据列表
     * @return 图文项合并后置于首位、风险消息置于末尾的列表；不满足合并条件时返回原列表
     */
    public static List<Map<String, Object>> groupPicTextMessages(List<Map<String, Object>> data) {

        /** 图文项至少两个以上才进行合并 */
        if (data.size() < 2) {
            // Returns the caller's own list instance, so an ungrouped result is the very object
            // that was passed in.
            return data;
        }

        // Works on a copy so that every early return below can hand back the untouched original,
        // even after items have already been removed from the copy.
        List<Map<String, Object>> input = new ArrayList<>(data);
        List<Map<String, Object>> picTextGroup = new ArrayList<>(0);
        List<Map<String, Object>> riskMsgGroup = new ArrayList<>();

        // An explicit iterator is needed because items are removed while walking; removing through
        // the list inside a for-each loop would throw ConcurrentModificationException.
        Iterator<Map<String, Object>> iterator = input.iterator();

        while (iterator.hasNext()) {
            Map<String, Object> item = iterator.next();
            Set<String> keys = item.keySet();
            // Every key of an item is checked; an image item holding MSG_IMG together with
            // IMAGE_WIDTH and IMAGE_HEIGHT still qualifies, because the size keys fall into the
            // no-op case below.
            for (String key : keys) {
                switch (key) {

                    /** 以下消息类型归入图文会话之中 */
                    case "MSG_IMG":
                    case "MSG_TEXT":
                    case "MSG_EXPRESSION":
                    case "MSG_REMOTE_EXPRESSION":
                        // The item leaves the copy and joins the group, so group order follows the
                        // original input order.
                        picTextGroup.add(item);
                        iterator.remove();
                        break;

                    /** 以下消息类型可与图文消息并发， */
                    case "MSG_OIMG":
                    case "MSG_OSIZE":
                    case "OIMAGE_WIDTH":
                    case "OIMAGE_HEIGHT":
                    case "IMAGE_HEIGHT":
                    case "IMAGE_WIDTH":
                    case "IMAGE_THUMB":
                    case "FUNCTION_MEETING":
                    case "FUNCTION_AUTO_IN":
                    case "FUNCTION_DYN_CARD":
                        // Such keys keep the item where it is; an item made only of these keys,
                        // for example a FUNCTION_MEETING item, stays in the copy at its original
                        // position.
                        break;

                    /** 风险消息放置列表后部 */
                    case "MSG_RISK":
                        riskMsgGroup.add(item);
                        iterator.remove();
                        break;

                    /** 其他类型，不进行分组处理 */
                    default:
                        // Any other key, for example MSG_AUDIO or MSG_TODO, cancels grouping for
                        // the whole list and returns the original data.
                        return data;
                }
            }
        }

        /** 一组只有一项，不进行分组处理 */
        if (picTextGroup.size() < 2) {
            // Example: [text, risk] yields a group of size 1, so the original list is returned and
            // the risk item keeps its place.
            return data;
        }

        /** 每组添加一项标志位 */
        Map<String, Object> picTextItem = new HashMap<>();
        picTextItem.put("MSG_PIC_TEXT", picTextGroup);
        // Example: input [text, img, meeting] leaves the copy as [meeting] with group [text, img];
        // the result is [{MSG_PIC_TEXT: [text, img]}, meeting], and any risk items follow at the
        // end.
        input.add(0, picTextItem);
        /** 风险消息放置列表后部 */
        input.addAll(riskMsgGroup);
        return input;
    }

    /**
     * 待办消息
     */
    public final void convertTodo(MessageChat msg, Map<String, Object> item) {
        // The display type depends only on direction: 34 for outgoing, 33 for incoming.
        if (msg.isInOut()) {
            msg.setMsgAType(34);
        } else {
            msg.setMsgAType(33);
        }
        OATask task = OATask.parseFromXml((String) item.get("MSG_TODO"));
        msg.setContent("[" + getLabel(R.string.conv_todo) + "]:" + (task == null ? "" : task.title));
    }

    /**
     * 名片消息
     */
    public final void convertVCard(MessageChat msg, Map<String, Object> item) {
        // Three-way choice: 28 for outgoing, 29 for incoming group chat, 27 for other incoming
        // chats.
        if (msg.isInOut()) {
            msg.setMsgAType(28);
        } else {
            if (msg.isGroupChat()) {
                msg.setMsgAType(29);
            } else {
                msg.setMsgAType(27);
            }
        }
        // Stays null when the share XML does not parse, which leads to the plain label below.
        String shareName = null;

        ShareInfo shareInfo = ShareInfo.getInstanceFromXmlNew((String) item.get("MSG_VCARD"));
        if (shareInfo != null) {

            /** 名片消息 */
            if (shareInfo.isShareInfoVCard()) {
                try {
                    // The share parameter is read as the numeric id of the shared conversation; a
                    // non-numeric value is logged and falls back to the title, or to the digest
                    // when the title is empty.
                    long id = Long.parseLong(shareInfo.param);
                    int chatType = ContentType.valueToXml(shareInfo.getContentType());
                    // The name is looked up through ConversationLogic, using the chat type mapped
                    // from the share's content type.
                    shareName = ConversationLogic.getInstance().getConversationName(chatType, id);
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "", e);
                    shareName = TextUtils.isEmpty(shareInfo.getTitle()) ? shareInfo.getDigest() : shareInfo.getTitle();
                }
            }

            /** 收藏或者其他类型，不解析，取标题， 没标题则取摘要 */
            else {
                shareName = TextUtils.isEmpty(shareInfo.getTitle()) ? shareInfo.getDigest() : shareInfo.getTitle();
            }
        }

        // An empty name gives the plain vcard label; otherwise the name is formatted into the
        // vcard_share_out pattern.
        if (TextUtils.isEmpty(shareName)) {
            msg.setContent(getLabel(R.string.vcard_op));
        } else {
            msg.setContent(String.format(getLabel(R.string.vcard_share_out), shareName));
        }
    }

    /**
     * 短视频消息
     */
    public final void convertVideo(MessageChat msg) {
        // Same three-way choice as the other media types: 46 for outgoing, 45 for incoming group
        // chat, 44 otherwise.
        if (msg.isInOut()) {
            msg.setMsgAType(46);
        } else {
            if (msg.isGroupChat()) {
                msg.setMsgAType(45);
            } else {
                msg.setMsgAType(44);
            }
        }
        // Content is a fixed constant, and image type 11 marks the message as a video for image
        // handling.
        msg.setContent(MessageChat.VIDEO_LABEL);
        msg.setImgType(11);
    }

    /**
     * Synchronized because the cached label fields are read, filled and cleared here. Only the ids
     * listed in the switch are handled, and all but the last two are cached; any other id falls to
     * the empty initial result.
     */
    public final synchronized String getLabel(@SuppressLint("NonConstantResourceId") int resId) {

        /** 如语言设置变动，刷新语言 */
        if (LocaleUtil.isLocaleChanged(locale)) {
            // Clearing every cached field makes each label reload under the new locale the next
            // time it is requested.
            cloudFileLabel = null;
            fshareLabel = null;
            pictureLabel = null;
            audioLabel = null;
            forwardAudioLabel = null;
            faceLabel = null;
            todoLabel = null;
            likeLuckyMoneyLabel = null;
            luckyMoneyLabel = null;
            vcardLabel = null;
            vcardShareOutLabel = null;
            groupAppInLabel = null;
            groupAppOutLabel = null;
            locationLabel = null;
            // The new locale is stored right away, so later calls see no change and keep the
            // freshly loaded labels.
            locale = LocaleUtil.getCurrentLocale();

            mergedChatHistoryLabel = null;
            notesLabel = null;
            skypeLabel = null;
            docCoEditInvLabel = null;
            infoflowFileLabel = null;
            videoLiveLabel = null;
        }

        // An id not listed in the switch returns this empty string rather than null, so callers
        // that concatenate or format the result never get the text "null".
        String result = "";
        // The SuppressLint annotation on the parameter silences the lint warning about switching
        // on resource ids that might not be constants.
        switch (resId) {
            case R.string.audio_label: {
                // Lazy load: the first request after creation or after a locale reset reads the
                // resource, and later requests reuse the field.
                if (audioLabel == null) {
                    audioLabel = loadString(HiApplication.context, resId);
                }
                result =  audioLabel;
                break;
            }
            case R.string.chat_link_skype_text: {
                if (skypeLabel == null) {
                    skypeLabel = loadString(HiApplication.context, resId);
                }
                result =  skypeLabel;
                break;
            }
            case R.string.cloudfile_label: {
                if (cloudFileLabel == null) {
                    cloudFileLabel = loadString(HiApplication.context, resId);
                }
                result =  cloudFileLabel;
                break;
            }
            case R.string.conv_fshare: {
                if (fshareLabel == null) {
                    fshareLabel = loadString(HiApplication.context, resId);
                }
                result =  fshareLabel;
                break;
            }
            case R.string.conv_todo: {
                if (todoLabel == null) {
                    todoLabel = loadString(HiApplication.context, resId);
                }
                result =  todoLabel;
                break;
            }
            case R.string.doc_co_edit_inv_display: {
                if (docCoEditInvLabel == null) {
                    docCoEditInvLabel = loadString(HiApplication.context, resId);
                }
                result =  docCoEditInvLabel;
                break;
            }
            case R.string.face_label: {
                if (faceLabel == null) {
                    faceLabel = loadString(HiApplication.context, resId);
                }
                result =  faceLabel;
                break;
            }
            case R.string.forward_audio_label: {
                if (forwardAudioLabel == null) {
                    forwardAudioLabel = loadString(HiApplication.context, resId);
                }
                result =  forwardAudioLabel;
                break;
            }
            case R.string.group_app_in_conversation_in: {
                if (groupAppInLabel == null) {
                    groupAppInLabel = loadString(HiApplication.context, resId);
                }
                result =  groupAppInLabel;
                break;
            }
            case R.string.group_app_in_conversation_out: {
                if (groupAppOutLabel == null) {
                    groupAppOutLabel = loadString(HiApplication.context, resId);
                }
                result =  groupAppOutLabel;
                break;
            }
            case R.string.infoflow_file_display: {
                if (infoflowFileLabel == null) {
                    infoflowFileLabel = loadString(HiApplication.context, resId);
                }
                result =  infoflowFileLabel;
                break;
            }
            case R.string.like_lucky_money_conv: {
                if (likeLuckyMoneyLabel == null) {
                    likeLuckyMoneyLabel = loadString(HiApplication.context, resId);
                }
                result =  likeLuckyMoneyLabel;
                break;
            }
            case R.string.location_display_msg: {
                if (locationLabel == null) {
                    locationLabel = loadString(HiApplication.context, resId);
                }
                result =  locationLabel;
                break;
            }
            case R.string.lucky_money_conv: {
                if (luckyMoneyLabel == null) {
                    luckyMoneyLabel = loadString(HiApplication.context, resId);
                }
                result =  luckyMoneyLabel;
                break;
            }
            case R.string.merged_msg_chat_history: {
                if (mergedChatHistoryLabel == null) {
                    mergedChatHistoryLabel = loadString(HiApplication.context, resId);
                }
                result =  mergedChatHistoryLabel;
                break;
            }
            case R.string.notes: {
                if (notesLabel == null) {
                    notesLabel = loadString(HiApplication.context, resId);
                }
                result =  notesLabel;
                break;
            }
            case R.string.picture_label: {
                if (pictureLabel == null) {
                    pictureLabel = loadString(HiApplication.context, resId);
                }
                result =  pictureLabel;
                break;
            }
            case R.string.chat_link_video_live_text: {
                if (videoLiveLabel == null) {
                    videoLiveLabel = loadString(HiApplication.context, resId);
                }
                result =  videoLiveLabel;
                break;
            }
            case R.string.vcard_op: {
                if (vcardLabel == null) {
                    vcardLabel = loadString(HiApplication.context, resId);
                }
                result =  vcardLabel;
                break;
            }
            case R.string.vcard_share_out: {
                if (vcardShareOutLabel == null) {
                    vcardShareOutLabel = loadString(HiApplication.context, resId);
                }
                result =  vcardShareOutLabel;
                break;
            }
            case R.string.chat_link_video_text:
            case R.string.msg_reply_todo: {
                // These two labels are not cached and are read from resources on every call.
                result = loadString(HiApplication.context, resId);
                break;
            }
        }
        return result;
    }

    /**
     * 动态表情消息解码
     */
    public final void convertExpression(MessageChat msg, Map<String, Object> item) {
        // The code is looked up first in the OFFICE table, then in the BUBBLE table; a code found
        // in neither leaves the thumbnail unset.
        String code = (String) item.get("MSG_EXPRESSION");

        MCImgInfo imgInfo = new MCImgInfo();
        imgInfo.setDisplayImgType(12);

        // Tags and files are parallel lists, so the index must also fit inside files; example: a
        // code at tag index 3 with 5 files gives "bemoji/" followed by files.get(3).
        int index = EmotionTable.OFFICE.tags.indexOf(code);
        if (index != -1 && EmotionTable.OFFICE.files.size() > index) {
            imgInfo.setThumbnailUrl("bemoji/" + EmotionTable.OFFICE.files.get(index));
        } else {
            index = EmotionTable.BUBBLE.tags.indexOf(code);
            if (index != -1 && EmotionTable.BUBBLE.files.size() > index) {
                imgInfo.setThumbnailUrl("bemoji/" + EmotionTable.BUBBLE.files.get(index));
            }
        }

        // The same zero-width-space-marked code serves as the image display name, the display
        // message and the raw text.
        String displayName = MessagePatterns.appendZeroWidthSpace(code);
        imgInfo.setDisplayName(displayName);
        msg.setImgInfo(imgInfo);

        msg.setDisplayMsg(displayName);
        msg.setRawText(displayName);
    }

    /**
     * Fills an image info of display type 2 from the item's keys; hasText is true when called from
     * convertPicText and false when called from convertImageMessage.
     */
    public final void convertImage(MessageChat msg, Map<String, Object> item, boolean hasText) {
        MCImgInfo imgInfo = new MCImgInfo();
        imgInfo.setDisplayImgType(2);
        imgInfo.setThumbnailUrl((String) item.get("MSG_IMG"));

        // Both dimensions are required; if the width parses but the height does not, the width
        // stays set and only the error is logged.
        if (item.containsKey("IMAGE_WIDTH") && item.containsKey("IMAGE_HEIGHT")) {
            try {
                imgInfo.setImageWidth(Integer.parseInt((String) item.get("IMAGE_WIDTH")));
                imgInfo.setImageHeight(Integer.parseInt((String) item.get("IMAGE_HEIGHT")));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
            }
        }

        // The size is parsed before the URL is stored, so a bad size leaves the large URL unset as
        // well.
        if (item.containsKey("MSG_OSIZE") && item.containsKey("MSG_OIMG")) {
            try {
                imgInfo.setXlargeSize(Long.parseLong((String) item.get("MSG_OSIZE")));
                imgInfo.setXlargeUrl((String) item.get("MSG_OIMG"));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        // The image event is logged only for incoming messages that are not public-account,
        // assistant, box or encrypted, and only when the item has no IMAGE_THUMB key; the id is
        // the group owner in group chats and the peer otherwise.
        if (!item.containsKey("IMAGE_THUMB") && !msg.isInOut() && !msg.isPublicAccount() && !msg.isAssistant() && !msg.isBoxMsg() && !msg.isEncrypted()) {
            //记录服务器文件id
            FrescoImageLoader.getInstance().logImageEvent(5,
                    imgInfo.getThumbnailUrl(),
                    msg.isGroupChat() ? msg.getOppositeOwner() : msg.getPeerId());
        }
        // The display name is the picture label with a zero-width space added by MessagePatterns.
        String displayName = MessagePatterns.appendZeroWidthSpace(getLabel(R.string.picture_label));
        imgInfo.setDisplayName(displayName);
        msg.setImgInfo(imgInfo);

        msg.setDisplayMsg(displayName);
        /** 图文消息同时记录原始文本 */
        if (hasText) {
            msg.setRawText(displayName);
        }
    }

    /**
     * 表情消息解码
     */
    public final void convertRemoteExpression(MessageChat msg, Map<String, Object> item) {
        // The display type stays at its default unless the expression value splits into exactly
        // three parts.
        MCImgInfo imgInfo = new MCImgInfo();

        if (item.containsKey("IMAGE_WIDTH") && item.containsKey("IMAGE_HEIGHT")) {
            try {
                imgInfo.setImageWidth(Integer.parseInt((String) item.get("IMAGE_WIDTH")));
                imgInfo.setImageHeight(Integer.parseInt((String) item.get("IMAGE_HEIGHT")));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        String expressionIndex = (String) item.get("MSG_REMOTE_EXPRESSION");
        // A missing value becomes one empty part, which fails the length check; example:
        // "abc;gif;official" gives thumbnail "abc.gif" and display type 6, while a third part
        // equal to non_official_remote_expression, in any case, gives type 9.
        String[] componets = expressionIndex == null ? new String[]{""} : expressionIndex.split(";");
        if (componets.length == 3) {
            imgInfo.setThumbnailUrl(componets[0] + "." + componets[1]);
            String expSource = componets[2];
            if (expSource.equalsIgnoreCase("non_official_remote_expression")) {
                imgInfo.setDisplayImgType(9);
            } else {
                imgInfo.setDisplayImgType(6);
            }
        }

        // The display name is the face label with a zero-width space, also used as the display
        // message and raw text.
        String displayName = MessagePatterns.appendZeroWidthSpace(getLabel(R.string.face_label));
        imgInfo.setDisplayName(displayName);
        msg.setImgInfo(imgInfo);

        msg.setDisplayMsg(displayName);
        msg.setRawText(displayName);

        // Logged only for incoming messages outside the public-account, assistant, box and
        // encrypted cases; event 6 is used for display type 6, and any other type, including an
        // unset one, logs as 9.
        if (!msg.isInOut() && !msg.isPublicAccount() && !msg.isAssistant() && !msg.isBoxMsg() && !msg.isEncrypted()) {
            //表情打点
            FrescoImageLoader.getInstance().logImageEvent(imgInfo.getDisplayImgType() == 6 ? 6 : 9,
                    msg.getMsgIdText(),
                    msg.isGroupChat() ? msg.getOppositeOwner() : msg.getPeerId());
        }
    }

    /**
     * 文本消息解码
     */
    public final void convertText(MessageChat msg, Map<String, Object> item) {
        // The raw text keeps the full original string, while the display message is built from a
        // copy with quoted parts removed.
        String text = (String) item.get("MSG_TEXT");

        msg.setRawText(text);
        //移除引用匹配到的内容
        Matcher replyMatcher = MessagePatterns.elriLorPattern.matcher(text);
        while (replyMatcher.find()) {
            String q3Text = replyMatcher.group(3);
            if (!Objects.isNull(q3Text)) {
                text = text.replace(q3Text, "");
            }
            String q5Text = replyMatcher.group(5);
            if (!Objects.isNull(q5Text)) {
                text = text.replace(q5Text, "");
            }
            String q11Text = replyMatcher.group(11);
            if (!Objects.isNull(q11Text)) {
                text = text.replace(q11Text, "");
            }
        }

        // The display message is built by MessageChat.buildAtDisplayText from the message and the
        // stripped text.
        msg.setDisplayMsg(MessageChat.buildAtDisplayText(msg, text));
        // The CFN XML is stored as given and is null when the item has no such key.
        String cfnXml = (String) item.get("MSG_CFN_XML");
        msg.setCfnXml(cfnXml);
    }

    /**
     * Attaches the auto-join data to the message added just before this item; nothing happens when
     * the result is empty, the last entry is null, or the last message is outgoing.
     */
    public final void applyAutoIn(final List<MessageChat> result, final Map<String, Object> item) {
        if (result.isEmpty()) {
            return;
        }
        MessageChat last = result.get(result.size() - 1);
        if (last == null || last.isInOut()) {
            return;
        }
        // Example: items [text, autoIn] give the text message the auto-join entity; when the
        // function item comes first there is no earlier message, so nothing is attached.
        AutoInEntity autoInEntity = (AutoInEntity) item.get("FUNCTION_AUTO_IN");
        last.setAutoIn(autoInEntity);
    }

    /**
     * Unlike the auto-join and meeting variants, this one also applies to outgoing messages.
     */
    public final void applyDynCard(final List<MessageChat> result, final Map<String, Object> item) {
        if (result.isEmpty()) {
            return;
        }
        MessageChat last = result.get(result.size() - 1);
        if (last == null) {
            return;
        }
        // The flag is true only when the item value is exactly the string "1"; any other value, or
        // a missing one, sets it to false.
        last.getOrCreateAttachment().setDcRecgFlag("1".equals(item.get("FUNCTION_DYN_CARD")));
    }

    /**
     * Attaches the meeting entity to the previous message in the result, with the same empty, null
     * and outgoing guards as applyAutoIn.
     */
    public final void applyMeeting(final List<MessageChat> result, final Map<String, Object> item) {
        if (result.isEmpty()) {
            return;
        }
        MessageChat last = result.get(result.size() - 1);
        if (last == null || last.isInOut()) {
            return;
        }
        MeetingEntity meetingEntity = (MeetingEntity) item.get("FUNCTION_MEETING");
        last.setMeetingEntity(meetingEntity);
    }

    public final void convertDocCoEdit(MessageChat msg, Map<String, Object> item) {
        // Display type 84 for outgoing and 83 for incoming; content is the document label pattern
        // with the invited file's name filled in.
        if (msg.isInOut()) {
            msg.setMsgAType(84);
        } else {
            msg.setMsgAType(83);
        }
        String xml = (String) item.get("MSG_DOC_CO_EDIT_INV");
        DocCoEditInvEntity entity = DocCoEditInvEntity.getInstanceFromXml(xml);
        msg.setContent(String.format(getLabel(R.string.doc_co_edit_inv_display), entity.getFileName()));
        msg.setDocCoEditInv(entity);
    }

    public final void convertPicText(MessageChat msg, Map<String, Object> item) {
        // The combined item is created only by groupPicTextMessages, which stores its grouped list
        // under this key.
        List<Map<String, Object>> subItems = (List<Map<String, Object>>) item.get("MSG_PIC_TEXT");
        // Throws NullPointerException when the key is missing, which stops the whole conversion in
        // convertMessages.
        Objects.requireNonNull(subItems);
        for (Map<String, Object> subItem : subItems) {
            Set<String> keySet = subItem.keySet();
            // Only the four content keys are handled; size and thumbnail keys in the same sub-item
            // are ignored here and read by convertImage instead.
            for (String subKey : keySet) {
                switch (subKey) {
                    case "MSG_IMG": {
                        convertImage(msg, subItem, true);
                        break;
                    }
                    case "MSG_TEXT": {
                        convertText(msg, subItem);
                        break;
                    }
                    case "MSG_EXPRESSION": {
                        convertExpression(msg, subItem);
                        break;
                    }
                    case "MSG_REMOTE_EXPRESSION": {
                        convertRemoteExpression(msg, subItem);
                        break;
                    }
                }
            }
        }

        // The display type is chosen after all sub-items are converted and follows the same rules
        // as convertTextMessage.
        if (msg.cancelled) {
            // Types 1 and 7 look up the stored original by peer id; other types use the opposite
            // owner.
            long chatId = msg.getMsgType() != 1 && msg.getMsgType() != 7
                    ? msg.getOppositeOwner() : msg.getPeerId();
            // A stored original is reused for its body and gives type 71 when its type counts as
            // special, otherwise 43; when none is found the type is 43.
            MessageChat origin = MessageLogic.getInstance().findMessage(msg.getMsgKeyOne(), msg.getMsgType(), chatId);
            if (origin != null) {
                msg.setMsgBody(origin.getMsgBody());
                if (MessageLogic.getInstance().isSpecialType(origin.getMsgAType())) {
                    msg.setMsgAType(71);
                } else {
                    msg.setMsgAType(43);
                }
            } else {
                msg.setMsgAType(43);
            }
        } else if (msg.isInOut()) {
            // Sub-type 2, copied from the source flag in buildMessage, gives 55 for outgoing and
            // 54 for incoming.
            if (msg.msgSubType == 2L) {
                msg.setMsgAType(55);
            } else {
                msg.setMsgAType(2);
            }
        } else {
            if (msg.msgSubType == 2L) {
                msg.setMsgAType(54);
            } else {
                if (msg.isGroupChat()) {
                    msg.setMsgAType(4);
                } else {
                    msg.setMsgAType(0);
                }
            }
        }
    }

    public final void convertLuckyMoney(MessageChat msg, Map<String, Object> item) {
        // When the XML does not parse, the plain types 50 or 49 are used and the content is left
        // unchanged.
        String xml = (String) item.get("MSG_LUCKY_MONEY");
        LuckyMoneyEntity luckyMoney = LuckyMoneyEntity.getInstanceFromXml(xml);
        if (msg.isInOut()) {
            if (luckyMoney != null && luckyMoney.isLikeLuckyMoney()) {
                msg.setMsgAType(65);
            } else {
                msg.setMsgAType(50);
            }
        } else {
            if (luckyMoney != null && luckyMoney.isLikeLuckyMoney()) {
                msg.setMsgAType(64);
            } else {
                msg.setMsgAType(49);
            }
        }
        // Content is the like-money or lucky-money label directly followed by the entity's message
        // text.
        if (luckyMoney != null) {
            if (luckyMoney.isLikeLuckyMoney()) {
                msg.setContent(getLabel(R.string.like_lucky_money_conv) + luckyMoney.message);
            } else {
                msg.setContent(getLabel(R.string.lucky_money_conv) + luckyMoney.message);
            }
        }
        msg.setLuckyMoney(luckyMoney);
    }

    /**
     * 会议纪要
     */
    public final void convertMeetingSummary(MessageChat msg, Map<String, Object> item) {
        // Display type 88 for outgoing and 87 for incoming; content and attachment come from the
        // summary entity parsed from the item's XML.
        if (msg.isInOut()) {
            msg.setMsgAType(88);
        } else {
            msg.setMsgAType(87);
        }
        String xml = (String) item.get("MSG_MEETING_SUMMARY_SHAER");
        MeetingSummeryShareEntity entity = MeetingSummeryShareEntity.getInstanceByXml(xml);
        msg.setContent(entity.getDisplayMsg());
        msg.setMeetingShare(entity);
    }

    /**
     * Copies identifiers, flags and state from the source into a new message; it sets no display
     * type or content, which the convert methods fill in.
     */
    public final MessageChat buildMessage(int chatMode, MessageNotifyEntity source) {

        MessageChat msg = new MessageChat();

        // A source mode of 0 falls back to chatMode, which convertMessages passes as a running
        // index; example: mode 0 on the third produced message gives mode 2.
        int mode = source.mode;
        if (mode == 0) {
            mode = chatMode;
        }
        msg.setChatMode(mode);
        msg.setMsgKeyOne(source.sBaseMsgId);
        msg.setSMsgId(source.sMsgId);
        msg.setSMsgId2(source.sMsgId2);
        msg.setSubId(source.subId);
        msg.setNextSubId(source.nextSubId);
        msg.setBaseMessageId(source.baseMsgId);
        msg.setMessageId(source.msgId);
        msg.setMsgType(source.type);
        msg.setMsgIdText(source.time);
        // The time is parsed as epoch milliseconds and shown as HH:mm:ss; a non-numeric time
        // throws NumberFormatException out of convertMessages.
        String time = DateUtil2.formatMillis(Long.parseLong(source.time), "HH:mm:ss");
        msg.setDisplayTime(time);
        msg.setMsgBody(source.rawJson);
        msg.setBaiduId(source.baiduId);

        msg.setInOut(source.isSelf);
        // For a self-sent message outside a group chat the sender uid is set to source.to;
        // otherwise it is source.from.
        msg.setFromUid(source.isSelf && !msg.isGroupChat() ? source.to : source.from);
        // The opposite owner holds the group id in group chats and 0 otherwise.
        msg.setOppositeOwner(msg.isGroupChat() ? source.to : 0L);
        // Sent status starts at 1 for self-sent messages and -1 for others.
        msg.setSentStatus(source.isSelf ? 1 : -1);

        /** 群@ */
        msg.setAtMe(source.atMe);
        msg.setAtAll(source.atAll);
        msg.setGroupAtMe2(source.groupAtMe);

        msg.waitAck = source.waitAck;

        msg.encrypted = source.encrypted;

        msg.msgSubType = source.flag;

        /** 未读 */
        msg.unreadCount = source.unreadCount;

        msg.taskId = source.taskId;

        msg.fromType = source.fromType;

        /** 撤回 */
        msg.cancelled = source.cancelled;
        /** 跟随人 */
        msg.setFollowUsers(source.followUids);

        /** 群撤回消息 */
        msg.setRevoked(source.revoked);
        /** 置顶 */
        msg.setPinned(source.pinned);
        /**不计未读*/
        msg.setSilent(source.silent);
        /** 加急 */
        msg.setUrgent(source.urgent);

        /** 特殊标记消息强制设置发送状态 */
        if (source.pinned || source.silent || source.urgent) {
            // Pinned, silent or urgent messages get status 1 even when they are incoming.
            msg.setSentStatus(1);
        }
        /** 编辑 */
        msg.setEdited(source.edited);

        /** 自己发送的消息不显示 */
        if (msg.isInOut()) {
            // Outgoing messages are hidden with state 0 whatever the source says; incoming ones
            // take the source's values.
            msg.setHidden(true);
            msg.setState(0);
        } else {
            msg.setHidden(source.hidden);
            msg.setState(source.state);
        }

        /** 聊天界面在前台时不显示 */
        if (MessageNotifier.getInstance().isChatForeground(msg.getPeerId(), msg.getMsgType())) {
            msg.setHidden(true);
            msg.setState(0);
        }

        // Outgoing, non-notifiable or encrypted messages are never notified; any other message
        // keeps the default unless the read-position check below turns it off.
        if (msg.isInOut() || !source.notifiable || msg.isEncrypted()) {
            msg.setNotifiable(false);
        } else {
            //已读消息不通知
            long msgKeyOne = MessageReadManager.getInstance()
                    .getLocalReadMsgId(source.peerId, source.type);
            // Messages at or before the locally recorded read position are not notified.
            if (msg.getMsgKeyOne() <= msgKeyOne) {
                msg.setNotifiable(false);
            }
        }

        /** 任务流标志位 */
        msg.setKnowledgeLinkFlag(source.knowledgeLinkFlag);
        msg.setTaskflowFlag(source.taskflowFlag);

        return msg;
    }

    /**
     * Returns an empty list when the source is null or has no raw body; exceptions from
     * buildMessage, convertPicText or convertAppMsg propagate, so no partial list is returned.
     */
    @NonNull
    public List<MessageChat> convertMessages(@Nullable final MessageNotifyEntity source) throws Exception {
        if (source == null || TextUtils.isEmpty(source.rawJson)) {
            return Collections.emptyList();
        }
        // The raw body is parsed into a list of maps, each keyed by the kind of content it holds.
        List<Map<String, Object>> msgList = MessagePatterns.parseMessageXml(HiApplication.context, source.rawJson);
        if (msgList == null || msgList.isEmpty()) {
            return Collections.emptyList();
        }

        // Running index given to buildMessage as the fallback chat mode.
        int chatMode = 0;
        List<MessageChat> result = new ArrayList<>();
        // Grouping must run before the loop so the combined item is dispatched as a single
        // MSG_PIC_TEXT message.
        msgList = groupPicTextMessages(msgList);

        for (Map<String, Object> item : msgList) {

            /** 生成message, msgBody为原始xml */
            MessageChat msg = buildMessage(chatMode, source);
            chatMode++;

            /** 文本消息 | 多行消息 */
            if (item.containsKey("MSG_TEXT")) {
                convertTextMessage(msg, item);
            }
            /** 图片消息 */
            else if (item.containsKey("MSG_IMG")) {
                convertImageMessage(msg, item);
            }
            /** 云文件消息 */
            else if (item.containsKey("MSG_CLOUD_FILE")) {
                convertCloudFile(msg, item);
            }
            /** 音频消息 */
            else if (item.containsKey("MSG_AUDIO")) {
                convertAudio(msg, item);
            }
            /** 动态表情消息 */
            else if (item.containsKey("MSG_EXPRESSION")) {
                convertExpressionMessage(msg, item);
            }
            /** 表情消息 */
            else if (item.containsKey("MSG_REMOTE_EXPRESSION")) {
                convertRemoteExpressionMessage(msg, item);
            }
            /** 应用消息 */
            else if (item.containsKey("MSG_APPMSG")) {
                convertAppMsg(msg, item);
            }
            /** 共享消息 */
            else if (item.containsKey("MSG_SHARE")) {
                convertShare(msg, item);
            }
            /** 分享消息 */
            else if (item.containsKey("INFO_SHARE")) {
                convertInfoShare(msg, item);
            }
            /** 待办消息 **/
            else if (item.containsKey("MSG_TODO")) {
                convertTodo(msg, item);
            }
            /** 语音会议消息 */
            else if (item.containsKey("MSG_VOICE_CONF_CF")) {
                convertVoiceConf(msg, item);
            }
            /** 分享文件消息 */
            else if (item.containsKey("MSG_FSHARE")) {
                convertFShare(msg, item);
            }
            /** BOS分享文件消息 */
            else if (item.containsKey("MSG_BOS")) {
                convertBos(msg, item);
            }
            /** 视频消息 */
            else if (item.containsKey("MSG_VIDEO")) {
                convertVideo(msg);
            }
            /** 红包消息 */
            else if (item.containsKey("MSG_LUCKY_MONEY")) {
                convertLuckyMoney(msg, item);
            }
            /** 名片消息 */
            else if (item.containsKey("MSG_VCARD")) {
                convertVCard(msg, item);
            } else if (item.containsKey("NEW_ENGINE_MSG")) {
                convertEngineMessage(msg, item);
            }
            /** 文档共同编辑邀请 */
            else if (item.containsKey("MSG_DOC_CO_EDIT_INV")) {
                convertDocCoEdit(msg, item);
            }
            /** 信息流文件 */
            else if (item.containsKey("MSG_INFOFLOW_FILE")) {
                convertInfoflowFile(msg, item);
            }
            /** 风险消息 */
            else if (item.containsKey("MSG_RISK")) {
                // A risk item with no usable text is dropped, but chatMode is not decremented;
                // example: [text, unusable risk, img] gives modes 0 and 2.
                if (!convertRisk(msg, item)) {
                    continue;
                }
            }
            /** 会议纪要 */
            else if (item.containsKey("MSG_MEETING_SUMMARY_SHAER")) {
                convertMeetingSummary(msg, item);
            }
            /** 图文消息 */
            else if (item.containsKey("MSG_PIC_TEXT")) {
                convertPicText(msg, item);
            }
            /** 自动入会 */
            else if (item.containsKey("FUNCTION_AUTO_IN")) {
                applyAutoIn(result, item);
                // Undoing the increment keeps function items from using up a chat mode index,
                // since they add no message.
                --chatMode;
                continue;
            }
            /** 会议 */
            else if (item.containsKey("FUNCTION_MEETING")) {
                applyMeeting(result, item);
                --chatMode;
                continue;
            }
            /** 动态名片 */
            else if (item.containsKey("FUNCTION_DYN_CARD")) {
                applyDynCard(result, item);
                --chatMode;
                continue;
            }
            /** 会议纪要 */
            else if (item.containsKey("MSG_MEETING_SUMMARY_SHAER")) {
                convertMeetingSummary(msg, item);
            } else if (item.containsKey("MSG_LIVE_END")) {
                convertLiveEnd(msg, item);
            } else {
                /** 未处理消息，应该只有数据格式错消息走到这里 */
                LogUtil.e(TAG, "单条 -消息解析失败！！！ ");
                continue;
            }
            // Every added message gets list index 0.
            msg.setListIndex(0);
            result.add(msg);
        }
        return result;
    }

    public final void convertEngineMessage(MessageChat msg, Map<String, Object> item) {
        // The engine is created from the item's string by MsgParser; when it is null only the null
        // engine is stored, and no type or content is set.
        String engineMsg = (String) item.get("NEW_ENGINE_MSG");
        MsgParser parser = new MsgParser();
        MsgEngine engine = parser.createEngine(engineMsg);
        msg.setEngine(engine);

        if (engine != null) {
            String summary = null;
            // The first switch picks the type by engine type and direction: outgoing is one above
            // incoming for linear, file, hi-rm, voice, hi-rm-2, hi-rm-3 and ifengine, while
            // dynamic hi-cs uses 92 out and 93 in, and hi-md 79 and 78.
            if (msg.isInOut()) {
                switch (engine.getType()) {
                    case "linear": {
                        msg.setMsgAType(59);
                        break;
                    }
                    case "file": {
                        msg.setMsgAType(63);
                        break;
                    }
                    case "hi-rm": {
                        msg.setMsgAType(61);
                        break;
                    }
                    case "voice": {
                        msg.setMsgAType(68);
                        break;
                    }
                    case "hi-rm-2": {
                        msg.setMsgAType(70);
                        HiRichMediaMsgEngine2 engine2 = (HiRichMediaMsgEngine2) engine;
                        if (engine2.getInfoItem() != null) {
                            if (engine2.getInfoItem() instanceof AppInfoItem) {
                                AppInfoItem appInfoItem = (AppInfoItem) engine2.getInfoItem();
                                // An app info item whose name contains the fixed substring gets a
                                // summary of the bracketed name followed by the direction's
                                // group-app label.
                                if (appInfoItem.getName().contains("话题")) {
                                    summary = "[" + appInfoItem.getName() + "]" + getLabel(R.string.group_app_in_conversation_out);
                                }
                            }
                        }
                        break;
                    }
                    case "hi-rm-3": {
                        msg.setMsgAType(76);
                        break;
                    }
                    case "ifengine": {
                        msg.setMsgAType(91);
                        FuncInfoItem info_item = engine.getFirstFuncInfoItem();
                        if (info_item != null) {
                            // A first function item with id 2 gives the bracketed merged-history
                            // label as the summary.
                            if (info_item.getFuncId() == 2L) {
                                summary = "[" + getLabel(R.string.merged_msg_chat_history) + "]";
                            }
                        }
                        break;
                    }
                    case "dynamic": {
                        switch (engine.getN()) {
                            case "hi-cs": {
                                msg.setMsgAType(92);
                                break;
                            }
                            case "hi-md": {
                                msg.setMsgAType(79);
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                switch (engine.getType()) {
                    case "linear": {
                        msg.setMsgAType(58);
                        break;
                    }
                    case "file": {
                        msg.setMsgAType(62);
                        break;
                    }
                    case "hi-rm": {
                        msg.setMsgAType(60);
                        break;
                    }
                    case "voice": {
                        msg.setMsgAType(67);
                        break;
                    }
                    case "hi-rm-2": {
                        msg.setMsgAType(69);
                        HiRichMediaMsgEngine2 engine2 = (HiRichMediaMsgEngine2) engine;
                        if (engine2.getInfoItem() != null) {
                            if (engine2.getInfoItem() instanceof AppInfoItem) {
                                AppInfoItem appInfoItem = (AppInfoItem) engine2.getInfoItem();
                                if (appInfoItem.getName().contains("话题")) {
                                    summary = "[" + appInfoItem.getName() + "]" + getLabel(R.string.group_app_in_conversation_in);
                                }
                            }
                        }
                        break;
                    }
                    case "hi-rm-3": {
                        msg.setMsgAType(75);
                        break;
                    }
                    case "ifengine": {
                        msg.setMsgAType(90);
                        FuncInfoItem info_item = engine.getFirstFuncInfoItem();
                        if (info_item != null) {
                            if (info_item.getFuncId() == 2L) {
                                summary = "[" + getLabel(R.string.merged_msg_chat_history) + "]";
                            }
                        }
                        break;
                    }
                    case "dynamic": {
                        switch (engine.getN()) {
                            case "hi-cs": {
                                msg.setMsgAType(93);
                                break;
                            }
                            case "hi-md": {
                                msg.setMsgAType(78);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // The second switch refines the summary for either direction; a location engine also
            // overrides the type with 72 for outgoing or 73 for incoming.
            switch (engine.getType()) {
                case "location": {
                    msg.setMsgAType(msg.isInOut() ? 72 : 73);
                    summary = getLabel(R.string.location_display_msg);
                    break;
                }
                case "hi-rm-3": {
                    HiRichMediaMsgEngine3 engine3 = (HiRichMediaMsgEngine3) engine;
                    if (engine3.getInfoItem() != null && engine3.getInfoItem() instanceof FuncInfoItem) {
                        FuncInfoItem info_item = (FuncInfoItem) engine3.getInfoItem();
                        // Function ids 4, 5 and 6 select three different link labels; any other id
                        // leaves the summary as it was.
                        if (info_item.getFuncId() == 4L) {
                            summary = getLabel(R.string.chat_link_skype_text);
                        } else if (info_item.getFuncId() == 5L) {
                            summary = getLabel(R.string.chat_link_video_text);
                        } else if (info_item.getFuncId() == 6L) {
                            summary = getLabel(R.string.chat_link_video_live_text);
                        }
                    }
                    break;
                }
                case "dynamic": {
                    // Both dynamic names use the engine's plain-text rendering of the content as
                    // the summary.
                    MarkdownEngine markdownEngine = (MarkdownEngine) engine;
                    switch (engine.getN()) {
                        case "hi-md": {
                            summary = markdownEngine.getPureTextContent();
                            LogUtil.d("MD_PARSER_TRACE", "pure md after decode: " + summary);
                            break;
                        }
                        case "hi-cs": {
                            summary = markdownEngine.getPureTextContent();
                            LogUtil.d("MD_PARSER_TRACE", "pure cs after decode: " + summary);
                            break;
                        }
                    }
                    break;
                }
                case "hi-rm-2": {
                    HiRichMediaMsgEngine2 engine2 = (HiRichMediaMsgEngine2) engine;
                    if (engine2.getInfoItem() != null && engine2.getInfoItem() instanceof FuncInfoItem) {
                        FuncInfoItem info_item = (FuncInfoItem) engine2.getInfoItem();
                        // In the second switch only a function item with id 1 gives the bracketed
                        // notes label; an app item keeps the summary set by the first switch.
                        if (info_item.getFuncId() == 1L) {
                            summary = "[" + getLabel(R.string.notes) + "]";
                        }
                    }
                    break;
                }
                case "hi-rm": {
                    if (engine.getActionBar() != null && engine.getActionBar().getInfoItem() instanceof FuncInfoItem) {
                        final FuncInfoItem info_item = (FuncInfoItem) engine.getActionBar().getInfoItem();
                        if (info_item.getFuncId() == 2L) {
                            summary = "[" + getLabel(R.string.merged_msg_chat_history) + "]";
                        } else if (info_item.getFuncId() == 3L) {
                            summary = getLabel(R.string.msg_reply_todo);
                        }
                    }
                    break;
                }
            }
            // Fallback when no summary was found: the direction's group-app label, replaced by the
            // engine's push text whenever that is non-null; example: an outgoing hi-rm-3 with
            // function id 7 gets the push text if present, else the outgoing label.
            if (TextUtils.isEmpty(summary)) {
                summary = msg.isInOut() ? getLabel(R.string.group_app_in_conversation_out) : getLabel(R.string.group_app_in_conversation_in);
                if (engine.getApns() != null) {
                    summary = engine.getApns();
                }
            }
            msg.setContent(summary);
        }
    }

    public final boolean convertRisk(MessageChat msg, Map<String, Object> item) {
        /* 风险消息类型 */
        msg.setMsgAType(23);
        /* 风险消息标记 */
        msg.setMsgFlag(70);
        String riskMsg = (String) item.get("MSG_RISK");
        // This local reads the current locale directly and shadows the cached field.
        Locale locale = LocaleUtil.getCurrentLocale();

        String riskMsgCN;
        String riskMsgEN;
        if (msg.isInOut()) {
            // Outgoing messages read the FROM error texts and incoming ones read the TO texts.
            riskMsgCN = (String) item.get("MSG_RISK_FROM_ERROR_MSG");
            riskMsgEN = (String) item.get("MSG_RISK_FROM_ERROR_MSG_EN");
        } else {
            riskMsgCN = (String) item.get("MSG_RISK_TO_ERROR_MSG");
            riskMsgEN = (String) item.get("MSG_RISK_TO_ERROR_MSG_EN");
        }

        String tipMsg;

        // Only exact matches of Locale.CHINESE or Locale.CHINA choose the Chinese text; any other
        // locale, for example zh_TW, uses the English text.
        if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
            /* 中文用 中文的 */
            tipMsg = riskMsgCN;
        } else {
            /* 英文用 英文的 */
            tipMsg = riskMsgEN;
        }

        // A non-empty localized text is stored with setRiskMsgEn whichever language was picked,
        // and the message is kept.
        if (!TextUtils.isEmpty(tipMsg)) {
            msg.setRiskMsgEn(tipMsg);
            return true;
        }

        /* 原有 按-分隔 的老逻辑 */
        String[] msgs = riskMsg.split("-");
        if (msg.isInOut()) {
            String sendMsg = msgs[1].trim();
            if (!TextUtils.isEmpty(sendMsg)) {
                msg.setRiskMsg(sendMsg);
                return true;
            }
        } else {
            String receiveMsg = msgs[0].trim();
            if (!TextUtils.isEmpty(receiveMsg)) {
                msg.setRiskMsg(receiveMsg);
                return true;
            }
        }
        return false;
    }

    public final void convertAppMsg(MessageChat msg, Map<String, Object> item) throws Exception {
        // A display type that is null or not listed in the switch throws, which aborts the whole
        // convertMessages call.
        String xml = (String) item.get("MSG_APPMSG");
        AppMsg appMsg = new AppMsg(xml);
        if (appMsg.getDisplayType() == null) {
            throw new Exception("AppMsg消息解析失败！！！ unknown AppMsg");
        }

        switch (appMsg.getDisplayType()) {
            case "text": {
                // Text app messages keep the XML as body and show the view object; sub-type 2
                // gives 54, otherwise 0.
                msg.setMsgBody(xml);
                msg.setContent((String) appMsg.getViewObj());
                if (msg.msgSubType == 2L) {
                    msg.setMsgAType(54);
                } else {
                    msg.setMsgAType(0);
                }
                msg.setAppMsg(appMsg);
                break;
            }
            case "todo": {
                msg.setMsgAType(35);
                try {
                    JSONObject rootObject = new JSONObject((String) appMsg.getViewObj());
                    OATask task = OATask.parseFromJsonWithCoworkers(rootObject);
                    int type = rootObject.optInt("type");
                    // Finished, deadline and remind notices show no editor; other operations start
                    // the content with the editor's display name.
                    if (type == OperationType.AllFINISHED.getValue()
                            || type == OperationType.DEADLINE.getValue()
                            || type == OperationType.REMIND.getValue()) {
                        msg.setContent("[" + OperationType.getStringValue(type) + "]:" + task.title);
                    } else {
                        String editorName = OATask.getShowNameByStringId(rootObject.optString("editor_name"));
                        msg.setContent(editorName + "[" + OperationType.getStringValue(type) + "]:" + task.title);
                    }
                    if (OperationType.isNotificationShow(type)) {
                        msg.setMsgAType(74);
                    }
                    //自己操作的任务不通知
                    User me = AccountManager2.getInstance().getNowUser();
                    // A missing editor defaults to Long.MIN_VALUE, so it cannot match the current
                    // user's id; a task the current user edited gets type 74 and no notification.
                    long editor = rootObject.optLong("editor", Long.MIN_VALUE);
                    if (me != null) {
                        if (editor == me.imid) {
                            msg.setMsgAType(74);
                            msg.setNotifiable(false);
                        }
                    }
                    // The body is replaced by the JSON view object only when everything above
                    // succeeded.
                    msg.setMsgBody((String) appMsg.getViewObj());
                } catch (Exception e) {
                    LogUtil.e(TAG, "NotifyTask::Task msg notify has unknown exception.", e);
                    msg.setContent("[" + getLabel(R.string.conv_todo) + "]");
                }
                msg.setAppMsg(appMsg);
            }
            break;
            case "calendar": {
                /* 日程 */
                LogUtil.i(TAG, "Calendar Notify.");
                // Calendar notices keep the XML as body, show the app message's display text and
                // use type 77.
                msg.setMsgBody(xml);
                msg.setContent(appMsg.getDisplayMsg());
                msg.setMsgAType(77);
                msg.setAppMsg(appMsg);
                break;
            }
            case "email": {
                LogUtil.i(TAG, "NotifyMail::Get Email Msg Notify.");
                try {
                    // A formatting failure is logged and leaves the content unset, while type 47
                    // and the app message are still stored.
                    msg.setContent(EmailMsgNotify.formatSummaryFromJson((String) appMsg.getViewObj(), false));
                    msg.setMsgBody((String) appMsg.getViewObj());
                } catch (Exception e) {
                    LogUtil.e(TAG, "NotifyMail::Email msg notify has unknown exception.", e);
                }
                msg.setMsgAType(47);
                msg.setAppMsg(appMsg);
                break;
            }
            case "luckymoney": {
                LogUtil.i(TAG, "NotifyLuckMoney::Get Lucky Money Msg Notify.");
                try {
                    // Content is the message parsed from the JSON view; a parse failure leaves
                    // content and body as they were, but type 66 is still set.
                    LuckyMoneyNotify luckyMoneyNotify = LuckyMoneyNotify.fromJson(new JSONObject((String) appMsg.getViewObj()));
                    msg.setContent(luckyMoneyNotify.getMsg());
                    msg.setMsgBody((String) appMsg.getViewObj());
                } catch (Exception e) {
                    LogUtil.e(TAG, "NotifyLuckMoney::LuckMoney msg notify has unknown exception.", e);
                }
                msg.setMsgAType(66);
                msg.setAppMsg(appMsg);
                break;
            }
            case "richmedia": {
                // Rich media keeps the XML as body, shows the display text and uses type 26.
                msg.setMsgBody(xml);
                msg.setContent(appMsg.getDisplayMsg());
                msg.setMsgAType(26);
                msg.setAppMsg(appMsg);
                break;
            }
            default: {
                throw new Exception("AppMsg消息解析失败！！！ unknown AppMsg");
            }
        }
    }

    public final void convertAudio(MessageChat msg, Map<String, Object> item) {
        // The audio object comes already parsed inside the item and is changed in place.
        AudioObject audio = (AudioObject) item.get("MSG_AUDIO");
        audio.isRead = msg.isInOut();
        if (!msg.isInOut()) {
            long targetId = msg.isGroupChat() ? msg.getOppositeOwner() : msg.getPeerId();
            long lastReadId = MessageReadManager.getInstance().getLocalReadMsgId(targetId, msg.getMsgType());
            // An incoming clip counts as read when its key is at or before the local read id of
            // the group owner or peer, or when showByMixMode is true; example: read id 50 and key
            // 49 gives read.
            audio.isRead = msg.getMsgKeyOne() <= lastReadId || audio.showByMixMode();
        }
        // The body is rebuilt from the audio object after the read flag has been set.
        msg.setMsgBody(audio.toXml());

        if (msg.isInOut()) {
            msg.setMsgAType(8);
        } else if (msg.isGroupChat()) {
            msg.setMsgAType(9);
        } else {
            msg.setMsgAType(7);
        }
        if (audio.isForward) {
            msg.setContent(getLabel(R.string.forward_audio_label));
        } else {
            msg.setContent(getLabel(R.string.audio_label));
        }
        msg.setAudioObject(audio);
        // Encryption marks the message edited, but type 7 then clears it, so for type 7 the later
        // step wins.
        if (msg.isEncrypted()) {
            msg.setEdited(true);
        }
        if (msg.getMsgType() == 7) {
            msg.setEdited(false);
        }
        /*接收音频消息需要去下载*/
        if (!msg.isInOut() && !msg.isPublicAccount() && !msg.isAssistant() && !msg.isBoxMsg() && !msg.isEncrypted()) {
            long uk = AccountManager2.getInstance().getUserIdValue();
            AudioLogic.getInstance().startDownloadAudio(audio, uk, uk, msg.getMsgType());
        }
    }

    public final void convertBos(MessageChat msg, Map<String, Object> item) {
        // Type 38 for outgoing and 37 for incoming, the same values convertFShare uses.
        if (msg.isInOut()) {
            msg.setMsgAType(38);
        } else {
            msg.setMsgAType(37);
        }
        // A non-empty FIT_TEXT is shown as is; otherwise the file is parsed from the message body
        // set in buildMessage.
        String fitText = (String) item.get("FIT_TEXT");
        if (!TextUtils.isEmpty(fitText)) {
            msg.setContent(fitText);
        } else {
            FShareFile fshare = FShareFile.fromXml(msg.getMsgBody());
            if (fshare != null && !TextUtils.isEmpty(fshare.fileName)) {
                // Example content: the file label, then "report.pdf", then the size text in
                // parentheses.
                final String content = getLabel(R.string.conv_fshare) + fshare.fileName + "(" + fshare.getSizeText() + ")";
                msg.setContent(content);
                msg.setFShareFile(fshare);
            } else {
                msg.setContent(getLabel(R.string.conv_fshare));
            }
        }
    }

    public final void convertCloudFile(MessageChat msg, Map<String, Object> item) {
        // Type 22 for outgoing and 16 for incoming; the body is replaced by the item's cloud-file
        // value and the content is a fixed label.
        if (msg.isInOut()) {
            msg.setMsgAType(22);
        } else {
            msg.setMsgAType(16);
        }
        msg.setMsgBody((String) item.get("MSG_CLOUD_FILE"));
        msg.setContent(getLabel(R.string.cloudfile_label));
    }

    public final void convertVoiceConf(MessageChat msg, Map<String, Object> item) {
        String voiceConf = (String) item.get("MSG_VOICE_CONF_CF");
        // The value is split on "-": part 0 serves outgoing messages, part 1 incoming, and an
        // optional part 2 is appended to the body.
        String[] confs = voiceConf.split("-");

        // Message types 6 and 2 get flag 8; every other type gets flag 7.
        if (msg.getMsgType() != 6 && msg.getMsgType() != 2) {
            msg.setMsgFlag(7);
        } else {
            msg.setMsgFlag(8);
        }

        if (msg.isInOut()) {
            msg.setMsgAType(39);
            msg.setContent(confs[0]);
            // Example: "a-b-c" sent by self gives content "a" and body "a-c"; "a-b" gives body
            // "a".
            msg.setMsgBody(confs[0] + ((confs.length > 2) ? "-" + confs[2] : ""));
        } else {
            msg.setMsgAType(40);
            msg.setContent(confs[1]);
            msg.setMsgBody(confs[1] + ((confs.length > 2) ? "-" + confs[2] : ""));
        }

        // Voice conference messages are never notified, whatever buildMessage decided.
        msg.setNotifiable(false);
    }

    public final void convertExpressionMessage(MessageChat msg, Map<String, Object> item) {
        // Fills the image info and texts first, then sets type 18 for outgoing, 20 for incoming
        // group chat and 19 otherwise.
        convertExpression(msg, item);
        if (msg.isInOut()) {
            msg.setMsgAType(18);
        } else {
            if (msg.isGroupChat()) {
                msg.setMsgAType(20);
            } else {
                msg.setMsgAType(19);
            }
        }
    }

    public final void convertFShare(MessageChat msg, Map<String, Object> item) {
        // Type 38 for outgoing and 37 for incoming; FIT_TEXT wins when present, otherwise the
        // label plus file name and size parsed from the body, or the label alone.
        if (msg.isInOut()) {
            msg.setMsgAType(38);
        } else {
            msg.setMsgAType(37);
        }
        String fitText = (String) item.get("FIT_TEXT");
        if (!TextUtils.isEmpty(fitText)) {
            msg.setContent(fitText);
        } else {
            FShareFile fshare = FShareFile.fromXml(msg.getMsgBody());
            if (fshare != null && !TextUtils.isEmpty(fshare.fileName)) {
                final String content = getLabel(R.string.conv_fshare) + fshare.fileName + "(" + fshare.getSizeText() + ")";
                msg.setContent(content);
                msg.setFShareFile(fshare);
            } else {
                msg.setContent(getLabel(R.string.conv_fshare));
            }
        }
    }

    public final void convertImageMessage(MessageChat msg, Map<String, Object> item) {
        // Type 3 for outgoing, 5 for incoming group chat, 1 otherwise; convertImage is then called
        // without text, so the raw text stays unchanged.
        if (msg.isInOut()) {
            msg.setMsgAType(3);
        } else {
            if (msg.isGroupChat()) {
                msg.setMsgAType(5);
            } else {
                msg.setMsgAType(1);
            }
        }
        convertImage(msg, item, false);
        // Encryption sets the edited flag and type 7 clears it again; keep this order so that type
        // 7 wins.
        if (msg.isEncrypted()) {
            msg.setEdited(true);
        }
        if (msg.getMsgType() == 7) {
            msg.setEdited(false);
        }

        LogUtil.w("ImageOpt:Receive2", "MessageChat:" + msg.getMsgKeyOne() + " " + msg.getSMsgId2() + " " + msg.getMsgIdText() + " " + msg.getMsgType() + " " + msg.getMsgFlag());
    }

    public final void convertInfoflowFile(MessageChat msg, Map<String, Object> item) {
        // Type 86 for outgoing and 85 for incoming; content is the infoflow label pattern with the
        // file name filled in.
        if (msg.isInOut()) {
            msg.setMsgAType(86);
        } else {
            msg.setMsgAType(85);
        }
        String xml = (String) item.get("MSG_INFOFLOW_FILE");
        InfoflowFileEntity entity = InfoflowFileEntity.getInstanceFromXml(xml);
        msg.setContent(String.format(getLabel(R.string.infoflow_file_display), entity.getFileName()));
        msg.setInfoflowFile(entity);
    }

    public final void convertInfoShare(MessageChat msg, Map<String, Object> item) {
        // Uses 28 and 27, the same values as outgoing and non-group incoming vcards.
        if (msg.isInOut()) {
            msg.setMsgAType(28);
        } else {
            msg.setMsgAType(27);
        }
        ShareInfo shareInfo = ShareInfo.getShareInfoInstanceFromXml((String) item.get("INFO_SHARE"));
        String displayMsg = null;
        if (shareInfo != null) {
            displayMsg = shareInfo.getDisplayMessage();
        }
        // The share's display text is used when non-empty; otherwise the item's FIT_TEXT, which
        // may be null.
        msg.setContent(TextUtils.isEmpty(displayMsg) ? (String) item.get("FIT_TEXT") : displayMsg);
        msg.setShareMessage(shareInfo);
        // Image shares get image type 2, the same edited rules as images, and an image event keyed
        // by the message id text.
        if (shareInfo != null && shareInfo.getContentType() == ContentType.IMAGE) {
            LogUtil.i("ImageOpt:Receive2:Share", "ShareMessage:" + shareInfo.contentMd5 + " " + shareInfo.contentWidth + " " + shareInfo.contentHeight);
            msg.setImgType(2);
            if (msg.isEncrypted()) {
                msg.setEdited(true);
            }
            if (msg.getMsgType() == 7) {
                msg.setEdited(false);
            }
            if (!msg.isInOut() && !msg.isPublicAccount() && !msg.isAssistant() && !msg.isBoxMsg() && !msg.isEncrypted()) {
                FrescoImageLoader.getInstance().logImageEvent(5,
                        msg.getMsgIdText(),
                        msg.isGroupChat() ? msg.getOppositeOwner() : msg.getPeerId());
            }
        }
    }

    /**
     * 视频直播结束的消息
     */
    public final void convertLiveEnd(MessageChat msg, Map<String, Object> item) {
        // Type 89 is used for both directions; when the XML does not parse, content and attachment
        // stay unset.
        msg.setMsgAType(89);
        String xml = (String) item.get("MSG_LIVE_END");
        VideoLiveEndGroupMsgEntity entity = VideoLiveEndGroupMsgEntity.getInstanceByXml(xml);
        if (entity != null) {
            msg.setContent(entity.getDisplayMsg());
            msg.setVideoLiveEnd(entity);
        }
    }

    public final void convertShare(MessageChat msg, Map<String, Object> item) {
        // Type 14 for outgoing and 13 for incoming; the share message is stored even when null,
        // and the content falls back to FIT_TEXT.
        if (msg.isInOut()) {
            msg.setMsgAType(14);
        } else {
            msg.setMsgAType(13);
        }
        ShareMessage shareMsg = ShareMessage.getInstanceFromXml((String) item.get("MSG_SHARE"));
        msg.setShareMessage(shareMsg);
        String displayMsg = null;
        if (shareMsg != null) {
            displayMsg = shareMsg.getDisplayMessage();
        }
        msg.setContent(TextUtils.isEmpty(displayMsg) ? (String) item.get("FIT_TEXT") : displayMsg);
    }

    public final void convertRemoteExpressionMessage(MessageChat msg, Map<String, Object> item) {
        // Type 30 for outgoing, 32 for incoming group chat, 31 otherwise, set before the image
        // info is filled.
        if (msg.isInOut()) {
            msg.setMsgAType(30);
        } else {
            if (msg.isGroupChat()) {
                msg.setMsgAType(32);
            } else {
                msg.setMsgAType(31);
            }
        }
        convertRemoteExpression(msg, item);
        // Encryption sets the edited flag and type 7 then clears it, matching the image and audio
        // rules.
        if (msg.isEncrypted()) {
            msg.setEdited(true);
        }

        if (msg.getMsgType() == 7) {
            msg.setEdited(false);
        }
    }

    public final void convertTextMessage(MessageChat msg, Map<String, Object> item) {
        // Content is filled first, then the type uses the same cancelled, direction and sub-type
        // rules as convertPicText.
        convertText(msg, item);

        if (msg.cancelled) {
            long chatId = msg.getMsgType() != 1 && msg.getMsgType() != 7
                    ? msg.getOppositeOwner() : msg.getPeerId();
            MessageChat origin = MessageLogic.getInstance().findMessage(msg.getMsgKeyOne(), msg.getMsgType(), chatId);
            if (origin != null) {
                msg.setMsgBody(origin.getMsgBody());
                if (MessageLogic.getInstance().isSpecialType(origin.getMsgAType())) {
                    msg.setMsgAType(71);
                } else {
                    msg.setMsgAType(43);
                }
            } else {
                msg.setMsgAType(43);
            }
        } else if (msg.isInOut()) {
            if (msg.msgSubType == 2L) {
                msg.setMsgAType(55);
            } else {
                msg.setMsgAType(2);
            }
        } else {
            if (msg.msgSubType == 2L) {
                msg.setMsgAType(54);
            } else {
                if (msg.isGroupChat()) {
                    msg.setMsgAType(4);
                } else {
                    msg.setMsgAType(0);
                }
            }
        }
    }

    public final String loadString(Context context, int strId) {
        // Resolves the id with Context.getString; getLabel always passes the application context.
        return context.getString(strId);
    }
}
