/*
 * Loads, caches and hands out "ifengine" message templates, together with the theme, view-style
 * and config JSON that sit beside them in a resource directory. Built-in or updated resource
 * directories are parsed into prototype engines in ENGINE_MAP, keyed by name plus version;
 * downloaded templates are keyed by their resource id. Each findEngine overload returns a clone, a
 * stub or a fresh engine rather than the cached prototype. Parsing goes through parseEngine into
 * innerParseEngine, where "layout" must come before "events", "views" and "differ", because those
 * sections look things up in layoutRoot. Per message, several content layers are merged into
 * wholeContents by rebuildWholeContents.
 */
package com.baidu.hi.parser;

import ae.KeywordListener;
import ae.SettingsListener;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.DCAttrEventBasic;
import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.differ.DCDiffer;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.event.DCEventForward;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidgetForward;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidgetGroup;
import com.baidu.hi.syribex.interactivity.DynamicContentTuple;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.logic.ixraren.IxraRen;
import com.baidu.hi.utils.FileUtils2;
import com.baidu.hi.utils.LogUtil;

import app.ixraren.IxraRenHolder;
import app.ixraren.IxraRenListener;
import app.ixraren.IxraRenListenerAdapter;
import app.ixraren.IxraRenManager;
import app.ixraren.IxraRenRequest;

import syribex.parser.EventParser;
import app.syribex.parser.WidgetParser;
import layoutparser.LayoutParser;
import differparser.DifferParser;
import menuparser.MsgMenuParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

public class SyriBexEngine extends MsgEngine implements Cloneable, IxraRenHolder {
    private static final String TAG = "SyriBexEngine";
    /**
     * Kept as a decimal string and parsed on every comparison; it is both the highest version
     * searched by findEngine and the bar for the version checks below.
     */
    private static final String VERSION = "27";
    private static final long serialVersionUID = 7769562398185097108L;

    /**
     * Compares numerically, e.g. minVersion "19" gives 27 >= 19, true, and "30" gives false; a
     * non-numeric argument throws NumberFormatException.
     */
    public static boolean supportedVersion(String minVersion) {
        return Integer.parseInt(VERSION) >= Integer.parseInt(minVersion);
    }

    /**
     * Strictly older only: an engineVersion of 27 is not deprecated, 26 is.
     */
    public static boolean deprecatedVersion(int engineVersion) {
        return Integer.parseInt(VERSION) > engineVersion;
    }

    /**
     * Filled from the "contents" section and given the lowest precedence in wholeContents; the
     * shallow clone keeps this map shared with the prototype.
     */
    private Map<String, DCContent> localContents;

    /**
     * Each of these layers is replaced or filled by its own add method, and each change except
     * incrementalContents is folded into wholeContents.
     */
    private Map<String, DCContent> generalContents = new HashMap<>();
    private Map<String, DCContent> dynamicContents = new HashMap<>();
    private Map<String, DCContent> initPersonalContents = new HashMap<>();
    private Map<String, DCContent> incrementalPersonalContents = new HashMap<>();
    private Map<String, DCContent> temporaryContents = new HashMap<>();
    private Map<String, DCContent> incrementalContents = new HashMap<>();

    /**
     * Merged view of all content layers that menus, replies and FuncInfoItem lookups read; it is
     * rebuilt from scratch rather than patched.
     */
    private Map<String, DCContent> wholeContents = new HashMap<>();

    private Map<String, DCEvent> events;

    private List<DCDifferedAttrBasis> msgMenus;

    /**
     * Parsers are static and shared by every engine instance.
     */
    private static final transient LayoutParser LAYOUT_PARSER = new LayoutParser();
    private static final transient WidgetParser VIEW_PARSER = new WidgetParser();
    private static final transient EventParser EVENT_PARSER = new EventParser();
    private static final transient MsgMenuParser MSG_MENU_PARSER = new MsgMenuParser();
    private static final transient DifferParser DIFFER_PARSER = new DifferParser();
    private static final transient DCContentParser CONTENTS_PARSER = new DCContentParser();

    /**
     * Reset to false on each clone, so a clone never inherits the prototype's rendering mode.
     */
    private boolean renderByFlutter;

