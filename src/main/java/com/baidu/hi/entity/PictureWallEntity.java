/*
 * Holds one picture-wall item built from a chat message: fastjson fills the snake_case string
 * fields, and otherInfo carries the message body as raw XML or as Base64 text. Most accessors
 * parse these strings on demand, so an unparsable number reads as 0. Views are derived lazily from
 * getMsgXml and cached in fields: the file attachment, video, share card, link text and a rebuilt
 * MessageChat, which toChatInformation hands to ChatLogic. prepare fills the caches ahead of time
 * on a worker thread. Items sort by base message id and travel between components as a Parcelable.
 */
package com.baidu.hi.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ChatListAdapter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.markdown.MarkdownBlockBean;
import com.baidu.hi.msgsearch.MsgSearchLinksAdapter;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.Callback;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import app.command.MsgRequestCommand;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import app.store.ExpressionParser;
import account2.AccountManager2;
import crypto3.Base64Util;
import span.ClickableTextSpan;
import markdown.MarkdownRenderer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 聊天图片墙显示数据类
 */
public class PictureWallEntity extends ArHolderA implements Comparable<PictureWallEntity>, Parcelable {

    private static final String TAG = "PictureWallEntity";

    /**
     * Rebuilds entities through the Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Creator<PictureWallEntity> CREATOR = new Creator<PictureWallEntity>() {
        @Override
        public PictureWallEntity createFromParcel(Parcel source) {
            return new PictureWallEntity(source);
        }

        @Override
        public PictureWallEntity[] newArray(int size) {
            return new PictureWallEntity[size];
        }
    };

    /**
     * The JSON fields below are all kept as strings; getters such as getChatType and getFromUser
     * parse them when they are read.
     */
    @JSONField(name = "pic_id")
    private String picId;

    @JSONField(name = "file_type")
    private String fileType;

    @JSONField(name = "from_user")
    private String fromUser;

    @JSONField(name = "to_chat_id")
    private String chatId;

    @JSONField(name = "s_basemsgid")
    private String sBaseMsgId;

    @JSONField(name = "s_msgid2")
    private String sMsgId2;

    @JSONField(name = "to_chat_type")
    private String chatType;

    @JSONField(name = "f_id")
    private String fid;

    @JSONField(name = "file_exten")
    private String fileExten;

    @JSONField(name = "from_type")
    private String fromType;

    /**
     * Either raw message XML (when it starts with "<") or Base64 text that getMsgXml decodes.
     */
    @JSONField(name = "other_info")
    private String otherInfo;

    /**
     * Upload time in seconds; getUploadTime appends three zeros to turn it into milliseconds.
     */
    @JSONField(name = "upload_time")
    private String uploadTime;

    /**
     * The fields marked serialize=false are local state that is not written back to JSON; several
     * are caches filled on first use.
     */
    @JSONField(serialize = false)
    private FShareFile bosFile;

    @JSONField(serialize = false)
    private boolean isPlaceholder;

    @JSONField(serialize = false)
    private VideoEntity videoEntity;

    @JSONField(serialize = false)
    private String label;

    /**
     * Cache of the decoded otherInfo. It is parcelled, so a decoded body survives unparcelling.
     */
    @JSONField(serialize = false)
    private String msgXml;

    @JSONField(serialize = false)
    private boolean checked = false;

    @JSONField(serialize = false)
    private MessageChat messageChat;

    @JSONField(serialize = false)
    private String fileName;

    private ShareMessage shareMessage;

    /**
     * Built by getTextUrlMsg; while it is blank, the next call parses the XML again.
     */
    private SpannableStringBuilder textUrlMsg = new SpannableStringBuilder();

    //xml中url列表
    private final List<String> urlList = new ArrayList<>();

    //url在文本中的起始位置列表
    private final List<Integer> urlIndexList = new ArrayList<>();

    /**
     * Held weakly so that this entity does not keep a recycled link view holder alive.
     */
    private WeakReference<MsgSearchLinksAdapter.LinkViewHolder> linkViewHolderWeakReference;

