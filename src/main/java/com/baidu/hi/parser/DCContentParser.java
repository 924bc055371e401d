/*
 * Collects DCContent items from an XML pull stream. It starts at the parser's current event and
 * walks forward until the closing tag of the content block. Each start tag goes to a fresh
 * MsgParser, which builds a MediaItem, and only the results that are DCContent instances are kept,
 * in document order.
 */
package com.baidu.hi.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.SyriBexBasic;
import com.baidu.hi.syribex.engine.content.DCContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import syribex.template.WidgetTemplateParser;

public class DCContentParser extends WidgetTemplateParser<DCContent> {

    @NonNull
    @Override
    public <U extends SyriBexBasic> List<DCContent> parseWidgets(XmlPullParser parser, String parentTag, @Nullable WidgetTemplateParser<U> parentParser, @Nullable String childTag, boolean hasEnForm) throws XmlPullParserException, IOException {
        List<DCContent> contents = new ArrayList<>();

        int event = parser.getEventType();
        MsgParser msgParser = new MsgParser();
        // Stops at the end of the document, or earlier at an end tag named "contents" or equal to
        // childTag. If neither tag appears, whatever was collected is returned once the document
        // ends.
        while (event != XmlPullParser.END_DOCUMENT) {

            String name = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    MediaItem content = msgParser.createMediaItem(parser, name);
                    // Null results and any MediaItem that is not a DCContent are skipped.
                    if (content instanceof DCContent) {
                        contents.add(((DCContent) content));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("contents".equals(name) || Objects.equals(name, childTag)) {
                        return contents;
                    }
                    break;
                default:
                    break;
            }
            event = parser.next();
        }
        return contents;
    }

}
