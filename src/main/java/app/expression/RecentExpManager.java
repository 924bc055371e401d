/*
 * Holds recent-expression lists keyed by menu id across a memory store, a local data source and a
 * cloud sync handler, all owned by one lazily created shared instance. A successful cloud list
 * result reloads the memory store, and a clear starts a sync and then reinitialises the store.
 * Reads turn stored emotion ids into ExpressContent objects through toExpressions and pass them
 * straight to a ChatMessage listener. mergeRecentToCloud snapshots the store and compares each
 * list, capped at 30, with the JSON "list" of the matching local entity. It then saves and pushes
 * only the entities that changed.
 */
package app.expression;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.callback.ChatMessage;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import cloud.CloudEntity;

/**
 * One object plays both roles: getManager returns it as the sync context and getSyncer returns it
 * as the listener, so both reach the same three collaborators.
 */
public class RecentExpManager implements RecentExpSyncContext, RecentExpListener {

    public static final String TAG = "RecentExpLogicImpl";

    /**
     * The three collaborators are built once in the constructor and never reassigned; the getters
     * below return these same objects.
     */
    public final RecentExpStore memoryCache;
    public final RecentExpDataSource storage;
    public final RecentExpSyncCallback cloudSync;

    public RecentExpManager() {
        this.memoryCache = new RecentExpCache();
        this.storage = new RecentExpStorage();
        this.cloudSync = new RecentExpSyncHandler();
    }

    public static volatile RecentExpManager INSTANCE;

    /**
     * Double-checked locking: because INSTANCE is volatile, a thread that sees it non-null also
     * sees a fully built manager, and the lock lets only one thread construct it.
     */
    public static RecentExpManager getInstance() {
        if (RecentExpManager.INSTANCE == null) {
            synchronized (RecentExpManager.class) {
                if (RecentExpManager.INSTANCE == null) {
                    RecentExpManager.INSTANCE = new RecentExpManager();
                }
            }
        }

        return RecentExpManager.INSTANCE;
    }

    public static RecentExpListener getSyncer() {
        return getInstance();
    }

    @Override
    public void handleSyncStatus(Command.StatusCode code, List<CloudEntity> cloudList) {
        LogUtil.w(RecentExpManager.TAG, "[RECommand]ListSyncFinish " + code + " " + cloudList);
        // Any code other than the list success code ends here, so the memory store keeps its
        // current contents.
        if (!isSuccess(code)) {
            return;
        }

        // The first known recent list triggers a single reload.
        for (CloudEntity entity : cloudList) {
            switch (entity.getId()) {
                case "conf_emotion_1":
                case "menu_emotion_1":
                case "input_emotion_1":
                    getRecentCache().init(true);
                    return;
                default:
                    LogUtil.w(TAG, "[RECommand]unknown type->" + entity.getId());
            }
        }
    }

    @Override
    public void onClear() {
        // Starts the cloud sync before reinitialising the store with false, the opposite flag from
        // the reload that follows a successful cloud result.
        getSyncCallback().startSync();
        getRecentCache().init(false);
    }

    public final boolean isSuccess(Command.StatusCode code) {
        return code.getValue() == Command.StatusCode.USER_LIST_RESULT_SUCCESS.getValue();
    }

    /**
     * Synchronous: reads the list for the given menu id and list type from the memory store,
     * converts it and calls the listener on the calling thread.
     */
    public final void loadAndCallback(String id, int listType, @NonNull ChatMessage listener) {
        List<String> emotions = getRecentCache().getRecent(id, listType);
        List<ExpressContent> expressions = toExpressions(emotions);
        listener.onResult(expressions);
    }

    /**
     * Each id is looked up in ExpressionLogic.EMOTION_IDS when that list is loaded, otherwise in
     * EmotionTable.NORMAL.ids; ids missing from the chosen list are dropped, so the output can be
     * shorter than the input. The found position then indexes the tag and resource lists, so an id
     * at position 3 takes the tag and resource at position 3 and the lists must stay
     * index-aligned.
     */
    public static List<ExpressContent> toExpressions(List<String> emotions) {
        final List<ExpressContent> expressions = new ArrayList<>();
        for (String emotionId : emotions) {

            final int position;
            List<String> emotionList = ExpressionLogic.EMOTION_IDS;
            if (emotionList.size() > 0) {
                position = emotionList.indexOf(emotionId);
            } else {
                position = EmotionTable.NORMAL.ids.indexOf(emotionId);
            }
            if (position == -1) {
                continue;
            }

            ExpressContent content = new ExpressContent();
            content.expId = emotionId;
            content.packageIndex = 0;

            List<String> tagList = ExpressionLogic.EMOTION_CODES;
            if (tagList.size() > 0) {
                content.expressTranslation = tagList.get(position);
            } else {
                content.expressTranslation = EmotionTable.NORMAL.tags.get(position);
            }
            content.expType = 1;

            // The dynamic path needs both loaded bitmaps and loaded ids; it leaves resId at 0 and
            // builds a path, while the fallback uses a packaged resource and its drawable.
            if (ExpressionLogic.EMOTION_BITMAPS.size() > 0 && emotionList.size() > 0) {
                content.resId = 0;
                content.dynamicRes = ExpressionLogic.buildEmotionPath("EMOJI_NORMAL", emotionList.get(position));
            } else {
                content.resId = EmotionTable.NORMAL.resIds.get(position);

                SparseArray<Drawable> cache = ExpressionLogic.DRAWABLE_CACHE;
                // Drawables are cached by resource id so each is fetched once; a null result is
                // not cached, so that resource is tried again on the next call.
                Drawable cacheDrawable = cache.get(content.resId);
                if (cacheDrawable != null) {
                    content.drawable = cacheDrawable;
                } else {
                    Drawable iconDrawable = DrawableUtils.getDrawable(HiApplication.context, content.resId);
                    if (iconDrawable != null) {
                        content.drawable = iconDrawable;
                        cache.put(content.resId, iconDrawable);
                    }
                }
            }

            expressions.add(content);
        }
        return expressions;
    }

