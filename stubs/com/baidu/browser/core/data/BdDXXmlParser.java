// Stand-in for com.baidu.browser.core.data.BdDXXmlParser (browser kit: the parser of the kit's XML
// data). Data comes in chunks; once the buffered text holds a whole XML document it is parsed: the
// listener hears each element's start and end (an element it calls "jump content" keeps no children)
// and then completion, 0 for a document read in full, -1 for one that is not XML. The elements, in
// document order, are the result list.
package com.baidu.browser.core.data;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BdDXXmlParser {
    /** One element: its name, attributes, text and depth (the root is 0). */
    public static class BdDxXmlElement {
        public final String name;
        public final Map<String, String> attributes = new LinkedHashMap<>();
        public final int depth;
        public String text = "";

        public BdDxXmlElement(String name, int depth) {
            this.name = name;
            this.depth = depth;
        }
    }

    public interface IDxXmlParserListener {
        void onDxXmlCompleted(byte[] data);

        boolean onUnCompressCompleted(byte[] data, int length, byte flag);

        void onStartParseElement(BdDxXmlElement element, int timeFromParseBegin, int depth);

        void onEndParseElement(BdDxXmlElement element, int timeFromParseBegin, int depth);

        void onParseCompleted(BdDXXmlParser parser, int result);

        boolean isJumpContent(BdDxXmlElement element);
    }

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private IDxXmlParserListener listener;
    private List<BdDxXmlElement> result;
    private boolean done;

    public void setEventListener(IDxXmlParserListener l) {
        listener = l;
    }

    public List<BdDxXmlElement> getResultList() {
        return result;
    }

    public void addChunkData(byte[] data, int length) {
        if (done || data == null || length <= 0) {
            return;
        }
        buffer.write(data, 0, length);
        tryParse();
    }

    private void tryParse() {
        byte[] bytes = buffer.toByteArray();
        long start = System.currentTimeMillis();
        List<BdDxXmlElement> elements = new ArrayList<>();
        List<BdDxXmlElement> open = new ArrayList<>();
        List<Object[]> events = new ArrayList<>();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new ByteArrayInputStream(bytes), null);
            int jumpDepth = -1;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                int depth = p.getDepth() - 1;
                if (ev == XmlPullParser.START_TAG) {
                    if (jumpDepth >= 0 && depth > jumpDepth) {
                        continue;
                    }
                    BdDxXmlElement e = new BdDxXmlElement(p.getName(), depth);
                    for (int i = 0; i < p.getAttributeCount(); i++) {
                        e.attributes.put(p.getAttributeName(i), p.getAttributeValue(i));
                    }
                    elements.add(e);
                    open.add(e);
                    events.add(new Object[] {Boolean.TRUE, e});
                } else if (ev == XmlPullParser.TEXT && !open.isEmpty() && (jumpDepth < 0 || depth - 1 <= jumpDepth)) {
                    BdDxXmlElement e = open.get(open.size() - 1);
                    e.text = e.text + p.getText();
                } else if (ev == XmlPullParser.END_TAG) {
                    if (jumpDepth >= 0 && depth > jumpDepth) {
                        continue;
                    }
                    if (depth == jumpDepth) {
                        jumpDepth = -1;
                    }
                    BdDxXmlElement e = open.remove(open.size() - 1);
                    events.add(new Object[] {Boolean.FALSE, e});
                }
                if (ev == XmlPullParser.START_TAG && listener != null && jumpDepth < 0
                        && listener.isJumpContent(open.get(open.size() - 1))) {
                    jumpDepth = depth;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            if (open.isEmpty() && elements.isEmpty() && bytes.length > 0 && bytes[0] != '<' && bytes[0] != (byte) 0xEF) {
                finish(bytes, null, start, events);
            }
            return;
        }
        if (elements.isEmpty() || !open.isEmpty()) {
            return;
        }
        finish(bytes, elements, start, events);
    }

    private void finish(byte[] bytes, List<BdDxXmlElement> elements, long start, List<Object[]> events) {
        done = true;
        result = elements;
        if (listener == null) {
            return;
        }
        listener.onDxXmlCompleted(bytes);
        int time = (int) (System.currentTimeMillis() - start);
        for (Object[] ev : events) {
            BdDxXmlElement e = (BdDxXmlElement) ev[1];
            if ((Boolean) ev[0]) {
                listener.onStartParseElement(e, time, e.depth);
            } else {
                listener.onEndParseElement(e, time, e.depth);
            }
        }
        listener.onParseCompleted(this, elements == null ? -1 : 0);
    }
}
