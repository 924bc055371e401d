/*
 * Holds an action bar parsed from message XML. parseActionBar is called once per start tag and
 * records placeholder items that carry only an id: a label, an app or function info item, and any
 * number of action URLs. addRealMediaItem then swaps each placeholder for the fully parsed media
 * item with the same id. removeUnsupportedActionUrl drops URLs that have no selector. Callers read
 * the results through getActionUrl, getActionUrlCount and getInfoItem.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 操作条
 */
public class ActionBar implements Serializable {

    /**
     * Action URLs in the order their tags were parsed; getActionUrl indexes follow this order.
     */
    private final List<UrlItem> mActionUrls = new ArrayList<>();

    private static final long serialVersionUID = -7164714698323916848L;

    private static final String TAG_LABEL = "label";
    private static final String TAG_TITLE = "title";
    private static final String TAG_APP_INFO = "app_info";
    private static final String TAG_ACTION_URL = "action_url";

    private InfoItem mInfoItem;
    private LabelItem labelItem;
    /**
     * 把解析出来的多媒体元素设置给对应的成员
     * @param mediaItemList 多媒体元素
     */
    public void addRealMediaItem(List<MediaItem> mediaItemList) {
        if (mInfoItem != null) {
            for (MediaItem mediaItem : mediaItemList) {
                // Only an AppInfoItem or FuncInfoItem with the same id replaces the info
                // placeholder, and the first match in the list wins.
                if ((mediaItem instanceof AppInfoItem || mediaItem instanceof FuncInfoItem)
                        && mInfoItem.getId().equals(mediaItem.getId())) {
                    mInfoItem = (InfoItem) mediaItem;
                    break;
                }
            }
        }

        if (labelItem != null ) {
            for (MediaItem mediaItem : mediaItemList) {
                if (mediaItem instanceof LabelItem
                        && labelItem.getId().equals(mediaItem.getId())) {
                    labelItem = (LabelItem) mediaItem;
                    break;
                }
            }
        }

        // Each placeholder is replaced by index so the order is kept; a URL with no matching
        // UrlItem stays as the id-only placeholder.
        for (int i = 0; i < mActionUrls.size(); ++i) {
            UrlItem urlItem = mActionUrls.get(i);

            for (MediaItem mediaItem : mediaItemList) {
                if (mediaItem instanceof UrlItem && urlItem.getId().equals(mediaItem.getId())) {
                    mActionUrls.set(i, (UrlItem) mediaItem);
                    break;
                }
            }
        }
    }

    public UrlItem getActionUrl(int index) {
        // Returns null when the index is at or past the end, e.g. index 2 with two URLs.
        if (mActionUrls.isEmpty() || index >= mActionUrls.size()) {
            return null;
        }
        return mActionUrls.get(index);
    }

    public void parseActionBar(final XmlPullParser parser, final String startTag) {
        if (null == startTag) {
            return;
        }

        switch (startTag) {
            case TAG_LABEL:
                String labelId = parser.getAttributeValue(null, "id");
                if (labelId != null) {
                    labelItem = new LabelItem(labelId);
                }
                break;
            case TAG_TITLE:
                String id = parser.getAttributeValue(null, "id");
                String type = parser.getAttributeValue(null, "type");

                // A title with an empty id, or with a type other than app_info or func_info,
                // leaves mInfoItem unchanged.
                if (!TextUtils.isEmpty(id)) {
                    if (TAG_APP_INFO.equals(type)) {
                        mInfoItem = new AppInfoItem(id);
                    } else if ("func_info".equals(type)) {
                        mInfoItem = new FuncInfoItem(id);
                    }
                }
                break;
            // An app_info tag sets mInfoItem without needing a type attribute; whichever of title
            // or app_info comes last wins.
            case TAG_APP_INFO:
                String appInfoId = parser.getAttributeValue(null, "id");
                if (appInfoId != null) {
                    mInfoItem = new AppInfoItem(appInfoId);
                }
                break;
            case TAG_ACTION_URL:
                String urlId = parser.getAttributeValue(null, "id");
                if (null != urlId) {
                    UrlItem urlItem = new UrlItem(urlId);
                    mActionUrls.add(urlItem);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 如果我们目前版本不支持的ActionBar, 删除
     */
    public void removeUnsupportedActionUrl() {
        // Walks backwards so a removal does not shift entries still to be visited; null entries
        // are kept.
        for (int i = mActionUrls.size() - 1; i >= 0; --i) {
            UrlItem url = mActionUrls.get(i);
            if (url != null && url.getSelector() == null) {
                mActionUrls.remove(i);
            }
        }
    }

    public int getActionUrlCount() {
        return mActionUrls.size();
    }

    public InfoItem getInfoItem() {
        return mInfoItem;
    }
}
