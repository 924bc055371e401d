/*
 * Translates chat message text through an HTTP translation service and shows the result under the
 * message bubble. translateMessage strips quotes and splits the text into URL, mention, emoji and
 * plain segments. Only plain segments that contain characters outside the target language go to
 * requestTranslate, one request per segment. When every segment is done, finishTranslation joins
 * them, stores the text in translationCache and marks SUCCESS in stateCache; both caches are keyed
 * by conversation key and then by message diff key. The class also holds the translation settings:
 * a global mode read from preferences, a per-conversation mode written to the conversation
 * database, and the target language index.
 */
package com.baidu.hi.logic;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.msg.ChatMsgPageData;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UrlPatternHolder;
import com.baidu.hi.utils.Utils;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.db.ConversationDBUtil;
import app.db.MessageDBUtil;
import app.store.ExpressionParser;
import app.values.ConversationValueBuilder;
import app.dns.ServerUrls;
import net.HttpResponseHandler;
import transaction.TransactionChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息翻译逻辑
 */
public class TranslateLogic {

    public final static String TAG = "TranslateLogic";

    public volatile static TranslateLogic instance;

    /**
     * Positions matter: languageIndex indexes this array, and detectLanguage and getTargetLanguage
     * use entry 1 for "zh", 2 for "en", 5 for "jp" and 6 for "kor". Entry 0 is never returned by
     * getTargetLanguage, because index 0 selects the locale-based Chinese or English choice.
     */
    public final String[] LANGUAGE_CODES = new String[]{"hi", "zh", "en", "yue", "wyw", "jp", "kor", "fra", "spa", "th",
        "ara", "ru", "pt", "de", "it", "el", "nl", "pl", "bul", "est", "dan", "fin", "cs", "rom", "slo", "swe", "hu", "cht",
        "vie", "aze", "alb", "gle", "amh", "asm", "ori", "arq", "aka", "arg", "ast", "aym", "oji", "oci", "orm", "oss",
        "per", "bel", "bos", "baq", "ice", "ped", "bis", "sun", "bak", "pot", "ber", "pam", "sme", "bem", "bli", "bal", "bho",
        "bre", "tso", "chv", "div", "tet", "tat", "log", "fil", "ful", "fao", "san", "fri", "hkm", "geo", "guj", "kon", "grn",
        "kal", "gla", "ups", "gra", "eno", "kaz", "mot", "hau", "ht", "hak", "hup", "cat", "glg", "kir", "frn", "hrv",
        "kan", "xho", "cos", "kur", "kok", "kas", "kab", "kau", "kah", "cor", "cre", "cri", "kli", "que", "lao", "lat", "lit",
        "lav", "ltz", "lin", "roh", "lag", "lim", "lug", "ruy", "kin", "ro", "loj", "bur", "may", "hmn", "ben", "mac", "mar",
        "mal", "mlt", "mao", "mg", "mai", "mah", "glv", "mau", "nor", "nep", "afr", "sot", "nbl", "nea", "pus", "pan", "pap",
        "nya", "twi", "chr", "sk", "sin", "srp", "src", "ceb", "swa", "som", "sm", "epo", "sco", "srd", "sec", "sha", "sol",
        "nob", "tr", "tam", "tuk", "tgk", "tel", "tgl", "tir", "tua", "ukr", "urd", "uzb", "wel", "wol", "ven", "wln", "heb", "snd", "sna", "haw", "syr",
        "nqo", "fry", "sil", "hil", "los", "nno", "id", "hi", "arm", "yor", "ibo", "yid", "ach", "ido", "iku", "ina",
        "ing", "zul", "jav", "zaz", "frm"};

    // 缓存(消息的翻译结果用)
    public final ConcurrentHashMap<String, HashMap<String, String>> translationCache = new ConcurrentHashMap<>();

    // 缓存(消息的翻译状态用)
    public final ConcurrentHashMap<String, HashMap<String, State>> stateCache = new ConcurrentHashMap<>();

    // 按系统语言在中文和英文之间选择
    public static final int LANG_TYPE_CHINESE_ENGLISH = 0;