    /**
     * Written to and read from the parcel, but getCutCount derives its value from the fid instead
     * of reading this field.
     */
    @JSONField(serialize = false)
    private int cutCount = -1;

    @Nullable
    private ChatInformation localMsg;

    /**
     * Set only when getTextUrlMsg meets a json_md element; isMarkdownMsg tests it against null.
     */
    private String markdownPureText;

    @JSONField(serialize = false)
    public Callback<Boolean> downloadCallback;

    @JSONField(serialize = false)
    private boolean isExpired = false;

    /**
     * Builds an entity from a chat photo. The photo's message must be a MessageChat whose image
     * list has an entry at photo.mediaType. The image data is re-encoded as message XML into
     * otherInfo, so the later lazy parsing works the same as for server items. The fid is set
     * empty and the thumbnail URL becomes the cached file name.
     */
    public static PictureWallEntity create(@NonNull Photo photo) {
        final PictureWallEntity entity = new PictureWallEntity();
        MessageChat chatMessage = (MessageChat) photo.messageChat;
        MCImgInfo info = chatMessage.getImgInfos().get(photo.mediaType);

        entity.fileName = info.getThumbnailUrl();
        entity.fid = "";
        entity.setsBaseMsgId(String.valueOf(chatMessage.getBaseMessageId()));
        entity.setsMsgId2(String.valueOf(chatMessage.getSMsgId2()));
        // 会话类型为2或6时取发送者
        int temp = chatMessage.getMsgType();
        if (temp != 2 && temp != 6) {
            entity.setFromUser(String.valueOf(chatMessage.getOppositeUid()));
        } else {
            entity.setFromUser(String.valueOf(chatMessage.getOppositeUid()));
        }
        entity.setChatType(String.valueOf(chatMessage.getMsgType()));
        // The message id text is in milliseconds and is stored as seconds. For example, 12345
        // becomes "12", and getUploadTime later reads it back as 12000.
        entity.setUploadTime(String.valueOf(Long.parseLong(chatMessage.getMsgIdText()) / 1000L));
        // 图片信息
        ChatInformation chatInformation = new ChatInformation();
        chatInformation.setThumbnailUrlDefault(info.getThumbnailUrl());
        chatInformation.setXlargeUrlDefault(info.getXlargeUrl());
        chatInformation.setXlargeSizeDefault(info.getXlargeSize());
        chatInformation.setThumbWidthDefault(info.getImageWidth());
        chatInformation.setThumbHeightDefault(info.getImageHeight());
        // Serializes only the default thumbnail and large-image fields set above, so the XML
        // carries no text or other parts.
        final String otherInfoXml = new MsgRequestCommand(null, null).toMsgXml(chatInformation);
        entity.setOtherInfo(otherInfoXml);
        return entity;
    }

    /**
     * Entities whose conversion returns null are skipped, so the result can be shorter than the
     * input.
     */
    @NonNull
    public static List<ChatInformation> makeList(List<PictureWallEntity> entityList) {
        List<ChatInformation> list = new ArrayList<>();
        for (PictureWallEntity entity : entityList) {
            ChatInformation chatInformation = entity.toChatInformation();
            if (chatInformation != null) {
                list.add(chatInformation);
            }
        }
        return list;
    }