    public boolean isStub() {
        return false;
    }

    @Nullable
    public static SyriBexEngine findEngine(String ifEngineVersion) {
        // Tries the key ending in "1" first, then counts down from VERSION; for "card" it tries
        // "card1", then "card27", "card26", and so on down to "card2", stopping at the first hit.
        SyriBexEngine dcEngine = ENGINE_MAP.get(ifEngineVersion + "1");
        if (dcEngine == null) {
            for (int version = Integer.parseInt(VERSION); version > 1; version--) {
                if (dcEngine != null) {
                    break;
                }
                dcEngine = ENGINE_MAP.get(ifEngineVersion + version);
            }
        }

        if (dcEngine == null) {
            LogUtil.e("SyriBexEngine[DC_PARSE_ENGINE]", "unknown engine: " + ifEngineVersion);
            return null;
        } else {
            return dcEngine.clone();
        }
    }

    @Nullable
    @WorkerThread
    public static SyriBexEngine findEngine(
            String ifEngineVersion, String engineVersion, @NonNull String url, @Nullable String engineUpdateTime, boolean isTemp) {
        // The cache key joins three strings, so a null engineUpdateTime becomes the text "null"
        // inside the key.
        IxraRenRequest req = IxraRenRequest.create(
                "ifengine", ifEngineVersion + engineVersion + engineUpdateTime, url, engineUpdateTime, isTemp);
        // Blocks on the worker thread until the resource is available locally or fetching fails; a
        // null result falls through to the stub at the end.
        IxraRen ixraRen = IxraRenManager.getInstance().getOrFetch(
                req, NETWORK_RES_FETCH_CALLBACK, ifEngineVersion + engineVersion + engineUpdateTime);
        if (ixraRen != null) {
            SyriBexEngine dcEngine = ENGINE_MAP.get(ifEngineVersion + engineVersion + engineUpdateTime);
            // The template is reparsed when nothing is cached, the cached engine has no
            // IxraRen, or its time is older than engineUpdateTime. A non-numeric update time
            // throws a NumberFormatException here.
            if ((dcEngine == null) || (dcEngine.getIxraRen() == null)
                    || ((engineUpdateTime != null) && dcEngine.getIxraRen().getTime() < Long.parseLong(engineUpdateTime))) {
                // parseNetworkTemplate may hand back the cached engine when its timestamp is
                // newer, or parse the file and store it in ENGINE_MAP under the resource id.
                MsgEngine parseEngine = parseNetworkTemplate(ixraRen, "local");
                if (parseEngine instanceof SyriBexEngine) {
                    // From requested version 19 onward, a parsed template whose own version is
                    // lower than the request is refused, e.g. request "21" with template "20"
                    // returns null.
                    if (Integer.parseInt(engineVersion) >= 19
                            && Integer.parseInt(parseEngine.getVersion()) < Integer.parseInt(engineVersion)) {
                        return null;
                    }
                    dcEngine = (SyriBexEngine) parseEngine;
                } else if (parseEngine instanceof LinearMsgEngine) {
                    return null;
                }
            }
            if (dcEngine != null) {
                // The url is written on the cached prototype, so the returned clone and later
                // clones of the same entry all carry it.
                dcEngine.url = url;
                return dcEngine.clone();
            }
        }

        // Used when the resource could not be obtained: the stub carries an IxraRen wrapping the
        // original request so the caller still has the address and update time.
        SyriBexEngine dcEngine = new SyriBexEngineStub(ifEngineVersion, engineVersion);
        dcEngine.setIxraRen(new IxraRen(req, null));
        return dcEngine;
    }

    @Nullable
    @WorkerThread
    public static SyriBexEngine findEngine(String ifEngineVersion, String engineVersion, boolean isTemp) {
        if (isTemp) {
            return new SyriBexEngine(ifEngineVersion, engineVersion, false);

        } else {
            SyriBexEngine dcEngine = ENGINE_MAP.get(ifEngineVersion + engineVersion);
            if (dcEngine == null) {
                // Falls back only to newer versions: for engineVersion "20" it tries the exact
                // key, then versions 27 down to 21, never anything at or below 20.
                for (int maxVersion = Integer.parseInt(VERSION), minVersion = Integer.parseInt(engineVersion);
                     maxVersion > minVersion;
                     maxVersion--) {
                    if (dcEngine != null) {
                        break;
                    }
                    dcEngine = ENGINE_MAP.get(ifEngineVersion + maxVersion);
                }
            }

            if (dcEngine == null) {
                LogUtil.e("SyriBexEngine[DC_PARSE_ENGINE]", "unknown engine: " + ifEngineVersion + engineVersion);
                return null;
            } else {
                return dcEngine.clone();
            }
        }
    }

