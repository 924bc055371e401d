/*
 * Base type for a message's rendering engine. The static getEngine factory reads the t, n and v
 * attributes of the current element and picks a subclass. parseEngine is then called once per tag
 * to fill shared state: the ordered mMediaItems list, two optional ActionBars for the actions_bar
 * and bottom_bar tags, a list of Tags and a few strings, which subclasses and callers read back.
 * Later calls such as addRealMediaItem and removeUnsupportedItem replace or prune items in place.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

public class MsgEngine implements Serializable {

    private static final long serialVersionUID = -8054394099354983625L;

    private static final String TAG = "MsgEngine";

    /**
     * Attribute names on the engine element: t is the type, n the name and v the version, while
     * url and ts are read only for ifengine.
     */
    private static final String TAG_TS = "ts";
    private static final String TAG_URL = "url";
    private static final String TAG_T = "t";
    private static final String TAG_V = "v";
    private static final String TAG_N = "n";
    private static final String ENGINE_TYPE_LOCATION = "location";
    private static final String ENGINE_TYPE_VOICE = "voice";
    private static final String ENGINE_TYPE_FILE = "file";
    public static final String ENGINE_TYPE_HI_RM = "hi-rm";
    public static final String ENGINE_TYPE_HI_RM_2 = "hi-rm-2";
    public static final String ENGINE_TYPE_HI_RM_3 = "hi-rm-3";
    public static final String ENGINE_TYPE_LINEAR = "linear";
    public static final String ENGINE_TYPE_IFENGINE = "ifengine";
    private static final String ENGINE_TYPE_DYNAMIC = "dynamic";
    /**
     * With type dynamic, these n values are the ones that produce a MarkdownEngine.
     */
    public static final String ENGINE_N_HI_MD = "hi-md";
    public static final String ENGINE_N_HI_CS = "hi-cs";

    private static final String TAG_BOTTOM_BAR = "bottom_bar";
    private static final String TAG_ACTIONS_BAR = "actions_bar";

    private String mType;
    private String mN;
    private String mVersion;

    /**
     * Public, and subclasses change it directly, e.g. MarkdownEngine appends to it; its order is
     * what getMediaItem indexes.
     */
    public List<MediaItem> mMediaItems = new ArrayList<>();

    /**
     * Each stays null until parseEngine sees its own tag, and from then on receives every later
     * tag too.
     */
    public ActionBar mActionBar;
    public ActionBar mBottomBar;

    /**
     * addTags replaces its contents as a whole, and getTagValue searches it.
     */
    public List<Tag> mTags = new ArrayList<>();

    private String mApns;

    public String mTemplate;
    /**
     * Set by the four-argument constructor or setBuildInEngine and reported by isBuildInEngine.
     */
    public boolean staticEngine;

    public boolean parseException;

    public void setParseException(boolean parseException) {
        this.parseException = parseException;
    }

    public boolean isParseException() {
        return parseException;
    }

    /**
     * The visitor interfaces are declared here but not called by this class; each names the item
     * kinds one rendering pass can be handed.
     */
    public interface BasicVisitor {
        void visitText(TextItem basicTextItem);

        void visitTextDetail(TextItem textDetailItem);

        void visitImage(ImageItem imageItem);

        void onEmpty();

        void visitActionBar(ActionBar actionBar);

        void visitInfo(InfoItem infoItem);

        void visitUrl(UrlItem urlItem);
    }

    public interface FullVisitor {
        void visitText(TextItem basicTextItem);

        void visitTextDetail(TextItem textDetailItem);

        void visitImage(ImageItem imageItem);

        void visitImages(List<ImageItem> imageItems);

        void onEmpty();

        void visitActionBar(ActionBar actionBar);

        void visitInfo(InfoItem infoItem);

        void visitUrl(UrlItem urlItem);

        void visitSpannableText(SpannableTextItem spannableTextItem);

        void visitTexts(List<TextItem> textItems);

        void visitInfoDetail(InfoItem infoItem);
    }

    public interface RichItemVisitor {
        void visitText(TextItem textItem);

        void visitSpannableText(SpannableTextItem spannableTextItem);

        void visitRows(List<RowItem> rowItems);

        void visitInfoImage(InfoItem infoItem, ImageItem imageItem);

        void visitUrl(UrlItem urlItem);
    }

    public interface InfoVisitor {
        void visitInfo(InfoItem infoItem);

        void visitRows(List<RowItem> rowItems);

        void visitActionBar(ActionBar actionBar);
    }

    /**
     * Aliases of the type constants, so callers can refer to the type names through one interface.
     */
    public interface EngineTypes {
        String TYPE_LINEAR = ENGINE_TYPE_LINEAR;
        String TYPE_HI_RM = ENGINE_TYPE_HI_RM;
        String TYPE_HI_RM_2 = ENGINE_TYPE_HI_RM_2;
        String TYPE_HI_RM_3 = ENGINE_TYPE_HI_RM_3;
        String TYPE_FILE = ENGINE_TYPE_FILE;
        String TYPE_VOICE = ENGINE_TYPE_VOICE;
        String TYPE_LOCATION = ENGINE_TYPE_LOCATION;
        String TYPE_DYNAMIC = ENGINE_TYPE_DYNAMIC;
        String TYPE_IFENGINE = ENGINE_TYPE_IFENGINE;
    }

    public interface LocationVisitor {
        void visitLocation(LocationItem locationItem);

        void visitTitleContentLocation(TextItem title, TextItem content,
                LocationItem location);

        void visitContent(TextItem content);

        void visitTitle(TextItem title);
    }

    /**
     * Leaves n null and marks the engine as not built-in.
     */
    public MsgEngine(String type, String version) {
        this(type, null, version, false);
    }

    public MsgEngine(String type, String n, String version) {
        this(type, n, version, false);
    }

    /**
     * The only constructor that assigns the fields; the other two delegate here with staticEngine
     * false.
     */
    public MsgEngine(String type, String n, String version, boolean staticEngine) {
        mType = type;
        mN = n;
        mVersion = version;
        this.staticEngine = staticEngine;
    }

    /**
     * 根据协议中引擎的属性创建对应的引擎
     */
    public static MsgEngine getEngine(XmlPullParser parser, boolean isPreConfig, boolean isMultiImageConfig) {
        // Returns null for a null parser or an unknown type; the parser has to sit on the engine
        // element, because only that element's attributes are read.
        if (parser == null) {
            return null;
        }
        MsgEngine engine = null;
        String type = parser.getAttributeValue(null, TAG_T);
        String n = parser.getAttributeValue(null, TAG_N);
        String version = parser.getAttributeValue(null, TAG_V);

        // Most cases ignore n, e.g. t "hi-rm-2" builds HiRichMediaMsgEngine2 from the type and
        // version alone.
        switch (type) {
            case MsgEngine.EngineTypes.TYPE_LINEAR:
                engine = new LinearMsgEngine(type, version);
                break;

            case "hi-rm":
                engine = new HiRichMediaMsgEngine(type, version);
                break;

            case "hi-rm-2":
                engine = new HiRichMediaMsgEngine2(type, version);
                break;

            case "hi-rm-3":
                engine = new HiRichMediaMsgEngine3(type, version);
                break;

            case "file":
                engine = new FileMsgEngine(type, version);
                break;

            case "voice":
                engine = new VoiceMsgEngine(type, version);
                break;

            case "location":
                engine = new LocationMsgEngine(type, version);
                break;
            case MsgEngine.ENGINE_TYPE_IFENGINE:
                // ifengine engines come from SyriBexEngine instead of a constructor; with a url
                // attribute the ts attribute and isMultiImageConfig are passed, otherwise
                // isPreConfig is.
                String url = parser.getAttributeValue(null, TAG_URL);
                if (TextUtils.isEmpty(url)) {
                    engine = SyriBexEngine.findEngine(n, version, isPreConfig);
                } else {
                    engine = SyriBexEngine.findEngine(n, version, url,
                            parser.getAttributeValue(null, TAG_TS), isMultiImageConfig);
                }
                break;
            case MsgEngine.ENGINE_TYPE_DYNAMIC:
                // dynamic yields a MarkdownEngine only for n hi-cs or hi-md; any other n leaves
                // engine null.
                if (n.equals(MsgEngine.ENGINE_N_HI_CS) || n.equals(MsgEngine.ENGINE_N_HI_MD)) {
                    engine = new MarkdownEngine(type, n, version);
                }
                break;
            default:
                break;
        }
        if (engine != null) {
            // Only logs the outcome; the result, null included, is returned unchanged.
            LogUtil.d(TAG, "getEngine:" + engine.getType());
        } else {
            LogUtil.d(TAG, "Engine is null");
        }
        return engine;
    }

    /**
     * Base engines report the version as unsupported, and subclasses such as MarkdownEngine
     * override this.
     */
    public boolean supportedVersion() {
        return false;
    }

    /**
     * Subclass hook; the base version does nothing with its arguments.
     */
    public void addPersonalMediaItem(Collection<MediaItem> items , boolean editable){

    }

    public void addRealMediaItem(MediaItem item) {
        mMediaItems.add(item);
    }

    public void addRealMediaItem(List<MediaItem> items) {
        // For each current item the first incoming item with an equal id takes its slot, e.g.
        // current ids [a, b] with incoming [b'] gives [a, b']; incoming items without a match are
        // not added.
        for (int i = 0; i < mMediaItems.size(); i++) {
            MediaItem mediaItem = mMediaItems.get(i);
            for (MediaItem value : items) {
                if (mediaItem.getId().equals(value.getId())) {
                    mMediaItems.set(i, value);
                    break;
                }
            }
        }
        if (mActionBar != null) {
            // The same incoming list is then offered to each bar that exists.
            mActionBar.addRealMediaItem(items);
        }
        if (mBottomBar != null) {
            mBottomBar.addRealMediaItem(items);
        }
    }

    /**
     * Subclass hook; the base version ignores the list.
     */
    public void addTemporaryMediaItem(List<MediaItem> item) {
    }

    public void addTags(@NonNull List<Tag> tags) {
        // Clearing first makes the given list replace the existing tags rather than add to them.
        mTags.clear();
        mTags.addAll(tags);
    }

    /**
     * Subclass hook with an empty base body.
     */
    public void addIncrementalContentsMediaItem() {

    }

    public ActionBar getActionBar() {
        return mActionBar;
    }

    public String getApns() {
        return mApns;
    }

    public ActionBar getBottomBar() {
        return mBottomBar;
    }

    public MediaItem getMediaItem(int index) {
        // Indexes at or past the end give null instead of an exception.
        if (mMediaItems.isEmpty() || index >= mMediaItems.size()) {
            return null;
        }
        return mMediaItems.get(index);
    }

    @Nullable
    public FuncInfoItem getFirstFuncInfoItem() {
        // The first FuncInfoItem in list order, or null when there is none.
        for (MediaItem item : mMediaItems) {
            if (item instanceof FuncInfoItem) {
                return (FuncInfoItem) item;
            }
        }

        return null;
    }

    public int getMediaItemCount() {
        return mMediaItems.size();
    }

    public String getN() {
        return mN;
    }

    public void setN(String value) {
        mN = value;
    }

    public String getTemplate() {
        return mTemplate;
    }

    @Nullable
    public String getTagValue(String name) {
        // Linear search in which the first matching tag wins over duplicates, and a null name
        // matches a tag whose name is null.
        for (Tag tag : mTags) {
            if (Objects.equals(name, tag.getName())) {
                return tag.getValue();
            }
        }
        return null;
    }

    @NonNull
    public String getType() {
        // A missing type reads as "", so the is* comparisons below just return false.
        return mType == null ? "" : mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public boolean isBuildInEngine() {
        return staticEngine;
    }

    public boolean isDC() {
        // A DC engine is any engine whose type is ifengine.
        return MsgEngine.ENGINE_TYPE_IFENGINE.equals(getType());
    }

    public boolean isLinear() {
        return "linear".equals(getType());
    }

    public boolean isLocation() {
        return ENGINE_TYPE_LOCATION.equals(getType());
    }

    public boolean isRM() {
        return ENGINE_TYPE_HI_RM.equals(getType());
    }

    public boolean isRM2() {
        return ENGINE_TYPE_HI_RM_2.equals(getType());
    }

    public boolean isRM3() {
        return ENGINE_TYPE_HI_RM_3.equals(getType());
    }

    public boolean isMD() {
        // The same type and n condition getEngine uses to build a MarkdownEngine.
        return ENGINE_TYPE_DYNAMIC.equals(getType()) && (ENGINE_N_HI_MD.equals(getN()) || ENGINE_N_HI_CS.equals(getN()));
    }

    public boolean isSpecificEngine(String targetType, String targetN) {
        // Objects.equals lets either target be null.
        return Objects.equals(getType(), targetType) && Objects.equals(getN(), targetN);
    }

    public void parseEngine(XmlPullParser parser, String tag, String text)
            throws Exception {
        // Each matching tag creates a fresh ActionBar, replacing any earlier one for the same tag.
        if (TAG_ACTIONS_BAR.equals(tag)) {
            mActionBar = new ActionBar();
        }
        if (TAG_BOTTOM_BAR.equals(tag)) {
            mBottomBar = new ActionBar();
        }

        // Every existing bar gets every tag, including the tag that just created it, so a bar sees
        // its own start tag first.
        if (mActionBar != null) {
            mActionBar.parseActionBar(parser, tag);
        }
        if (mBottomBar != null) {
            mBottomBar.parseActionBar(parser, tag);
        }
    }

    /**
     * 自定义菜单根据type进行区分,
     * 如果type在本地判断不了(selector为空),那么移除掉该数据
     */
    public void removeUnsupportedItem() {
        // Walks backwards so removing index i does not shift items not yet visited.
        for (int i = mMediaItems.size() - 1; i >= 0; i--) {
            MediaItem mediaItem = mMediaItems.get(i);
            if (mediaItem instanceof UrlItem) {
                // A null selector means the url type can't be handled locally; items that aren't
                // UrlItems are kept.
                if (((UrlItem) mediaItem).getSelector() == null) {
                    mMediaItems.remove(i);
                }
            }
        }

        if (mActionBar != null) {
            // The action bar then prunes its own urls through removeUnsupportedActionUrl.
            mActionBar.removeUnsupportedActionUrl();
        }
    }

    public void setApns(String apns) {
        mApns = apns;
    }

    public void setBuildInEngine(boolean staticEngine) {
        this.staticEngine = staticEngine;
    }

    public void setTemplate(String value) {
        // Every template value is logged at warn level before it is stored.
        LogUtil.w(TAG, value);
        mTemplate = value;
    }
}
