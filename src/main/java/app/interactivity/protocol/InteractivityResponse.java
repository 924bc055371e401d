/*
 * Parses the XML result of an interactivity load, submit or query action into a success flag, a
 * toast text and a list of dynamic content items. The constructor copies the XML and parses it
 * immediately, so the fields are ready before the object is returned. The result tag sets the flag
 * and the toast. Each data tag hands the live parser to MsgParser, and only the items that are
 * DCContent are kept.
 */
package app.interactivity.protocol;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.parser.MediaItem;
import com.baidu.hi.parser.MsgParser;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;

/**
 * 互动消息协议
 */

public class InteractivityResponse extends BaseResponse2 {

    public static final String TAG6 = "InteractivityMsgResponse";

    /**
     * The list is never null and is only appended to while parsing, so an absent or failed data
     * section leaves it empty.
     */
    @NonNull
    public final List<DCContent> contents = new ArrayList<>();
    public String toast;
    public boolean success;

    public InteractivityResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        parseXml();
    }

    public static String getLoadAction() {
        return "interactivity_msg:data_load";
    }

    public static String getSubmitAction() {
        return "interactivity_msg:data_submit";
    }

    public static String getQueryAction() {
        return "interactivity_msg:data_query";
    }

    /**
     * Cuts the data section straight out of the original XML, up to but excluding the closing
     * result tag. For example, <result success="true"><data>x</data></result> gives
     * <data>x</data>. An empty <data/> tag is used when no opening data tag exists.
     */
    public String getData() {
        if (xml.contains("<data>")) {
            return xml.substring(xml.indexOf("<data>"), xml.indexOf("</result>"));
        }
        return xml.substring(xml.indexOf("<data/>"), xml.indexOf("</result>"));
    }

    public final void parseXml() {
        if (TextUtils.isEmpty(xml)) {
            return;
        }

        String content = xml.trim().replace("\n", "&#10;").replace("\r", "&#13;");
        StringReader stringReader = null;
        try {
            stringReader = new StringReader(content);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(stringReader);
            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String startTag = xmlPullParser.getName();
                        switch (startTag) {
                            case "result":
                                // Boolean.parseBoolean is true only for "true" in any case, so a
                                // missing attribute gives false.
                                success = Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "success"));
                                toast = xmlPullParser.getAttributeValue(null, "toast");
                                break;
                            case "data":
                                MsgParser msgParser = new MsgParser();
                                // Items that are not DCContent are dropped, and a second data tag
                                // appends to the same list.
                                List<MediaItem> mediaItems = msgParser.parseItemList(xmlPullParser);
                                for (MediaItem item : mediaItems) {
                                    if (item instanceof DCContent) {
                                        contents.add((DCContent) item);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }

                eventCode = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG6 + "[DC_PROTOCOL]", e.getMessage(), e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

    @NonNull
    public List<DCContent> getContents() {
        return contents;
    }

    public String getToast() {
        return toast;
    }

    public boolean isSuccess() {
        return success;
    }
}
