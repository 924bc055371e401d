/*
 * Parses a version-2 rich media card that can hold a top bar title with an app or feature info
 * item, a container title, main content, any number of sub contents and sub images, one image and
 * a click link. parseEngine creates id-only placeholder items per element, addRealMediaItem then
 * swaps them for the parsed media carrying the same ids, and setAddDataToUICallback finally walks
 * a FullVisitor over the result, so these run in that order. The bottom bar inherited from
 * MsgEngine gets the same media list, and the compatibility tips are set only through
 * setCompitableTips.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class HiRichMediaMsgEngine2 extends MsgEngine {
	private static final String TAG = "HiRichMediaMsgEngine2";

    public static final String VERSION = "2";

    private static final String TAG_TITLE = "title";
    private static final String TAG_MAIN_CONTENT = "main_content";
    private static final String TAG_SUB_CONTENT = "sub_content";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_SUB_IMAGE = "sub_image";
    private static final String TAG_CLICK_URL = "click_url";

	private TextItem mTopBarTitle;
	private InfoItem mInfoItem;
	private TextItem mContainerTitle;
	private TextItem mMainContent;
	private TextItem mSubContent;
	private ImageItem mImage;
	private ImageItem mSubImage;
	private UrlItem mClickUrl;

	/**
	 * Never filled by parsing in this class; set only through setCompitableTips and handed to the
	 * visitor last.
	 */
	private SpannableTextItem mCompitableTips;

	/**
	 * These lists keep every parsed sub placeholder in document order, while mSubContent and
	 * mSubImage hold only the latest one and are not updated by addRealMediaItem.
	 */
	private List<TextItem> subContents = new ArrayList<TextItem>();
	private List<ImageItem> subImages = new ArrayList<ImageItem>();

    public HiRichMediaMsgEngine2(String tag, String version) {
        super(tag, version);
    }

    @Override
	public void parseEngine(XmlPullParser parser, String tag, String version)
            throws Exception {

        // The empty-tag check also keeps a null tag away from the switch below, which would throw
        // NullPointerException on a null string.
        if (parser == null || TextUtils.isEmpty(tag)) {
            return;
        }
        super.parseEngine(parser, tag, version);
        String id;
        String type;
        switch(tag) {
            case TAG_TITLE:
                id = parser.getAttributeValue(null, "id");
                type = parser.getAttributeValue(null, "type");
                if (!TextUtils.isEmpty(id)) {
                    // The type attribute splits titles: app_info and func_info make a top bar
                    // title plus an AppInfoItem or FuncInfoItem placeholder sharing the same id,
                    // while any other type, or none, makes the container title. A later title of
                    // the same kind overwrites the earlier placeholder.
                    if ("app_info".equals(type)) {
                        mTopBarTitle = new TextItem(id, type);
						LogUtil.d(TAG, "parseEngine: " + mTopBarTitle);
                        mInfoItem = new AppInfoItem(id);
						LogUtil.d(TAG, "parseEngine: " + mInfoItem);
                    } else if ("func_info".equals(type)) {
                        mTopBarTitle = new TextItem(id, type);
						LogUtil.d(TAG, "parseEngine: " + mTopBarTitle);
                        mInfoItem = new FuncInfoItem(id);
						LogUtil.d(TAG, "parseEngine: " + mInfoItem);
                    } else {
                        mContainerTitle = new TextItem(id);
						LogUtil.d(TAG, "parseEngine: " + mContainerTitle);
                    }
                }
                break;
            case TAG_MAIN_CONTENT:
                id = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(id)) {
                    mMainContent = new TextItem(id);
					LogUtil.d(TAG, "parseEngine: " + mMainContent);
                }
                break;
            case TAG_SUB_CONTENT:
                id = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(id)) {
                    mSubContent = new TextItem(id);
					LogUtil.d(TAG, "parseEngine: " + mSubContent);
                    // Unlike the single-valued slots, each sub_content with an id is appended, so
                    // three such elements give three list entries.
                    subContents.add(mSubContent);
                }
                break;
            case TAG_IMAGE:
                id = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(id)) {
                    mImage = new ImageItem(id);
					LogUtil.d(TAG, "parseEngine img: " + mImage);
                }
                break;
            case TAG_SUB_IMAGE:
                id = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(id)) {
                    mSubImage = new ImageItem(id);
					LogUtil.d(TAG, "parseEngine: " + mSubImage);
                    subImages.add(mSubImage);
                }
                break;
            case TAG_CLICK_URL:
                id = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(id)) {
                    mClickUrl = new UrlItem(id);
					LogUtil.d(TAG, "parseEngine: " + mClickUrl);
                }
                break;
            default: break;
        }
    }

    @Override
    public void addRealMediaItem(List<MediaItem> medias) {
        TextItem ti;
        ImageItem ii;
        UrlItem ui;

        // The else-if chain gives each media item at most one of the single slots, tried as image,
        // top bar title, info item, container title, main content. Because the top bar title and
        // the info item carry the same id, the instanceof checks decide between them, and the top
        // bar title is tried first.
        for (MediaItem media : medias) {
            if (mImage != null
                    && mImage.getId() != null &&
                    mImage.getId().equals(media.getId()) &&
                    (media instanceof ImageItem)) {
                ii = (ImageItem) media;
                mImage = ii;
				LogUtil.d(TAG, "addRealMediaItem: " + mImage);
            } else if (mTopBarTitle != null
                    && mTopBarTitle.getId() != null &&
                    mTopBarTitle.getId().equals(media.getId()) &&
                    (media instanceof TextItem)) {
                ti = (TextItem) media;
                mTopBarTitle = ti;
				LogUtil.d(TAG, "addRealMediaItem: " + mTopBarTitle);
            } else if (mInfoItem != null
                    && mInfoItem.getId() != null &&
                    mInfoItem.getId().equals(media.getId()) &&
                    (media instanceof InfoItem)) {
                mInfoItem = (InfoItem) media;
				LogUtil.d(TAG, "addRealMediaItem: " + mInfoItem);
            } else if (mContainerTitle != null
                    && mContainerTitle.getId() != null &&
                    mContainerTitle.getId().equals(media.getId()) &&
                    (media instanceof TextItem)) {
                ti = (TextItem) media;
                mContainerTitle = ti;
				LogUtil.d(TAG, "addRealMediaItem: " + mContainerTitle);
            } else if (mMainContent != null
                    && mMainContent.getId() != null &&
                    mMainContent.getId().equals(media.getId()) &&
                    (media instanceof TextItem)) {
                ti = (TextItem) media;
                mMainContent = ti;
				LogUtil.d(TAG, "addRealMediaItem: " + mMainContent);
            } else {
                for (int i = 0; i < subContents.size(); i++) {
                    TextItem text = subContents.get(i);
                    if (text != null
                            && text.getId() != null &&
                            text.getId().equals(media.getId()) &&
                            (media instanceof TextItem)) {
                        subContents.set(i, (TextItem) media);
						LogUtil.d(TAG, "addRealMediaItem: " + media);
                        break;
                    }
                }
                for (int i = 0; i < subImages.size(); i++) {
                    ImageItem image = subImages.get(i);
                    if (image != null
                            && image.getId() != null &&
                            image.getId().equals(media.getId()) &&
                            (media instanceof ImageItem)) {
                        subImages.set(i, (ImageItem) media);
						LogUtil.d(TAG, "addRealMediaItem: " + media);
                        break;
                    }
                }
                if (mClickUrl != null
                        && mClickUrl.getId() != null &&
                        mClickUrl.getId().equals(media.getId()) &&
                        (media instanceof UrlItem)) {
                    ui = (UrlItem) media;
                    mClickUrl = ui;
					LogUtil.d(TAG, "addRealMediaItem: " + mClickUrl);
                }
            }
        }
        if (mBottomBar != null) {
            mBottomBar.addRealMediaItem(medias);
        }
    }

    /**
     * 把解析出的各项交给访问者,没有点击链接时回调 onEmpty
     */
    public void setAddDataToUICallback(final FullVisitor instance) {
        if (instance == null) {
            return;
        }
        // Visits run in a fixed order: image, info detail, container title, main content, sub
        // contents, sub images, link or onEmpty, info, bottom bar, compatibility tips; the info
        // item is visited twice, through visitInfoDetail and through visitInfo.
        if (getmImage() != null) {
            instance.visitImage(getmImage());
        }
        if (getInfoItem() != null) {
            instance.visitInfoDetail(getInfoItem());
        }
        if (getmContainerTitle() != null) {
            instance.visitText(getmContainerTitle());
        }
        if (getmMainContent() != null) {
            instance.visitTextDetail(getmMainContent());
        }
        // The lists start empty rather than null, so the visitor receives them even when no sub
        // elements were parsed, unless a setter has replaced them with null.
        if (getSubContents() != null) {
            instance.visitTexts(getSubContents());
        }
        if (getSubImages() != null) {
            instance.visitImages(getSubImages());
        }
        // Unlike the version-5 engine, a link with a null selector still counts as present here.
        if (getmClickUrl() != null) {
            instance.visitUrl(getmClickUrl());
        } else {
            instance.onEmpty();
        }

        if (getInfoItem() != null) {
            instance.visitInfo(getInfoItem());
        }

        if (getBottomBar() != null) {
            instance.visitActionBar(getBottomBar());
        }
        if (getCompitableTips() != null) {
            instance.visitSpannableText(getCompitableTips());
        }
    }

	public void setmMainContent(TextItem mMainContent) {
		this.mMainContent = mMainContent;
	}

	public void setmContainerTitle(TextItem mContainerTitle) {
		this.mContainerTitle = mContainerTitle;
	}

    public TextItem getmContainerTitle() {
        return mContainerTitle;
    }

    public TextItem getmMainContent() {
        return mMainContent;
    }

	public void setmClickUrl(UrlItem mClickUrl) {
		this.mClickUrl = mClickUrl;
	}

	public void setCompitableTips(SpannableTextItem mCompitableTips) {
		this.mCompitableTips = mCompitableTips;
	}

    /**
     * Replaces the list that parseEngine appends to and addRealMediaItem updates, so a list set
     * here is the one later parsing writes into.
     */
    public void setSubImages(List<ImageItem> subImages) {
        this.subImages = subImages;
    }

	public void setSubContents(List<TextItem> subContents) {
		this.subContents = subContents;
	}

	public void setmSubContent(TextItem mSubContent) {
		this.mSubContent = mSubContent;
	}

	public void setmSubImage(ImageItem mSubImage) {
		this.mSubImage = mSubImage;
	}

	public void setmTopBarTitle(TextItem mTopBarTitle) {
		this.mTopBarTitle = mTopBarTitle;
	}

	public void setmImage(ImageItem mImage) {
		this.mImage = mImage;
	}

	public TextItem getmSubContent() {
		return mSubContent;
	}

	private ImageItem getmImage() {
		return mImage;
	}

	public ImageItem getmSubImage() {
		return mSubImage;
	}

	public TextItem getmTopBarTitle() {
		return mTopBarTitle;
	}

	public UrlItem getmClickUrl() {
		return mClickUrl;
	}

	private SpannableTextItem getCompitableTips() {
		return mCompitableTips;
	}

	public List<ImageItem> getSubImages() {
        return subImages;
    }

	private List<TextItem> getSubContents() {
		return subContents;
	}

	public InfoItem getInfoItem() {
		return mInfoItem;
	}

	public void setInfoItem(InfoItem mInfoItem) {
		this.mInfoItem = mInfoItem;
	}

	@Override
    public boolean supportedVersion() {
        // Accepts versions up to 2, so "1" and "2" pass and "3" fails; a non-numeric version makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(VERSION) >= Integer.parseInt(getVersion());
    }
}
