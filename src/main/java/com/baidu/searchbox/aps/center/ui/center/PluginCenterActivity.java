/*
 * Shows plugins in two sections, installed and uninstalled. Each section holds plugin groups from
 * PluginGroupManager, passed through a filter set and an init check, followed by extra items
 * supplied by the UICallback. Row views are cached in mPluginListItemViewMap under the package
 * name, or under "ex_" plus the id for extra items, and are reused across refreshes. The
 * updatePluginListItemView overloads create and configure the cached rows. refreshPluginList then
 * only re-adds rows already in the cache and sets each row's state. onResume starts a background
 * refresh. Handlers registered in onCreate and released in onDestroy feed the per-package refresh
 * methods, which update rows under a lock on the activity.
 */
package com.baidu.searchbox.aps.center.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;
import com.baidu.searchbox.aps.center.callback.UICallback;
import com.baidu.searchbox.aps.center.init.manager.PluginInitManager;
import com.baidu.searchbox.aps.center.install.state.InstallStateManager;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;
import com.baidu.searchbox.aps.center.ui.ActionBarBaseActivity;
import com.baidu.searchbox.aps.center.ui.IconRefreshManager;
import com.baidu.searchbox.aps.center.ui.PluginIconLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginCenterActivity extends ActionBarBaseActivity {
    /**
     * Created in initHandler on the thread that runs onCreate.
     */
    Handler mHandler;

    /**
     * Intent extra key for the scroll direction. handlePositionIntent acts only on
     * View.FOCUS_DOWN.
     */
    public final static String FOCUS_EXTRA = "FOCUS";

    /**
     * 扩展插件标记扩展插件id，便于标识是UICallback.ListItem类型而不使用InstallState管理器内的组件
     */
    private static final String EX_TAG = "ex_";

    private static final String TAG = "PluginCenterActivity";

    private LinearLayout mRoot;

    /**
     * Cache of row views shared by the build, refresh and release paths. Reads and writes are
     * synchronized on the activity. Entries are added but never removed here, so a row stays
     * cached for the activity's whole life.
     */
    private Map<String, PluginCenterListItemView> mPluginListItemViewMap;

    /**
     * Holds the latest intent until handlePositionIntent consumes a FOCUS_DOWN request and sets
     * this to null.
     */
    private Intent mIntent;

    /**
     * The same instance is passed to addUpdateListener and removeUpdateListener, so the removal in
     * onDestroy matches the registration.
     */
    private PluginNetManager.UpdateListener mUpdateListener =
            new PluginUpdateListener(this);

    ScrollView mScrollView;

    /**
     * 清除handler
     */
    private void clearHandler() {
        // Sets the three handlers registered in initHandler to null, so the singleton managers
        // stop delivering messages to this activity after it is destroyed.
        PluginCenterDataManager.getInstance(PluginCenterActivity.this)
                .setRefreshPluginListHandler(null);
        IconRefreshManager.getInstance(PluginCenterActivity.this).setHandler(
                null);
        PluginCenterDataManager.getInstance(PluginCenterActivity.this)
                .setRefreshPluginListItemHandler(null);
    }

    /**
     * 清除listener
     */
    private void clearListener() {
        PluginNetManager.getInstance(PluginCenterActivity.this)
                .removeUpdateListener(mUpdateListener);
    }

    /**
     * 清除view池
     */
    private void clearView() {
        // Releases every cached row under the same lock the refresh paths use. Null entries are
        // skipped.
        synchronized (this) {
            Set<String> keySet = mPluginListItemViewMap.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    PluginCenterListItemView view = mPluginListItemViewMap.get(key);
                    if (view != null) {
                        view.release();
                    }
                }
            }
        }
    }

    /**
     * 获取开发者调用sdk中，已安装的扩展列表
     *
     * @return
     */
    final List<UICallback.ListItem> getExtraInstalledList() {
        UICallback uiCallback = CenterCallbackController.getInstance(
                PluginCenterActivity.this).getUICallback();
        // Returns null rather than an empty list when no UICallback is available.
        // updatePluginListItemView treats null and empty the same way.
        return uiCallback == null ? null : uiCallback
                .getExtraInstalledListItems(PluginCenterActivity.this);
    }

    /**
     * 获取开发者调用sdk中，未安装的扩展列表
     *
     * @return
     */
    final List<UICallback.ListItem> getExtraUninstalledList() {
        UICallback uiCallback = CenterCallbackController.getInstance(
                PluginCenterActivity.this).getUICallback();
        return uiCallback == null ? null : uiCallback
                .getExtraUninstalledListItems(PluginCenterActivity.this);
    }

    /**
     * 获取已安装的插件列表
     *
     * @return
     */
    final Map<String, PluginGroupManager.PluginGroup> getInstalledList() {
        // Keeps a group only if it passes four checks: it is not in the filter set, it is not
        // null, its plugin has been initialised, and its install package is present, enabled,
        // visible and not marked needRemove. For example, an install package with enable=true,
        // visible=true and needRemove=false is included; setting visible=false drops the whole
        // group.
        final Map<String, PluginGroupManager.PluginGroup> installedList
                = new HashMap<String, PluginGroupManager.PluginGroup>();
        Map<String, PluginGroupManager.PluginGroup> allPluginGroups = PluginGroupManager
                .getAllPluginGroup(this);
        if (allPluginGroups != null) {
            Set<String> keySet = allPluginGroups.keySet();
            if (keySet != null && keySet.size() != 0) {
                for (String key : keySet) {
                    if (inFilterList(key)) {
                        continue;
                    }
                    PluginGroupManager.PluginGroup pluginGroup = allPluginGroups
                            .get(key);
                    if (pluginGroup == null) {
                        continue;
                    }
                    // Groups whose plugin has not been initialised are left out of both lists.
                    if (!PluginInitManager.getInstance(this)
                            .hasInited(key)) {
                        continue;
                    }
                    // 需要有可用、可见且无需删除的安装包
                    if (pluginGroup.installPlugin != null
                            && pluginGroup.installPlugin.enable
                            && pluginGroup.installPlugin.visible
                            && !pluginGroup.installPlugin.needRemove) {
                        if (BaseConfiger.isDebug()) {
                            Log.d(TAG, "getInstalledList: "
                                    + pluginGroup.installPlugin.toString());
                        }
                        installedList.put(key, pluginGroup);
                    }
                }
            }
        }
        return installedList;
    }

    /**
     * 获取未安装的插件列表
     *
     * @return
     */
    final Map<String, PluginGroupManager.PluginGroup> getUninstalledList() {
        // Uses the same filter, null and init checks as getInstalledList, then decides membership
        // from the install, download and update packages.
        final Map<String, PluginGroupManager.PluginGroup> installedList
                = new HashMap<String, PluginGroupManager.PluginGroup>();
        Map<String, PluginGroupManager.PluginGroup> allPluginGroups = PluginGroupManager
                .getAllPluginGroup(this);
        if (allPluginGroups != null) {
            Set<String> keySet = allPluginGroups.keySet();
            if (keySet != null && keySet.size() != 0) {
                for (String key : keySet) {
                    if (inFilterList(key)) {
                        continue;
                    }
                    PluginGroupManager.PluginGroup pluginGroup = allPluginGroups
                            .get(key);
                    if (pluginGroup == null) {
                        continue;
                    }
                    if (!PluginInitManager.getInstance(this)
                            .hasInited(key)) {
                        continue;
                    }
                    // 排除已安装包
                    if (pluginGroup.installPlugin != null
                            && pluginGroup.installPlugin.enable) {
                        if (!pluginGroup.installPlugin.needRemove) {
                            continue;
                        }
                    }
                    // Execution reaches here only if there is no enabled install package, or the
                    // enabled one is marked needRemove. The group is included when its download
                    // package is enabled, visible and not needRemove; failing that, the same test
                    // is applied to the update package. For example, an install package with
                    // enable=true and needRemove=true, no download package, and a qualifying
                    // update package is included through the second branch.
                    if (pluginGroup.downloadPlugin != null
                            && pluginGroup.downloadPlugin.enable
                            && pluginGroup.downloadPlugin.visible
                            && !pluginGroup.downloadPlugin.needRemove) {
                        installedList.put(key, pluginGroup);
                    } else if (pluginGroup.updatePlugin != null
                            && pluginGroup.updatePlugin.enable
                            && pluginGroup.updatePlugin.visible
                            && !pluginGroup.updatePlugin.needRemove) {
                        installedList.put(key, pluginGroup);
                    }
                }
            }
        }
        return installedList;
    }

    final void handlePositionIntent() {
        if (mIntent != null) {
            // A missing extra defaults to FOCUS_UP, which is ignored.
            int pos = mIntent.getIntExtra(FOCUS_EXTRA, View.FOCUS_UP);
            // 目前只处理下滑
            if (pos == View.FOCUS_DOWN) {
                // Posting defers the scroll until after the current message on this thread's
                // queue. Clearing mIntent makes each FOCUS_DOWN request run only once, while other
                // values leave the intent pending.
                new Handler().post(new PositionScrollTask(this, pos));
                mIntent = null;
            }
        }
    }

    private void initHandler() {
        // All three handlers are bound to the main looper, so their messages run on the UI thread
        // whichever thread sends them.
        mHandler = new Handler();
        // 初始化RefreshPluginListHandler
        RefreshPluginListHandler refreshPluginListHandler = new RefreshPluginListHandler(
                PluginCenterActivity.this, Looper.getMainLooper());
        PluginCenterDataManager.getInstance(PluginCenterActivity.this)
                .setRefreshPluginListHandler(refreshPluginListHandler);
        ListItemUpdateHandler listItemUpdateHandler = new ListItemUpdateHandler(
                PluginCenterActivity.this, Looper.getMainLooper());
        // 初始化图标刷新管理器handler
        IconRefreshManager.getInstance(PluginCenterActivity.this).setHandler(
                listItemUpdateHandler);
        RefreshListItemHandler refreshListItemHandler = new RefreshListItemHandler(
                PluginCenterActivity.this, Looper.getMainLooper());
        PluginCenterDataManager.getInstance(PluginCenterActivity.this)
                .setRefreshPluginListItemHandler(refreshListItemHandler);
    }

    private boolean inFilterList(String pkgName) {
        // A null or empty name is never filtered. A name is filtered only when a UICallback exists
        // and its filter set contains the name.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        } else {
            UICallback uiCallback = CenterCallbackController.getInstance(
                    PluginCenterActivity.this).getUICallback();
            if (uiCallback != null) {
                Set<String> list = uiCallback.getFilterList();
                if (list != null && list.contains(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initListener() {
        // Registered once in onCreate and removed in onDestroy through clearListener.
        PluginNetManager.getInstance(PluginCenterActivity.this)
                .addUpdateListener(mUpdateListener);
    }

    private void initView() {
        // findViewById here depends on setContentView having run in onCreate beforehand.
        mRoot = (LinearLayout) findViewById(ResourceUtils
                .getHostIdId("aps_center_item_zone"));
        mScrollView = (ScrollView) findViewById(ResourceUtils
                .getHostIdId("aps_center_srollview"));
    }

    /**
     * 刷新下载状态
     *
     * @param pkgName
     * @param progress
     * @param downloadSize
     */
    final void refreshDownloadState(String pkgName, int progress, int downloadSize) {
        PluginCenterListItemView view = null;
        // Only the map lookup is done under the lock. The view is updated outside it, and a
        // package with no cached row is ignored.
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(pkgName)) {
                view = mPluginListItemViewMap.get(pkgName);
            }
        }
        if (view != null) {
            view.setState(ListItemState.DOWNLOADING);
            view.setProgress(progress, downloadSize);
        }
    }

    private void refreshExtraPluginListItemView(
            UICallback.ListItem item,
            PluginCenterListItemView view,
            boolean isInstalledList) {
        // An installed extra item shows OPEN when it has an open listener and ENTER otherwise. An
        // uninstalled one always shows INSTALL.
        if (isInstalledList) {
            if (item.openListener != null) {
                view.setState(ListItemState.OPEN);
            } else {
                view.setState(ListItemState.ENTER);
            }
        } else {
            view.setState(ListItemState.INSTALL);
        }
    }

    /**
     * 刷新图片icon
     *
     * @param pkgName
     */
    final void refreshIcon(String pkgName) {
        PluginCenterListItemView view = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(pkgName)) {
                view = mPluginListItemViewMap.get(pkgName);
            }
        }
        if (view != null) {
            // The icon URL is taken from the install package first, then download, then update.
            // Extra rows have a null group, so they load with a null URL.
            PluginGroupManager.PluginGroup group = view.getGroup();
            String iconUrl = null;
            if (group != null) {
                if (group.installPlugin != null) {
                    iconUrl = group.installPlugin.iconUrl;
                } else if (group.downloadPlugin != null) {
                    iconUrl = group.downloadPlugin.iconUrl;
                } else if (group.updatePlugin != null) {
                    iconUrl = group.updatePlugin.iconUrl;
                }
            }
            view.updateIcon(PluginIconLoader.load(this, iconUrl, pkgName));
        }
    }

    /**
     * 刷新安装状态
     *
     * @param pkgName
     */
    final void refreshInstallState(String pkgName) {
        // Same lookup pattern as refreshDownloadState, but sets INSTALLING with no progress.
        PluginCenterListItemView view = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(pkgName)) {
                view = mPluginListItemViewMap.get(pkgName);
            }
        }
        if (view != null) {
            view.setState(ListItemState.INSTALLING);
        }
    }

    /**
     * 刷新网络状态
     */
    final void refreshNetState(String pkgName) {
        // Sets NET for a cached row; an unknown package is a no-op.
        PluginCenterListItemView view = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(pkgName)) {
                view = mPluginListItemViewMap.get(pkgName);
            }
        }
        if (view != null) {
            view.setState(ListItemState.NET);
        }
    }

    /**
     * 刷新暂停状态
     */
    final void refreshPauseState(String pkgName, int progress, int downloadSize) {
        // Like refreshDownloadState, but marks the row PAUSE while keeping the progress values.
        PluginCenterListItemView view = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(pkgName)) {
                view = mPluginListItemViewMap.get(pkgName);
            }
        }
        if (view != null) {
            view.setState(ListItemState.PAUSE);
            view.setProgress(progress, downloadSize);
        }
    }

    /**
     * 刷新插件列表
     *
     * @param installedList          已安装列表
     * @param uninstalledList        未安装列表
     * @param extraInstalledList     扩展已安装列表
     * @param extraUninstalledList   扩展未安装列表
     */
    final void refreshPluginList(
            Map<String, PluginGroupManager.PluginGroup> installedList,
            Map<String, PluginGroupManager.PluginGroup> uninstalledList,
            List<UICallback.ListItem> extraInstalledList,
            List<UICallback.ListItem> extraUninstalledList) {
        // 1. 清空列表
        mRoot.removeAllViews();
        // 2. 取出列表
        if ((installedList != null && installedList.size() > 0)
                || (extraInstalledList != null && extraInstalledList.size() > 0)) {
            // A section header is added only when the plugin map or the extra list for that
            // section is non-empty.
            PluginCategoryView cat = new PluginCategoryView(this);
            cat.setTitle(getResources().getString(
                    ResourceUtils.getHostStringId("aps_center_plugin_category_installed")));
            mRoot.addView(cat);
            // 插件
            if (installedList != null) {
                // Rows come from the cache, so a key whose row was never built by
                // updatePluginListItemView is skipped silently. Row order follows HashMap
                // iteration, not any ranking.
                Set<String> keys = installedList.keySet();
                for (String key : keys) {
                    PluginCenterListItemView view = null;
                    synchronized (this) {
                        if (mPluginListItemViewMap.containsKey(key)) {
                            view = mPluginListItemViewMap.get(key);
                        }
                    }
                    if (view != null) {
                        mRoot.addView(view);
                        refreshPluginListItemView(key, view);
                    }
                }
            }
            // 扩展
            if (extraInstalledList != null) {
                for (UICallback.ListItem extraItem : extraInstalledList) {
                    // Extra rows are looked up with the same "ex_" prefix used when they were
                    // created.
                    String mapKey = EX_TAG + extraItem.getId();
                    PluginCenterListItemView view = null;
                    synchronized (this) {
                        if (mPluginListItemViewMap.containsKey(mapKey)) {
                            view = mPluginListItemViewMap
                                    .get(mapKey);
                        }
                    }
                    if (view != null) {
                        mRoot.addView(view);
                        refreshExtraPluginListItemView(extraItem, view, true);
                    }
                }
            }
        }

        // The uninstalled section is built the same way, and its extra rows are set through the
        // not-installed branch.
        if ((uninstalledList != null && uninstalledList.size() > 0)
                || (extraUninstalledList != null && extraUninstalledList.size() > 0)) {
            PluginCategoryView cat = new PluginCategoryView(this);
            cat.setTitle(getResources().getString(
                    ResourceUtils.getHostStringId("aps_center_plugin_category_uninstalled")));
            mRoot.addView(cat);
            // 插件
            if (uninstalledList != null) {
                Set<String> keys = uninstalledList.keySet();
                for (String key : keys) {
                    PluginCenterListItemView view = null;
                    synchronized (this) {
                        if (mPluginListItemViewMap.containsKey(key)) {
                            view = mPluginListItemViewMap.get(key);
                        }
                    }
                    if (view != null) {
                        mRoot.addView(view);
                        refreshPluginListItemView(key, view);
                    }
                }
            }
            // 扩展
            if (extraUninstalledList != null) {
                for (UICallback.ListItem extraItem : extraUninstalledList) {
                    String mapKey = EX_TAG + extraItem.getId();
                    PluginCenterListItemView view = null;
                    synchronized (this) {
                        if (mPluginListItemViewMap.containsKey(mapKey)) {
                            view = mPluginListItemViewMap
                                    .get(mapKey);
                        }
                    }
                    if (view != null) {
                        mRoot.addView(view);
                        refreshExtraPluginListItemView(extraItem, view, false);
                    }
                }
            }

        }

    }

    /**
     * 刷新插件列表
     */
    final void refreshPluginListAsync() {
        // The refresh work runs on a new named thread so the UI thread is not blocked.
        CommonUtils
                .newThread(new RefreshListAsyncTask(this), "refreshPluginListAsync")
                .start();
    }

    private void refreshPluginListItemView(String key, PluginCenterListItemView view) {
        // Maps the InstallStateManager value to a row state. 1 gives INSTALL, 3 gives UPDATE, and
        // 2 gives OPEN or ENTER depending on isOpenable. 10 or 20 gives DOWNLOADING, 12 or 22
        // gives PAUSE, and 11 or 21 gives INSTALLING. Any other value gives NET.
        int state = InstallStateManager.getInstance(this).getState(key);
        if (state == 1) {
            view.setState(ListItemState.INSTALL);
        } else if (state == 3) {
            view.setState(ListItemState.UPDATE);
        } else if (state == 2) {
            if (view.isOpenable()) {
                view.setState(ListItemState.OPEN);
            } else {
                view.setState(ListItemState.ENTER);
            }
        } else if (state == 10
                || state == 20) {
            view.setState(ListItemState.DOWNLOADING);
        } else if (state == 12
                || state == 22) {
            view.setState(ListItemState.PAUSE);
        } else if (state == 11
                || state == 21) {
            view.setState(ListItemState.INSTALLING);
        } else {
            // 其余状态一律设为NET
            view.setState(ListItemState.NET);
        }
    }

    private void updatePluginListItemView(UICallback.ListItem item, boolean isInstalledList) {
        PluginCenterListItemView view = null;
        // The "ex_" prefix keeps extra items in their own key space, so an id of 5 is stored under
        // "ex_5".
        String mapKey = EX_TAG + item.getId();
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(mapKey)) {
                view = mPluginListItemViewMap.get(mapKey);
            }
            if (view == null) {
                view = new PluginCenterListItemView(this, mapKey);
                view.init();
                // A row is created and initialised only on first use; later refreshes reuse it.
                mPluginListItemViewMap.put(mapKey, view);
            }
        }
        // A null group marks the row as an extra item.
        view.setGroup(null);
        // 1. enter
        if (item.enterListener != null) {
            view.setEnterClickListener(new ExtraEnterClickListener(
                    PluginCenterActivity.this, item));
        } else {
            // Each listener is either set or cleared explicitly, so a reused row never keeps a
            // listener from an earlier item.
            view.setEnterClickListener(null);
        }
        // 2. open
        if (item.openListener != null) {
            view.setOpenClickListener(new ExtraOpenClickListener(
                    PluginCenterActivity.this, item));
        } else {
            view.setOpenClickListener(null);
        }
        // 3. install
        if (item.installListener != null) {
            view.setInstallClickListener(new ExtraInstallClickListener(
                    PluginCenterActivity.this, item));
        } else {
            view.setInstallClickListener(null);
        }
        view.setColor(isInstalledList);
        // 4. 设置title
        view.setTitle(item.name);
        // 5. 设置图标
        view.setIcon(item.icon);
    }

    private void updatePluginListItemView(
            String key,
            PluginGroupManager.PluginGroup pluginGroup,
            boolean isInstalledList) {
        PluginCenterListItemView view = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(key)) {
                view = mPluginListItemViewMap.get(key);
            }
            if (view == null) {
                view = new PluginCenterListItemView(this, key);
                view.init();
                mPluginListItemViewMap.put(key, view);
            }
        }
        // The group is replaced on every update, so refreshIcon reads the latest packages.
        view.setGroup(pluginGroup);
        // 1. 点击enter的回调
        view.setEnterClickListener(new EnterClickListener(this, key));
        // 2. 点击open的回调
        // 2.1 设置默认命令
        UICallback.CommonCmd.OnClickListener onClickListener = null;
        if (isInstalledList) {
            if (pluginGroup.installPlugin != null) {
                UICallback uiCallback = CenterCallbackController.getInstance(
                        PluginCenterActivity.this).getUICallback();
                if (uiCallback != null) {
                    UICallback.CommonCmd cmd = uiCallback.parseDefaultCmd(
                            PluginCenterActivity.this,
                            key,
                            pluginGroup.installPlugin.cmdList);
                    if (cmd != null) {
                        // An open action is attached only in the installed list, only with an
                        // install package and a UICallback, and only when the parsed default
                        // command belongs to this same package. In every other case the open
                        // listener is cleared.
                        if (TextUtils.equals(cmd.getPackageName(), key)) {
                            onClickListener = cmd.listener;
                        }
                    }
                }
            }
        }
        if (onClickListener != null) {
            view.setOpenClickListener(new OpenClickListener(PluginCenterActivity.this,
                    onClickListener));
        } else {
            view.setOpenClickListener(null);
        }
        // 3. 无安装行为
        view.setInstallClickListener(null);
        // 4. 设置色彩
        view.setColor(isInstalledList);
        // 5. 设置title
        String title = null;
        String iconUrl = null;
        // The title and icon URL come from the install package first, then download, then update.
        // They stay null if all three are missing.
        if (pluginGroup.installPlugin != null) {
            title = pluginGroup.installPlugin.name;
            iconUrl = pluginGroup.installPlugin.iconUrl;
        } else if (pluginGroup.downloadPlugin != null) {
            title = pluginGroup.downloadPlugin.name;
            iconUrl = pluginGroup.downloadPlugin.iconUrl;
        } else if (pluginGroup.updatePlugin != null) {
            title = pluginGroup.updatePlugin.name;
            iconUrl = pluginGroup.updatePlugin.iconUrl;
        }
        view.setTitle(title);
        // 6. 设置图标
        view.setIcon(PluginIconLoader.load(this, iconUrl, key));
    }

    final void updatePluginListItemView(
            List<UICallback.ListItem> extraList, boolean isInstalledList) {
        // Null or empty input returns at once, and null items are skipped.
        if (extraList == null || extraList.size() == 0) {
            return;
        }

        for (UICallback.ListItem item : extraList) {
            if (item == null) {
                continue;
            }
            updatePluginListItemView(item, isInstalledList);
        }
    }

    final void updatePluginListItemView(
            Map<String, PluginGroupManager.PluginGroup> list,
            boolean isInstalledList) {
        if (list == null || list.size() == 0) {
            return;
        }
        Set<String> keys = list.keySet();
        if (keys != null) {
            for (String key : keys) {
                // Empty keys and null groups are skipped, so only usable entries get a row.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                PluginGroupManager.PluginGroup pluginGroup = list.get(key);
                if (pluginGroup == null) {
                    continue;
                }
                updatePluginListItemView(key, pluginGroup, isInstalledList);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start animations are set before super.onCreate. This calls getUICallback() without a
        // null check.
        overridePendingTransition(CenterCallbackController.getInstance(this)
                .getUICallback().getStartEnterAnim(this),
                CenterCallbackController.getInstance(this).getUICallback()
                        .getStartExitAnim(this));
        super.onCreate(savedInstanceState);
        // 回调onCreate
        CenterCallbackController.getInstance(PluginCenterActivity.this)
                .getUICallback().onActivityCreated(this, savedInstanceState,
                        new UICallback.PageType(1, null));
        // Content is set before initView so its findViewById calls find the inflated views.
        setContentView(ResourceUtils.getHostLayoutId("aps_center_plugin_center_main"));
        setCenterTitle(ResourceUtils.getHostStringId("aps_center_plugin_center_title"));
        initView();
        initHandler();
        initListener();
        mPluginListItemViewMap = new HashMap<>();
        // 初始化iconManager
        IconRefreshManager.getInstance(PluginCenterActivity.this).start();
        // Keeps the launch intent so that handlePositionIntent can apply a FOCUS_DOWN request
        // later.
        mIntent = getIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 回调onDestroy
        CenterCallbackController.getInstance(PluginCenterActivity.this)
                .getUICallback()
                .onActivityDestroyed(this,
                        new UICallback.PageType(1,
                                null));
        // Tear-down order: the update listener is removed, then the handlers are detached, then
        // the cached rows are released.
        clearListener();
        clearHandler();
        clearView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIntent = intent;
        // A null new intent closes the activity; otherwise it replaces mIntent for
        // handlePositionIntent.
        if (intent == null) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 回调onPause
        CenterCallbackController
                .getInstance(PluginCenterActivity.this)
                .getUICallback()
                .onActivityPaused(
                        PluginCenterActivity.this,
                        new UICallback.PageType(1,
                                null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回调onResume
        CenterCallbackController
                .getInstance(PluginCenterActivity.this)
                .getUICallback()
                .onActivityResumed(
                        PluginCenterActivity.this,
                        new UICallback.PageType(1,
                                null));
        // The list is rebuilt on every resume, so state changes made while paused show up when the
        // activity returns.
        refreshPluginListAsync();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 回调onSaveInstanceState
        CenterCallbackController.getInstance(PluginCenterActivity.this)
                .getUICallback()
                .onActivitySaveInstanceState(this, outState,
                        new UICallback.PageType(1,
                                null));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 回调onStart
        CenterCallbackController.getInstance(PluginCenterActivity.this)
                .getUICallback().onActivityStarted(this,
                        new UICallback.PageType(1,
                                null));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 回调onStop
        CenterCallbackController.getInstance(PluginCenterActivity.this)
                .getUICallback()
                .onActivityStopped(this,
                        new UICallback.PageType(1,
                                null));
    }

}
