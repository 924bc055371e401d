/*
 * Turns message XML into one MsgEngine for the caller. parseMessage walks the XML with an
 * XmlPullParser and an integer state machine, and sends each section to its own field: media items
 * under contents, engine definitions under engines, name/value tags under tags, and per-recipient
 * items under init_personal_msg_content. Text and url elements outside those sections are kept as
 * fallback content. When the walk ends, every engine receives the shared media list and
 * selectEngine picks one engine. If no engine is supported, createCompatibleEngine builds one from
 * the fallback content. Each parse resets and then refills the instance fields, so an instance
 * holds only the results of its latest parse.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.utils.LogUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.dc.report.DcUtils;

/**
 * The public fields and getEngines reflect whichever parseMessage call ran last on this instance.
 */
public class MsgParser {

    public final static String LOG_TAG = "MsgParser";

    /**
     * 标签
     */
    public static final String TAG_DATA = "data";
    public static final String TAG_CS = "cs";
    public static final String TAG_MD = "md";
    public static final String TAG_LABEL = "label";
    public static final String TAG_FUNC_INFO = "func_info";
    public static final String TAG_APP_INFO = "app_info";
    public static final String TAG_ITEM = "item";
    public static final String TAG_CONTENTS = "contents";
    public static final String TAG_IMG = "img";
    public static final String TAG_AT = "at";
    public static final String TAG_ATALL = "atall";
    public static final String TAG_ENGINE = "engine";
    public static final String TAG_ENGINES = "engines";
    public static final String TAG_TAGS = "tags";
    public static final String TAG_URL = "url";
    public static final String TAG_TEXT = "text";
    public static final String TAG_PHONE = "phone";
    public static final String TAG_VOICE = "voice";
    public static final String TAG_LOCATION = "location";
    public static final String TAG_FILE = "file";
    //RichBox动态属性、私聊项内容、更改动态内容属性
    public static final String TAG_PERSONAL_MSG_CONTENT = "personal_msg_content";
    public static final String TAG_INIT_PERSONAL_MSG_CONTENT = "init_personal_msg_content";
    public static final String TAG_PERSONAL_MSG_CONTENT_CHANGED = "personal_msg_content_changed";

    /**
     * 属性
     */
    public static final String ATTR_APNS = "apns";
    public static final String ATTR_C = "c";
    public static final String ATTR_EN = "en";
    public static final String ATTR_CFN = "cfn";
    public static final String ATTR_REF = "ref";
    public static final String ATTR_IMIDS = "imids";

    /**
     * A cfn attribute with this value marks a text or url element, after the engines or tags
     * section, as fallback content for contentItems.
     */
    public static final String VALUE_CFN_999 = "999";

    public static final short TYPE_INIT_CONTENT = 0x0000;
    public static final short TYPE_CONTENTS = 0x0001;
    public static final short TYPE_UNKNOWN = 0x0002;
    public static final short TYPE_DATA = 0x0003;
    public static final short TYPE_ITEM = 0x0004;
    public static final short TYPE_DYNAMIC_CONTENT_CHANGED = 0x0005;
    public static final short TYPE_ENGINES = 0x0006;
    public static final short TYPE_PERSONAL_MSG_CONTENT = 0x0007;
    public static final short TYPE_TAGS = 0x0008;


    /**
     * Fallback text and url items found outside the sections. The first entry, when it is a
     * TextItem, also carries the apns value that is copied onto the chosen engine.
     */
    public final List<MediaItem> contentItems = new ArrayList<>();
    /**
     * Engines in document order. Tags and personal items go only to engines already in this list
     * when their section closes.
     */
    public List<MsgEngine> engines;
    public List<Tag> tags;
    /**
     * Items from the contents section. The same list is handed to every engine once the parse
     * ends.
     */
    public List<MediaItem> mediaItems;
    /**
     * Personal items keyed by MediaItem.getId(), so a later item with the same id replaces an
     * earlier one.
     */
    public Map<String, MediaItem> personalMediaItems;

