/*
 * Reads a card layout from an XML pull parser, starting at its current event, and returns the
 * top-level widgets. Each recognised start tag becomes a widget. A stack of open groups decides
 * its parent, and a new group is pushed so that the tags that follow nest inside it. Reading stops
 * at the first end tag named parentName or endTag, or at the end of the document.
 */
package layoutparser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.DCConstant;
import com.baidu.hi.syribex.engine.SyriBexBasic;
import com.baidu.hi.syribex.engine.widget.dcview.DCFlexBoxLayout;
import com.baidu.hi.syribex.engine.widget.dcview.DCFlexCell;
import com.baidu.hi.syribex.engine.widget.dcview.DCFlexItem;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidgetGroup;
import com.baidu.hi.syribex.engine.widget.dcview.DCWorkflowCardWidget;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import syribex.template.WidgetTemplateParser;

/**
 * 布局解析器: builds the widget tree of a card layout (flexbox containers holding items, cells
 * and workflow cards) up to the closing parentName or endTag.
 */
public class LayoutParser extends WidgetTemplateParser<DCWidget> {
    public static final String TAG = "LayoutParser";

    @NonNull
    @Override
    public <U extends SyriBexBasic> List<DCWidget> parseWidgets(XmlPullParser parser, String parentName,
                                                                @Nullable WidgetTemplateParser<U> templateParser,
                                                                @Nullable String endTag, boolean isList)
            throws XmlPullParserException, IOException {
        List<DCWidget> roots = new ArrayList<>();
        // Holds the open groups, innermost on top. When the stack is empty, new widgets become
        // roots.
        Deque<DCWidgetGroup> groups = new ArrayDeque<>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            final String tagName = parser.getName();
            // Start tags named parentName or endTag are skipped, so the enclosing element itself
            // never becomes a widget.
            if (eventType == XmlPullParser.START_TAG
                    && !Objects.equals(tagName, parentName) && !Objects.equals(tagName, endTag)) {
                DCWidget widget = null;
                switch (tagName) {
                    case DCConstant.FLEXBOX:
                        // Each widget constructor reads its own attributes from the parser at the
                        // current start tag.
                        widget = new DCFlexBoxLayout(parser);
                        break;
                    case DCConstant.WIDGET_ITEM:
                        widget = new DCFlexItem(parser);
                        break;
                    case DCConstant.CELL:
                        widget = new DCFlexCell(parser);
                        break;
                    case "workflow_card":
                        widget = new DCWorkflowCardWidget(parser);
                        break;
                    default:
                        // An unknown tag is logged and skipped, but its child tags are still
                        // parsed and attach to the enclosing group.
                        LogUtil.e(TAG + DCConstant.PARSE_ENGINE_TAG, "unknown layout name " + tagName);
                        break;
                }
                if (widget != null) {
                    DCWidgetGroup parent = groups.peek();
                    if (parent == null) {
                        roots.add(widget);
                    } else {
                        parent.addChildWidget(widget);
                    }
                    // A root group gets null as its parent.
                    if (widget instanceof DCWidgetGroup) {
                        ((DCWidgetGroup) widget).setParent(parent);
                        groups.push((DCWidgetGroup) widget);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Returns at the first end tag with either name, even while groups are still open
                // on the stack.
                if (Objects.equals(tagName, parentName) || Objects.equals(tagName, endTag)) {
                    return roots;
                }
                // Only a flexbox end tag pops, and only when a group is open. End tags of other
                // elements leave the stack as it is.
                if (DCConstant.FLEXBOX.equals(tagName) && !groups.isEmpty()) {
                    groups.pop();
                }
            }
            // Moves past the current event. At END_DOCUMENT the loop ends and everything built so
            // far is returned.
            eventType = parser.next();
        }
        return roots;
    }
}
