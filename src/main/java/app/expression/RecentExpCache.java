/*
 * Keeps recent expression id lists in memory, keyed by list id, in a static map shared by every
 * instance. The lists are filled lazily by init from the cloud resource items of the
 * recent-emotions list type. Every public method except getOrCreateList is synchronized, and
 * getOrCreateList is called only from those methods. loaded belongs to each instance while cache
 * is shared, and clear resets both, so the next read or add reloads.
 */
package app.expression;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.expression.recent.entity.RecentExpCloudBean;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.EmotionTable;
import app.store.ExpressionLogic;
import cloud.CloudEntity;
import cloud.CloudResourceManager;

public class RecentExpCache implements RecentExpStore {
    public static final String TAG = "RecentExpCache";

    public static final Map<String, List<String>> cache = new HashMap<>();
    public boolean loaded = false;

    @Override
    public synchronized List<String> getRecent(String listId, int count) {
        init(false);

        // Works on a copy, so filtering never changes the cached list.
        List<String> ret = new ArrayList<>(getOrCreateList(listId));

        // filter base emotion
        for (int i = ret.size() - 1; i >= 0; i--) {
            List<String> allEmotionNames = ExpressionLogic.EMOTION_IDS;
            // Drops ids missing from EMOTION_IDS, or from the NORMAL table ids while EMOTION_IDS
            // is empty.
            int index = allEmotionNames.size() > 0 ? allEmotionNames.indexOf(ret.get(i)) : EmotionTable.NORMAL.ids.indexOf(ret.get(i));
            if (index == -1) {
                ret.remove(i);
            }
        }

        String defaultRecentEmotion = "conf_emotion_1".equals(listId) ?
                "" : "";
        // Adds each comma-separated default id that is not already present, and stops once the
        // list grows beyond count.
        String[] divs = defaultRecentEmotion.split(",");
        for (String div : divs) {
            if (!ret.contains(div)) {
                ret.add(div);
            }
            if (ret.size() > count) {
                break;
            }
        }

        List<String> contentList = new ArrayList<>();
        // contentList is filled only while DELETED_EMOTIONS is non-empty.
        if (ExpressionLogic.DELETED_EMOTIONS.size() > 0) {
            for (int i = 0; i < ret.size(); i++) {
                if (!ExpressionLogic.containsEmotion(ExpressionLogic.DELETED_EMOTIONS, ret.get(i))) {
                    contentList.add(ret.get(i));
                }
            }
        }

        LogUtil.d(TAG, "[REStorage]get from cache->" + (contentList.size() > 0 ? contentList : ret));
        // If contentList ends up empty, because nothing was deleted or every entry was, the
        // unfiltered ret is returned instead; either way at most count entries come back.
        return contentList.size() > 0 ? contentList.subList(0, Math.min(count, contentList.size())) : ret.subList(0, Math.min(count, ret.size()));
    }

    @Override
    @WorkerThread
    public synchronized void init(boolean force) {
        // Runs once per instance unless forced. Ids from the cloud overwrite their map entries,
        // and keys absent from the items stay as they were.
        if (!loaded || force) {
            List<CloudEntity> items = CloudResourceManager.getInstance()
                    .getItems(Command.ListType.RECENT_EMOTIONS.getType());
            for (CloudEntity item : items) {
                List<String> list;
                try {
                    list = JSON.parseObject(item.getData(), RecentExpCloudBean.class)
                            .getList();
                } catch (Exception e) {
                    LogUtil.e(TAG, "[REStorage]fail to parse data", e);
                    // An item that fails to parse is stored as an empty list instead of aborting
                    // the load.
                    list = new ArrayList<>();
                }
                cache.put(item.getId(), list);
            }
            loaded = true;
            LogUtil.d(TAG, "[REStorage]init->" + cache);
        }
    }

    @Override
    public synchronized void add(@NonNull String listId, String id) {
        init(false);

        List<String> list = getOrCreateList(listId);
        // Removing the id first moves an existing entry to the front rather than duplicating it;
        // the list has no size bound here.
        list.remove(id);
        list.add(0, id);
        LogUtil.d(TAG, "[REStorage]add->" + id);
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        loaded = false;
        LogUtil.d(TAG, "[REStorage]clear");
    }

    @NonNull
    public final List<String> getOrCreateList(String listId) {
        List<String> list = cache.get(listId);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(listId, list);
        }
        return list;
    }

    @Override
    public synchronized Map<String, List<String>> getAll() {
        // Returns the shared map itself, not a copy.
        return cache;
    }
}