    /**
     * Directory of the resources most recently loaded, either built-in at init or delivered by an
     * update.
     */
    public static String engineResPath;

    /**
     * Called by the hub with a new resource directory, which reloads all four static maps from it
     * as non-built-in.
     */
    private static final transient KeywordListener LISTENER = resPath -> updateEngineResources(resPath);

    @WorkerThread
    public static void init(String from) {
        SyriBexHub.getInstance().registerPlugin("ifengine", LISTENER);
        SyriBexHub.getInstance().loadBuildInResource("ifengine", new SettingsListener() {
            @Override
            public void onLoaded(String resPath, boolean isInner) {
                if (isInner) {
                    buildInResPath = resPath;
                }

                SyriBexEngine.engineResPath = resPath;
                initStaticEngineMap(resPath, "init " + from, isInner);
                initStaticThemesMap(resPath);
                initStaticStyleMap(engineResPath);
                initStaticConfigWhiteList(engineResPath);
            }

            @Override
            public void onNotFound(String resId) {
                LogUtil.e("SyriBexEngine[DC_PARSE_ENGINE]", "init fail from " + from);
            }
        });
    }

    /**
     * One-shot flag shared by all engines: the first failed parse in parseNetworkTemplate clears
     * it, and nothing here sets it back, so later failures are not retried.
     */
    public static boolean downloadRetry = true;

    /**
     * Each successful asynchronous fetch parses the template straight into ENGINE_MAP so that a
     * later findEngine finds it cached.
     */
    public static final transient IxraRenListener NETWORK_RES_FETCH_CALLBACK = new IxraRenListenerAdapter() {

        @Override
        public void onSuccess(@NonNull IxraRen ixraRen,
                              @NonNull IxraRenRequest request, @Nullable Object token) {
            parseNetworkTemplate(ixraRen, "fetch");
        }
    };

    /**
     * Reads every file under "templates", parses it and registers each "ifengine" engine under
     * name plus version, so a later file with the same key replaces an earlier one; staticEngine
     * is set only after parsing, and clones keep it, which makes parseEngine ignore them.
     */
    @WorkerThread
    public static void initStaticEngineMap(String resPath, String from, boolean isInner) {
        File templatesDir = new File(resPath, "templates");
        File[] templates = templatesDir.listFiles();

        // A missing or unreadable directory returns before setAutoRefresh, leaving the hub's
        // refresh setting unchanged.
        if (templates == null) {
            return;
        }
        for (File template : templates) {
            try {
                String templateContent = FileUtils2.readStreamToString(new FileInputStream(template));
                if (!TextUtils.isEmpty(templateContent)) {
                    MsgParser parser = new MsgParser();
                    parser.parseMessage(templateContent, true, false);
                    for (MsgEngine engine : parser.getEngines()) {
                        if ("ifengine".equals(engine.getType())) {
                            engine.setTemplate(templateContent);
                            engine.staticEngine = true;
                            // An "ifengine" engine of another class fails this cast; the catch
                            // below logs it and moves on to the next file.
                            SyriBexEngine dcEngine = (SyriBexEngine) engine;
                            dcEngine.isBuildIn = isInner;
                            ENGINE_MAP.put(engine.getN() + engine.getVersion(), dcEngine);
                            LogUtil.w("SyriBexEngine[DC_PARSE_ENGINE]", "initStaticEngineMap from " + from + ": "
                                    + engine.getN() + "-" + engine.getVersion());
                        }
                    }
                }

            } catch (Exception e) {
                LogUtil.e(TAG, "initStaticEngineMap error", e);
            }
        }
        LogUtil.w(TAG, "initStaticEngineMap resDir: " + resPath + " isBuildIn: " + isInner);
        // Auto refresh is on only after a non-built-in load, i.e. after resources came from an
        // update.
        SyriBexHub.getInstance().setAutoRefresh(!isInner);
    }

