/*
 * Parses an app message XML string as soon as the object is constructed. It reads the engine
 * declarations under the engines element, picks the first one that a supported engine can handle,
 * and lets that engine fill in the display text and the view object. When no engine matches, the
 * constructor throws an IllegalArgumentException, so a successfully built instance always has an
 * engine and engine info. Later share requests go to the same engine with the same engine info.
 */
package com.baidu.hi.xpmsg;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;

import java.io.Closeable;
import java.io.Serializable;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AppMsg implements Serializable {
    private static final long serialVersionUID = 2787438965603847723L;

    private static final String TAG = "AppMsg";

    /**
     * 目前支持的appmsg类型。
     */
    public static final String DISPLAY_TYPE_TEXT = "text";
    private static final String DISPLAY_TYPE_NONE = "none";
    public static final String DISPLAY_TYPE_EMAIL = "email";
    public static final String DISPLAY_TYPE_RICHMEDIA = "richmedia";
    public static final String DISPLAY_TYPE_LUCKY_MONER = "luckymoney";
    public static final String DISPLAY_TYPE_CALENDAR = "calendar";
    public static final String DISPLAY_TYPE_TODO = "todo";

    private String srcXML;
    private AppMsgEngine engine;
    private String displayMsg = "";
    /**
     * Replaced by the chosen engine's display type during parsing.
     */
    private String displayType = DISPLAY_TYPE_NONE;
    private AppMsgEngineInfo engineInfo;

    /**
     * 总的viewObj类型。
     */
    private Object viewObj;

    public AppMsg(String xml) {
        setSrcXML(xml);
    }

    /**
     * Tries each declared engine in document order against SUPPORTED_ENGINES in array order. It
     * takes the first engine whose type matches and whose version is at least the declared one. A
     * declared text engine with v=1 matches the text engine, which is version 1; with v=2 nothing
     * matches and null is returned. On a match it records the info and the display type as a side
     * effect.
     */
    private AppMsgEngine chooseEngine(List<AppMsgEngineInfo> engineInfoList) {
        for (AppMsgEngineInfo info : engineInfoList) {
            for (AppMsgEngine engine : SUPPORTED_ENGINES) {
                if (engine.getType().equals(info.type) && engine.getVersion() >= info.version) {
                    engineInfo = info;
                    displayType = engine.getDisplayType();
                    return engine;
                }
            }
        }

        return null;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception e) {
            LogUtil.e("", "Exception", e);
        }
    }

    /**
     * engineInfo must already be set by chooseEngine before parseBasicInfo runs, because the
     * engine reads the template name from it.
     */
    private void parse() {
        AppMsgEngine chosenEngine = chooseEngine(parseMsgEngineInfos());
        if (chosenEngine != null) {
            engine = chosenEngine;
        } else {
            throw new IllegalArgumentException("not supported engine");
        }

        engine.parseBasicInfo(this, engineInfo);
    }

    /**
     * Collects one entry for each engine element that closes, reading its t, v and tpl attributes,
     * and stops at the end of the engines element. Any failure, such as a missing or non-numeric
     * v, empties the whole list, so the caller sees no engines and parse throws.
     */
    private List<AppMsgEngineInfo> parseMsgEngineInfos() {
        List<AppMsgEngineInfo> infoList = new LinkedList<AppMsgEngineInfo>();

        XmlPullParser xmlpp = null;
        StringReader sr = null;

        boolean isOver = false;

        try {
            xmlpp = Xml.newPullParser();
            sr = new StringReader(srcXML);
            xmlpp.setInput(sr);

            int event = xmlpp.getEventType();

            AppMsgEngineInfo curInfo = null;
            while (!isOver && event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    String name = xmlpp.getName();
                    if ("engine".equals(name)) {
                        curInfo = new AppMsgEngineInfo();
                        curInfo.type = xmlpp.getAttributeValue(null, "t");
                        curInfo.version = Integer.parseInt(xmlpp.getAttributeValue(null, "v"));
                        curInfo.tpl = xmlpp.getAttributeValue(null, "tpl");
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endTagName = xmlpp.getName();
                    if ("engine".equals(endTagName) && curInfo != null) {
                        infoList.add(curInfo);
                        curInfo = null;
                    } else if ("engines".equals(endTagName)) {
                        isOver = true;
                    }
                    break;
                }

                event = xmlpp.next();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage(), e);
            infoList.clear();
        } finally {
            closeQuietly(sr);
        }

        return infoList;
    }

    /**
     * Order matters, because chooseEngine takes the first engine of a matching type. Each engine
     * loads its templates once, here, when the class is initialized.
     */
    private static final AppMsgEngine[] SUPPORTED_ENGINES = {
            new RichMediaAppMsgEngine(),
            new TextuaryAppMsgEngine(),
            new ToDoAppMsgEngine(),
            new EmailAppMsgEngine(),
            new LuckMoneyAppMsgEngine(),
            new CalendarAppMsgEngine()
    };

    /**
     * Delegates to the engine with the info chosen during parsing, passing index through
     * unchanged.
     */
    public Object getShareObj(Object index) {
        return engine.parseShareInfo(this, engineInfo, index);
    }

    /**
     * Setting the source triggers an immediate reparse; because this is private, it runs only from
     * the constructor.
     */
    private void setSrcXML(String srcXML) {
        this.srcXML = srcXML;
        parse();
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public String getDisplayType() {
        return displayType;
    }

    public AppMsgEngineInfo getEngineInfo() {
        return engineInfo;
    }

    public String getSrcXML() {
        return srcXML;
    }

    public Object getViewObj() {
        return viewObj;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public void setViewObj(Object viewObj) {
        this.viewObj = viewObj;
    }
}
