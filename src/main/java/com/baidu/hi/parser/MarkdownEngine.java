/*
 * Serves dynamic-engine messages whose n value is hi-md or hi-cs. Each parseEngine call that has a
 * parser and a non-empty tag appends a new MarkdownItem to the shared item list. Later calls read
 * back the JSON or the original markdown of the first such item. Rendering and plain-text
 * extraction both branch on getN() and hand that JSON to a different SyriBexHub method for each n
 * value. On failure they fall back to the original text or an empty string, and supportedVersion
 * caps the accepted engine version at 3.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

public class MarkdownEngine extends MsgEngine {
    private static final String TAG = "MarkdownEngine";

    /**
     * Highest engine version accepted; supportedVersion parses it with Integer.parseInt, so it has
     * to stay a decimal integer string.
     */
    private static final String VERSION = "3";

    /**
     * 获取markdown的json内容
     *
     * @return markdown的json内容
     */
    @Nullable
    public String getMarkdownJson() {
        // Scans in list order and returns the JSON of the first MarkdownItem; any later
        // MarkdownItems are ignored, and null comes back when the list holds none.
        for (int i = 0; i < getMediaItemCount(); i++) {
            MediaItem mediaItem = getMediaItem(i);
            if (mediaItem instanceof MarkdownItem) {
                return ((MarkdownItem) mediaItem).getJsonMd();
            }
        }
        return null;
    }

    @Nullable
    public String getMarkdownOrigin() {
        // Same first-match scan as getMarkdownJson, but returns the raw markdown text of that
        // item.
        for (int i = 0; i < getMediaItemCount(); i++) {
            MediaItem mediaItem = getMediaItem(i);
            if (mediaItem instanceof MarkdownItem) {
                return ((MarkdownItem) mediaItem).getOriginMD();
            }
        }
        return null;
    }

    /**
     * textSize is in dp and goes straight to SyriBexHub; n values other than hi-md and hi-cs
     * produce an empty string.
     */
    public CharSequence getMarkdownSpanned(@Dimension(unit = Dimension.DP) final float textSize) {
        switch (getN()) {
            case MsgEngine.ENGINE_N_HI_MD:
                try {
                    // The start time only feeds the debug log line; the formatted result is
                    // returned unchanged.
                    long s = System.currentTimeMillis();
                    CharSequence spanned = SyriBexHub.getInstance().formatRichText(getMarkdownJson(), textSize);
                    LogUtil.d(TAG, "hi-md getMarkdownSpanned() :: cost " + (System.currentTimeMillis() - s));
                    return spanned;
                } catch (Exception e) {
                    String spanned = getMarkdownOrigin();
                    LogUtil.e(TAG, "getMarkdownSpanned()", e);
                    return spanned;
                }
            case MsgEngine.ENGINE_N_HI_CS:
                try {
                    long s = System.currentTimeMillis();
                    CharSequence spanned = SyriBexHub.getInstance().formatText(getMarkdownJson(), textSize);
                    LogUtil.d(TAG, "hi-cs getMarkdownSpanned() :: cost " + (System.currentTimeMillis() - s));
                    return spanned;
                } catch (Exception e) {
                    LogUtil.e(TAG, "getMarkdownSpanned()", e);
                    return "";
                }
            default:
                return "";
        }
    }

    @NonNull
    public String getPureTextContent() {
        // Each n uses its own extraction call, getDisplayText for hi-cs and getTextFromKey for
        // hi-md; any other n falls through to the empty string.
        switch (getN()){
            case MsgEngine.ENGINE_N_HI_CS:
                return SyriBexHub.getInstance().getDisplayText(getMarkdownJson());
            case MsgEngine.ENGINE_N_HI_MD:
                return SyriBexHub.getInstance().getTextFromKey(getMarkdownJson());
            default:
                break;
        }
        return "";
    }

    @Override
    public boolean supportedVersion() {
        // Accepts the engine when its version is at most 3, e.g. v "2" gives 3 >= 2, true, and v
        // "4" gives false.
        int baseVersion = Integer.parseInt(VERSION);
        int engineVersion = Integer.parseInt(getVersion());
        return baseVersion >= engineVersion;
    }

    @Override
    public void parseEngine(XmlPullParser parser, String tag, String text) throws Exception {
        // Without a parser or a tag nothing is parsed and no MarkdownItem is added.
        if (parser == null || TextUtils.isEmpty(tag)) {
            return;
        }
        // The base class first offers the tag to the action and bottom bars.
        super.parseEngine(parser, tag, text);

        // The new item carries the fixed id MarkdownItem.TAG; addRealMediaItem(List) replaces
        // entries by matching id, so a parsed item with that id takes this one's slot.
        MediaItem markDownItem = new MarkdownItem();
        markDownItem.setId(MarkdownItem.TAG);
        mMediaItems.add(markDownItem);
    }

    /**
     * n chooses which hi-md or hi-cs branch the methods above take.
     */
    public MarkdownEngine(String mType, String mN, String mVersion) {
        super(mType, mN, mVersion);
    }
}