    /**
     * Equality needs a non-null fid on this object. It compares the raw fid string, not the
     * trimmed getFid value, plus both message ids after parsing. Because the ids are parsed first,
     * two unparsable ids compare equal as 0.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PictureWallEntity)) {
            return false;
        }
        if (fid == null) {
            return false;
        }
        return fid.equals(((PictureWallEntity) obj).fid) && ((PictureWallEntity) obj).getsBaseMsgId() == getsBaseMsgId()
                && ((PictureWallEntity) obj).getsMsgId2() == getsMsgId2();
    }

    /**
     * Built once from the message XML and cached. The chat target and uploader are copied in. When
     * a file of the same name already exists in the file directory, the status is marked finished.
     */
    public FShareFile getBosFile() {
        if (bosFile != null) {
            return bosFile;
        }
        bosFile = FShareFile.fromXml(getMsgXml());
        if (bosFile != null) {
            bosFile.targetType = getChatType();
            bosFile.targetId = getChatId();
            bosFile.uploaderUid = getFromUser();

            // If the stored name escapes the directory, for example "../a.txt", the fallback keeps
            // only its last component "a.txt". If that still fails, localPath is left unset and a
            // warning is logged.
            String localPath = Constant.BOS_FILE_DIR + bosFile.fileName;
            if (!isInsideDir(Constant.BOS_FILE_DIR, localPath)) {
                localPath = Constant.BOS_FILE_DIR + new File(bosFile.fileName).getName();
            }
            if (isInsideDir(Constant.BOS_FILE_DIR, localPath)) {
                bosFile.localPath = localPath;
                // 文件是否已下载完成
                if (new File(bosFile.localPath).exists()) {
                    bosFile.status = FileStatus.FINISHED;
                }
            } else {
                LogUtil.w(TAG, "getBosFile: invalid file name " + bosFile.fileName);
            }
        }
        return bosFile;
    }

    /**
     * Canonicalizes both paths, so "..", "." and symbolic links are resolved before the prefix
     * test. An I/O error counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            // Adding the separator stops a sibling such as "/data/files2" from passing as inside
            // "/data/files".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Returns the last "/"-separated segment: "a/b/c" gives "c". A null or empty fid gives "". A
     * fid made only of slashes yields an empty split array and is returned unchanged.
     */
    public String getFid() {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        String[] array = fid.split("/");
        if (0 == array.length) {
            return fid;
        } else if (1 == array.length) {
            return array[0];
        }
        String str = array[array.length - 1];
        if (TextUtils.isEmpty(str)) {
            return array[array.length - 2];
        } else {
            return str;
        }
    }