    /**
     * Returns null only when no parse has run yet. Otherwise it returns a supported engine or
     * builds a compatible one, so it never returns null after a parse.
     */
    public final MsgEngine selectEngine() {
        if (engines == null) {
            return null;
        }
        // The network state is read once, and every engine in the loop is judged against that
        // single reading.
        boolean isNetOK = SyriBexHub.getInstance().isNetworkConnected();
        MsgEngine realEngine = null;
        for (MsgEngine engine : engines) {
            if (!engine.supportedVersion()) {
                continue;
            }
            // Prefers the first supported DC engine when online, and otherwise keeps the first
            // supported engine. For example, with [A supported, B supported and DC], it picks B
            // when online and A when offline.
            if (isNetOK && engine.isDC()) {
                realEngine = engine;
                break;
            } else if (realEngine == null) {
                realEngine = engine;
            }
        }
        if (realEngine != null) {
            realEngine.removeUnsupportedItem();
            // Copies apns from the first text element, the one that passed the cfn check at the
            // start of parseMessage.
            if (!contentItems.isEmpty() && contentItems.get(0) instanceof TextItem) {
                TextItem textItem = (TextItem) this.contentItems.get(0);
                Object params = textItem.getParams();
                if (params instanceof String) {
                    realEngine.setApns((String) params);
                }
            }
            return realEngine;
        } else {
            // The fallback engine type comes from the first declared engine, even an unsupported
            // one, and is "linear" when no engine was declared.
            final String originType = engines.isEmpty() ? "linear" : engines.get(0).getType();

            return createCompatibleEngine(originType);
        }
    }

    /**
     * @param originType 来源消息引擎类型
     * @desc 不支持引擎，则根据引擎类型兼容，确保普通消息不丢，也可优先替换丰富媒体，确保丰富媒体支持不.
     */
    public final MsgEngine createCompatibleEngine(final String originType) {
        // Picks the engine class and version string from the original type. Any type not listed
        // gets a linear engine with version "3".
        LogUtil.d(LOG_TAG, "createCompatibleEngine:" + originType);
        MsgEngine msgEngine;
        switch (originType) {
            case "hi-rm":
                msgEngine = new HiRichMediaMsgEngine("hi-rm", "5");
                break;
            case "hi-rm-2":
                msgEngine = new HiRichMediaMsgEngine2("hi-rm-2", "2");
                break;
            case "hi-rm-3":
                msgEngine = new HiRichMediaMsgEngine3("hi-rm-3", "3");
                break;
            default:
                msgEngine = new LinearMsgEngine("linear", "3");
                break;
        }
        final MsgEngine engine = msgEngine;

        if (!contentItems.isEmpty() && contentItems.get(0) instanceof TextItem) {
            TextItem textItem = (TextItem) this.contentItems.get(0);
            Object params = textItem.getParams();
            if (params instanceof String) {
                msgEngine.setApns((String) params);
            }
        }

        // Joins the content of every TextItem with that of the first UrlItem into one string, and
        // records where the url text sits. For example, [text "see ", url "link", text " now"]
        // gives "see link now" with start 4 and end 8.
        StringBuilder mid = new StringBuilder();
        String ref = null;
        int start = -1;
        int end = -1;
        for (MediaItem mediaItem : contentItems) {
            if (mediaItem instanceof TextItem) {
                mid.append(((TextItem) mediaItem).getContent());
            } else if ((mediaItem instanceof UrlItem) && start == -1) {
                start = mid.length();
                UrlItem urlItem = (UrlItem) mediaItem;
                mid.append(urlItem.getContent());
                end = mid.length();
                ref = urlItem.getSelector().mRef;
            }
        }
        LogUtil.d(LOG_TAG, "createCompatibleEngine mid:" + mid);
        // A link span is built only when a url was found and its selector has a non-empty ref.
        // Otherwise the joined text becomes a plain TextItem.
        if (start != -1 && (!TextUtils.isEmpty(ref))) {
            SpannableTextItem spannableTextItem = new SpannableTextItem();
            spannableTextItem.setSpannable(mid.toString(), start, end, ref);
            // Each rich-media engine class takes the span through its own setter. The linear
            // engine gets it as an ordinary media item.
            if (engine instanceof HiRichMediaMsgEngine) {
                ((HiRichMediaMsgEngine) engine).setContent(spannableTextItem);
            } else if (engine instanceof HiRichMediaMsgEngine2) {
                ((HiRichMediaMsgEngine2) engine).setCompitableTips(spannableTextItem);
            } else if (engine instanceof HiRichMediaMsgEngine3) {
                ((HiRichMediaMsgEngine3) engine).setCompitableTips(spannableTextItem);
            } else {
                msgEngine.addRealMediaItem(spannableTextItem);
            }
            LogUtil.d(LOG_TAG, "createCompatibleEngine end:" + spannableTextItem.getContent());


        } else {
            TextItem textItem = new TextItem();
            textItem.setContent(mid.toString());
            // In the plain-text case only HiRichMediaMsgEngine uses setContent. The other engine
            // types receive the text through addRealMediaItem.
            if (engine instanceof HiRichMediaMsgEngine) {
                ((HiRichMediaMsgEngine) engine).setContent(textItem);
            } else {
                msgEngine.addRealMediaItem(textItem);
            }
            LogUtil.d(LOG_TAG, "createCompatibleEngine end:" + textItem.getContent());
        }
        return msgEngine;
    }