    @Override
    public RecentExpSyncCallback getSyncCallback() {
        return cloudSync;
    }

    @Override
    public void onStart() {
        getDataSource().clearLocal();
    }

    @Override
    public void onFinish() {
        getRecentCache().clear();
    }

    @Override
    public RecentExpStore getRecentCache() {
        return memoryCache;
    }

    @Override
    public RecentExpDataSource getDataSource() {
        return storage;
    }

    public static RecentExpSyncContext getManager() {
        return getInstance();
    }

    /**
     * The three item callbacks differ only in the fixed menu id they read: added reads conf,
     * updated reads menu and removed reads input, each passing replyIndex on as the list type.
     */
    @Override
    public void onItemAdded(final int replyIndex, @NonNull final ChatMessage listener) {
        loadAndCallback("conf_emotion_1", replyIndex, listener);
    }

    @Override
    public void onItemUpdated(final int replyIndex, @NonNull final ChatMessage listener) {
        loadAndCallback("menu_emotion_1", replyIndex, listener);
    }

    @Override
    public void onItemRemoved(final int replyIndex, @NonNull final ChatMessage listener) {
        loadAndCallback("input_emotion_1", replyIndex, listener);
    }

    @Override
    public void onExpressionSelected(String list, ExpressContent content) {
        onReplaced(list, content.expId);
    }

    @Override
    public void onReplaced(String list, String id) {
        getRecentCache().add(list, id);
    }

    @Override
    public void onRefresh() {
        // Runs the merge on the TaskExecutor, so callers return before anything is saved or
        // pushed.
        TaskExecutor.getInstance().execute(() -> mergeRecentToCloud());
    }

    /**
     * Synchronized on this manager, so two merges cannot interleave their reads and writes of the
     * local entities.
     */
    public final synchronized void mergeRecentToCloud(){
        final RecentExpStore recentCache = RecentExpManager.getManager().getRecentCache();
        final Map<String, List<String>> recentInCache = new LinkedHashMap<>();
        // Copies each list while holding the store's monitor; every later step works only on these
        // copies.
        synchronized (recentCache) {
            for (Map.Entry<String, List<String>> cached : recentCache.getAll().entrySet()) {
                List<String> cachedList = cached.getValue();
                recentInCache.put(cached.getKey(), cachedList == null ? null : new ArrayList<>(cachedList));
            }
        }
        List<CloudEntity> localEntityList = getDataSource().loadLocal();
        final List<CloudEntity> updatedList = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : recentInCache.entrySet()) {
            String menuId = entry.getKey();
            List<String> menuList = entry.getValue();
            // Blank ids and null or empty lists produce no update, so an emptied list is neither
            // written locally nor pushed.
            if (TextUtils.isEmpty(menuId) || menuList == null || menuList.isEmpty()) {
                continue;
            }

            CloudEntity modifyEntity = null;
            for (CloudEntity lastEntity : localEntityList) {
                if (lastEntity.getId().equals(menuId)) {
                    modifyEntity = lastEntity;
                    break;
                }
            }

            if (modifyEntity == null) {
                modifyEntity = new CloudEntity();
                modifyEntity.setId(menuId);
                modifyEntity.setListType(Integer.parseInt(Command.ListType.RECENT_EMOTIONS.getType()));
            }

            // Only the first 30 ids are kept: a list of 45 ids is cut to its first 30 before it is
            // compared and saved.
            if (menuList.size() > 30) {
                menuList = menuList.subList(0, 30);
            }
            JSONObject modifiedData = null;
            try {
                // Any exception while reading the stored JSON lands in the catch, for example a
                // missing "list" array that leaves emotionArray null. The catch rebuilds the data
                // with only a "list" key.
                modifiedData = JSON.parseObject(modifyEntity.getData());
                JSONArray emotionArray = modifiedData.getJSONArray("list");
                List<String> listFromJson = emotionArray.toJavaList(String.class);
                // An equal list in the same order means nothing changed, so this entity is neither
                // saved nor pushed.
                if (listFromJson.equals(menuList)) {
                    continue;
                }
                emotionArray.clear();
                emotionArray.addAll(menuList);
            } catch (Exception e) {
                modifiedData = new JSONObject();
                modifiedData.put("list", menuList);
                LogUtil.e(TAG, "", e);
            }

            modifyEntity.setData(modifiedData.toJSONString());
            updatedList.add(modifyEntity);
        }

        // Saves locally first, then hands the same changed entities to the sync callback; a merge
        // with no changes does neither.
        if (!updatedList.isEmpty()) {
            getDataSource().saveLocal(updatedList);
            getSyncCallback().onSyncComplete(updatedList);
        }
    }
}