    /**
     * Cached after the first call. Videos use the thumbnail MD5 plus ".jpg", or "" when the video
     * entity or its MD5 is missing. Other items use the trimmed fid and extension, so fid "x/y"
     * with extension "png" gives "y.png".
     */
    public String getFileName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if (isVideo()) {
            final VideoEntity entity = getVideoEntity();
            fileName = (entity != null && entity.thumbMD5 != null) ? entity.thumbMD5 + ".jpg" : "";
        } else {
            fileName = getFid() + "." + getFileExten();
        }
        return fileName;
    }

    /**
     * Formats the upload time with a localized pattern. When it formats the same as the current
     * time under that pattern, the localized current-month string is shown instead. The result is
     * cached and parcelled, so it is not refreshed when the period changes.
     */
    @NonNull
    public String getLabel() {
        if (TextUtils.isEmpty(label)) {
            String format = HiApplication.context.getString(R.string.picture_wall_month_day);
            final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            String time = sdf.format(new Date(getUploadTime()));
            if (time.equals(sdf.format(new Date()))) {
                label = HiApplication.context.getString(R.string.picture_wall_month);
            } else {
                label = time;
            }
        }
        return label;
    }

    /**
     * The year-month key for the upload time, for example "2021-03", formatted in the default
     * locale.
     */
    @NonNull
    public String getMonth4Json() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        return sdf.format(new Date(getUploadTime()));
    }

    /**
     * Returns "" while otherInfo is null, even when a decoded msgXml is present. Otherwise it
     * decodes once and caches the result.
     */
    @NonNull
    public String getMsgXml() {
        // 没有otherInfo时返回空
        if (null == otherInfo) {
            return "";
        }
        // 尝试解析
        if (TextUtils.isEmpty(msgXml)) {
            if (otherInfo.startsWith("<")) {
                msgXml = otherInfo;
            } else {
                // Newlines are stripped before Base64 decoding. The bytes become a string in the
                // platform default charset.
                msgXml = new String(Base64Util.decode(otherInfo.replace("\n", "")));
            }
        }
        return msgXml;
    }

    /**
     * Reads the file name from the lazily built attachment and returns "" when the XML holds no
     * file.
     */
    @NonNull
    public String getRealFileName() {
        if (bosFile == null) {
            bosFile = getBosFile();
        }
        if (null == bosFile) {
            return "";
        }
        return bosFile.fileName;
    }

    /**
     * Parsed once from the message XML and cached; it may be null when the body holds no share
     * message.
     */
    public ShareMessage getShareMessage() {
        if (shareMessage == null) {
            shareMessage = ShareMessage.getInstanceFromXml(getMsgXml());
        }
        return shareMessage;
    }

    /**
     * Walks the message XML with a pull parser and builds display text. Text and emoticons are
     * appended with trailing spaces. Custom faces and images become placeholders. Reply or quote
     * headers go on their own line. Links become clickable spans, and their text and start offsets
     * are recorded in urlList and urlIndexList. A json_md element overrides all of this: its
     * Markdown is rendered and returned at once. On a parse error the text built so far is
     * returned.
     */
    public SpannableStringBuilder getTextUrlMsg(Context context) {
        if (StringCheckUtils.isNotBlank(textUrlMsg.toString())) {
            return textUrlMsg;
        }

        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(getMsgXml());

        try {
            parser.setInput(reader);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // json消息
                        if ("json_md".equals(parser.getName())) {
                            String json = parser.nextText();
                            // Parses the element text as a JSON array of Markdown blocks. The
                            // plain-text form is kept so that isMarkdownMsg and
                            // getMarkdownPureText work even when rendering fails.
                            List<MarkdownBlockBean> beans = JSON.parseArray(json, MarkdownBlockBean.class);
                            markdownPureText = MarkdownRenderer.getInstance().toPlainText(beans);
                            try {
                                textUrlMsg = MarkdownRenderer.getInstance().renderDocument(beans, 0.0F);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "json_md error", e);
                                textUrlMsg = SpannableStringBuilder.valueOf(markdownPureText);
                            }
                            return textUrlMsg;
                        }
                        // 回复，仅回复文字，不展示回复的图片
                        if ("reply".equals(parser.getName())) {
                            // A missing or non-numeric t attribute throws NumberFormatException,
                            // which ends the walk through the outer catch.
                            int t = Integer.parseInt(parser.getAttributeValue(null, "t"));
                            switch (t) {
                                case 1:
                                    String n = CommonUtil.decode(parser.getAttributeValue(null, "n"));
                                    // Keeps only the part of the decoded name before the first
                                    // "<".
                                    if (n.contains("<")) {
                                        n = n.substring(0, n.indexOf("<"));
                                    }
                                    textUrlMsg.append("[回复 ").append(n).append("]").append("\n");
                                    break;
                                case 2:
                                    textUrlMsg.append("[引用]").append("\n");
                                    break;
                                default:
                                    break;
                            }
                        }
                        // 文字
                        if ("text".equals(parser.getName())) {
                            String c = parser.getAttributeValue(null, "c");
                            if (StringCheckUtils.isNotBlank(c)) {
                                textUrlMsg.append(c).append(" ");
                            }
                        }
                        // 表情
                        if ("face".equals(parser.getName())) {
                            String id = parser.getAttributeValue(null, "id");
                            if (StringCheckUtils.isNotBlank(id)) {
                                int index;
                                // 海豹版
                                if (ExpressionLogic.EMOTION_IDS.size() > 0) {
                                    index = ExpressionLogic.EMOTION_IDS.indexOf(id);
                                    if (index != -1) {
                                        String tag = ExpressionLogic.EMOTION_CODES.get(index);
                                        CharSequence spannable = ExpressionParser.getInstance().toSpannable(tag);
                                        textUrlMsg.append(spannable).append(" ");
                                    } else {
                                        textUrlMsg.append("[").append(parser.getAttributeValue(null, "n")).append("]")
                                                .append(" ");
                                    }
                                    // 老版表情
                                } else {
                                    index = EmotionTable.NORMAL.ids.indexOf(id);
                                    if (index != -1) {
                                        String tag = EmotionTable.NORMAL.tags.get(index);
                                        CharSequence spannable = ExpressionParser.getInstance().toSpannable(tag);
                                        textUrlMsg.append(spannable).append(" ");
                                    } else {
                                        textUrlMsg.append("[").append(parser.getAttributeValue(null, "n")).append("]")
                                                .append(" ");
                                    }
                                }
                            }
                        }
                        if ("cface".equals(parser.getName())) {
                            textUrlMsg.append("[表情]").append(" ");
                        }
                        // 图片
                        if ("img".equals(parser.getName())) {
                            textUrlMsg.append("[图片]").append(" ");
                        }
                        // URL
                        if ("url".equals(parser.getName())) {
                            // The start offset is taken before appending, so the span and the
                            // recorded index both begin at the link. The span covers the trailing
                            // tab as well.
                            int start = textUrlMsg.length();
                            String link = parser.getAttributeValue(null, "ref");
                            if (StringCheckUtils.isNotBlank(link)) {
                                urlList.add(link);
                                textUrlMsg.append(link).append("\t");
                                urlIndexList.add(start);
                                ClickableTextSpan clickableTextSpan = new ClickableTextSpan(context, link);
                                textUrlMsg.setSpan(clickableTextSpan, start, textUrlMsg.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException | JSONException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }

        return textUrlMsg;
    }

    /**
     * Parsed once from the message XML and cached. It stays null for bodies that hold no video,
     * and in that case it is parsed again on each call.
     */
    @Nullable
    public VideoEntity getVideoEntity() {
        if (videoEntity == null) {
            videoEntity = VideoEntity.getInstanceFromXml(getMsgXml());
        }
        return videoEntity;
    }

    /**
     * True when the fid holds two or more "/" segments, or when the XML has at least two "<img"
     * tags. Splitting on the tag gives count plus one pieces, so two tags give three.
     */
    public boolean includeMultiImage() {
        if (fid == null) {
            return false;
        }

        String[] array = fid.split("/");
        if (array.length > 1) {
            return true;
        }

        array = getMsgXml().split("<img");
        if (array.length > 2) {
            return true;
        }

        return false;
    }

    /**
     * A flag set through setExpired wins. Items shown as files in chat types 6 or 2 never expire.
     * Otherwise the age is the server time minus the upload time in milliseconds, and an
     * unparsable upload time reads as 0, which makes the item expired.
     */
    public boolean isExpired() {
        if (isExpired) {
            return true;
        }
        if (showByFile() && (getChatType() == 6
                        || getChatType() == 2)) {
            return false;
        }
        long period = ServerTimeSync.getInstance().getServerTime() - getUploadTime();
        return period > ChatListAdapter.PIC_DUE_MILLIS;
    }

    /**
     * Fills the lazy caches off the main thread. getMsgXml runs first because the later calls
     * decode from it.
     */
    @WorkerThread
    public void prepare() {
        getMsgXml();
        getBosFile();
        getFileName();
        getVideoEntity();
    }

    public void setLinkViewHolderWeakReference(MsgSearchLinksAdapter.LinkViewHolder linkViewHolderWeakReference) {
        if (linkViewHolderWeakReference != null) {
            this.linkViewHolderWeakReference = new WeakReference<>(linkViewHolderWeakReference);
        } else {
            this.linkViewHolderWeakReference = null;
        }
    }

    /**
     * Besides setting the flag, it sets file type "2", the value isImage tests, and an empty fid.
     */
    public void setPlaceholder(boolean placeholder) {
        isPlaceholder = placeholder;
        setFileType("2");
        setFid("");
    }

    /**
     * True only for items with fromType "2" that are either images or videos without a usable
     * thumbnail file name.
     */
    public boolean showByFile() {
        if (isFromBos()) {
            if (isVideo()) {
                return TextUtils.isEmpty(getFileName());
            }
            if (isImage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts through the rebuilt MessageChat, with both ChatLogic flags false, and sets the chat
     * id as the target. An attached file without a message id receives the result's diff key.
     */
    @Nullable
    public ChatInformation toChatInformation() {
        MessageChat messageChat = toMessageChat();
        if (messageChat != null) {
            ChatInformation chatInformation = ChatLogic.getInstance().toChatInformation(messageChat, false, false);
            chatInformation.to = getChatId();
            FShareFile file = chatInformation.getFile();
            if (file != null && TextUtils.isEmpty(file.msgId)) {
                file.msgId = chatInformation.getDiffKey();
            }
            return chatInformation;
        }
        return null;
    }

    /**
     * Rebuilds a chat message from the XML and caches it in messageChat. That cache is not
     * parcelled. The XML is split into part maps, and only image, file-share, video and share-card
     * parts are kept. It returns null when none remain, or when several remain and none is a
     * matching image.
     */
    @Nullable
    public MessageChat toMessageChat() {
        if (messageChat != null) {
            return messageChat;
        }
        List<Map<String, Object>> msgList = MessagePatterns.parseMessageXml(HiApplication.context, getMsgXml());
        if (msgList == null || msgList.isEmpty()) {
            return null;
        }
        boolean match;
        Iterator<Map<String, Object>> iterator = msgList.iterator();
        while (iterator.hasNext()) {
            match = false;
            Map<String, Object> map = iterator.next();
            if (map.containsKey("MSG_IMG")) {
                match = true;
            }
            if (map.containsKey("MSG_BOS")) {
                match = true;
            }
            if (map.containsKey("MSG_FSHARE")) {
                match = true;
            }
            if (map.containsKey("MSG_VIDEO")) {
                match = true;
            }
            if (map.containsKey("INFO_SHARE")) {
                match = true;
            }
            if (!match) {
                iterator.remove();
            }
        }
        if (msgList.isEmpty()) {
            LogUtil.w(TAG, "toMessageChat: not image message!" + getMsgXml());
            return null;
        }

        Map<String, Object> findMap;
        // 多条时按fid查找对应的图片
        if (msgList.size() == 1) {
            findMap = msgList.get(0);
        } else {
            findMap = null;
            for (Map<String, Object> map : msgList) {
                if (map.containsKey("MSG_IMG")) {
                    String fid = (String) map.get("MSG_IMG");
                    if (fid != null && fid.contains(getFid())) {
                        findMap = map;
                        break;
                    }
                }
            }
        }

        if (findMap == null) {
            LogUtil.w(TAG, "toMessageChat: find msg index error! " + getFid() + ", msg=" + getMsgXml());
            return null;
        }

        MessageChat message = new MessageChat();
        // Compares the parsed sender id with the signed-in user's id, so an unparsable sender (0)
        // counts as someone else.
        boolean isMyself = getFromUser() == AccountManager2.getInstance().getUserIdValue();
        message.setInOut(isMyself);
        if (findMap.containsKey("MSG_IMG")) {
            message.setContent(MessageChat.PICTURE_LABEL);
            // msgAtype
            if (isMyself) {
                message.setMsgAType(3);
            } else {
                message.setMsgAType(1);
            }
            // IMAGE_URL
            MCImgInfo cimg = new MCImgInfo((String) findMap.get("MSG_IMG"));
            cimg.setDisplayImgType(2);
            // width & height
            if (findMap.containsKey("IMAGE_WIDTH") && findMap.containsKey("IMAGE_HEIGHT")) {
                try {
                    cimg.setImageWidth(Integer.parseInt((String) findMap.get("IMAGE_WIDTH")));
                    cimg.setImageHeight(Integer.parseInt((String) findMap.get("IMAGE_HEIGHT")));
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
            // original
            if (findMap.containsKey("MSG_OSIZE") && findMap.containsKey("MSG_OIMG")) {
                try {
                    cimg.setXlargeSize(Long.parseLong((String) findMap.get("MSG_OSIZE")));
                    cimg.setXlargeUrl((String) findMap.get("MSG_OIMG"));
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
            message.addImgInfo(cimg);
        } else if (findMap.containsKey("MSG_BOS") || findMap.containsKey("MSG_FSHARE")) {
            // msgAtype
            if (isMyself) {
                message.setMsgAType(38);
            } else {
                message.setMsgAType(37);
            }
            // The file attachment comes from getBosFile, not from the matched map.
            message.setFShareFile(getBosFile());
        } else if (findMap.containsKey("MSG_VIDEO")) {    // 视频
            message.setContent(MessageChat.VIDEO_LABEL);
            if (isMyself) {
                message.setMsgAType(46);
            } else {
                message.setMsgAType(44);
            }
            message.setImgType(11);
            // Parses the video from the whole XML again rather than using the cached videoEntity.
            VideoEntity videoEntity = VideoEntity.getInstanceFromXml(getMsgXml());
            message.setVideoEntity(videoEntity);
        } else if (findMap.containsKey("INFO_SHARE")) {
            // isInOut was set to isMyself above, so this branches on the same sender test.
            if (message.isInOut()) {
                message.setMsgAType(28);
            } else {
                message.setMsgAType(27);
            }
            ShareMessage shareMessage = ShareInfo.getShareInfoInstanceFromXml((String) findMap
                    .get("INFO_SHARE"));
            message.setShareMessage(shareMessage);
            // Only image share cards get a thumbnail image entry.
            if (shareMessage != null && shareMessage.getContentType() == ContentType.IMAGE) {
                MCImgInfo cimg = new MCImgInfo(shareMessage.getThumbUrl());
                cimg.setDisplayImgType(2);
                message.addImgInfo(cimg);
            }
        }
        message.setMsgType(getChatType());
        // For chat types 6 and 2 the chat id becomes the opposite owner and the sender stays the
        // sender. Otherwise a message of our own takes the chat id as its sender.
        if (message.getMsgType() == 6 || message.getMsgType() == 2) {
            message.setOppositeOwner(getChatId());
            message.setFromUid(getFromUser());
        } else {
            if (isMyself) {
                message.setFromUid(getChatId());
            } else {
                message.setFromUid(getFromUser());
            }
        }
        message.setBaseMessageId(getsBaseMsgId());
        message.setMsgKeyOne(getsBaseMsgId());
        message.setMsgId(getsMsgId2());
        message.setSMsgId2(getsMsgId2());
        // The cut count is the fid hash from getCutCount, not the parcelled field.
        message.setCutCount(getCutCount());
        message.setMsgIdText(String.valueOf(getUploadTime()));
        message.setMsgBody(getMsgXml());
        messageChat = message;
        return messageChat;
    }

    /**
     * The order here must match the Parcel constructor exactly. Fields not written, such as the
     * caches, localMsg, isPlaceholder and isExpired, come back at their defaults after
     * unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picId);
        dest.writeString(fileType);
        dest.writeString(fromUser);
        dest.writeString(chatId);
        dest.writeString(sBaseMsgId);
        dest.writeString(sMsgId2);
        dest.writeString(chatType);
        dest.writeString(fid);
        dest.writeString(fileExten);
        dest.writeString(fromType);
        dest.writeString(uploadTime);
        dest.writeString(otherInfo);
        dest.writeString(label);
        dest.writeString(msgXml);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
        dest.writeString(fileName);
        dest.writeInt(cutCount);
    }

    /**
     * Orders items by parsed base message id in ascending order. Items with equal ids compare as 0
     * even when their fids differ.
     */
    @Override
    public int compareTo(@NonNull PictureWallEntity o) {
        long myTime = this.getsBaseMsgId();
        long oTime = o.getsBaseMsgId();
        if (myTime == oTime) {
            return 0;
        } else {
            return myTime < oTime ? -1 : 1;
        }
    }

    public PictureWallEntity() {
    }

    public PictureWallEntity(Parcel in) {
        picId = in.readString();
        fileType = in.readString();
        fromUser = in.readString();
        chatId = in.readString();
        sBaseMsgId = in.readString();
        sMsgId2 = in.readString();
        chatType = in.readString();
        fid = in.readString();
        fileExten = in.readString();
        fromType = in.readString();
        uploadTime = in.readString();
        otherInfo = in.readString();
        label = in.readString();
        msgXml = in.readString();
        checked = in.readByte() != 0;
        fileName = in.readString();
        cutCount = in.readInt();
    }

    private boolean isChatVideo() {
        return getMsgXml().contains("<video");
    }

    /**
     * Returns 0 for null or non-numeric input instead of throwing, which is why the numeric
     * getters never fail.
     */
    private int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long parseLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the raw seconds string, unlike getUploadTime, which returns parsed milliseconds.
     */
    public String copyUploadTime() {
        return uploadTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getChatId() {
        return parseLong(chatId);
    }

    public int getChatType() {
        return parseInt(chatType);
    }

    /**
     * Derived from the trimmed fid's hash, so items that share a fid get the same value.
     */
    public int getCutCount() {
        return getFid().hashCode();
    }

    public String getFileExten() {
        return fileExten;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFromType() {
        return fromType;
    }

    public long getFromUser() {
        return parseLong(fromUser);
    }

    public MsgSearchLinksAdapter.LinkViewHolder getLinkViewHolderWeakReference() {
        return linkViewHolderWeakReference == null ? null : linkViewHolderWeakReference.get();
    }

    @Nullable
    public ChatInformation getLocalMsg() {
        return localMsg;
    }

    public String getMarkdownPureText() {
        return markdownPureText;
    }

    /**
     * Joins the two parsed ids with no separator; for example, 12 and 34 give "1234".
     */
    public String getMsgKey() {
        return String.valueOf(getsBaseMsgId()) + getsMsgId2();
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getPicId() {
        return picId;
    }

    /**
     * Appends "000" before parsing, so "12" gives 12000. A null string becomes "null000", which
     * parses to 0.
     */
    public long getUploadTime() {
        return parseLong(uploadTime + "000");
    }

    public List<Integer> getUrlIndexList() {
        return urlIndexList;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public long getsBaseMsgId() {
        return parseLong(sBaseMsgId);
    }

    public long getsMsgId2() {
        return parseLong(sMsgId2);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFromBos() {
        return "2".equals(getFromType());
    }

    public boolean isImage() {
        return "2".equals(getFileType());
    }

    /**
     * Share cards are marked by the file extension value rather than the file type.
     */
    public boolean isLinksCard() {
        return "share_msg".equals(fileExten);
    }

    /**
     * Only true after getTextUrlMsg has met a json_md element.
     */
    public boolean isMarkdownMsg() {
        return markdownPureText != null;
    }

    public boolean isPlaceholder() {
        return isPlaceholder;
    }

    /**
     * True when the body has both image and text tags.
     */
    public boolean isRichMsg() {
        return getMsgXml().contains("<img") && getMsgXml().contains("<text");
    }

    public boolean isVideo() {
        return "4".equals(getFileType());
    }

    /**
     * A video whose XML has no "<video" tag is treated as a video file rather than a chat video.
     */
    public boolean isVideoFile() {
        return isVideo() && !isChatVideo();
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFileExten(String fileExten) {
        this.fileExten = fileExten;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setLocalMsg(@Nullable ChatInformation localMsg) {
        this.localMsg = localMsg;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setsBaseMsgId(String sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }

    public void setsMsgId2(String sMsgId2) {
        this.sMsgId2 = sMsgId2;
    }
}
