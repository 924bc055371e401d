/*
 * Reads event elements from an XML pull parser into DCEvent objects until the closing events tag
 * or the caller's tag. Each known start tag name is mapped to its event class, which is
 * constructed from the parser at that position. Unknown names are logged and skipped.
 */
package syribex.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.SyriBexBasic;
import com.baidu.hi.syribex.engine.event.DCBrowserEvent;
import com.baidu.hi.syribex.engine.event.DCContentShiftEvent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.event.DCInteractEvent;
import com.baidu.hi.syribex.engine.event.DCJssdkEvent;
import com.baidu.hi.syribex.engine.event.DCLocalEvent;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import syribex.template.WidgetTemplateParser;

/**
 * 事件解析器
 */
public class EventParser extends WidgetTemplateParser<DCEvent> {
    public static final String TAG = "EventParser";

    @Override
    @NonNull
    public <U extends SyriBexBasic> List<DCEvent> parseWidgets(XmlPullParser xmlPullParser, String endTag,
                                                                  @Nullable WidgetTemplateParser<U> parser,
                                                                  @Nullable String parseTag, boolean ifParseItemView)
            throws XmlPullParserException, IOException {
        // 解析容器
        List<DCEvent> events = new ArrayList<>();
        // 读取当前事件类型
        int eventTyp = xmlPullParser.getEventType();
        // Starts from the parser's current event, so the caller must position it; reaching the end
        // of the document also stops the loop and returns what was collected.
        while (eventTyp != XmlPullParser.END_DOCUMENT) {
            String tagNameTemp = xmlPullParser.getName();
            switch (eventTyp) {
                case XmlPullParser.START_TAG:
                    DCEvent dcEvent = null;
                    // 选择对应解析方式
                    switch (tagNameTemp) {
                        case "interactive_msg":
                            dcEvent = new DCInteractEvent(xmlPullParser);
                            break;
                        case "content_shift":
                            dcEvent = new DCContentShiftEvent(xmlPullParser);
                            break;
                        case "jssdk":
                            dcEvent = new DCJssdkEvent(xmlPullParser);
                            break;
                        case "browser":
                            dcEvent = new DCBrowserEvent(xmlPullParser);
                            break;
                        case "local_event":
                            dcEvent = new DCLocalEvent(xmlPullParser);
                            break;
                        default:
                            LogUtil.i(TAG + "[DC_PARSE_ENGINE]", "unknown event name " + tagNameTemp);
                            break;
                    }
                    if (dcEvent != null) {
                        // 添加event
                        events.add(dcEvent);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Objects.equals tolerates a null parseTag or name; any other end tag falls
                    // through to default, and parsing continues.
                    if ("events".equals(tagNameTemp) || Objects.equals(tagNameTemp, parseTag)) {
                        return events;
                    }
                default:
                    break;
            }
            // Advances exactly one pull event per pass of the loop.
            eventTyp = xmlPullParser.next();
        }
        return events;
    }
}