    /**
     * Exceptions from close are logged and swallowed, so the parse result is returned whether or
     * not closing succeeds.
     */
    public final void closeQuietly(final Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "Exception", e);
        }
    }

    /**
     * Gives every engine the same mediaItems list. engines must be non-null, which parseMessage
     * ensures by resetting it before parsing.
     */
    public final void addRealMediaItemsToEngines() {
        for (MsgEngine engine : engines) {
            engine.addRealMediaItem(mediaItems);
        }
    }

    /**
     * Runs when init_personal_msg_content closes, so engines declared after that section do not
     * receive these items.
     */
    public final void addPersonalMediaItemsToEngines() {
        if (engines != null) {
            for (MsgEngine engine : engines) {
                engine.addPersonalMediaItem(personalMediaItems.values(), true);
            }
        }
    }

    /**
     * Only the last engine present when tags closes receives the tags.
     */
    public final void addTagsToLastEngine() {
        if (!engines.isEmpty()) {
            engines.get(engines.size() - 1).addTags(tags);
        }
    }


    /**
     * Starts at the parser's current event and reads to END_DOCUMENT. Element names that
     * createMediaItem does not recognise give null and are left out. Returns an empty list when no
     * container element appears.
     */
    @NonNull
    public List<MediaItem> parseItemList(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<MediaItem> mediaList = new ArrayList<>();
        int eventType = parser.getEventType();
        String tag;
        // set once a container element has been seen; only elements after it become items
        boolean inContainer = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    switch (tag) {
                        case TAG_INIT_PERSONAL_MSG_CONTENT:
                        case TAG_CONTENTS:
                        case TAG_PERSONAL_MSG_CONTENT_CHANGED:
                        case TAG_DATA:
                        case TAG_ITEM:
                        case "dynamic_content_changed":
                            inContainer = true;
                            break;
                        default:
                            // The flag is never cleared, so elements after a container has closed
                            // still become items.
                            if (inContainer) {
                                MediaItem mediaItem = createMediaItem(parser, tag);
                                if (mediaItem != null) {
                                    mediaList.add(mediaItem);
                                }

                            }
                            break;
                    }
            }
            eventType = parser.next();
        }
        return mediaList;
    }

    /**
     * An engine element creates a new engine through MsgEngine.getEngine and appends it. Any other
     * element inside the engines section goes to the most recently added engine. Both cases then
     * call parseEngine with the same tag and the full escaped XML.
     */
    public final void parseEngineElement(XmlPullParser parser, String tag, String content, boolean isClient, boolean fromChatBox) throws Exception {
        MsgEngine msgEngine = null;
        if (TAG_ENGINE.equals(tag)) {
            msgEngine = MsgEngine.getEngine(parser, isClient, fromChatBox);
            if (msgEngine != null) {
                engines.add(msgEngine);
            }
        } else if (engines != null && !engines.isEmpty()) {
            msgEngine = engines.get(engines.size() - 1);
        }

        if (msgEngine != null) {
            msgEngine.parseEngine(parser, tag, content);
        }
    }

    /**
     * Returns null for null or empty input, and also when parsing throws, because itemList is only
     * assigned after parseItemList completes.
     */
    @Nullable
    public List<MediaItem> parseMediaItems(@Nullable final String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // Line breaks become character references so they survive inside attribute values. XML
        // attribute normalisation would turn literal newline characters into spaces.
        String content = xml.trim().replace("\n", "&#10;").replace("\r", "&#13;");
        StringReader reader = null;
        List<MediaItem> itemList = null;
        try {
            reader = new StringReader(content);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            itemList = parseItemList(parser);

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage(), e);
        } finally {
            closeQuietly(reader);
        }
        return itemList;
    }

    /**
     * Maps an element name to a MediaItem type and lets that item read its own attributes from the
     * parser. phone shares TextItem, and cs shares MarkdownItem with md.
     */
    @Nullable
    public MediaItem createMediaItem(final XmlPullParser parser, final String itemType) {
        MediaItem item = null;
        switch (itemType) {
            case "phone":
            case "text":
                item = new TextItem();
                item.createMediaItem(parser);
                break;
            case "at":
                item = new AtItem();
                item.createMediaItem(parser);
                break;
            case "person":
                item = new PersonItem();
                item.createMediaItem(parser);
                break;
            case "array":
                item = new ArrayItem();
                item.createMediaItem(parser);
                break;
            case "img":
                item = new ImageItem();
                item.createMediaItem(parser);
                break;
            case "voice":
                item = new VoiceItem();
                item.createMediaItem(parser);
                break;
            case "file":
                item = new FileItem();
                item.createMediaItem(parser);
                break;
            case "location":
                item = new LocationItem();
                item.createMediaItem(parser);
                break;
            case "url":
                item = new UrlItem();
                item.createMediaItem(parser);
                break;
            case "mix_data":
                // mix_data goes through a static factory instead of a constructor, so it can
                // return any instance or null.
                item = MixDataItem.createMediaItemFromParser(parser);
                break;
            case "biz_data":
                item = new BizDataItem();
                item.createMediaItem(parser);
                break;
            case "atall":
                item = new AtAllItem();
                item.createMediaItem(parser);
                break;
            case "cs":
            case "md":
                item = new MarkdownItem();
                item.createMediaItem(parser);
                break;
            case "label":
                item = new LabelItem();
                item.createMediaItem(parser);
                break;
            case "func_info":
                item = new FuncInfoItem();
                item.createMediaItem(parser);
                break;
            case "app_info":
                item = new AppInfoItem();
                item.createMediaItem(parser);
                break;
            case "custom":
                item = new CustomItem();
                item.createMediaItem(parser);
                break;
            // Unknown element names return null, and every caller drops null results.
            default:
                break;
        }
        return item;
    }

    /**
     * Parses the full message with isClient false, so the contents section is read. Personal XML
     * is parsed separately and attached with false as the flag, unlike the true used for personal
     * items embedded in the message. When the full parse yields no engine, the personal items are
     * discarded.
     */
    public MsgEngine createEngineWithItems(final String fullXml, @Nullable final String personalXml, boolean fromChatBox) {
        final MsgEngine msgEngine = parseMessage(fullXml, false, fromChatBox);
        if (!TextUtils.isEmpty(personalXml)) {
            List<MediaItem> personalMediaItems = parseMediaItems(personalXml);
            if (msgEngine != null) {
                msgEngine.addPersonalMediaItem(personalMediaItems, false);
            }
        }
        return msgEngine;
    }

    /**
     * Returns null when no parse result is available, or when the first text element before any
     * section has a cfn other than "8" or "14". That early return skips engine setup entirely.
     */
    public MsgEngine parseMessage(@NonNull final String xml, boolean isClient, boolean fromChatBox) {
        String content = xml.trim().replace("\n", "&#10;").replace("\r", "&#13;");
        // Reset on every call. contentItems is final and is cleared here, and personalMediaItems
        // is only replaced when an init_personal_msg_content section starts.
        contentItems.clear();
        // Fresh lists are made here so that nothing from an earlier parse reaches the engines
        // built by this call.
        mediaItems = new ArrayList<>();
        engines = new ArrayList<>();
        tags = null;
        StringReader reader = null;
        int errCode = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            reader = new StringReader(content);
            parser.setInput(reader);
            int eventType = parser.getEventType();
            String tagName;
            // 0: before any section; 1/3/5/7: inside contents/engines/tags/init_personal_msg_content;
            // 2/4/6/8: after the respective section has ended
            int parseType = 0;

            // Only START_TAG and END_TAG events change anything. Text events, including the
            // escaped line breaks between elements, are ignored.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        tagName = parser.getName();
                        if (TAG_CONTENTS.equals(tagName)) {
                            // For client messages, contents does not open a section. The tag then
                            // falls through to the switch under the current state, and mediaItems
                            // stays empty.
                            if (!isClient) {
                                parseType = 1;
                                break;
                            }
                        } else if (TAG_INIT_PERSONAL_MSG_CONTENT.equals(tagName)) {
                            // A new map for each section, so personal items from an earlier
                            // section are dropped.
                            personalMediaItems = new HashMap<>();
                            parseType = 7;
                            break;
                        } else if (TAG_ENGINES.equals(tagName)) {
                            parseType = 3;
                            break;
                        } else if (TAG_TAGS.equals(tagName)) {
                            tags = new ArrayList<>();
                            parseType = 5;
                            break;
                        }
                        // States 2 and 8 have no case here, so elements after contents or
                        // init_personal_msg_content are ignored until another section opens.
                        switch (parseType) {
                            case 0:
                                if (TAG_TEXT.equals(tagName)) {
                                    TextItem textItem = new TextItem();
                                    textItem.setContent(parser.getAttributeValue(null, ATTR_C));
                                    textItem.setEn(parser.getAttributeValue(null, ATTR_EN));
                                    contentItems.add(textItem);
                                    // The text item is already added before this check, but the
                                    // method returns null in this case anyway.
                                    if (!"8".equals(parser.getAttributeValue(null, ATTR_CFN)) && !"14".equals(parser.getAttributeValue(null, ATTR_CFN))) {
                                        return null;
                                    }
                                    textItem.setParams(parser.getAttributeValue(null, ATTR_APNS));
                                }
                                break;
                            case 1: {
                                MediaItem item = createMediaItem(parser, tagName);
                                if (item != null) {
                                    if (mediaItems != null) {
                                        // List.remove relies on MediaItem.equals, so an equal
                                        // earlier item is removed and the latest one is appended
                                        // at the end.
                                        mediaItems.remove(item);
                                        mediaItems.add(item);
                                    }
                                }
                                break;
                            }
                            case 3:
                                parseEngineElement(parser, tagName, content, isClient, fromChatBox);
                                break;
                            // After engines or tags, only elements whose cfn is "999" are kept as
                            // fallback content for createCompatibleEngine.
                            case 4:
                            case 6:
                                if (TAG_TEXT.equals(tagName)) {
                                    if (VALUE_CFN_999.equals(parser.getAttributeValue(null, ATTR_CFN))) {
                                        TextItem textItem = new TextItem();
                                        textItem.setContent(parser.getAttributeValue(null, ATTR_C));
                                        textItem.setEn(parser.getAttributeValue(null, ATTR_EN));
                                        contentItems.add(textItem);
                                    }
                                } else if (TAG_URL.equals(tagName) && VALUE_CFN_999.equals(parser.getAttributeValue(null, ATTR_CFN))) {
                                    UrlItem urlItem = new UrlItem();
                                    urlItem.setContent(parser.getAttributeValue(null, ATTR_C));
                                    UrlItem.Selector selector = new UrlItem.Selector();
                                    selector.mPlatform = 8;
                                    selector.mRef = parser.getAttributeValue(null, ATTR_REF);
                                    urlItem.addSelector(selector);
                                    contentItems.add(urlItem);
                                }
                                break;
                            case 5:
                                parseTag(parser);
                                break;
                            // Inside init_personal_msg_content, elements go to parsePersonalItem,
                            // which also filters by corp id.
                            case 7:
                                parsePersonalItem(parser, tagName);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        switch (tagName) {
                            case TAG_CONTENTS:
                                parseType = 2;
                                break;
                            case TAG_ENGINES:
                                parseType = 4;
                                break;
                            case TAG_INIT_PERSONAL_MSG_CONTENT:
                                // Personal items are pushed to the engines before the state moves
                                // on, so a section placed before engines reaches no engine.
                                addPersonalMediaItemsToEngines();
                                parseType = 8;
                                break;
                            case TAG_TAGS:
                                addTagsToLastEngine();
                                parseType = 6;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            // Only XML syntax errors set errCode. Other exceptions are logged, and the partial
            // result is still used.
            errCode = 1;
            LogUtil.e(LOG_TAG, e.getMessage(), e);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage(), e);
        } finally {
            closeQuietly(reader);
        }

        //遍历所有引擎将公共数据DATA放入item中
        addRealMediaItemsToEngines();
        MsgEngine realEngine = selectEngine();

        // Marks the engine so callers can tell that it was built from malformed XML.
        if ((errCode != 0) && (realEngine != null)) {
            realEngine.setParseException(true);
        }
        return realEngine;
    }

    /**
     * The personal_msg_content wrapper itself creates no item. The other elements in the section
     * become items keyed by their id.
     */
    public final void parsePersonalItem(final XmlPullParser parser, final String tagName) throws Exception {
        switch (tagName) {
            case TAG_PERSONAL_MSG_CONTENT: {
                String imids = parser.getAttributeValue(null, ATTR_IMIDS);
                // The wrapper is passed to DcUtils.skipElement when imids is missing, or when it
                // does not contain the decimal form of the current corp id (checked with
                // String.contains).
                if (TextUtils.isEmpty(imids) || !imids.contains(String.valueOf(SyriBexHub.getInstance().getCorpId()))) {
                    DcUtils.skipElement(parser);
                }
                break;
            }
            default:
                MediaItem item = createMediaItem(parser, tagName);
                if (item != null) {
                    // Items with an equal id overwrite each other in the map, so the last one in
                    // the document is kept.
                    personalMediaItems.put(item.getId(), item);
                }
                break;
        }
    }

    /**
     * tags must already exist, which parseMessage ensures by creating the list when the tags
     * section opens.
     */
    public final void parseTag(final XmlPullParser parser) {
        Tag tag = new Tag(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
        tags.add(tag);
    }

    /**
     * Returns the live list from the latest parse, and null before any parse.
     */
    public List<MsgEngine> getEngines() {
        return engines;
    }

    /**
     * Shorthand for a message with no personal XML and fromChatBox false.
     */
    public MsgEngine createEngine(String content) {
        return createEngineWithItems(content, null, false);
    }

}
