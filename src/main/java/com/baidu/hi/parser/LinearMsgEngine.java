/*
 * Parses a message made of a title plus an ordered list of items. parseEngine stores an id-only
 * title placeholder and appends an id-only MediaItem for each item tag to the inherited
 * mMediaItems. addRealMediaItem replaces the title by id and then lets the base class handle the
 * rest. setAddDataToUICallback sends the title, each item by its runtime type, and the action bar
 * to a visitor.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 富媒体协议解析引擎
 */
public class LinearMsgEngine extends MsgEngine {
    public static final String VERSION = "3";

    private static final String TAG_TITLE = "title";
    private static final String TAG_ITEM = "item";

    private TextItem mTitle;

    public LinearMsgEngine(String id, String extra) {
        super(id, extra);
    }

    private TextItem getmTitle() {
        return mTitle;
    }

    @Override
    public boolean supportedVersion() {
        // Same rule as the other engines: message version "3" or lower gives true, "4" gives
        // false, and a non-numeric version makes parseInt throw.
        if (Integer.parseInt(VERSION) >= Integer.parseInt(getVersion())) {
            return true;
        }
        return false;
    }


    @Override
    public void addRealMediaItem(List<MediaItem> mediaItems) {
        for (MediaItem item : mediaItems) {
            // No continue here, so an item that becomes the title is still passed to
            // super.addRealMediaItem with the others.
            if (null != mTitle && null != mTitle.getId() &&
                    mTitle.getId().equals(item.getId()) &&
                    item instanceof TextItem) {
                mTitle = (TextItem) item;
            }
        }
        super.addRealMediaItem(mediaItems);
    }

    @Override
    public void parseEngine(XmlPullParser parser, String name, String content) throws Exception {
        if (parser == null || TextUtils.isEmpty(name)) {
            return;
        }
        super.parseEngine(parser, name, content);

        // Item tags without an id are skipped, so they never get a slot in mMediaItems.
        if (TAG_ITEM.equals(name)) {
            String mediaItemId = parser.getAttributeValue(null, "id");
            if (!TextUtils.isEmpty(mediaItemId)) {
                MediaItem mediaItem = new MediaItem(mediaItemId);
                mMediaItems.add(mediaItem);
            }
        } else if (TAG_TITLE.equals(name)) {
            String mediaItemId = parser.getAttributeValue(null, "id");
            String type = parser.getAttributeValue(null, "type");
            // Only a title with no type attribute becomes the title, which keeps it apart from
            // typed titles such as func_info.
            if (!TextUtils.isEmpty(mediaItemId) && TextUtils.isEmpty(type)) {
                mTitle = new TextItem(mediaItemId);
            }
        }
    }

    /**
     * 设置视图参数
     *
     * @param callback visitor
     */
    public void setAddDataToUICallback(MsgEngine.BasicVisitor callback) {
        if (callback == null) {
            return;
        }

        if (getmTitle() != null) {
            callback.visitText(getmTitle());
        }

        int i;
        // The count is read once before the loop; null entries are skipped.
        int MediaItemCount = getMediaItemCount();
        for (i = 0; i < MediaItemCount; i++) {
            MediaItem mediaItem = getMediaItem(i);
            if (mediaItem == null) {
                continue;
            }
            // The first matching branch wins. A plain MediaItem placeholder that was never
            // replaced matches none of them and is skipped, and a UrlItem without a selector is
            // skipped too.
            if (mediaItem instanceof AppInfoItem) {
                callback.visitInfo((AppInfoItem) mediaItem);
            } else if (mediaItem instanceof ImageItem) {
                callback.visitImage((ImageItem) mediaItem);
            } else if (mediaItem instanceof TextItem) {
                callback.visitTextDetail((TextItem) mediaItem);
            } else if (mediaItem instanceof UrlItem) {
                UrlItem urlItem = (UrlItem) mediaItem;
                if (urlItem.getSelector() != null) {
                    callback.visitUrl(urlItem);
                }
            }

        }

        if (getActionBar() != null) {
            callback.visitActionBar(getActionBar());
        }

        // The action bar's info item is sent through visitInfo, the same call used for AppInfoItem
        // entries above.
        if (getActionBar() != null && getActionBar().getInfoItem() != null) {
            callback.visitInfo(getActionBar().getInfoItem());
        }

    }

}
