/*
 * Singleton that asks for the latest plugin list and stores the results. updateNetData builds a
 * map from each plugin group name to the highest updateVersion among that group's installed,
 * downloaded and update plugins. It passes that map and a callback to a request object, unless the
 * host handles the request through the same callback. handlePluginListNetResponse hands each
 * returned plugin to the database manager. notifyUpdated calls the registered listeners; it and
 * handlePluginListNetResponse are package-private, so other classes in this package call them.
 */
package com.baidu.searchbox.aps.center.net.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.center.db.manager.PluginDBManager;
import com.baidu.searchbox.aps.net.PluginList;
import com.baidu.searchbox.aps.net.base.e;
import com.baidu.searchbox.aps.net.callback.NetCallbackManager;
import com.baidu.searchbox.aps.net.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Net Manager
 */
public class PluginNetManager {

    private static final String TAG = "PluginNetManager";

    Context mAppContext;

    private static PluginNetManager sInstance;

    /**
     * Read and set only under the instance lock in updateNetData. While it is true, further update
     * calls return at once.
     */
    boolean mUpdating = false;
    private List<UpdateListener> mListenerList;

    /**
     * Synchronized so only one instance is ever created. Only the first caller's context is used;
     * contexts passed later are ignored.
     */
    public static synchronized PluginNetManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginNetManager(context);
        }

        return sInstance;
    }

    private PluginNetManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold a shorter-lived context.
        mAppContext = context.getApplicationContext();
        mListenerList = new ArrayList<UpdateListener>();
    }

    /**
     * handle net data
     */
    final void handlePluginListNetResponse(int code, List<e<String>> headers, PluginList pluginList) {
        // A null list, or a null inner plugin list, ends handling silently with nothing stored.
        if (pluginList == null) {
            return;
        }

        List<Plugin> pluginList2 = pluginList.getPluginList();
        if (pluginList2 == null) {
            return;
        }

        for (Plugin plugin : pluginList2) {
            if (plugin == null) {
                continue;
            }
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "handlePluginListNetResponse: " + plugin.toString());
            }

            // Plugins are passed to the database manager one at a time, in list order; null
            // entries were skipped above.
            PluginDBManager.getInstance(mAppContext).handleNet(plugin);
        }

    }

    final void notifyUpdated() {
        // notice listener
        List<UpdateListener> tempListenerList = new ArrayList<UpdateListener>();
        // Listeners are copied under the lock and called outside it. A listener can then add or
        // remove listeners inside onUpdated without changing the list being iterated.
        synchronized (this) {
            for (UpdateListener listener : mListenerList) {
                tempListenerList.add(listener);
            }
        }
        for (UpdateListener listener : tempListenerList) {
            listener.onUpdated();
        }
    }

    public synchronized void addUpdateListener(UpdateListener listener) {
        if (listener == null) {
            return;
        }

        // Compared by identity, so the same listener object is registered at most once and
        // notified once per update.
        for (UpdateListener l : mListenerList) {
            if (l == listener) {
                return;
            }
        }

        mListenerList.add(listener);
    }

    public synchronized void removeUpdateListener(UpdateListener listener) {
        if (listener == null) {
            return;
        }

        // Removing a listener that was never added changes nothing.
        mListenerList.remove(listener);
    }

    public void updateNetData() {
        synchronized (this) {
            // The check and the set share one lock, so two concurrent callers cannot both start an
            // update.
            if (mUpdating) {
                return;
            }
            mUpdating = true;
        }

        a callback = new a(this);

        // The host may deliver the plugin list itself; then no request is made here
        if (NetCallbackManager.getInstance(mAppContext).getNetDataCallback().getNetDataListInHost(callback)) {
            return;
        }

        d pluginListRequest = new d(mAppContext);

        // Group names that are empty are left out of this map. A null group maps to -1.
        final Map<String, Long> versionMap = new HashMap<String, Long>();
        Map<String, PluginGroupManager.PluginGroup> groupMap = PluginGroupManager
                .getAllPluginGroup(mAppContext);
        if (groupMap != null) {
            Set<String> set = groupMap.keySet();
            if (set != null) {
                for (String groupName : set) {
                    if (TextUtils.isEmpty(groupName)) {
                        continue;
                    }

                    PluginGroupManager.PluginGroup pluginGroup = groupMap.get(groupName);
                    if (pluginGroup == null) {
                        versionMap.put(groupName, -1L);
                        continue;
                    }

                    // Starts at -1, so a group with no plugins reports -1. Example: installed 3,
                    // downloaded 5, update 4 gives 5.
                    long updateVersion = -1L;
                    if (pluginGroup.installPlugin != null) {
                        updateVersion = pluginGroup.installPlugin.updateVersion;
                    }
                    if (pluginGroup.downloadPlugin != null
                            && updateVersion < pluginGroup.downloadPlugin.updateVersion) {
                        updateVersion = pluginGroup.downloadPlugin.updateVersion;
                    }
                    if (pluginGroup.updatePlugin != null
                            && updateVersion < pluginGroup.updatePlugin.updateVersion) {
                        updateVersion = pluginGroup.updatePlugin.updateVersion;
                    }

                    versionMap.put(groupName, updateVersion);
                }
            }
        }

        // The version map and the callback are given to the request before c() is called on it.
        pluginListRequest.a(versionMap);
        pluginListRequest.a(callback);
        pluginListRequest.c();
    }

    /**
     * Plugin Net Data Update Listener
     */
    public interface UpdateListener {
        void onUpdated();
    }

}
