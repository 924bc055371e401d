/*
 * Parses one kind of rich-media message into placeholder items and then fills them in. parseEngine
 * is called with each tag name. For image, func_info title, action URL, label and phone tags it
 * stores an item that holds only an id. For a row tag it hands the parser to parseRow, which reads
 * row, label and text tags itself until the closing content tag. addRealMediaItem must run after
 * parsing; it swaps each placeholder for the fully parsed item that has the same id and a matching
 * type. The two visitor methods then pass whatever was filled to a callback.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HiRichMediaMsgEngine3 extends MsgEngine {

    private static final String TAG = "HiRichMediaMsgEngine3";
    /**
     * Compared numerically against the message version in supportedVersion and exposed through
     * getVERSION.
     */
    public static final String VERSION = "3";

    private static final String TAG_ROW = "row";
    private static final String TAG_LABEL = "label";
    private static final String TAG_TEXT = "text";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_ACTION_URL = "action_url";
    private static final String TAG_TITLE = "title";
    private static final String TAG_PHONE = "phone";

    /**
     * parseEngine sets each of these five fields to an item that holds only an id, and
     * addRealMediaItem later replaces it with the parsed item that has that id.
     */
    private ImageItem mImage;
    private InfoItem mInfoItem;
    private UrlItem urlItem;
    private LabelItem urlLabelItem;
    private TextItem phoneItem;
    /**
     * Rows kept by parseRow in document order; the list is final and nothing in this class clears
     * it, so further parsing appends to it.
     */
    private final List<RowItem> rowItems = new ArrayList<>();
    /**
     * Parsing never fills this; only setCompitableTips sets it, and
     * setViewParamAccordingtoChatData passes it on when it is non-null.
     */
    private SpannableTextItem mCompitableTips;

    /**
     * Walks pull events from the current one, builds a RowItem for each row with its label and
     * text children, and keeps the row when it closes; it stops at the closing content tag or at
     * the end of the document.
     */
    private void parseRow(XmlPullParser parser) {
        int eventType;
        boolean end = false;
        RowItem rowItem = null;
        List<TextItem> rowTextItems = null;
        try {
            // When called from parseEngine the current event is the row's START_TAG, so the first
            // pass through the loop creates that row rather than skipping it.
            eventType = parser.getEventType();
            //解析根节点下的row标签
            while (!end && eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.END_TAG:
                        if (TAG_ROW.equals(parser.getName())) {
                            if (null != rowItem) {
                                // The text list is attached before the platform check, so a row
                                // that is dropped still carries its texts.
                                rowItem.setTextItem(rowTextItems);
                                // 未指定平台（-1）或平台位含 8 时才加入
                                if (rowItem.getPlatform() == -1 || (rowItem.getPlatform() & 8) == 8) {
                                    rowItems.add(rowItem);
                                }
                            }
                            // Resetting both means label and text tags that fall between rows have
                            // no row to join and are dropped.
                            rowItem = null;
                            rowTextItems = null;
                        }
                        // Only stops the loop: parser.next() below still runs once, so on return
                        // the parser sits on the event after the closing content tag.
                        if ("content".equals(parser.getName())) {
                            end = true;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        //====row标签
                        if (TAG_ROW.equals(parser.getName())) {
                            rowItem = new RowItem();
                            // Both attribute values are passed through as raw strings and may be
                            // null when the attribute is absent.
                            rowItem.setPlatform(parser.getAttributeValue(null, "platform"));
                            rowItem.setSeparator(parser.getAttributeValue(null, "separator"));
                            rowTextItems = new ArrayList<>();
                        }
                        //======row标签内的label标签
                        if (TAG_LABEL.equals(parser.getName())) {
                            String labelItemId = parser.getAttributeValue(null, "id");
                            LabelItem labelItem = new LabelItem(labelItemId);
                            // The label reads its own attributes here, so the label placeholders
                            // held in rows already carry content; a label outside any row is
                            // parsed and then discarded.
                            labelItem.createMediaItem(parser);
                            if (null != rowItem) {
                                rowItem.setLabelItem(labelItem);
                            }
                        }
                        //======row标签内的text标签
                        if (TAG_TEXT.equals(parser.getName())) {
                            String textItemId = parser.getAttributeValue(null, "id");
                            TextItem textItem = new TextItem(textItemId);
                            textItem.createMediaItem(parser);
                            // A text tag outside a row has no list to join and is discarded.
                            if (null != rowTextItems) {
                                rowTextItems.add(textItem);
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void addRealMediaItem(List<MediaItem> items) {
        // Each incoming item fills at most one of the five top-level placeholders; otherwise it is
        // matched against every row.
        for (MediaItem item : items) {
            // The checks run in a fixed order and each needs the same id and the right runtime
            // type, so an item whose id matches but whose type differs falls through to the later
            // checks and to the rows. For example, a TextItem with the image's id does not replace
            // mImage.
            if (null != mImage && null != mImage.getId() && mImage.getId().equals(item.getId()) && item instanceof ImageItem) {
                mImage = (ImageItem) item;
                LogUtil.d(TAG, "addRealMediaItem: " + mImage);
                continue;
            }
            if (null != mInfoItem && null != mInfoItem.getId() && mInfoItem.getId().equals(item.getId()) && item instanceof FuncInfoItem) {
                mInfoItem = (FuncInfoItem) item;
                LogUtil.d(TAG, "addRealMediaItem: " + mInfoItem);
                continue;
            }
            if (null != urlLabelItem && null != urlLabelItem.getId() && urlLabelItem.getId().equals(item.getId()) && item instanceof LabelItem) {
                urlLabelItem = (LabelItem) item;
                LogUtil.d(TAG, "addRealMediaItem: " + urlLabelItem);
                continue;
            }
            if (null != urlItem && null != urlItem.getId() && urlItem.getId().equals(item.getId()) && item instanceof UrlItem) {
                urlItem = (UrlItem) item;
                LogUtil.d(TAG, "addRealMediaItem: " + urlItem);
                continue;
            }
            if (null != phoneItem && null != phoneItem.getId() && phoneItem.getId().equals(item.getId()) && item instanceof TextItem) {
                phoneItem = (TextItem) item;
                LogUtil.d(TAG, "addRealMediaItem: " + phoneItem);
                continue;
            }
            // Every row is scanned with no early exit, so when several rows share an id, all of
            // their matching labels and texts receive the same item.
            for (int i = 0; i < rowItems.size(); i++) {
                RowItem rowItem = rowItems.get(i);
                LabelItem labelItem = rowItem.getLabelItem();
                List<TextItem> textItems = rowItem.getTextItem();
                if (null != labelItem && null != labelItem.getId() && labelItem.getId().equals(item.getId())
                        && item instanceof LabelItem) {
                    rowItem.setLabelItem((LabelItem) item);
                    LogUtil.d(TAG, "addRealMediaItem: " + item);
                }
                // The matching entry is replaced in place in the row's own list; setTextItem then
                // stores that list back on the row.
                for (int j = 0; j < textItems.size(); j++) {
                    TextItem textItem = textItems.get(j);
                    if (null != textItem && null != textItem.getId() && textItem.getId().equals(item.getId())
                            && item instanceof TextItem) {
                        textItems.set(j, (TextItem) item);
                        LogUtil.d(TAG, "addRealMediaItem: " + item);
                    }
                }
                rowItem.setTextItem(textItems);
            }
        }
    }

    @Override
    public void parseEngine(XmlPullParser parser, String name, String content) throws Exception {
        // With no parser or an empty tag name, nothing is recorded and super.parseEngine is not
        // called either.
        if (parser == null || TextUtils.isEmpty(name)) {
            return;
        }

        // The base engine handles the tag first; the switch below only adds the placeholders
        // specific to this engine.
        super.parseEngine(parser, name, content);

        switch (name) {
            case TAG_IMAGE:
                // An empty or missing id leaves the field as it was, and a null placeholder is
                // never replaced by addRealMediaItem.
                String mediaItemId = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(mediaItemId)) {
                    mImage = new ImageItem(mediaItemId);
                    LogUtil.d(TAG, "parseEngine img: " + mImage);
                }
                break;
            case TAG_TITLE:
                mediaItemId = parser.getAttributeValue(null, "id");
                String type = parser.getAttributeValue(null, "type");
                // Only titles whose type is func_info become mInfoItem; a title with any other
                // type, or with no type, is ignored here.
                if (!TextUtils.isEmpty(mediaItemId) && "func_info".equals(type)) {
                    mInfoItem = new FuncInfoItem(mediaItemId);
                    LogUtil.d(TAG, "parseEngine: " + mInfoItem);
                }
                break;
            case TAG_ACTION_URL:
                mediaItemId = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(mediaItemId)) {
                    urlItem = new UrlItem(mediaItemId);
                    LogUtil.d(TAG, "parseEngine url: " + urlItem);
                }
                break;
            case TAG_LABEL:
                mediaItemId = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(mediaItemId)) {
                    urlLabelItem = new LabelItem(mediaItemId);
                    LogUtil.d(TAG, "parseEngine: " + urlLabelItem);
                }
                break;
            case TAG_PHONE:
                mediaItemId = parser.getAttributeValue(null, "id");
                if (!TextUtils.isEmpty(mediaItemId)) {
                    phoneItem = new TextItem(mediaItemId);
                    LogUtil.d(TAG, "parseEngine url: " + phoneItem);
                }
                break;
            case TAG_ROW:
                // parseRow reads ahead through the document itself, so the later rows and their
                // children are handled in this single call.
                parseRow(parser);
                break;
            default:
                break;
        }

    }

    /**
     * Visits the info item, then the rows (only if there are any), then the bottom bar; each is
     * skipped when absent.
     */
    public void setVideoLiveDateToView(MsgEngine.InfoVisitor callback) {
        if (callback == null) {
            return;
        }

        if (getInfoItem() != null) {
            callback.visitInfo(getInfoItem());
        }

        if (!getRowItems().isEmpty()) {
            callback.visitRows(getRowItems());
        }

        if (getBottomBar() != null) {
            callback.visitActionBar(getBottomBar());
        }
    }

    public void setViewParamAccordingtoChatData(MsgEngine.RichItemVisitor callback) {
        if (callback == null) {
            return;
        }

        if(getInfoItem() != null) {
            // The image is passed alongside the info item and may be null when no image tag
            // carried an id.
            callback.visitInfoImage(getInfoItem(), getmImage());
        }

        if(getUrlItem() != null) {
            callback.visitUrl(getUrlItem());
        }
        // rowItems is a final, initialized list, so visitRows is always called here, even with an
        // empty list, unlike setVideoLiveDateToView.
        if(getRowItems() != null) {
            callback.visitRows(getRowItems());
        }
        if(getPhoneItem() != null) {
            callback.visitText(getPhoneItem());
        }
        if(getCompitableTips() != null) {
            callback.visitSpannableText(getCompitableTips());
        }
    }

    private SpannableTextItem getCompitableTips() {
        return mCompitableTips;
    }

    public HiRichMediaMsgEngine3(String id, String extra) {
        super(id, extra);
    }

    @Override
    public boolean supportedVersion() {
        // Supported when the message version is no newer than this engine's version: for example
        // "2" or "3" gives true and "4" gives false; a non-numeric version makes Integer.parseInt
        // throw NumberFormatException.
        if (Integer.parseInt(VERSION) >= Integer.parseInt(getVersion())) {
            return true;
        }
        return false;
    }

    public static String getVERSION() {
        return VERSION;
    }

    private ImageItem getmImage() {
        return mImage;
    }

    public InfoItem getInfoItem() {
        return mInfoItem;
    }

    public TextItem getPhoneItem() {
        return phoneItem;
    }

    public List<RowItem> getRowItems() {
        return rowItems;
    }

    public UrlItem getUrlItem() {
        return urlItem;
    }

    public LabelItem getUrlLabelItem() {
        return urlLabelItem;
    }

    public void setCompitableTips(SpannableTextItem compitableTips) {
        mCompitableTips = compitableTips;
    }

    public void setInfoItem(InfoItem infoItem) {
        mInfoItem = infoItem;
    }

    public void setPhoneItem(TextItem phoneItem) {
        this.phoneItem = phoneItem;
    }

    public void setUrlItem(UrlItem urlItem) {
        this.urlItem = urlItem;
    }

    public void setUrlLabelItem(LabelItem urlLabelItem) {
        this.urlLabelItem = urlLabelItem;
    }

    public void setmImage(ImageItem image) {
        mImage = image;
    }
}
