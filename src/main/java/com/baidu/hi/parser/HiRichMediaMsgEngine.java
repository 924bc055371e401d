/*
 * Parses a version-5 rich media card holding a title, an image, body content and a click link.
 * parseEngine is called per element and creates placeholder items that carry only an id;
 * addRealMediaItem then swaps each placeholder for the parsed media with the same id, and
 * setAddDataToUICallback hands the results to a visitor, so the three run in that order. The
 * action bar inherited from MsgEngine receives the same media list and is visited last.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class HiRichMediaMsgEngine extends MsgEngine {

    public static final String VERSION = "5";

    private static final String TAG_TITLE = "title";
    private static final String TAG_IMG = "img";
    private static final String TAG_CONTENT = "content";
    private static final String TAG_CLICK_URL = "click_url";

    /**
     * These four fields first hold id-only placeholders and are later replaced by the real items
     * carrying the same ids.
     */
    private TextItem mTitle;

    private ImageItem mImage;

    private TextItem mContent;

    private UrlItem mClickUrl;

    public HiRichMediaMsgEngine(String tag, String version) {
        super(tag, version);
    }

    @Override
    public void parseEngine(XmlPullParser parser, String tag, String version)
            throws Exception {

        if (parser == null || TextUtils.isEmpty(tag)) {
            return;
        }
        super.parseEngine(parser, tag, version);
        String id;
        // A title element is taken only while no action bar exists, so a title met afterwards is
        // ignored; an element lacking an id attribute leaves its field unchanged.
        if (TAG_TITLE.equals(tag) && getActionBar() == null) {
            id = parser.getAttributeValue(null, "id");
            if (!TextUtils.isEmpty(id)) {
                mTitle = new TextItem(id);
            }
        } else if (TAG_IMG.equals(tag)) {
            id = parser.getAttributeValue(null, "id");
            if (!TextUtils.isEmpty(id)) {
                mImage = new ImageItem(id);
            }
        } else if (TAG_CONTENT.equals(tag)) {
            id = parser.getAttributeValue(null, "id");
            if (!TextUtils.isEmpty(id)) {
                mContent = new TextItem(id);
            }
        } else if (TAG_CLICK_URL.equals(tag)) {
            id = parser.getAttributeValue(null, "id");
            if (!TextUtils.isEmpty(id)) {
                mClickUrl = new UrlItem(id);
            }
        }

    }

    @Override
    public void addRealMediaItem(List<MediaItem> medias) {
        TextItem ti;
        ImageItem ii;
        UrlItem ui;

        // The else-if chain lets each media item fill at most one slot, tried as title, image,
        // content, then link. If the title and content placeholders both carry id "t1", every
        // TextItem with id "t1" replaces the title, since the title keeps matching, and the
        // content keeps its placeholder.
        for (MediaItem media : medias) {
            if (mTitle != null
                    && mTitle.getId() != null &&
                    mTitle.getId().equals(media.getId()) &&
                    (media instanceof TextItem)) {
                ti = (TextItem) media;
                mTitle = ti;
            } else if (mImage != null
                    && mImage.getId() != null &&
                    mImage.getId().equals(media.getId()) &&
                    (media instanceof ImageItem)) {
                ii = (ImageItem) media;
                mImage = ii;
            } else if (mContent != null
                    && mContent.getId() != null &&
                    mContent.getId().equals(media.getId()) &&
                    (media instanceof TextItem)) {
                ti = (TextItem) media;
                mContent = ti;
            } else if (mClickUrl != null
                    && mClickUrl.getId() != null &&
                    mClickUrl.getId().equals(media.getId()) &&
                    (media instanceof UrlItem)) {
                ui = (UrlItem) media;
                mClickUrl = ui;
            }
        }
        if (mActionBar != null) {
            mActionBar.addRealMediaItem(medias);
        }
    }

    public UrlItem getClickUrl() {
        return mClickUrl;
    }

    public TextItem getContent() {
        return mContent;
    }

    private ImageItem getImage() {
        return mImage;
    }

    public TextItem getTitle() {
        return mTitle;
    }

    public void setContent(TextItem content) {
        this.mContent = content;
    }

    public void setImage(ImageItem image) {
        this.mImage = image;
    }

    public void setTitle(TextItem title) {
        this.mTitle = title;
    }

    /**
     * 把解析出的各项交给访问者,没有可用的点击链接时回调 onEmpty
     */
    public void setAddDataToUICallback(final BasicVisitor instance) {
        if (instance == null) {
            return;
        }
        // Visits go in a fixed order: content, image, link or onEmpty, title, then the action bar
        // and its info item.
        if (getContent() != null) {
            instance.visitTextDetail(getContent());
        }
        if (getImage() != null) {
            instance.visitImage(getImage());
        }
        // A click url with a null selector counts as no link, so onEmpty also fires when the url
        // exists but has no selector.
        if (getClickUrl() != null && getClickUrl().getSelector() != null) {
            instance.visitUrl(getClickUrl());
        } else {
            instance.onEmpty();
        }
        if (getTitle() != null) {
            instance.visitText(getTitle());
        }
        if (getActionBar() != null) {
            instance.visitActionBar(getActionBar());
            if (getActionBar().getInfoItem() != null) {
                instance.visitInfo(getActionBar().getInfoItem());
            }
        }
    }

    @Override
    public boolean supportedVersion() {
        // Accepts versions up to 5: "3" passes, "6" fails, and a non-numeric version makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(VERSION) >= Integer.parseInt(getVersion());
    }
}
