/*
 * Detects keywords in chat text and shows a matching picture through a registered EggUi. A keyword
 * cache maps lowercase keywords to EggEntity records. initCache fills it first with built-in
 * keywords, whose pictures are app resources chosen by list position, and then with cloud-synced
 * items, whose pictures are downloaded by URL into the image loader's cache. Pictures are decoded
 * on first match and held through soft references. The match methods either show a picture at once
 * or park it in a pending slot that flushPendingEgg or showCachedEgg later hands to the UI, so
 * registerUi must run before matching and the flush calls after it.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import app.config10.DisplayConfig;
import app.feature.MiscToggles;
import app.imaging.FileDownloadListener;
import app.response.BaseResponse2;

import cloud.CloudResourceManager;

import ae.RefreshListener;

import callback2.JsonUtil;

import cloud.CloudEntity;
import cloud.mitavel.CloudListCallback;
import cloud.mitavel.CloudListChannel;
import cloud.mitavel.CloudListSender;

import userlist.ListResponse;
import userlist.UserListSyncResponse;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.util.CopyOnWriteMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在聊天消息中匹配彩蛋关键词，并展示对应的彩蛋图片
 */
public class EasterEggLogic implements CloudListCallback {
    public static final String TAG = "EasterEggLogic";
    /**
     * Created by getInstance with double-checked locking; volatile makes the fully built object
     * visible to other threads.
     */
    public static volatile EasterEggLogic instance;

    /**
     * Keyed by the lowercased keyword that cacheEgg writes; findKeyword scans these keys, so every
     * key here is a matchable word.
     */
    public final Map<String, EggEntity> eggCache = new CopyOnWriteMap<>();
    /**
     * A keyword's position in this list selects its bundled picture in getLocalEggDrawable
     * (indexes 0 to 4 share one resource, for example), so reordering or inserting entries changes
     * which picture a keyword shows. Entries must stay lowercase because getDrawableForKeyword
     * lowercases the keyword before indexOf.
     */
    public final List<String> localKeywords = Arrays.asList(
            "鸡年大吉",
            "鸡年快乐",
            "金鸡报喜",
            "鸡年纳福",
            "鸡鸣喜报",
            "生日快乐",
            "birthday",
            "赞一个",
            "点个赞",
            "给你点赞",
            "百度一下",
            "谢谢老板",
            "么么哒",
            "错过几个亿",
            "likelm",
            "android奥义，天降张三之术",
            "发鸡翅",
            "发个鸡翅",
            "发个红包",
            "红包雨"
    );

    /**
     * Cleared by the constructor when the emotion easter-egg toggle is off; it gates listener
     * registration, forced rebuilds on sync results and the sync request in SyncListener.
     */
    public boolean enabled = true;
    public EggUi ui; // ui控件
    public Drawable backgroundDrawable = null; // drawable to be shown when app goes foreground
    public Drawable unreadDrawable = null; // drawable pending for unread msg
    public Drawable forwardDrawable = null; // drawable to be shown if msg forwarded to current chat
    public final Map<String, Drawable> pendingDrawables = new HashMap<>(); // "msgType chatId" -> drawable
    /**
     * Set by registerUi and cleared when an unread match parks a picture; flushPendingEgg(UNREAD)
     * shows the parked picture only while this is false.
     */
    public boolean uiReady = false;
    /**
     * Channel that sends egg list sync requests; when enabled, the constructor registers this
     * object on it to receive results in onCommandResult.
     */
    public final CloudListSender dispatcher;
    /**
     * Created on first use by getSyncListener and reused, so CacheManager always gets the same
     * listener object.
     */
    public SyncListener syncListener;

    /**
     * JSON field names inside each synced egg item's data; loadSyncedEggs reads only URL and
     * KEY_WORD.
     */
    public static enum DataOfEggItem {
        URL("url"),
        KEY_WORD("key"),
        TYPE("type");

        private final String key;

