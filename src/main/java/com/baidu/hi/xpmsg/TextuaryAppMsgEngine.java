/*
 * Template engine for plain text messages at version 1, with templates text-1 and text-2, where
 * text-1 is the default. The whole transform output serves as both the view object and the display
 * text, and the engine offers no share data.
 */
package com.baidu.hi.xpmsg;

import java.util.HashMap;
import java.util.Map;

public class TextuaryAppMsgEngine extends TemplateAppMsgEngine {
    private static final long serialVersionUID = 8632079874455048200L;

    private static final String ENGINE_TYPE = "text";

    private static final int VERSION = 1;

    private static final String[] TPLFILES = {"/assets/tpl/appmsg-text-1.xsl", "/assets/tpl/appmsg-text-2.xsl",};

    private final String[] tplNames = {"text-1", "text-2",};

    private final Map<String, String> tplMap = new HashMap<String, String>();

    public TextuaryAppMsgEngine() {
        initTpls(tplMap, tplNames, TPLFILES);
    }

    @Override
    public String getDisplayType() {
        return AppMsg.DISPLAY_TYPE_TEXT;
    }

    @Override
    public String getDefaultTplName() {
        return tplNames[0];
    }

    @Override
    public Map<String, String> getTplMap() {
        return tplMap;
    }

    @Override
    public String getType() {
        return ENGINE_TYPE;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public void processXsltResult(AppMsg appMsg, String xsltResult) {
        appMsg.setViewObj(xsltResult);
        appMsg.setDisplayMsg(xsltResult);
    }

    @Override
    public Object parseShareInfo(AppMsg appMsg, AppMsgEngineInfo info, Object index) {
        // So AppMsg.getShareObj returns null for text messages.
        return null;
    }
}