    // 默认选择的语言
    public static int languageIndex = LANG_TYPE_CHINESE_ENGLISH;

    /**
     * 不参与语言判断的特殊字符
     */
    public static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[`~!@#$%^&*+=|{}<>/?￥—]");

    /**
     * Written by needsTranslation and read by getTargetLanguage. translateMessage calls
     * needsTranslation before requestTranslate, so the locale is set before any request builds its
     * target language.
     */
    public Locale locale;

    /**
     * PROCESS and FAILURE are written from the request callbacks, and SUCCESS by finishTranslation
     * or a cache hit. translateMessage treats ACTIVE_SHOW_ORIGINAL like SUCCESS when it decides
     * whether a cached translation can be reused.
     */
    public enum State {

        PROCESS,

        SUCCESS,

        FAILURE,

        ACTIVE_SHOW_ORIGINAL

    }

    /**
     * pos is the index of the segment in the message's segment list, so a result can be written
     * back into the right slot.
     */
    public interface TranslateCallback {

        void onSuccess(int pos, String result);

        void onProcess();

        void onError(int code, Exception e);

    }

    /**
     * Mode values: 1 is auto, 2 is a manual opt-out, and 0 is off. They are used both for the
     * global setting and for the per-conversation value.
     */
    public static final int LANG_MODE_AUTO = 1;

    public static final int LANG_MODE_MANUAL = 2;

    /**
     * Each segment is a map holding its type under KEY_TEXT_TYPE and its text under KEY_TEXT; the
     * text is replaced in place once it has been translated.
     */
    public static final String KEY_TEXT_TYPE = "text_type";

    public static final String KEY_TEXT = "text";

    // 类型(0:翻译)
    public static final String TYPE_TRANSLATE = "0";

    // 类型(1:网址)
    public static final String TYPE_URL = "1";

    // 类型(2:AT)
    public static final String TYPE_AT = "2";

    // 类型(3:emoji)
    public static final String TYPE_EMOJI = "3";

    // 百度翻译app_id
    public static final String APP_ID = "YOUR_APP_ID";

    //百度翻译secret_key
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Each call re-reads languageIndex from preferences, so a value set through setLanguageIndex
     * lasts only until the next getInstance call.
     */
    public static TranslateLogic getInstance() {
        if (instance == null) {
            instance = new TranslateLogic();
        }
        languageIndex = PreferenceUtil.getTranslateLanguageIndex();
        return instance;
    }

    /**
     * 翻译设置发生变化时给当前会话发送设置消息
     */
    public void sendTranslateSettingMsg(ChatInformation chatInformation) {
        LogUtil.d(TAG, "sendTransferSettingSysMsg");
        // Building and storing the setting message runs on the TaskExecutor, not on the calling
        // thread.
        TaskExecutor.getInstance().execute(() -> sendSettingMessage(chatInformation));
    }

    /**
     * 用来判断翻译功能是否开启
     */
    public static boolean isTranslateEnabled(int type) {
        return checkTranslateEnabled(getSettingMode(), type);
    }

    /**
     * Global mode on: enabled unless the conversation value is 2. Global mode off: enabled only if
     * the conversation value is 1. Examples: (1, 0) gives true, (1, 2) gives false, (0, 0) gives
     * false, (0, 1) gives true.
     */
    public static boolean checkTranslateEnabled(int switchMode, int modeStatus) {
        if (isSettingOn(switchMode)) {
            return modeStatus != LANG_MODE_MANUAL;
        }
        return isSettingOn(modeStatus);
    }

    /**
     * Opening always gives 1. Closing gives 2 when the global mode is on and 0 when it is off, so
     * checkTranslateEnabled can tell an explicit opt-out from the default.
     */
    public static int getTranslateMode(boolean isOpen) {
        int translateMode = isOpen ? LANG_MODE_AUTO : 0;
        int modeStatus = getSettingMode();
        if (isSettingOn(modeStatus)) {
            translateMode = isOpen ? LANG_MODE_AUTO : LANG_MODE_MANUAL;
        }
        return translateMode;
    }

    public static boolean isSettingOn(int setting) {
        return setting == LANG_MODE_AUTO;
    }

    public static int getSettingMode() {
        return PreferenceUtil.getTranslateSetting();
    }

    /**
     * 设置默认翻译语言
     *
     * @param index index
     */
    public void setLanguageIndex(int index) {
        languageIndex = index;
    }

    public static int getLanguageIndex() {
        return languageIndex;
    }

    /**
     * 保存会话的翻译设置，关闭时清除该会话的翻译缓存
     *
     * @param chatId chatId
     * @param msgType msgType
     * @param isAuto isAuto
     */
    public static void setConversationTranslate(long chatId, int msgType, boolean isAuto) {

        // If no conversation is found, nothing is saved and no cache is cleared.
        Conversation conv = ConversationCache.getInstance().getConversation(chatId, msgType, true);
        if (conv == null) {
            return;
        }

        ConversationValueBuilder newBuilder = new ConversationValueBuilder(conv);
        newBuilder.getValue().setId(conv.getId());
        newBuilder.getValue().setOppositeUidIfNeeded(conv.getPeerId());
        newBuilder.getValue().setType(conv.getType());
        // The mode from getTranslateMode is stored in the list index field of the builder value
        // before putAutoTranslate and the database write.
        newBuilder.getValue().setListIndex(getTranslateMode(isAuto));
        newBuilder.putAutoTranslate();

        ConversationDBUtil.getInstance().insertOrUpdateBuilder(newBuilder);

        // Turning translation off removes both the cached translations and the states of that
        // conversation, so reopening it translates again.
        if (!isAuto) {
            String chatKey = conv.getConversationKey();
            getInstance().removeCache(chatKey);
        }
    }

    /**
     * 当前会话设置改变后发送系统消息添加本地数据库
     */
    public static void sendSettingMessage(ChatInformation chatInformation) {
        String targetLanguage = HiApplication.context.getString(R.string.system_msg_translate_setting);
        final int type = chatInformation.getMsgType();
        // Only message types 2 and 6 (group style) and 1 and 7 (one-to-one style) get a setting
        // message; any other type is ignored.
        switch (type) {
            // 多人会话或者讨论组会话
            case 2:
            case 6:
                LogUtil.d(TAG, "群会话: " + chatInformation.getChatId());
                GroupLogic.getInstance()
                        .sendSystemMsgToGroup(type, chatInformation.getChatId(), chatInformation.getOppositeUid(), 21, targetLanguage);
                break;
            // 双人会话或者服务号会话
            case 1:
            case 7:
                LogUtil.d(TAG, "双人会话或服务号会话: " + chatInformation.getChatId());
                MessageChat messageChat = MessageChat.createSendMessageDefault(0L, chatInformation.getOppositeUid(),
                        "", 0,
                        type, 22, 23);
                // The message is dispatched to the chat view only when the database insert returns
                // a positive id, and that id is set on the message before the dispatch.
                long msgId = MessageDBUtil.getInstance().insertEntity(messageChat);
                if (msgId > 0) {
                    messageChat.setMsgId(msgId);
                    ChatMsgPageData info = new ChatMsgPageData();
                    info.setReceiveMode(1);
                    info.addMessage(messageChat);
                    TransactionChannel.getInstance().dispatchNotify(info);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 开启一个翻译的过程
     *
     */
    public void translateMessage(ChatItemBase chatItem, ChatInformation chatInformation, boolean isFromMsgItem) {
        // The copy text is checked first, so blank messages return before any cache lookup. When
        // rawMsg is present, the text to translate is taken from it instead.
        String original = chatInformation.getCopyContent();
        if (StringCheckUtils.isNullOrBlankText(original)) {
            return;
        }

        // A cache hit needs non-blank cached text and a SUCCESS or ACTIVE_SHOW_ORIGINAL state.
        // Cached text whose state is PROCESS or FAILURE is translated again. A hit always records
        // SUCCESS, which turns ACTIVE_SHOW_ORIGINAL into SUCCESS.
        if (StringCheckUtils.isNotBlank(getCachedTranslation(chatInformation.getChatKey(), chatInformation.getDiffKey()))
                && (getState(chatInformation.getChatKey(), chatInformation.getDiffKey()) == TranslateLogic.State.SUCCESS
                || getState(chatInformation.getChatKey(), chatInformation.getDiffKey())
                == TranslateLogic.State.ACTIVE_SHOW_ORIGINAL)) {
            LogUtil.d(TAG, "内存中已经有");
            updateState(State.SUCCESS, chatItem, chatInformation, isFromMsgItem);
            return;
        }

        if (StringCheckUtils.isNotBlank(chatInformation.rawMsg)) {
            // rawMsg holds HTML, so it is turned into plain text before the tags could be mistaken
            // for words to translate.
            original = Html.fromHtml(chatInformation.rawMsg).toString();
        }
        LogUtil.d(TAG, "original: " + original);

        // Non-breaking spaces become plain spaces, and line breaks are removed without a space, so
        // the lines of a message are joined directly.
        original = original.replaceAll("\\u00A0", " ");
        original = original.replaceAll("\r|\n|\r\n", "");

        // 去掉"引用"格式的内容
        final Matcher matcher = MessagePatterns.elriLorPattern.matcher(original);
        String format = matcher.replaceAll("").trim();

        // 拆解文本
        final Matcher webUrlMatcher = UrlPatternHolder.getUrlPattern().matcher(format);
        final Matcher atMatcher = GroupAtUtil.mentionPattern.matcher(format);
        final Matcher emojiMatcher = ExpressionParser.getInstance().buildPattern().matcher(format);
        // 是否有需要翻译的文段
        boolean shouldAllProcess = false;

        // 存放网址,@,表情和文字顺序
        List<Map<String, String>> mapList = new ArrayList<>();

        // Each pass finds the earliest URL, mention or emoji. The text before it becomes a
        // translate segment, the match becomes a kept segment, and the loop continues on the
        // trimmed rest. Example: "A U B", with U a URL, gives [translate "A ", url U, translate
        // "B"].
        while (format.length() > 0) {

            // 是否匹配到网址、at或表情
            boolean shouldProcess = false;
            // A start index of length + 1 means "not found"; it lies past any real match, so a
            // kind that did not match never wins the comparisons below.
            int webUrlIndex = format.length() + 1;
            int atIndex = format.length() + 1;
            int emojiIndex = format.length() + 1;
            // The matchers are reset to the shortened text on every pass, because find() and
            // start() must work on the current remainder.
            webUrlMatcher.reset(format);
            atMatcher.reset(format);
            emojiMatcher.reset(format);
            if (webUrlMatcher.find()) {
                LogUtil.d(TAG, "匹配到网址");
                shouldProcess = true;
                webUrlIndex = webUrlMatcher.start();
            }

            if (atMatcher.find()) {
                LogUtil.d(TAG, "匹配到at");
                shouldProcess = true;
                atIndex = atMatcher.start();
            }

            if (emojiMatcher.find()) {
                LogUtil.d(TAG, "匹配到emoji");
                shouldProcess = true;
                emojiIndex = emojiMatcher.start();
            }

            // With no URL, mention or emoji left, the whole remainder becomes one translate
            // segment and clearing format ends the loop.
            if (!shouldProcess) {
                LogUtil.d(TAG, "需要翻译: " + format);
                shouldAllProcess = true;
                Map<String, String> map = new HashMap<>();
                map.put(KEY_TEXT_TYPE, TYPE_TRANSLATE);
                map.put(KEY_TEXT, format);
                mapList.add(map);
                format = "";
            } else {

                if (webUrlIndex < atIndex && webUrlIndex < emojiIndex) {
                    String translateString = format.substring(0, webUrlIndex);
                    // Blank text before a match is dropped, so the spaces between two tokens
                    // create no empty translate segments.
                    if (StringCheckUtils.isNotBlank(translateString)) {
                        LogUtil.d(TAG, "需要翻译: " + translateString);
                        shouldAllProcess = true;
                        Map<String, String> map = new HashMap<>();
                        map.put(KEY_TEXT_TYPE, TYPE_TRANSLATE);
                        map.put(KEY_TEXT, translateString);
                        mapList.add(map);
                    }

                    String originalString = webUrlMatcher.group();
                    if (StringCheckUtils.isNotBlank(originalString)) {
                        LogUtil.d(TAG, "不需要翻译: " + originalString);
                        Map<String, String> map = new HashMap<>();
                        map.put(KEY_TEXT_TYPE, TYPE_URL);
                        map.put(KEY_TEXT, originalString);
                        mapList.add(map);
                    }

                    // The rest is trimmed after each match, which drops the spaces that followed
                    // it; joinTranslatedText adds one space back after URLs and mentions.
                    format = format.substring(webUrlMatcher.end()).trim();

                } else if (atIndex < webUrlIndex && atIndex < emojiIndex) {
                    String translateString = format.substring(0, atIndex);
                    if (StringCheckUtils.isNotBlank(translateString)) {
                        LogUtil.d(TAG, "需要翻译: " + translateString);
                        shouldAllProcess = true;
                        Map<String, String> map = new HashMap<>();
                        map.put(KEY_TEXT_TYPE, TYPE_TRANSLATE);
                        map.put(KEY_TEXT, translateString);
                        mapList.add(map);
                    }

                    String originalString = atMatcher.group();
                    if (StringCheckUtils.isNotBlank(originalString)) {
                        LogUtil.d(TAG, "不需要翻译: " + originalString);
                        Map<String, String> map = new HashMap<>();
                        map.put(KEY_TEXT_TYPE, TYPE_AT);
                        map.put(KEY_TEXT, originalString);
                        mapList.add(map);
                    }

                    format = format.substring(atMatcher.end()).trim();
                } else if (emojiIndex < webUrlIndex && emojiIndex < atIndex) {
                    String translateString = format.substring(0, emojiIndex);
                    if (StringCheckUtils.isNotBlank(translateString)) {
                        LogUtil.d(TAG, "需要翻译: " + translateString);
                        shouldAllProcess = true;
                        Map<String, String> map = new HashMap<>();
                        map.put(KEY_TEXT_TYPE, TYPE_TRANSLATE);
                        map.put(KEY_TEXT, translateString);
                        mapList.add(map);
                    }

                    String originalString = emojiMatcher.group();
                    if (StringCheckUtils.isNotBlank(originalString)) {
                        LogUtil.d(TAG, "不需要翻译: " + originalString);
                        Map<String, String> map = new HashMap<>();
                        map.put(KEY_TEXT_TYPE, TYPE_EMOJI);
                        map.put(KEY_TEXT, originalString);
                        mapList.add(map);
                    }

                    format = format.substring(emojiMatcher.end()).trim();
                }
            }
        }

        // A message made only of URLs, mentions and emoji returns here without any change to its
        // state.
        if (!shouldAllProcess) {
            LogUtil.w(TAG, "不需要翻译");
            return;
        }

        // 翻译
        boolean[] processFinish = new boolean[mapList.size()];
        for (int i = 0; i < mapList.size(); i++) {
            final Map<String, String> map = mapList.get(i);
            // 如果不需要翻译则直接过滤
            if (!TYPE_TRANSLATE.equals(map.get(KEY_TEXT_TYPE))) {
                processFinish[i] = true;
                // This completes the message at once when the last segment is a kept one and all
                // earlier segments are already done.
                if (allTrue(processFinish)) {
                    finishTranslation(chatItem, chatInformation, mapList, isFromMsgItem);
                    return;
                } else {
                    continue;
                }
            }

            String text = map.get(KEY_TEXT);
            // A negative languageIndex, or text already wholly in the target language, leaves the
            // segment unchanged. Example: with target "en", the segment "ok 123" is kept as is.
            if (languageIndex < 0 || !needsTranslation(text)) {
                processFinish[i] = true;
                if (allTrue(processFinish)) {
                    finishTranslation(chatItem, chatInformation, mapList, isFromMsgItem);
                    return;
                }
                continue;
            } else {
                processFinish[i] = false;
            }

            // A separate asynchronous request is made for each segment; the callback writes the
            // result back into the slot given by pos.
            requestTranslate(i, text, new TranslateCallback() {

                @Override
                public void onSuccess(int pos, String result) {
                    LogUtil.d(TAG, "pos: " + pos);
                    // A blank result leaves this segment's flag false, so the message does not
                    // reach finishTranslation and its state is not changed here.
                    if (StringCheckUtils.isNullOrBlankText(result)) {
                        LogUtil.w(TAG, "result: " + result);
                        return;
                    }

                    Map<String, String> itemMap = mapList.get(pos);
                    itemMap.put(KEY_TEXT, result);
                    mapList.set(pos, itemMap);

                    processFinish[pos] = true;

                    if (!allTrue(processFinish)) {
                        LogUtil.w(TAG, "not finised");
                        return;
                    }

                    finishTranslation(chatItem, chatInformation, mapList, isFromMsgItem);
                }

                @Override
                public void onProcess() {
                    LogUtil.d(TAG, "onProcess");
                    updateState(State.PROCESS, chatItem, chatInformation, isFromMsgItem);
                }

                @Override
                public void onError(int code, Exception error) {
                    LogUtil.e(TAG, "code: " + code, error);
                    // A failure on any one segment marks the whole message FAILURE.
                    updateState(State.FAILURE, chatItem, chatInformation, isFromMsgItem);
                }

            });


        }

    }

    /**
     * 翻译完成
     */
    public void finishTranslation(ChatItemBase chatItem, ChatInformation chatInformation, List<Map<String, String>> mapList,
                                  boolean isFromMsgItem) {
        // 整理结果
        String resultLanguage = joinTranslatedText(mapList);
        if (StringCheckUtils.isNullOrBlankText(resultLanguage)) {
            LogUtil.w(TAG, "resultLanguage is null");
            return;
        }
        LogUtil.w(TAG, "最终的句子: " + resultLanguage);

        // 更新缓存
        putCache(chatInformation.getChatKey(), chatInformation.getDiffKey(), resultLanguage);

        // 更新状态
        updateState(State.SUCCESS, chatItem, chatInformation, isFromMsgItem);
    }

    /**
     * 更新翻译状态
     */
    public void updateState(State state, ChatItemBase chatItem, ChatInformation chatInformation, boolean isFromMsgItem) {
        // 更新状态
        putState(state, chatInformation);

        if (chatItem == null || chatItem.getBubbleStyle() == null) {
            return;
        }

        // 是否是需要后面增加翻译结果的消息
        if (!isTranslatable(chatInformation)) {
            return;
        }

        View view = chatItem.getBubbleStyle().getView();
        if (view == null) {
            return;
        }
        // The refresh is posted to the bubble view because callbacks may arrive on network
        // threads, and views may only be changed on the UI thread.
        view.post(() -> notifyOrReset(isFromMsgItem, chatInformation, chatItem));
    }

    public static void notifyOrReset(boolean isFromMsgItem, ChatInformation chatInformation, ChatItemBase chatItemBase) {
        // When the call comes from a message item whose isMsgInOut is true and which has a bubble
        // style, the bubble is told its data changed; in every other case the item's views are
        // reset.
        if (isFromMsgItem && chatInformation.isMsgInOut() && chatItemBase.getBubbleStyle() != null) {
            chatItemBase.getBubbleStyle().onItemNotifyDataSetChanged();
        } else {
            chatItemBase.resetViews();
        }
    }

    /**
     * 判断传进来的聊天实体是否是需要动态更新的翻译的 聊天实体类
     *
     * @param chatInformation 聊天实体类
     */
    public boolean isTranslatable(ChatInformation chatInformation) {
        // Only these display types get their views refreshed; for other types updateState records
        // the state and returns.
        return chatInformation.getDisplayMsgType() == 4
                || chatInformation.getDisplayMsgType() == 0
                || chatInformation.getDisplayMsgType() == 54
                || chatInformation.getDisplayMsgType() == 36
                || chatInformation.getDisplayMsgType() == 2
                || chatInformation.getDisplayMsgType() == 55
                || chatInformation.getDisplayMsgType() == 56;
    }

    /**
     * 更新缓存
     */
    public void putCache(String chatKey, String key, String result) {
        // A blank diff key is never cached, and getCachedTranslation and getState return null for
        // one, so such messages never get a cache hit.
        if (!StringCheckUtils.isNonBlankString(key)) {
            return;
        }

        // The per-conversation map is created when the first translation for that conversation is
        // stored.
        HashMap<String, String> map = translationCache.get(chatKey);
        if (map == null) {
            map = new HashMap<>();
            translationCache.put(chatKey, map);
        }
        map.put(key, result);
    }

    /**
     * 合并翻译后的文字
     */
    public String joinTranslatedText(List<Map<String, String>> mapList) {
        // Example: translated "你好", mention "@bob" and translated "谢谢" join to "你好@bob 谢谢", since
        // only URL and mention segments are followed by a space.
        StringBuilder builder = new StringBuilder();
        for (Map<String, String> itemMap : mapList) {
            builder.append(itemMap.get(KEY_TEXT));
            if (TYPE_URL.equals(itemMap.get(KEY_TEXT_TYPE)) || TYPE_AT.equals(itemMap.get(KEY_TEXT_TYPE))) {
                builder.append(" ");
            }
        }

        return builder.toString();
    }

    /**
     * 删除聊天界面翻译缓存
     */
    public void removeCache(String chatKey) {
        translationCache.remove(chatKey);
        stateCache.remove(chatKey);
    }

    public void clearAll() {
        clearTranslationCache();
        clearStateCache();
    }

    public final void clearTranslationCache() {
        translationCache.clear();
    }

    public void clearStateCache() {
        stateCache.clear();
    }

    /**
     * Returns the first matching index, or -1 for an empty or unknown code. "hi" appears twice in
     * the array, so it maps to 0.
     */
    public int indexOfLanguage(String language) {
        int pos = -1;

        if (TextUtils.isEmpty(language)) {
            return pos;
        }

        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            if (LANGUAGE_CODES[i].equals(language)) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    public String getLanguageCode(int index) {
        // Any index outside the array, including negative ones, gives an empty string instead of
        // an exception.
        if (index < 0 || index > LANGUAGE_CODES.length - 1) {
            return "";
        }
        return LANGUAGE_CODES[index];
    }

    /**
     * 根据字符判断所属语言
     */
    public final String detectLanguage(char ch) {
        // The checks run in this order: ASCII letters map to "en", CJK to "zh", then Japanese to
        // "jp" and Korean to "kor". A character accepted by both the CJK and the Japanese check
        // counts as "zh". Anything else gives "", which never equals a target code.
        if (isLatinLetter(ch)) {
            return LANGUAGE_CODES[2];
        }
        if (Utils.isCjkChar(ch)) {
            return LANGUAGE_CODES[1];
        }
        if (Utils.isJapaneseChar(ch)) {
            return LANGUAGE_CODES[5];
        }
        if (Utils.isKoreanChar(ch)) {
            return LANGUAGE_CODES[6];
        }
        return "";
    }

    public final boolean isLatinLetter(char ch) {
        // Only ASCII a to z and A to Z count; accented Latin letters fall through to the other
        // checks.
        if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
            return true;
        }
        return false;
    }

    public State getState(String chatKey, String key) {
        if (!StringCheckUtils.isNonBlankString(key)) {
            return null;
        }

        HashMap<String, State> map = stateCache.get(chatKey);
        if (map != null) {
            return map.get(key);
        }
        return null;
    }

    public String getCachedTranslation(String chatKey, String key) {
        if (!StringCheckUtils.isNonBlankString(key)) {
            return null;
        }

        HashMap<String, String> map = translationCache.get(chatKey);
        if (map != null) {
            return map.get(key);
        }
        return null;
    }

    /**
     * Index 0 gives "zh" only when the locale equals Locale.CHINA (zh_CN) and "en" otherwise, so
     * zh_TW gets "en". Any other index is looked up directly in LANGUAGE_CODES.
     */
    public final String getTargetLanguage() {
        String targetLanguage;
        if (languageIndex == LANG_TYPE_CHINESE_ENGLISH) {
            targetLanguage = locale.equals(Locale.CHINA) ? LANGUAGE_CODES[1] : LANGUAGE_CODES[2];
        } else {
            targetLanguage = LANGUAGE_CODES[languageIndex];
        }
        return targetLanguage;
    }

    /**
     * 翻译
     */
    public final void requestTranslate(int pos, String src, TranslateCallback callback) {
        // The sign is the MD5 of app id + query + salt + secret key. The salt is the current time
        // in milliseconds, so each request carries a fresh salt and a fresh sign.
        String targetLanguage = getTargetLanguage();
        String salt = String.valueOf(System.currentTimeMillis());
        String str1full = APP_ID + src + salt + SECRET_KEY;
        String sign = Utils.md5Hex(str1full);

        Map<String, String> map = new HashMap<>();
        map.put("q", src);
        // The source language is left as "auto" for the service to detect; only the target is
        // chosen here.
        map.put("from", "auto");
        map.put("to", targetLanguage);
        map.put("appid", APP_ID);
        map.put("salt", salt);
        map.put("sign", sign);

        HttpClient.getInstance().post(ServerUrls.getInstance().fanyiTransUrl, map, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, HttpHeader[] headers, String s) {
                // Only the first trans_result entry's "dst" is used. A body that does not parse,
                // or has no results, is reported through onError with the HTTP code and a null
                // exception.
                JSONObject json = JSON.parseObject(s);
                JSONArray results = json == null ? null : json.getJSONArray("trans_result");
                if (results == null || results.isEmpty()) {
                    callback.onError(i, null);
                    return;
                }
                JSONObject targetText = (JSONObject) results.get(0);
                String resultLanguage = targetText.getString("dst");
                callback.onSuccess(pos, resultLanguage);
            }

            @Override
            public void onFailure(int i, HttpHeader[] headers, String s) {
                callback.onError(i, null);
            }
        });
    }

    /**
     * 是否需要用户使用 百度翻译
     */
    public final boolean needsTranslation(String text) {
        // The locale is read again on every call, so a change of system language changes the
        // target of the next translation.
        locale = LocaleUtil.getCurrentLocale();
        String targetLanguage = getTargetLanguage();
        LogUtil.d(TAG, "翻译语言:" + targetLanguage);
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // Digits, whitespace and the special characters are skipped; the first other character
        // whose detected language differs from the target returns true. Example: with target "zh",
        // "好ok" gives true at 'o'. Text such as "123 !" is all skipped and gives false.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // Each character is tested on its own one-character substring against
            // SPECIAL_CHAR_PATTERN.
            Matcher matcherSpecial = SPECIAL_CHAR_PATTERN.matcher(text.substring(i, i + 1));
            if (ch >= '0' && ch <= '9' || Character.isWhitespace(ch) || matcherSpecial.find()) {
                continue;
            }

            String language = detectLanguage(ch);
            LogUtil.d(TAG, "当前字符: " + ch + "   |    字符语言: " + language);

            if (!targetLanguage.equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike putCache, this method does not check the diff key, so a state is stored even under a
     * blank key.
     */
    public final void putState(State state, ChatInformation chatInformation) {
        HashMap<String, State> map = stateCache.get(chatInformation.getChatKey());
        if (map == null) {
            map = new HashMap<>();
            stateCache.put(chatInformation.getChatKey(), map);
        }
        map.put(chatInformation.getDiffKey(), state);
    }

    /**
     * Only conversations that already have a state map are updated; no map is created.
     */
    public void updateStateIfPresent(String chatKey, String key, State state) {
        HashMap<String, State> map = stateCache.get(chatKey);
        if (map != null) {
            map.put(key, state);
        }
    }

    /**
     * An empty array gives true; translateMessage only reaches this with at least one segment.
     */
    public boolean allTrue(boolean[] flags) {
        for (boolean flag : flags) {
            if (!flag) {
                return false;
            }
        }

        return true;
    }

}