        DataOfEggItem(String key) {
            this.key = key;
        }

        public String getType() {
            return key;
        }
    }

    /**
     * The toggle is read here only; only an enabled instance subscribes to list results.
     */
    public EasterEggLogic() {
        dispatcher = CloudListChannel.getInstance();
        if (!MiscToggles.isHiEmotionEasterEggEnabled()) {
            enabled = false;
        }
        if (enabled) {
            dispatcher.addListener(TAG, this);
        }
    }

    public static EasterEggLogic getInstance() {
        if (instance == null) {
            synchronized (EasterEggLogic.class) {
                if (instance == null) {
                    instance = new EasterEggLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the egg under the lowercased keyword and replaces any earlier entry for it; a null
     * keyword or egg is ignored.
     */
    public void cacheEgg(String keyword, EggEntity egg) {
        if (keyword == null || egg == null) {
            return;
        }
        eggCache.put(keyword.toLowerCase(), egg);
        LogUtil.d(TAG, "add to cache " + egg);
    }

    /**
     * Ignores results of other list types and logs egg results. Only a UserListSyncResponse
     * rebuilds the cache, and it does so with force, so the rebuild drops old entries and reads
     * the stored items again.
     */
    @Override
    public void onCommandResult(BaseResponse2 result) {
        final ListResponse itemListResponse = (ListResponse) result;
        if (itemListResponse == null) {
            return;
        }
        if (Command.ListType.EGG.getType().equals(itemListResponse.listType)) {
            LogUtil.d(TAG, "EasterEggSync::receivedMessage: " + itemListResponse.command);
            logSyncEntities(itemListResponse);
            if (itemListResponse instanceof UserListSyncResponse) {
                if (enabled) {
                    initCache(true);
                }
            }
        }
    }

    public SyncListener getSyncListener() {
        if (syncListener == null) {
            syncListener = new SyncListener();
        }
        return syncListener;
    }

    /**
     * Resolves the picture for a key returned by findKeyword; the map lookup is case-sensitive, so
     * the key must already be lowercase. A live soft reference is returned directly. Otherwise the
     * picture is rebuilt from the bundled resource for a built-in keyword, or from the image
     * loader's cache file for the egg URL. The result is stored back; a null result leaves
     * getDrawable returning null, so the next call tries again.
     */
    @Nullable
    public final Drawable getDrawableForKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        EggEntity eggEntity = eggCache.get(keyword);
        if (eggEntity == null) {
            LogUtil.e(TAG, "已匹配的彩蛋话术 没有对应的资源");
            return null;
        } else {
            Drawable ret = eggEntity.getDrawable();
            if (ret == null) {
                // A keyword found in localKeywords always takes the resource path, even when a
                // synced item with a URL replaced its cache entry.
                int keywordIndex = localKeywords.indexOf(keyword.toLowerCase());
                if (keywordIndex >= 0) {
                    ret = getLocalEggDrawable(keywordIndex);
                } else {
                    LogUtil.w(TAG, "lazy load cloud drawable, url->" + eggEntity.url);
                    // Reads the existing disk cache only; for a URL not yet downloaded this yields
                    // no file, and the egg shows nothing until downloadEggs has finished.
                    File cacheFile = FrescoImageLoader.getInstance().getCacheFile(null, eggEntity.url);
                    if (cacheFile != null) {
                        ret = loadDrawableFromFile(cacheFile.getAbsolutePath());
                    }
                }
                eggEntity.setDrawable(ret);
                cacheEgg(keyword, eggEntity);
            }
            return ret;
        }
    }

    /**
     * Decodes a downloaded picture aimed at one tenth of the screen width times display density,
     * in RGB_565 (two bytes per pixel, no alpha). scaleToScreen then fits it to a tenth of the
     * screen width. Returns null when the file is missing.
     */
    public Drawable loadDrawableFromFile(String filePath) {
        if (!new File(filePath).exists()) {
            return null;
        }
        return scaleToScreen(ImageUtil.decodeScaledBitmap(filePath,
            (int)(DisplayConfig.getInstance().getScreenWidth() / 10 * HiApplication.context.getResources().getDisplayMetrics().density),
                Bitmap.Config.RGB_565),
            10);
    }

    /**
     * Scales the bitmap uniformly so that one side becomes screenWidth / divider, using the side
     * whose factor is closer to 1 so the size changes least. Example: a screen width of 1080 and
     * divider 10 give a target of 108; a 216 x 108 bitmap gets width factor 0.5 and height factor
     * 1.0, the height factor is closer to 1, and the bitmap stays 216 x 108.
     */
    public final Drawable scaleToScreen(Bitmap bitmapSource, float divider) {
        Bitmap b = bitmapSource;
        if (b == null) {
            return null;
        }
        int bmpW = b.getWidth();
        int bmpH = b.getHeight();
        float scaleWidth = ((float)DisplayConfig.getInstance().getScreenWidth() / divider) / bmpW;
        float scaleHeight = ((float)DisplayConfig.getInstance().getScreenWidth() / divider) / bmpH;
        float scale = scaleWidth;
        // When both factors are equally far from 1, the height factor is used.
        if (Math.abs(scaleWidth - 1) >= Math.abs(scaleHeight - 1)) {
            scale = scaleHeight;
        }
        Matrix mat = new Matrix();
        mat.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, bmpW, bmpH, mat, true);
        // The source is recycled only when createBitmap returned a new object; recycling a
        // returned source would destroy the bitmap being wrapped.
        if (b != resizeBmp) {
            b = resizeBmp;
            ImageUtil.recycleBitmap(bitmapSource);
        } else {
            b = resizeBmp;
        }
        return new BitmapDrawable(HiApplication.context.getResources(), b);
    }

    /**
     * 彩蛋缓存初始化:
     * 1. add localEggs
     * 2.1 add syncEggs that already exist
     * 2.2 download syncEggs that do not exist
     */
    public void initCache(boolean force) {
        // The toggle is checked again here, apart from the enabled field.
        if (!MiscToggles.isHiEmotionEasterEggEnabled()) {
            return;
        }
        // Without force, a populated cache is kept, so repeated calls cost little.
        if (!force && !eggCache.isEmpty()) {
            return;
        }
        LogUtil.w(TAG, "init cache: " + "1. add localEggs");
        // Clearing first drops cloud keywords that the stored item list no longer contains.
        eggCache.clear();
        for (String keyword : localKeywords) {
            // Built-in eggs have no URL; their picture is found through their position in
            // localKeywords.
            cacheEgg(keyword, new EggEntity(null, keyword));
        }

        loadSyncedEggs();
    }

    /**
     * Maps a localKeywords index to a bundled resource, and several keywords share a picture.
     * Index 15 uses divider 5, so it is drawn at a fifth of the screen width instead of a tenth.
     * Indexes outside 0 to 19 return null.
     */
    @Nullable
    public final Drawable getLocalEggDrawable(int index) {
        Drawable localDrawable = null;
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                localDrawable = getDrawableByResId(R.drawable.easteregg002, 10);
                break;
            case 5:
            case 6:
                localDrawable = getDrawableByResId(R.drawable.easteregg004, 10);
                break;
            case 7:
            case 8:
            case 9:
                localDrawable = getDrawableByResId(R.drawable.easteregg005, 10);
                break;
            case 10:
                localDrawable = getDrawableByResId(R.drawable.easteregg006, 10);
                break;
            case 11:
                localDrawable = getDrawableByResId(R.drawable.easteregg007, 10);
                break;
            case 12:
                localDrawable = getDrawableByResId(R.drawable.easteregg008, 10);
                break;
            case 13:
                localDrawable = getDrawableByResId(R.drawable.easteregg009, 10);
                break;
            case 14:
                localDrawable = getDrawableByResId(R.drawable.easteregg010, 10);
                break;
            case 15:
                localDrawable = getDrawableByResId(R.drawable.easteregg100, 5);
                break;
            case 16:
            case 17:
                localDrawable = getDrawableByResId(R.drawable.easteregg011, 10);
                break;
            case 18:
            case 19:
                localDrawable = getDrawableByResId(R.drawable.easteregg012, 10);
                break;
            default:
        }
        return localDrawable;
    }

    /**
     * Handles one outgoing or unread message text and needs a UI. SEND returns true whenever there
     * is text, whether it showed a picture or vanished a running one. UNREAD always returns false
     * and only parks the picture for flushPendingEgg.
     */
    public boolean matchWithType(String content, EggMatchType type) {
        if (!StringCheckUtils.isNotBlank(content) || ui == null) return false;
        String keyword;
        switch (type) {
            case SEND: {
                    LogUtil.d(TAG, "match egg words-->send msg");
                    keyword = findKeyword(content);
                    if (StringCheckUtils.isNotBlank(keyword)) {
                        Drawable drawable = getDrawableForKeyword(keyword);
                        if (drawable != null) {
                            ui.startEasterEggs(drawable);
                        }
                    } else if (ui.needVanish()) {
                        // Text without a keyword ends a running egg only when the UI reports that
                        // it needs to.
                        ui.vanishEasterEggs();
                    }
                    return true;
                }
            case UNREAD: {
                    LogUtil.d(TAG, "match egg words-->unread msg");
                    keyword = findKeyword(content);
                    // keyword may be null here; getDrawableForKeyword then returns null and
                    // nothing is parked.
                    unreadDrawable = getDrawableForKeyword(keyword);
                    if (unreadDrawable != null) {
                        // Clearing uiReady is what lets flushPendingEgg(UNREAD) show this picture.
                        uiReady = false;
                    }
                    return false;
                }
            default: return false;
        }
    }

    /**
     * Scans a batch of messages. A UI with a chat context is required because RECEIVE passes that
     * context to the foreground check.
     */
    public boolean matchMessages(List<ChatInformation> msgList, EggMatchType type) {
        if (msgList == null || msgList.isEmpty() || ui == null || ui.getChatContext() == null) {
            return false;
        }
        switch (type) {
            // The first egg-type message with a keyword ends the scan with true. In the foreground
            // its picture shows at once; in the background it waits in backgroundDrawable for
            // flushPendingEgg(BACKGROUND).
            case RECEIVE: {
                LogUtil.d(TAG, "match egg words-->receive msg");
                for (int i = 0, size = msgList.size(); i < size; i++) {
                    ChatInformation c = msgList.get(i);
                    if (c == null) {
                        continue;
                    }
                    if (isEggMessageType(c.getDisplayMsgType())) {
                        String keyword = findKeyword(msgList.get(i).getDisplayMsg());
                        if (keyword != null) {
                            if (!Utils.isAppInForeground(ui.getChatContext())) {
                                backgroundDrawable = getDrawableForKeyword(keyword);
                            } else {
                                ui.startEasterEggs(getDrawableForKeyword(keyword));
                            }
                            return true;
                        } else {
                            if (ui.needVanish()) {
                                ui.vanishEasterEggs();
                            }
                        }
                    }
                }
                break;
            }
            case SYSTEM_MSG: {
                for (int i = 0, size = msgList.size(); i < size; i++) {
                    ChatInformation c = msgList.get(i);
                    if (c == null) {
                        continue;
                    }
                    // Only the first finished like message counts; it shows the built-in likelm
                    // picture with duration 3000.
                    if (c.isLikeLMFinish()) {
                        ui.startEasterEggs(getDrawableForKeyword("likelm"), 3000);
                        return true;
                    }

                }
                break;
            }
            // Unlike RECEIVE, this scan does not stop at a match, so the last matching message
            // decides forwardDrawable, and this case always returns false.
            case FORWARD: {
                LogUtil.d(TAG, "match egg words-->forward msg in current chat");
                for (int i = 0, size = msgList.size(); i < size; i++) {
                    ChatInformation c = msgList.get(i);
                    if (c == null) {
                        continue;
                    }
                    if (isEggMessageType(c.getDisplayMsgType())) {
                        String keyword = findKeyword(c.getDisplayMsg());
                        if (keyword != null) {
                            forwardDrawable = getDrawableForKeyword(keyword);
                        } else {
                            if (ui.needVanish()) {
                                ui.vanishEasterEggs();
                            }
                        }

                    }
                }
                break;
            }
            // Parks the first match under its EggKey string, so a later showCachedEgg with the
            // same chat id and message type can show it.
            case OTHER: {
                for (int i = 0, size = msgList.size(); i < size; i++) {
                    ChatInformation c = msgList.get(i);
                    if (c == null) {
                        continue;
                    }
                    if (isEggMessageType(c.getDisplayMsgType())) {
                        String keyword = findKeyword(c.getDisplayMsg());
                        if (keyword != null) {
                            pendingDrawables.put(new EggKey(c.getChatId(), c.getMsgType()).toString(), getDrawableForKeyword(keyword));
                            return true;
                        } else {
                            if (ui.needVanish()) {
                                ui.vanishEasterEggs();
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    // display message types whose text is matched against egg keywords
    public boolean isEggMessageType(int type) {
        return type == 0
                || type == 2
                || type == 4
                || type == 36
                || type == 54
                || type == 55
                || type == 56;
    }

    /**
     * Returns the cache key that starts latest in the lowercased text, or null. Example: "Happy
     * Birthday, 生日快乐" becomes "happy birthday, 生日快乐"; "birthday" starts at 6 and "生日快乐" at 16, so
     * "生日快乐" is returned. When two keys start at the same position, the key met first in iteration
     * keeps the match.
     */
    public String findKeyword(String msg) {
        if (!StringCheckUtils.isNotBlank(msg)) {
            return null;
        }

        msg = msg.toLowerCase();
        String ret = "";
        int pos = -1;
        for (String key : eggCache.keySet()) {
            int p = msg.indexOf(key);

            if (p > -1) {
                if (p > pos) {
                    ret = key;
                    pos = p;
                }

            }
        }
        if (StringCheckUtils.isNotBlank(ret)) {
            LogUtil.d(TAG, "match success, keyword = " + ret);
            return ret;
        }
        return null;
    }

    /**
     * Logs the list header and every item before onCommandResult does any cache work.
     */
    public final void logSyncEntities(final ListResponse itemListResponse) {
        LogUtil.d(TAG, "EasterEggSync::type " + itemListResponse.listType);
        LogUtil.d(TAG, "EasterEggSync::timestamp " + itemListResponse.timestamp);
        LogUtil.d(TAG, "EasterEggSync::flag " + itemListResponse.flag);
        for (CloudEntity entity : itemListResponse.items) {
            LogUtil.d(TAG, "EasterEggSync::entity " + entity.toString());
        }
    }

    /**
     * Passes id 16 and the shared SyncListener to CacheManager; SyncListener.onRefresh records its
     * timestamp under the same id.
     */
    public void requestSync() {
        CacheManager.getInstance().needRefreshCacheTimestamp(16, getSyncListener(), ServerTimeSync.getInstance().getServerTime());
    }

    /**
     * Resets the background, unread and forward slots so pictures parked for an earlier UI are not
     * shown on this one; pendingDrawables is kept.
     */
    public void registerUi(EggUi eggUi) {
        ui = eggUi;
        uiReady = true;
        backgroundDrawable = null;
        unreadDrawable = null;
        forwardDrawable = null;
        LogUtil.d(TAG, "register EasterEggUi");
    }

    /**
     * Shows and removes the picture that matchMessages(OTHER) parked for this chat and message
     * type. Without a UI nothing happens, and the entry stays for a later call.
     */
    public void showCachedEgg(long chatId, int msgType) {
        String key = new EggKey(chatId, msgType).toString();
        if (pendingDrawables.get(key) != null && ui != null) {
            ui.startEasterEggs(pendingDrawables.get(key));
            pendingDrawables.remove(key);
        }
    }

    /**
     * Shows and clears one parked picture. UNREAD also needs uiReady to be false, which
     * matchWithType(UNREAD) sets.
     */
    public void flushPendingEgg(EggMatchType type) {
        if (ui == null) return;
        switch (type) {
            case UNREAD: {
                if (!uiReady && unreadDrawable != null) {
                    ui.startEasterEggs(unreadDrawable);
                    unreadDrawable = null;
                }
                break;
            }
            case FORWARD: {
                if (forwardDrawable != null) {
                    ui.startEasterEggs(forwardDrawable);
                    forwardDrawable = null;
                }
                break;
            }
            case BACKGROUND: {
                if (backgroundDrawable != null) {
                    ui.startEasterEggs(backgroundDrawable);
                    backgroundDrawable = null;
                }
                break;
            }
            default:
        }
    }

    /**
     * Only the registered UI can unregister itself, so an old UI leaving after a newer one
     * registered does not clear the newer one.
     */
    public void unregisterUi(EggUi eggUi) {
        if (ui == eggUi) {
            ui = null;
            LogUtil.d(TAG, "unRegister EasterEggUi");
        }
    }

    /**
     * Reads the stored cloud egg items, caches one entry per comma-separated keyword, and queues
     * for download each item whose URL has no file in the image cache. Example: key "谢谢,thanks"
     * with URL U gives cache entries for "谢谢" and "thanks", both pointing at U.
     */
    public void loadSyncedEggs() {
        LogUtil.d(TAG, "init cache: " + "2.1 add syncEggs that already exist");
        List<CloudEntity> items = CloudResourceManager.getInstance().getItems(Command.ListType.EGG.getType());
        List<EggEntity> waitForDownload = new ArrayList<>();
        for (CloudEntity entity : items) {
            try {
                final JSONObject jsonNode = new JSONObject(entity.getData());
                LogUtil.d(TAG, entity.getData());
                String url = JsonUtil.getString(jsonNode, DataOfEggItem.URL.getType());
                String keys = JsonUtil.getString(jsonNode, DataOfEggItem.KEY_WORD.getType());
                if (StringCheckUtils.isNullOrBlank(url) || StringCheckUtils.isNullOrBlank(keys)) {
                    LogUtil.e(TAG, "init cache: null string in egg item --> uniqueId = " + entity.getId());
                    continue;
                } else {
                    // The queued entity keeps the whole comma-separated key string, so
                    // downloadEggs can cache each keyword again when the file arrives.
                    EggEntity ret = new EggEntity(url, keys);
                    String[] kws = keys.split(",");
                    for (String keyword : kws) {
                        if (keyword != null) {
                            cacheEgg(keyword, new EggEntity(url, keyword));
                        }
                    }

                    File cacheFile = FrescoImageLoader.getInstance().getCacheFile(null, url);
                    if (cacheFile == null || !cacheFile.exists()) {
                        waitForDownload.add(ret);
                    }
                }
            } catch (JSONException e) {
                // A malformed item is logged and skipped; the remaining items still load.
                LogUtil.e(TAG, "init cache: json error:" + e);
            }

        }
        if (!waitForDownload.isEmpty()) {
            downloadEggs(waitForDownload);
            LogUtil.d(TAG, "init cache: " + "2.2 download syncEggs that do not exist:" + waitForDownload.size());
        }
    }

    /**
     * Requests the egg list; its result comes back through onCommandResult.
     */
    public void syncEggs() {
        dispatcher.sendListSync(Command.ListType.EGG.getType());
    }

    /**
     * Resource id 0 stands for no resource and gives null.
     */
    public final Drawable getDrawableByResId(int resId, int divider) {
        if (resId == 0) {
            return null;
        }
        Bitmap eggBitmapCached = BitmapFactory.decodeResource(HiApplication.context.getResources(), resId);
        return scaleToScreen(eggBitmapCached, divider);
    }

    /**
     * Cache record for one keyword; url is null for built-in eggs.
     */
    public static class EggEntity {
        @Nullable
        public final String url;
        @NonNull
        public final String keyword;
        /**
         * A soft reference lets decoded pictures be reclaimed under memory pressure;
         * getDrawableForKeyword rebuilds them when the referent is gone.
         */
        public SoftReference<Drawable> drawableRef;

        public EggEntity(@Nullable String url, @NonNull String keyword) {
            this.url = url;
            this.keyword = keyword;
        }

        @Nullable
        public Drawable getDrawable() {
            return drawableRef != null ? drawableRef.get() : null;
        }

        public void setDrawable(Drawable drawable) {
            drawableRef = new SoftReference<>(drawable);
        }

        @Override
        public String toString() {
            return "EasterEggEntity{"
                    + "url='" + url + '\''
                    + ", keyword='" + keyword + '\''
                    + '}';
        }
    }

    /**
     * Key for pendingDrawables. toString gives "msgType chatId", so chat id 42 with message type 2
     * gives "2 42".
     */
    public static class EggKey {
        public final long chatId;
        public final int msgType;

        public EggKey(long chatId, int msgType) {
            this.chatId = chatId;
            this.msgType = msgType;
        }

        @Override
        public String toString() {
            return msgType + " " + chatId;
        }
    }

    /**
     * Display surface for the eggs; the logic holds one at a time, set by registerUi.
     */
    public interface EggUi {
        void startEasterEggs(Drawable drawable);

        void startEasterEggs(Drawable drawable, long duration);

        void vanishEasterEggs();

        boolean needVanish();

        Context getChatContext();
    }

    /**
     * An inner class, so it can read enabled and call syncEggs; the timestamp is updated even when
     * eggs are disabled.
     */
    public class SyncListener implements RefreshListener {
        @Override
        public void onRefresh() {
            if (enabled) {
                syncEggs();
            }
            CacheManager.getInstance().updateTimestamp(16, getSyncListener(), ServerTimeSync.getInstance().getServerTime());
        }
    }

    /**
     * Starts one image download per egg. When a file is ready, each keyword is cached again with a
     * fresh entity whose empty reference makes the next getDrawableForKeyword load the new file.
     * Progress and failure are ignored, so a failed URL is tried again only by a later
     * loadSyncedEggs.
     */
    public final void downloadEggs(@NonNull final List<EggEntity> eggs) {
        for (int i = 0; i < eggs.size(); i++) {
            final EggEntity egg = eggs.get(i);
            FrescoImageLoader.getInstance().downloadImage(egg.url, null, new FileDownloadListener() {
                @Override
                public void onProgress(boolean b, float progress) {

                }

                @Override
                public void onFileReady(File file) {
                    if (TextUtils.isEmpty(egg.keyword)) {
                        return;
                    }
                    String[] keys = egg.keyword.split(",");
                    for (String key : keys) {
                        if (key != null) {
                            cacheEgg(key, new EggEntity(egg.url, key));
                        }
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * matchWithType handles SEND and UNREAD; matchMessages handles RECEIVE, SYSTEM_MSG, FORWARD
     * and OTHER; flushPendingEgg handles UNREAD, FORWARD and BACKGROUND.
     */
    public enum EggMatchType {
        SEND(0),
        RECEIVE(1),
        UNREAD(2),
        BACKGROUND(3),
        SYSTEM_MSG(4),
        OTHER(5),
        FORWARD(6);

        EggMatchType(int i) {
            key = i;
        }

        public int getType() {
            return key;
        }

        private final int key;
    }
}
