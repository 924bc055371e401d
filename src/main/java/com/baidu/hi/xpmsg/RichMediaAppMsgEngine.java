/*
 * Template engine for rich media messages and the base of the calendar, email and lucky money
 * engines. It loads one view template and one share template, both under the name rm-1. It splits
 * the transform output on TOKEN_SEPERATOR into a view part and a display part, and builds share
 * data from the share template.
 */
package com.baidu.hi.xpmsg;

import java.util.HashMap;
import java.util.Map;

public class RichMediaAppMsgEngine extends TemplateAppMsgEngine {
    private static final long serialVersionUID = 1881765834842751246L;

    private static final String ENGINE_TYPE = "richmedia";

    private static final int VERSION = 6;

    private static final String[] TPLFILES = {"/assets/tpl/appmsg-richmedia-1.xsl",};

    private static final String[] STPLFILES = {"/assets/tpl/appmsg-richmedia-share-1.xsl", };

    /**
     * Because this is an instance field, it is already set when the constructor body passes it to
     * initTpls.
     */
    private final String[] tplNames = {"rm-1",};

    private final Map<String, String> tplMap = new HashMap<String, String>();

    private final Map<String, String> stplMap = new HashMap<String, String>();

    public RichMediaAppMsgEngine() {
        initTpls(tplMap, tplNames, TPLFILES);
        initTpls(stplMap, tplNames, STPLFILES);
    }

    @Override
    public String getDisplayType() {
        return AppMsg.DISPLAY_TYPE_RICHMEDIA;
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
        // split treats the separator as a regex and drops trailing empty parts. Output with
        // nothing after the separator gives one part, so the display text keeps its earlier value.
        String[] widgets = xsltResult.split(TOKEN_SEPERATOR);
        appMsg.setViewObj(widgets[0]);
        if (widgets.length > 1) {
            appMsg.setDisplayMsg(widgets[1]);
        }
    }

    /**
     * Falls back to rm-1 when tpl is empty, replaces each #index# in the share template with
     * index, which must be a String, and transforms the source XML. Any failure, including an
     * unknown tpl name, becomes an IllegalArgumentException.
     */
    @Override
    public Object parseShareInfo(AppMsg appMsg, AppMsgEngineInfo info, Object index) {
        String shareXslt = null;
        try {
            String tmpl = info.tpl;
            if (tmpl == null || tmpl.length() == 0) {
                tmpl = tplNames[0];
            }
            String sTpl = stplMap.get(tmpl);
            shareXslt = sTpl.replace("#index#", (String) index);
            return transform(shareXslt, appMsg.getSrcXML());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
