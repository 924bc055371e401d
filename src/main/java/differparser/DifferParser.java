/*
 * Reads a differ section from a pull parser into a list of DCDiffer objects, one per child
 * element, and stops at the section's closing tag. The walk keeps two pieces of state: current,
 * the differ being filled, and currentDepth, the depth of its start tag. A start tag opens a
 * differ while none is open; any start tag met while one is open becomes an override added to it,
 * however deeply it is nested.
 */
package differparser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.DCConstant;
import com.baidu.hi.syribex.engine.DCAttrEventBasic;
import com.baidu.hi.syribex.engine.SyriBexBasic;
import com.baidu.hi.syribex.engine.differ.DCDiffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import syribex.template.WidgetTemplateParser;

/**
 * 差异解析器: each child of the differ section is one DCDiffer, keyed by its "index" attribute
 * (else its position); each tag inside it overrides the attributes of the widget, event or menu
 * whose id it names.
 */
public class DifferParser extends WidgetTemplateParser<DCDiffer> {

    @NonNull
    @Override
    public <U extends SyriBexBasic> List<DCDiffer> parseWidgets(XmlPullParser parser, String parentName,
                                                                @Nullable WidgetTemplateParser<U> templateParser,
                                                                @Nullable String endTag, boolean isList)
            throws XmlPullParserException, IOException {
        List<DCDiffer> differs = new ArrayList<>();
        DCDiffer current = null;
        int currentDepth = -1;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            final String tagName = parser.getName();
            // The section's own start tag is skipped by name, so parsing may begin on it.
            if (eventType == XmlPullParser.START_TAG && !Objects.equals(tagName, parentName)) {
                if (current == null) {
                    String index = parser.getAttributeValue(null, "index");
                    // Without an index the differ takes its list position: the third differ read,
                    // with two already in the list, gets 2. A non-numeric index makes
                    // Integer.parseInt throw NumberFormatException.
                    current = new DCDiffer(index == null ? differs.size() : Integer.parseInt(index.trim()));
                    differs.add(current);
                    currentDepth = parser.getDepth();
                } else {
                    // Every attribute is copied into the override, the id included.
                    DCAttrEventBasic basic = new DCAttrEventBasic(parser.getAttributeValue(null, DCConstant.ID));
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        basic.putAttr(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    current.addDiffBasic(basic);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Either closing tag ends parsing and leaves the parser on that end tag.
                if (Objects.equals(tagName, parentName) || Objects.equals(tagName, endTag)) {
                    return differs;
                }
                // Only the end tag at the differ's own depth closes it; the end tags of its
                // overrides are deeper and leave it open.
                if (current != null && parser.getDepth() == currentDepth) {
                    current = null;
                }
            }
            eventType = parser.next();
        }
        // Reached only when the document ends before any closing tag; the differs read so far are
        // returned.
        return differs;
    }
}
