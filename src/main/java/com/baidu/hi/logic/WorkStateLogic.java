/*
 * Holds the user's current work state and the catalogues of icons that draw it: maps of available
 * and deleted icons for the work-state set and the default set. reloadIcons clears all four maps
 * and fills the default pair from dynamic emotion database rows when the emoji directory on disk
 * agrees with the row count. It then loads the resource package, reads ws.xml and parses its
 * sections into the maps, skipping the default sections while dynamic mode is on so that the
 * database entries are kept. getIconDrawable looks an icon id up across the maps, picks the
 * directory of the set it came from, and decodes a downsampled bitmap. Preset busy and leave
 * states and the message-muting test built from the current state's switches live here too.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.HiApplication;
import com.baidu.hi.ImageMessage;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.expression.DynamicEmotion;
import com.baidu.hi.utils.LogUtil;

import app.db.DynamicEmotionDbUtil;

import app.webresource.WebResourceManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.store.ExpressionLogic;

import app.zensalio.AppResourceManager;

import callback.ZensaLioCallback;

public class WorkStateLogic implements ExpressionLogic.DynamicEmotionListener {

    public static final String LOG_TAG = "WorkStateLogic";

    /**
     * Relative folders joined to resourceRoot or to RUNTIME_RES_DIR to find work-state and default
     * icons.
     */
    public static final String WS_ICON_PATH = "android/ws_icon/";
    public static final String WS_ICON_WS_PATH = WS_ICON_PATH + "ws/";
    public static final String DEFAULT_ICON_PATH = WS_ICON_PATH + "default_120/";

    /**
     * Fallback root used by getWsIconDir and getDefaultIconDir when the folder under resourceRoot
     * does not exist.
     */
    public static final String RUNTIME_RES_DIR =
            new File(HiApplication.context.getFilesDir(), "res_runtime/app_resources_config/94393065ea0712dfe130a2d9cbb3d4b7/")
                    + "/";


    /**
     * Set by the resource load callback, and replaced with the built-in path by loadWsXml when
     * ws.xml is missing there.
     */
    public String resourceRoot = "";

    public WorkState currentState;

    public List<WorkState> workStates;

    /**
     * Created lazily on the first getInstance call.
     */
    public static WorkStateLogic instance;

    //动态表情包模式
    public boolean dynamicEmojiMode = false;

    //可用的工作状态
    public final Map<String, IconItem> workStateIcons = new HashMap<>();

    //可用的已删除的工作状态
    public final Map<String, IconItem> deleteWorkStateIcons = new HashMap<>();

    //可用的默认状态
    public final Map<String, IconItem> defaultIcons = new HashMap<>();

    //可用的已删除默认状态
    public final Map<String, IconItem> deleteDefaultIcons = new HashMap<>();

    /**
     * 构造方法
     */
    public WorkStateLogic() {
        // Registering makes onRefresh reload the icons when expressions change; the constructor
        // also starts the first reload.
        ExpressionLogic.getInstance().registerDynamicListener(this);
        reloadIcons();
    }

    /**
     * 单件入口
     *
     * @return 进入时先new一个实例，单件实现.
     */
    public static WorkStateLogic getInstance() {
        if (instance == null) {
            instance = new WorkStateLogic();
        }
        return instance;
    }

    public boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Counts the entries in the directory, subtracts one, and compares the result with the number
     * of EMOJI_NORMAL rows. For example, 31 entries and 30 rows match. A path that exists but is
     * not a directory gives -1.
     */
    public final boolean checkDynamicEmotionDir(final File path) {
        //文件夹不存在，则直接返回false
        if (!path.exists()) {
            return false;
        }
        int total = 0;
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                total = files.length;
            }
        }
        int count = DynamicEmotionDbUtil.getInstance().countByKey("EMOJI_NORMAL");
        total = total - 1;
        LogUtil.w(LOG_TAG, "checkWorkStateDynamicEmotion::工作状态表情包数量磁盘检测,total: " + total + "count: " + count);
        return total == count;
    }

    /**
     * An icon entry from ws.xml or from a dynamic emotion row. icon and ext are left out of JSON
     * serialization, and getFileName joins them.
     */
    public static class IconItem extends ImageMessage {
        private String id;

        @JSONField(serialize = false)
        private String icon;

        @JSONField(serialize = false)
        private String ext;

        private String name;

        private String sort;

        public String getExt() {
            return ext;
        }

        /**
         * For example, icon "ws02" with ext "png" gives "ws02.png"; a path built from the set's
         * directory is placed in front of it.
         */
        public String getFileName() {
            return icon + "." + ext;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSort() {
            return sort;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        @Override
        public String toString() {
            return "IconItem{" +
                    "id='" + id + '\'' +
                    ", icon='" + icon + '\'' +
                    ", ext='" + ext + '\'' +
                    ", name='" + name + '\'' +
                    ", sort=" + sort +
                    '}';
        }
    }

    //获取xml<item>节点属性 加载到实体类IconItem
    public IconItem parseIconItem(XmlPullParser parser) {
        // Reads the attributes of the current item tag; a missing attribute leaves its field null.
        IconItem iconItem = new IconItem();
        iconItem.setId(parser.getAttributeValue(null, "id"));
        iconItem.setIcon(parser.getAttributeValue(null, "icon"));
        iconItem.setExt(parser.getAttributeValue(null, "ext"));
        iconItem.setName(parser.getAttributeValue(null, "name"));
        iconItem.setSort(parser.getAttributeValue(null, "sort"));
        return iconItem;
    }


    public void parseXml(String xml) {
        // A parse error is logged and swallowed. Any section that was finished before the error
        // stays in its map.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parseIcons(parser);
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
    }

    /**
     * 解析资源包工作状态XML
     */
    public final void parseIcons(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Items build up in tempIcons, and any start tag other than item clears that buffer, so
        // each section starts empty. On a section's end tag the buffer replaces the matching map.
        // For example, ws_icons holding items a and b leaves exactly a and b in workStateIcons. A
        // repeated id keeps the later item.
        int eventType;
        try {
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            return;
        }
        Map<String, IconItem> tempIcons = new HashMap<>();
        IconItem iconItem = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("item".equals(parser.getName())) {
                        iconItem = parseIconItem(parser);
                    } else {
                        tempIcons.clear();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("item".equals(parser.getName())) {
                        if (iconItem != null) {
                            // Keyed by the id attribute, which getIconDrawable later looks up.
                            tempIcons.put(iconItem.getId(), iconItem);
                        }
                    }
                    else if ("ws_icons".equals(parser.getName())) {
                        workStateIcons.clear();
                        workStateIcons.putAll(tempIcons);
                        LogUtil.w(LOG_TAG, "workStateIcons:" + workStateIcons.size());
                    }
                    else if ("del_ws_icons".equals(parser.getName())) {
                        deleteWorkStateIcons.clear();
                        deleteWorkStateIcons.putAll(tempIcons);
                        LogUtil.w(LOG_TAG, "workStateDelIcons:" + deleteWorkStateIcons.size());
                    }
                    else if ("default_icons".equals(parser.getName())) {
                        // In dynamic mode the default maps hold database entries, so the XML's
                        // default sections are ignored.
                        if (!dynamicEmojiMode) {
                            defaultIcons.clear();
                            defaultIcons.putAll(tempIcons);
                            LogUtil.w(LOG_TAG, "parseXml:: defaultIcons:" + defaultIcons.size());
                        }
                    }
                    else if ("del_default_icons".equals(parser.getName())) {
                        if (!dynamicEmojiMode) {
                            deleteDefaultIcons.clear();
                            deleteDefaultIcons.putAll(tempIcons);
                            LogUtil.w(LOG_TAG, "parseXml::defaultDelIcons:" + deleteDefaultIcons.size());
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    public void refreshCache() {
        // Delegates to the contact logic request for the user's own relation.
        ContactLogic.getInstance().requestSelfRelation();
    }

    /**
     * 获取当前状态
     */
    public WorkState getCurrentState() {
        return currentState;
    }

    public String getDisplayName(final Context context, final WorkState.JsonData jsonData) {
        return jsonData.getDisplayNanme(context);
    }

    public WorkState.JsonData createBusyState() {
        // Preset state with icon ws02. The leave preset below differs only in its icon, its names
        // and a sysSwitch of "1".
        WorkState.JsonData busyData = new WorkState.JsonData();
        // 自定义
        busyData.setIcon("ws02");
        busyData.setStatusName("忙碌中");
        busyData.setStatusNameEN("Busy");
        busyData.setDefaultSeq("1");
        busyData.setFromApp("4");
        busyData.setCustomFlag("3");
        busyData.setDuration("2");

        busyData.setCustomTime("");
        busyData.setTimeDesCN("忙碌中");
        busyData.setTimeDesEN("Busy");
        busyData.setMuteSwitch("0");
        busyData.setAtmeSwitch("0");
        busyData.setFollowSwitch("0");
        busyData.setSysSwitch("0");
        return busyData;
    }

    public WorkState.JsonData createLeaveState() {
        WorkState.JsonData leaveData = new WorkState.JsonData();
        // 自定义
        leaveData.setIcon("ws04");
        leaveData.setStatusName("离开中");
        leaveData.setStatusNameEN("Leave");
        leaveData.setDefaultSeq("1");
        leaveData.setFromApp("4");
        leaveData.setCustomFlag("3");
        leaveData.setDuration("2");

        leaveData.setCustomTime("");
        leaveData.setTimeDesCN("离开中");
        leaveData.setTimeDesEN("Leave");
        leaveData.setMuteSwitch("0");
        leaveData.setAtmeSwitch("0");
        leaveData.setFollowSwitch("0");
        leaveData.setSysSwitch("1");
        return leaveData;
    }

    public void setCurrentState(final WorkState currentState) {
        this.currentState = currentState;
    }

    /********************************** 获取工作状态的资源路径 **********************************/

    /**
     * 获取工作状态的资源路径
     */
    public String getWsIconDir() {
        // Prefers the downloaded package's work-state folder and falls back to the runtime
        // directory.
        if (new File(resourceRoot + WS_ICON_WS_PATH).exists()) {
            return resourceRoot + WS_ICON_WS_PATH;
        }
        return RUNTIME_RES_DIR + WS_ICON_WS_PATH;
    }

    /**
     * 获取默认动态表情包资源路径
     *
     * @return 默认动态表情包资源路径
     */
    public String getDefaultIconDir() {
        // Dynamic mode reads the 120-size expression folder, which is where buildDynamicIcons's
        // "_120" file names point.
        if (dynamicEmojiMode) {
            return new File(ExpressionLogic.EXPRESSION_PATH + "EMOJI_NORMAL_120").getAbsolutePath() + "/";
        }
        if (new File(resourceRoot + DEFAULT_ICON_PATH).exists()) {
            return resourceRoot + DEFAULT_ICON_PATH;
        }
        return RUNTIME_RES_DIR + DEFAULT_ICON_PATH;
    }

    //是否屏蔽消息
    public boolean isMuteForMessage(final boolean isFollowMe, final boolean isGroupAtMe) {
        // With no state, or data that does not parse, nothing is muted.
        if (currentState == null) {
            return false;
        }
        WorkState.JsonData jsonData = currentState.parseDataJson();
        if (jsonData == null) {
            return false;
        }
        LogUtil.w(LOG_TAG, "isFollowMe:" + isFollowMe + "isGroupAtMe:" + isGroupAtMe);
        LogUtil.w(LOG_TAG, "jsonData.getAtmeSwitch():" + jsonData.getAtmeSwitch() + "jsonData.getFollowSwitch():" + jsonData.getFollowSwitch());
        // 1.状态是屏蔽消息的时候
        // 2.屏蔽所有消息
        // 3.屏蔽@我的消息
        // 4.屏蔽端的消息
        return ("1".equals(jsonData.getMuteSwitch()))
                && (!isGroupAtMe || "0".equals(jsonData.getAtmeSwitch()))
                && (!isFollowMe || "0".equals(jsonData.getFollowSwitch()));
    }

    public boolean isWorkStatusEnabled() {
        // Controlled by the "workstatus_new" feature gate.
        return FeatureGatesLogic.getInstance().isFeatureEnabled("workstatus_new");
    }

    @Override
    public void onRefresh() {
        //刷新表情包缓存
        reloadIcons();
    }

    public final void reloadIcons() {
        //清空数据
        defaultIcons.clear();
        deleteDefaultIcons.clear();
        workStateIcons.clear();
        deleteWorkStateIcons.clear();

        //1.优先获取表情包新格式
        final Map<String, IconItem> defaultDynamicIcons = buildDynamicIcons(true);
        final boolean checkDynamicEmotion = checkDynamicEmotionDir(new File(ExpressionLogic.EXPRESSION_PATH + "EMOJI_NORMAL_120"));
        //表情包文件夹现有文件与下载内容不匹配或者获取到的动态表情包内容为空，则开启默认表情包
        if (!checkDynamicEmotion || defaultDynamicIcons.isEmpty()) {
            //默认关闭
            dynamicEmojiMode = false;
        } else {
            dynamicEmojiMode = true;
            LogUtil.w(LOG_TAG, "defaultDynamicIcons is " + defaultDynamicIcons.size());
            defaultIcons.putAll(defaultDynamicIcons);

            // Deleted rows fill deleteDefaultIcons, so icons of removed emotions can still be
            // drawn.
            final Map<String, IconItem> deleteDynamicIcons = buildDynamicIcons(false);
            deleteDefaultIcons.putAll(deleteDynamicIcons);
            LogUtil.w(LOG_TAG, "deleteDynamicIcons is " + deleteDynamicIcons.size());
        }
        loadResourceConfig();
    }

    public void loadResourceConfig() {
        // Both outcomes go on to loadWsXml; when nothing is found, resourceRoot keeps its earlier
        // value.
        WebResourceManager.getInstance().loadAsync(HiApplication.context, "app_resources_config", new ZensaLioCallback() {
            @Override
            public void onLoaded(String resPath, boolean updated) {
                LogUtil.w(LOG_TAG, "Res found " + resPath);
                resourceRoot = resPath + File.separator;
                loadWsXml();
            }

            @Override
            public void onNotFound(String resPath) {
                LogUtil.e(LOG_TAG, "Res not found:" + resPath);
                loadWsXml();
            }
        });
    }


    public final void loadWsXml() {
        // If ws.xml is missing under the current root, the root is switched to the built-in
        // package path. This also changes where later icon directories are looked up.
        final String wsPath = resourceRoot + WS_ICON_WS_PATH + "ws.xml";
        LogUtil.w(LOG_TAG, "wsPath:" + wsPath);
        String path_xml = wsPath;
        boolean isExist = fileExists(wsPath);
        if(!isExist){
            resourceRoot = WebResourceManager.getInstance().getBuildInPath(HiApplication.context, "app_resources_config") + File.separator;
            path_xml = resourceRoot + WS_ICON_WS_PATH + "ws.xml";
            LogUtil.w(LOG_TAG, "isFileExist: "+isExist +", wsPath:" + path_xml);
        }
        String xml = AppResourceManager.readFileToString(path_xml);
        // A null read leaves the maps as reloadIcons cleared them, apart from any dynamic
        // defaults.
        if (xml == null) {
            LogUtil.w(LOG_TAG, "result is null");
            return;
        }
        parseXml(xml);
    }

    public final Map<String, IconItem> buildDynamicIcons(boolean isAvailable) {
        // Turns active rows (true) or deleted rows (false) of EMOJI_NORMAL into items keyed by
        // ids. For example, id "e1" of type "gif" maps to file "e1_120.gif".
        final Map<String, IconItem> defaultDynamicIcons = new HashMap<>();
        List<DynamicEmotion> dynamicEmotions;
        if (isAvailable) {
            dynamicEmotions = DynamicEmotionDbUtil.getInstance().findActiveByKey("EMOJI_NORMAL");
        } else {
            dynamicEmotions = DynamicEmotionDbUtil.getInstance().findDeletedByKey("EMOJI_NORMAL");
        }
        if (dynamicEmotions != null && dynamicEmotions.size() > 0) {
            for (DynamicEmotion emotion : dynamicEmotions) {
                IconItem icon = new IconItem();
                icon.setId(emotion.getIds());
                //120尺寸资源, 增加后缀
                icon.setIcon(emotion.getIds() + "_120");
                icon.setExt(emotion.getType());
                icon.setName(emotion.getName());
                icon.setSort(String.valueOf(emotion.getESort()));
                defaultDynamicIcons.put(emotion.getIds(), icon);
            }
        }
        return defaultDynamicIcons;
    }

    public List<IconItem> getDefaultIcons() {
        // Returns a fresh list of the map values in HashMap order; the sort field is left for
        // callers. The three getters below work the same way.
        return new ArrayList<>(defaultIcons.values());
    }

    public List<IconItem> getWorkStateIcons() {
        return new ArrayList<>(workStateIcons.values());
    }

    public List<IconItem> getDeleteWorkStateIcons() {
        return new ArrayList<>(deleteWorkStateIcons.values());
    }

    public List<IconItem> getDeleteDefaultIcons() {
        return new ArrayList<>(deleteDefaultIcons.values());
    }

    public List<WorkState> getWorkStates() {
        return workStates;
    }

    public void setWorkStates(final List<WorkState> workStates) {
        this.workStates = workStates;
    }

    /**
     * 按图标名查找图标并解码为Drawable，找不到时返回null
     */
    public Drawable getIconDrawable(Context context, String iconName, int minSize) {
        // The maps are checked in a fixed order and each hit overwrites the previous one. So a
        // deleted default beats a default, which beats a deleted work-state icon, which beats a
        // work-state icon. An id that is in both workStateIcons and defaultIcons is read from the
        // default directory.
        String iconPath = null;
        IconItem iconItem = null;
        if (workStateIcons.containsKey(iconName)) {
            iconItem = workStateIcons.get(iconName);
            iconPath = getWsIconDir();
        }
        if (deleteWorkStateIcons.containsKey(iconName)) {
            iconItem = deleteWorkStateIcons.get(iconName);
            iconPath = getWsIconDir();
        }
        if (defaultIcons.containsKey(iconName)) {
            iconItem = defaultIcons.get(iconName);
            iconPath = getDefaultIconDir();
        }
        if (deleteDefaultIcons.containsKey(iconName)) {
            iconItem = deleteDefaultIcons.get(iconName);
            iconPath = getDefaultIconDir();
        }
        Drawable drawable = null;
        if (iconItem != null) {
            // minSize is used for both the width and the height bound; an unknown id returns null.
            drawable = decodeIconDrawable(context, iconPath + iconItem.getFileName(), minSize, minSize);
        }
        return drawable;
    }

    public final Drawable decodeIconDrawable(Context context, String iconFile,
                                        int reqWidth, int reqHeight) {
        // Two passes: the first reads only the image bounds to pick a sample size, and the second
        // decodes the pixels. A missing file returns null.
        File iconTemp = new File(iconFile);
        Bitmap bitmap;
        Drawable drawable = null;
        if (iconTemp.exists()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(iconFile, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(iconFile, options);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }


    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Doubles the sample size while both half-dimensions divided by it still reach the
        // request. For example, 480x480 with a request of 120: halves of 240 give 2, then 4, and
        // 240/4=60 stops the loop, so the image decodes at 120x120.
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