    @WorkerThread
    public static void initStaticThemesMap(String resPath) {
        File themesDir = new File(resPath, "themes");
        File[] themes = themesDir.listFiles();

        if (themes != null) {
            for (File theme : themes) {
                try {
                    String themeContent = FileUtils2.readStreamToString(new FileInputStream(theme));
                    if (!TextUtils.isEmpty(themeContent)) {
                        String themeName = theme.getName();
                        // The map key is the file name up to its last dot, e.g. "dark.json"
                        // becomes "dark"; a name with no dot makes substring throw, and that file
                        // is only logged.
                        themeName = themeName.substring(0, themeName.lastIndexOf("."));
                        THEME_MAP.put(themeName, JSON.parseObject(themeContent));
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, "initStaticThemesMap error", e);
                }
            }
        }
    }

    @WorkerThread
    public static void initStaticStyleMap(String resPath) {
        // Styles are read from the "views" directory and keyed by file name without extension,
        // like themes.
        File stylesDir = new File(resPath, "views");
        File[] styles = stylesDir.listFiles();

        if (styles != null) {
            for (File styleFile : styles) {
                try {
                    String styleContent = FileUtils2.readStreamToString(new FileInputStream(styleFile));
                    if (!TextUtils.isEmpty(styleContent)) {
                        String styleName = styleFile.getName();
                        styleName = styleName.substring(0, styleName.lastIndexOf("."));
                        VIEW_STYLE_MAP.put(styleName, JSON.parseObject(styleContent));
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, "initStaticStyleMap error", e);
                }
            }
        }
    }

    public static void initStaticConfigWhiteList(String resPath) {
        // Config files come from "config" and use the same file-name keying as themes and styles.
        File stylesDir = new File(resPath, "config");
        File[] configs = stylesDir.listFiles();

        if (configs != null) {
            for (File configFile : configs) {
                try {
                    String configContent = FileUtils2.readStreamToString(new FileInputStream(configFile));
                    if (!TextUtils.isEmpty(configContent)) {
                        String configName = configFile.getName();
                        configName = configName.substring(0, configName.lastIndexOf("."));
                        CONFIG_MAP.put(configName, JSON.parseObject(configContent));
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, "initStaticConfigWhiteList error", e);
                }
            }
        }
    }

    /**
     * Unlike init, this marks the loaded templates as not built-in and leaves buildInResPath
     * untouched.
     */
    private static void updateEngineResources(String enginePath) {
        SyriBexEngine.engineResPath = enginePath;
        initStaticEngineMap(engineResPath, "update", false);
        initStaticThemesMap(engineResPath);
        initStaticStyleMap(engineResPath);
        initStaticConfigWhiteList(engineResPath);
    }

