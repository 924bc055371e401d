/*
 * Message engine for file messages that adds only an input guard in front of the shared MsgEngine
 * parsing.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

public class FileMsgEngine extends MsgEngine {
    public FileMsgEngine(String tag, String version) {
        super(tag, version);
    }

    @Override
    public void parseEngine(XmlPullParser parser, String tag, String version) throws Exception {
        // A null parser or a null or empty tag ends the call before super.parseEngine sees it.
        if (parser == null || TextUtils.isEmpty(tag)) {
            return;
        }

        super.parseEngine(parser, tag, version);
    }
}
