/*
 * Turns a pull-parser event stream into a flat list of DCWidget objects. parseWidgets starts at
 * the parser's current event and builds one widget for each recognized start tag through that
 * widget's constructor; unknown tags are logged and skipped. It stops at the end of the document,
 * or at a views or endTag end tag, where it leaves the parser sitting on that end tag.
 */
package app.syribex.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import syribex.template.WidgetTemplateParser;

import com.baidu.hi.syribex.engine.SyriBexBasic;
import com.baidu.hi.syribex.engine.widget.dcview.DCButton;
import com.baidu.hi.syribex.engine.widget.dcview.DCContactSelector;
import com.baidu.hi.syribex.engine.widget.dcview.DCImageView;
import com.baidu.hi.syribex.engine.widget.dcview.DCLabel;
import com.baidu.hi.syribex.engine.widget.dcview.DCLine;
import com.baidu.hi.syribex.engine.widget.dcview.DCListView;
import com.baidu.hi.syribex.engine.widget.dcview.DCProgressBar;
import com.baidu.hi.syribex.engine.widget.dcview.DCRadioGroup;
import com.baidu.hi.syribex.engine.widget.dcview.DCTextField;
import com.baidu.hi.syribex.engine.widget.dcview.DCTextSelector;
import com.baidu.hi.syribex.engine.widget.dcview.DCTimeSelector;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WidgetParser extends WidgetTemplateParser<DCWidget> {
    public static final String TAG = "WidgetParser";

    @NonNull
    @Override
    public <U extends SyriBexBasic> List<DCWidget> parseWidgets(XmlPullParser parser,
                                                                    String parentName,
                                                                    @Nullable WidgetTemplateParser<U> templateParser,
                                                                    @Nullable String endTag,boolean isList)
            throws XmlPullParserException, IOException {
        List<DCWidget> parsedWidgets = new ArrayList<>();

        // Because this starts from the current event instead of calling next() first, a start tag
        // the parser already sits on is handled too.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            final String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    DCWidget dcWidget = null;
                    switch (tagName) {
                        case "text_field":
                            dcWidget = new DCTextField(parser);
                            break;
                        case "texts_selector":
                            dcWidget = new DCTextSelector(parser);
                            break;
                        case "button":
                            dcWidget = new DCButton(parser);
                            break;
                        case "list_view":
                            // Receives the template parser and the list being built, which holds
                            // the widgets parsed so far.
                            dcWidget = new DCListView(parser, templateParser, parsedWidgets);
                            break;
                        case "imageview":
                            dcWidget = new DCImageView(parser);
                            break;
                        case "contacts_selector":
                            dcWidget = new DCContactSelector(parser);
                            break;
                        case "radio_group":
                            dcWidget = new DCRadioGroup(parser);
                            break;
                        case "line":
                            dcWidget = new DCLine(parser);
                            break;
                        case "label":
                            dcWidget = new DCLabel(parser);
                            break;
                        // A views start tag yields no widget; its children are picked up as later
                        // start tags.
                        case "views":
                            break;
                        case "progress_bar":
                            dcWidget = new DCProgressBar(parser);
                            break;
                        case "time_selector":
                            dcWidget = new DCTimeSelector(parser);
                            break;
                        default:
                            // Only this start tag is skipped; any child tags of the unknown
                            // element are still visited and may become widgets.
                            LogUtil.e("WidgetParser[DC_PARSE_ENGINE]", "unknown widget name " + tagName);
                            break;
                    }
                    if (dcWidget != null) {
                        parsedWidgets.add(dcWidget);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // 到达结束标签时直接返回, 不再读取下一个事件
                    if ("views".equals(tagName) || Objects.equals(tagName, endTag)) {
                        return parsedWidgets;
                    }
                    break;
                default:
                    break;
            }
            // Advancing only after handling means every event, including the first, passes through
            // the switch exactly once.
            eventType = parser.next();
        }

        // Reached only at END_DOCUMENT, for example when neither a views end tag nor an endTag end
        // tag occurs.
        return parsedWidgets;
    }
}
