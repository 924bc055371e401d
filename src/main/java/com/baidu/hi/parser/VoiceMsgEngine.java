/*
 * Voice message engine that passes parsing on to MsgEngine only when the parser is non-null and
 * the group is non-empty; otherwise parseEngine returns without doing anything.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * 功能: 语音消息的封装
 *
 */
public class VoiceMsgEngine extends MsgEngine {

    @Override
    public void parseEngine(XmlPullParser pullParser, String group, String element) throws Exception {
        if (pullParser == null || TextUtils.isEmpty(group)) {
            return;
        }

        super.parseEngine(pullParser, group, element);
    }

    public VoiceMsgEngine(String group, String element) {
        super(group, element);
    }

}
