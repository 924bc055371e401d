/*
 * Walks the pull parser from its current event and turns each start tag it meets into a DCMsgMenu,
 * skipping the msg_menu tag and the parent tag themselves. It stops on the first end tag of
 * msg_menu, the parent or endTag, so it reads one menu section.
 */
package menuparser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.message.syribex.msgmenu.DCMsgMenu;
import com.baidu.hi.syribex.DCConstant;
import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;
import com.baidu.hi.syribex.engine.SyriBexBasic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import syribex.template.WidgetTemplateParser;

/**
 * 消息右键菜单解析器: one DCMsgMenu per tag inside the msg_menu section; tags DCMsgMenu.create
 * does not take are skipped.
 */
public class MsgMenuParser extends WidgetTemplateParser<DCDifferedAttrBasis> {

    @NonNull
    @Override
    public <U extends SyriBexBasic> List<DCDifferedAttrBasis> parseWidgets(XmlPullParser parser, String parentName,
                                                                           @Nullable WidgetTemplateParser<U> templateParser,
                                                                           @Nullable String endTag, boolean isList)
            throws XmlPullParserException, IOException {
        List<DCDifferedAttrBasis> menus = new ArrayList<>();
        // Starts from the current event, so the caller may pass a parser already on the section's
        // opening tag.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            final String tagName = parser.getName();
            // The section and parent start tags hold menus rather than being menus, so they are
            // passed over and parsing goes on inside them.
            if (eventType == XmlPullParser.START_TAG && !DCConstant.MSG_MENU.equals(tagName)
                    && !Objects.equals(tagName, parentName)) {
                DCMsgMenu menu = DCMsgMenu.create(parser);
                if (menu != null) {
                    menus.add(menu);
                }
            } else if (eventType == XmlPullParser.END_TAG && (DCConstant.MSG_MENU.equals(tagName)
                    || Objects.equals(tagName, parentName) || Objects.equals(tagName, endTag))) {
                // Returns without calling next, which leaves the parser on this closing tag for
                // the caller.
                return menus;
            }
            eventType = parser.next();
        }
        // Reached only when the document ends with no closing tag; the menus found so far are
        // returned.
        return menus;
    }
}