    @Nullable
    public static MsgEngine parseNetworkTemplate(@NonNull IxraRen res, String downloadFrom) {
        String filePath = res.getLocalUri();
        if (filePath == null) {
            return null;
        }

        SyriBexEngine dcEngine = ENGINE_MAP.get(res.getId());
        // Only a strictly later cached timestamp short-circuits; an equal timestamp reparses the
        // file.
        if ((dcEngine != null) && dcEngine.isTimestampLaterThan(res.getTime())) {
            return dcEngine;
        }

        try {
            String templateContent = FileUtils2.readStreamToString(new FileInputStream(filePath));
            LogUtil.w(TAG, "parseNetworkTemplate :: "
                    + "content of network template from " + downloadFrom + ": " + templateContent);
            if (templateContent != null) {
                MsgParser parser = new MsgParser();
                MsgEngine engine = parser.parseMessage(templateContent, true, false);

                // Only SyriBexEngine results are cached with their resource and template text;
                // other engine types are returned without being stored.
                if (engine instanceof SyriBexEngine) {
                    ((SyriBexEngine) engine).setIxraRen(res);
                    ((SyriBexEngine) engine).setTemplate(templateContent);
                    ENGINE_MAP.put(res.getId(), (SyriBexEngine) engine);
                    LogUtil.w(TAG, "parseNetworkTemplate :: parse success->" + ((SyriBexEngine) engine).getKey());
                }

                // 下载有误，重试一次
                if (((engine == null) || engine.isParseException()) && downloadRetry) {
                    LogUtil.e(TAG, "template download error, retry!");
                    downloadRetry = false;
                    // The retry reuses the resource's id and address and passes its time as the
                    // update-time string.
                    IxraRenRequest request = IxraRenRequest.create("ifengine", res.getId(),
                            res.getAddress(), res.getTime() + "", false);
                    IxraRenManager.getInstance().fetchAsync(request, NETWORK_RES_FETCH_CALLBACK, res.getId(), true);
                }

                return engine;
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Holds two kinds of keys: name plus version for static templates, and resource ids for
     * downloaded ones.
     */
    public static final Map<String, SyriBexEngine> ENGINE_MAP = new ConcurrentHashMap<>();

    public static final transient Map<String, JSONObject> THEME_MAP = new ConcurrentHashMap<>();
    public static final transient Map<String, JSONObject> VIEW_STYLE_MAP = new ConcurrentHashMap<>();
    public static final transient Map<String, JSONObject> CONFIG_MAP = new ConcurrentHashMap<>();

    @Nullable
    private IxraRen ixraRen;
    public static String buildInResPath;

    @Nullable
    private DynamicContentTuple dynamicContentTuple;
    //布局文件对应的根Widget
    public DCWidgetGroup layoutRoot;
    /**
     * Parsed "views" widgets that had no forward placeholder in the layout; getWidget searches
     * these before the layout tree.
     */
    private Map<String, DCWidget> unusedWidgets;

    public boolean isBuildIn;

    private String url;

    public SyriBexEngine(String ifEngineVersion, String engineVersion) {
        this(ifEngineVersion, engineVersion, false);
    }

    /**
     * The boolean is passed to the base class as its stub flag; the public constructor always
     * passes false.
     */
    private SyriBexEngine(String ifEngineVersion, String engineVersion, boolean isStub) {
        super("ifengine", ifEngineVersion, engineVersion, isStub);
    }

    @NonNull
    @Override
    public SyriBexEngine clone() {
        SyriBexEngine tempEngine;
        try {
            // super.clone is shallow. The content maps, tags, media items, layout tree and unused
            // widgets are replaced so the clone does not mutate the cached prototype in
            // ENGINE_MAP. localContents, events, msgMenus, ixraRen, url and dynamicContentTuple
            // stay shared with the source.
            tempEngine = (SyriBexEngine) super.clone();
            tempEngine.mTags = new ArrayList<>();
            tempEngine.mMediaItems = new ArrayList<>();
            tempEngine.dynamicContents = new HashMap<>();
            tempEngine.generalContents = new HashMap<>();
            tempEngine.initPersonalContents = new HashMap<>();
            tempEngine.incrementalPersonalContents = new HashMap<>();
            tempEngine.temporaryContents = new HashMap<>();
            tempEngine.incrementalContents = new HashMap<>();
            tempEngine.wholeContents = new HashMap<>();
            tempEngine.layoutRoot = this.layoutRoot.clone();
            if (unusedWidgets != null) {
                tempEngine.unusedWidgets = new HashMap<>();
                for (Map.Entry<String, DCWidget> entry : this.unusedWidgets.entrySet()) {
                    tempEngine.unusedWidgets.put(entry.getKey(), entry.getValue().clone());
                }
            }
            tempEngine.mTemplate = mTemplate;
            tempEngine.renderByFlutter = false;
        } catch (CloneNotSupportedException e) {
            // When cloning is refused, the fallback is an unparsed engine with only the name and
            // version, so layout, events and contents are all lost.
            tempEngine = new SyriBexEngine(getN(), getVersion(), false);
            LogUtil.e("SyriBexEngine[DC_PARSE_ENGINE]", "clone failed");
        }
        return tempEngine;
    }

    @Override
    @Nullable
    public IxraRen getIxraRen() {
        return ixraRen;
    }

    @Override
    public SyriBexEngine setIxraRen(@Nullable IxraRen ixraRen) {
        this.ixraRen = ixraRen;
        return this;
    }

    public String getKey() {
        // For example name "card", version "27" and resource time 100 give "card27100"; with no
        // resource the time part is empty.
        return getN() + getVersion() + (ixraRen != null ? ixraRen.getTime() : "");
    }

    /**
     * A compared engine without a resource counts as older; if this engine has none it counts as
     * not later; otherwise times are compared strictly.
     */
    private boolean isTimestampLaterThan(SyriBexEngine dcEngine) {
        IxraRen headerIxraRen = dcEngine.getIxraRen();
        if (headerIxraRen == null) {
            return true;
        }

        IxraRen myIxraRen = getIxraRen();
        if (myIxraRen == null) {
            return false;
        }

        return myIxraRen.getTime() > headerIxraRen.getTime();
    }

    /**
     * With no resource this returns false, so parseNetworkTemplate falls through to reparsing.
     */
    private boolean isTimestampLaterThan(long time) {
        IxraRen myIxraRen = getIxraRen();
        if (myIxraRen == null) {
            return false;
        }

        return myIxraRen.getTime() > time;
    }

    @Nullable
    public DynamicContentTuple getDynamicContentTuple() {
        return dynamicContentTuple;
    }

    public void updateDynamicContents(@Nullable DynamicContentTuple newContents) {
        // Null or not-newer tuples are ignored, e.g. current version 3 with new version 3 is
        // skipped while version 4 replaces it.
        if (newContents == null) {
            return;
        }
        if ((dynamicContentTuple != null) && (dynamicContentTuple.getVersion() >= newContents.getVersion())) {
            return;
        }
        dynamicContentTuple = newContents;
        // The dynamic layer is cleared before reparsing, so ids missing from the new tuple
        // disappear from wholeContents.
        dynamicContents.clear();
        MsgParser parser = new MsgParser();
        List<MediaItem> list = parser.parseMediaItems(newContents.getContents());
        if (list != null) {
            for (MediaItem item : list) {
                if (item instanceof DCContent) {
                    dynamicContents.put(item.getId(), (DCContent) item);
                }
            }
        }
        rebuildWholeContents();
    }

    public boolean hasIncrementalContents() {
        // Reading the flag also clears it, so a second call returns false until
        // addIncrementalContentsMediaItem adds entries again.
        boolean flag = incrementalContents.size() > 0;
        incrementalContents.clear();
        return flag;
    }

    @Override
    public void addTags(@NonNull List<Tag> tags) {
        super.addTags(tags);
        if (dynamicContentTuple == null) {
            // Created at most once per engine from the tags; later tags do not refresh it.
            dynamicContentTuple = DynamicContentTuple.createDynamicContentsFromMsgEngine(this);
        }
    }

    @Override
    public void addRealMediaItem(List<MediaItem> mediaItems) {
        if (mediaItems == null) {
            return;
        }
        // General contents accumulate across calls without clearing, and a repeated id replaces
        // the older item.
        for (MediaItem item : mediaItems) {
            if (item instanceof DCContent) {
                generalContents.put(item.getId(), (DCContent) item);
            }
        }
        rebuildWholeContents();
    }

    @Override
    public void addIncrementalContentsMediaItem() {
        // Only records which personal and dynamic items changed; incrementalContents is not part
        // of wholeContents, so no rebuild follows.
        incrementalContents.putAll(incrementalPersonalContents);
        incrementalContents.putAll(dynamicContents);
    }

    @Override
    public void addTemporaryMediaItem(List<MediaItem> mediaItems) {
        if (mediaItems == null) {
            return;
        }
        // Temporary contents are replaced as a whole on each call, unlike general contents.
        temporaryContents.clear();
        for (MediaItem item : mediaItems) {
            if (item instanceof DCContent) {
                temporaryContents.put(item.getId(), (DCContent) item);
            }
        }
        rebuildWholeContents();
    }

    @Override
    public void addPersonalMediaItem(Collection<MediaItem> mediaItems, boolean isInit) {
        if (mediaItems == null) {
            return;
        }
        Map<String, DCContent> contentMap;
        // isInit picks the layer, and only that layer is cleared and refilled.
        if (isInit) {
            contentMap = initPersonalContents;
        } else {
            contentMap = incrementalPersonalContents;
        }
        contentMap.clear();
        for (MediaItem item : mediaItems) {
            if (item instanceof DCContent) {
                contentMap.put(item.getId(), (DCContent) item);
            }
        }
        rebuildWholeContents();
    }

    @Nullable
    public <T extends DCDifferedAttrBasis> String getDCMenuActionContent(Class<T> clazz, int type, String defaultContent) {
        // Returns the action content of the first menu that casts to clazz and is non-null; a
        // failed cast or a null entry throws, is logged and the next menu is tried, and
        // defaultContent is the result when none qualify.
        if (msgMenus != null && !msgMenus.isEmpty()) {
            for (DCDifferedAttrBasis basis : msgMenus) {
                try {
                    T dcDifferedAttrBasis = clazz.cast(basis);
                    Objects.requireNonNull(dcDifferedAttrBasis);
                    return dcDifferedAttrBasis.getActionContent(wholeContents, type, defaultContent);
                } catch (Exception e) {
                    LogUtil.d(TAG, "", e);
                }
            }
        }
        return defaultContent;
    }

    @Nullable
    public DCDifferedAttrBasis getMsgMenu(String menuId) {
        if (msgMenus == null) {
            return null;
        }
        for (DCDifferedAttrBasis basis : msgMenus) {
            // Objects.equals lets a null menuId match a menu whose id is null; null list entries
            // are skipped.
            if ((basis != null) && Objects.equals(basis.getId(), menuId)) {
                return basis;
            }
        }
        return null;
    }

    @NonNull
    public Map<String, DCContent> getWholeContents() {
        return wholeContents;
    }

    @NonNull
    public Map<String, DCContent> getTemporaryContents() {
        return temporaryContents;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public DCWidgetGroup getRootWidget() {
        return layoutRoot;
    }

    @Nullable
    public List<DCDifferedAttrBasis> getMsgMenus() {
        return msgMenus;
    }

    @Nullable
    @Override
    public FuncInfoItem getFirstFuncInfoItem() {
        // wholeContents is a HashMap, so "first" means first in hash iteration order, not in
        // template order.
        for (DCContent content : wholeContents.values()) {
            if (content instanceof FuncInfoItem) {
                return (FuncInfoItem) content;
            }
        }
        return null;
    }

    @Nullable
    public DCEvent getEvent(String eventId) {
        return events != null ? events.get(eventId) : null;
    }

    public String getReplyContent(Context context) {
        if (wholeContents != null) {
            // The reply text is the link label followed by the headerTitle value, or the label
            // alone when there is no such content.
            DCContent headerTitle = wholeContents.get("headerTitle");
            if (headerTitle != null) {
                return context.getString(R.string.link_display) + headerTitle.getValue();
            }
        }
        return context.getString(R.string.link_display);
    }

    @Nullable
    public DCWidget getWidget(String widgetId) {
        DCWidget widget = null;
        // Unmatched widgets win over the layout tree when both hold the same id.
        if (unusedWidgets != null) {
            widget = unusedWidgets.get(widgetId);
        }
        if (widget == null && layoutRoot != null) {
            widget = layoutRoot.findWidgetByViewId(widgetId);
        }
        return widget;
    }

    public boolean isRenderByFlutter() {
        return renderByFlutter;
    }

    public void setRenderByFlutter(boolean renderByFlutter) {
        this.renderByFlutter = renderByFlutter;
    }

    /**
     * Later layers override earlier ones: local, general, dynamic, initial personal, incremental
     * personal, then temporary; a "title" in both general and temporary ends up with the temporary
     * value.
     */
    private void rebuildWholeContents() {
        wholeContents.clear();
        if (localContents != null) {
            wholeContents.putAll(localContents);
        }
        wholeContents.putAll(generalContents);
        wholeContents.putAll(dynamicContents);
        wholeContents.putAll(initPersonalContents);
        wholeContents.putAll(incrementalPersonalContents);
        wholeContents.putAll(temporaryContents);
    }

    @Override
    public boolean supportedVersion() {
        return supportedVersion(getVersion());
    }

    public boolean isBuildIn() {
        return isBuildIn;
    }

    @Override
    public void parseEngine(XmlPullParser parser, String key, String parentKey) throws Exception {
        // Static engines and their clones ignore further parse callbacks, so cached prototypes are
        // not parsed into again.
        if (parser == null || TextUtils.isEmpty(key) || staticEngine) {
            return;
        }
        innerParseEngine(parser, key);
    }

    private void innerParseEngine(XmlPullParser parser, String key) throws Exception {
        // Sections depend on each other: "events" and "views" dereference layoutRoot, and "differ"
        // can reach only widgets, events and menus already parsed.
        switch (key) {
            case "events":
                List<DCEvent> evs = EVENT_PARSER.parseWidgets(parser, key, null, null, true);
                events = new HashMap<>();
                for (DCEvent ev : evs) {
                    events.put(ev.getId(), ev);
                    // 将事件绑定到布局中对应的转发事件上
                    DCEvent relativeEvent = layoutRoot.findEvent(ev.getId());
                    if (relativeEvent instanceof DCEventForward) {
                        ((DCEventForward) relativeEvent).setForwardEvent(ev);
                    } else {
                        LogUtil.i("SyriBexEngine[DC_PARSE_ENGINE]", "EVENT ID NOT FIND: " + ev.getId());
                    }
                }
                break;
            case "views":
                List<DCWidget> viewList = VIEW_PARSER.parseWidgets(parser, key, LAYOUT_PARSER, null, true);
                for (DCWidget widget : viewList) {
                    // A real widget fills a forward placeholder with its id; any other match, or
                    // no match, sends it to unusedWidgets.
                    DCWidget view = layoutRoot.findChildWidgetByViewId(widget.getId());
                    if (view instanceof DCWidgetForward) {
                        ((DCWidgetForward) view).setForwardWidget(widget);
                    } else {
                        if (unusedWidgets == null) {
                            unusedWidgets = new HashMap<>();
                        }
                        unusedWidgets.put(widget.getId(), widget);
                        LogUtil.i("SyriBexEngine[DC_PARSE_ENGINE]", "VIEW ID NOT FIND: " + widget.getId());
                    }
                }
                break;
            case "layout":
                // The first parsed widget becomes the root and is cast to a group; the root is
                // also added to the media items.
                layoutRoot = (DCWidgetGroup) LAYOUT_PARSER.parseWidgets(parser, key, null, null, true).get(0);
                mMediaItems.add(layoutRoot);
                break;
            case "msg_menu":
                // A later "msg_menu" section replaces earlier menus instead of merging.
                msgMenus = MSG_MENU_PARSER.parseWidgets(parser, key, null, null, true);
                LogUtil.d("SyriBexEngine[DC_PARSE_ENGINE]", "msg menu " + msgMenus);
                break;
            case "differ":
                List<DCDiffer> differs = DIFFER_PARSER.parseWidgets(parser, key, null, null, true);
                for (DCDiffer differ : differs) {
                    int differKey = differ.getDiffKey();
                    // Each differ entry goes to the first target found with its id, searched as
                    // widget, then event, then menu; entries with no target are dropped.
                    for (Map.Entry<String, DCAttrEventBasic> entry : differ.getDiffBasicMap().entrySet()) {
                        DCDifferedAttrBasis basis = getWidget(entry.getKey());
                        if (basis != null) {
                            basis.addDifferBasic(differKey, entry.getValue());
                        } else {
                            basis = getEvent(entry.getKey());
                            if (basis != null) {
                                basis.addDifferBasic(differKey, entry.getValue());
                            } else {
                                basis = getMsgMenu(entry.getKey());
                                if (basis != null) {
                                    basis.addDifferBasic(differKey, entry.getValue());
                                }
                            }
                        }
                    }
                }
                break;
            case "contents":
                List<DCContent> contents = CONTENTS_PARSER.parseWidgets(parser, key, null, null, true);
                // Replaces localContents without rebuilding wholeContents; the local layer shows
                // up at the next rebuild triggered by any content add.
                localContents = new HashMap<>();
                for (DCContent c : contents) {
                    localContents.put(c.getId(), c);
                }
                break;
            default:

                break;
        }
    }
}
