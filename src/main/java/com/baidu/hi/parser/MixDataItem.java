/*
 * Turns an element holding a CDATA block of JSON into a typed content item. The static factory
 * reads the id attribute and the first CDATA text, parses that text with fastjson and picks a
 * subclass from the JSON's type field. Each subclass gets the id, the raw JSON string and the
 * parsed object, and fills its own fields in createFromJsonObj, which runs from the constructor.
 * The raw string is kept and returned as the item's content.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.utils.LogUtil;

import syribex.ability.TransformAbility;

import org.xmlpull.v1.XmlPullParser;

/**
 * 元素富文本混合展示对应的Item
 */
public abstract class MixDataItem extends DCContent implements TransformAbility {
    private static final String TAG = "MixDataItem";

    private static final long serialVersionUID = 6351894170794257810L;

    private String mixData;

    public MixDataItem() {
        super();
    }

    /**
     * 该方法不建议使用
     * @param parser 协议文本解析器
     * @return null
     */
    @Deprecated
    @Override
    public final MediaItem createMediaItem(XmlPullParser parser) {
        return null;
    }

    /**
     * createFromJsonObj runs inside this constructor, before the subclass's field initializers;
     * any field a subclass both initializes and assigns in createFromJsonObj ends up with the
     * initializer's value.
     */
    public MixDataItem(String id, String mixData, JSONObject jsonObject) {
        super(id);
        this.mixData = mixData;
        createFromJsonObj(jsonObject);
    }

    /**
     * 提供的创建最终解析内容的子类的方法
     * 
     * @param object
     */
    public abstract void createFromJsonObj(JSONObject object);

    /**
     * 根据不同type创建对应的MediaItem
     * 
     * @param parser
     * @return MediaItem 父类
     */
    public static MediaItem createMediaItemFromParser(XmlPullParser parser) {
        if (parser == null) {
            return null;
        }
        String id = parser.getAttributeValue(null, ID);
        String mixData = null;
        try {
            int eventType = parser.getEventType();

            // 取第一个CDATA段作为混合展示协议数据
            parse:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.CDSECT:
                        mixData = parser.getText();
                        break parse;

                    case XmlPullParser.END_TAG:
                        if ("mix_data".equals(parser.getName())) {
                            break parse;
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.nextToken();
            }
        } catch (Exception e) {
            // Parse errors are only logged; mixData is then still null and the check below returns
            // null.
            LogUtil.e("MixDataItem[DC_PARSE_ENGINE]", e.getMessage(), e);
        }
        // No CDATA section, or an empty one, produces no item.
        if (TextUtils.isEmpty(mixData)) {
            return null;
        }
        MediaItem mixDataItem = null;
        String text;
        JSONObject jsonObject= JSON.parseObject(mixData);
        text = jsonObject.getString("type");
        // A JSON object without a type field yields null.
        if (null == text) {
            return null;
        }
        // Maps each type to its subclass, e.g. {"type":"person",...} builds a PersonItemNew; an
        // unknown type reaches default and the method returns null.
        switch (text) {
            case "count_down":
                mixDataItem = new CountDownItem(id, mixData, jsonObject);
                break;
            case "person":
                mixDataItem = new PersonItemNew(id, mixData, jsonObject);
                break;
            case "t_at":
                mixDataItem = new TatItem(id, mixData, jsonObject);
                break;
            case "ttag":
                mixDataItem = new TTagItem(id, mixData, jsonObject);
                break;
            case "group":
                mixDataItem = new GroupItem(id, mixData, jsonObject);
                break;
            case "richtext":
                mixDataItem = new RichTextItem(id, mixData, jsonObject);
                break;
            case "image":
                mixDataItem = new DCImageItem(id, mixData, jsonObject);
                break;
            default:
                break;
        }
        return mixDataItem;
    }

    @Override
    public CharSequence getDCContent() {
        return mixData;
    }
}
