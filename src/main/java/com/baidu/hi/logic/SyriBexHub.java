/*
 * Acts as a process-wide singleton hub between the card engine and the host app. The host injects
 * many delegate interfaces through setters, and most public methods forward their arguments to one
 * delegate. When that delegate is unset, such a method does nothing or returns an empty string,
 * zero, false, null or an empty collection. Beside the delegates, the hub holds shared card state:
 * cardsById holds DraftCard objects copied from the cache store or built by putTextItem, while
 * cardJsonCache and pendingMessages hold JSON keyed by string. A one-second java.util.Timer,
 * started by addRefreshCallback and stopped by stopRefresh, posts the registered FinishCallback
 * list to the main thread on each tick. Delegates must be injected before use, because calls made
 * earlier are dropped together with any listeners or callbacks they carry.
 */
package com.baidu.hi.logic;

import ae.AttrParser;
import ae.BatchSender;
import ae.ChatEventListener;
import ae.ClipboardAccess;
import ae.CorpInfo;
import ae.DialogCallbacks;
import ae.DialogFactory;
import ae.SyriBexCallback;
import ae.SyriBexSender;
import ae.EmojiTextFormatter;
import ae.EventReporter;
import ae.FeatureGateProvider;
import ae.FinishCallback;
import ae.ImageLoader;
import ae.LogSink;
import ae.JsEventListener;
import ae.JsInvoker;
import ae.KeywordListener;
import ae.KeywordRegistry;
import ae.LoadStateListener;
import ae.MenuActionHandler;
import ae.MentionBuilder;
import ae.MentionTextFormatter;
import ae.MessageSender;
import ae.NameResolver;
import ae.IxraRenCache;
import ae.NotificationListener;
import ae.PageOpener;
import ae.ResourceProvider;
import ae.SettingsListener;
import ae.StringLookup;
import ae.SubscriptionManager;
import ae.TaskExecutor;
import ae.TextResolver;
import ae.TimeSource;
import ae.UiRouter;
import ae.UserListFetcher;
import ae.UserProfileSource;
import ae.ViewActionListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;

import com.facebook.imagepipeline.image.ImageInfo;

import app.card.DraftCard;

import callback.ChatMemberCallback;
import input.UserInputItem;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;
import com.baidu.hi.syribex.engine.widget.dcview.FlutterKeyboardCallback;
import com.baidu.hi.syribex.engine.widget.dcview.IDCContactSelectListener;
import com.baidu.hi.syribex.engine.widget.dcview.IDCTimeSelectListener;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.logic.ixraren.IxraRen;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.parser.PersonItemNew;
import com.baidu.hi.parser.TextItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import net.DownloadCallback;

import app.bos.http.HttpHeader;

import app.config10.ImageResult;

import app.imaging.ControllerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

import app.image3.SingleBitmapSubscriber;

/**
 * 动态卡片引擎与宿主应用之间的桥接单例，各项能力由宿主通过 setter 注入，未注入时返回默认值。
 */
public class SyriBexHub {

    public static final int INDEX_ZERO = 0;
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;
    public static final int INDEX_THREE = 3;
    public static final int INDEX_FOUR = 4;
    public static final int INDEX_FIVE = 5;
    public static final int INDEX_SIX = 6;
    public static final int INDEX_SEVEN = 7;
    public static final int DEFAULT_VERSION = 1;
    public static final long SPECIAL_ID = 2248282820L;

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees either null or a
     * fully constructed hub, which the double-checked locking below relies on.
     */
    public static volatile SyriBexHub INSTANCE;

    /**
     * Delegate for parseCardXml; when it is null, parseCardXml returns null instead of parsed
     * attributes.
     */
    public AttrParser xmlCardParser;

    /**
     * Double-checked lazy creation: the unlocked null test skips the monitor once the hub exists,
     * and the second test inside the lock stops two threads that both saw null from each creating
     * a hub. A new hub has no delegates, so every forwarding method gives its default until the
     * host calls the setters.
     */
    public static SyriBexHub getInstance() {
        if (INSTANCE == null) {
            synchronized (SyriBexHub.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SyriBexHub();
                }
            }
        }

        return INSTANCE;
    }


    /**
     * FinishCallbacks fired by the refresh timer on each tick. The synchronizedList wrapper keeps
     * adds from any thread and the snapshot taken in notifyCallbacks from interleaving; entries
     * leave only when stopRefresh clears the whole list.
     */
    public final List<FinishCallback> pendingCallbacks = Collections.synchronizedList(new ArrayList<FinishCallback>());

    public int cardType;

    public String cardId;

    public String cardName;

    /**
     * Plain flag toggled by setReady and read by isReady; the hub does not check it before
     * forwarding any call.
     */
    public boolean ready;

    /**
     * Overwrites all three card fields at once with no validation, so null or empty values are
     * stored as given.
     */
    public void setCardInfo(String cardId, int cardType, String cardName) {
        this.cardId = cardId;
        this.cardType = cardType;
        this.cardName = cardName;
    }

    /**
     * Forwards to navigationHandler.sendMessage; the cardType string here is the argument,
     * separate from the int cardType field set by setCardInfo.
     */
    public void openCardDetail(Context context, long chatId, int chatType, long cardUniqueId, String cardType) {
        if (navigationHandler != null) {
            navigationHandler.sendMessage(context, chatId, chatType, cardUniqueId, cardType);
        }
    }

    /**
     * 依据卡片ID取得DraftCard
     */
    public DraftCard findCardByTag(String cardId) {
        // Looks only in cardCacheStore, never in the in-memory cardsById map, so a card added only
        // through putCard or putTextItem is not found here.
        if (cardCacheStore != null) {
            return cardCacheStore.find(cardId);
        } else {
            return null;
        }
    }

    /**
     * Delegates to imageLoader.loadAnimated with both the Fresco ControllerListener and the
     * app-level controllerListener; neither is notified when no image loader is set.
     */
    public void loadThumbnail(String imageUrl, ResizeOptions resizeOptions,
                              SimpleDraweeView targetView, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback,
                              float blurRadius, @Nullable ControllerListener controllerListener) {
        if (imageLoader != null) {
            imageLoader.loadAnimated(imageUrl, resizeOptions, targetView, callback, blurRadius, controllerListener);
        }
    }

    /*
     * 卡片JSON对象缓存
     */
    public Map<String, JSONObject> getCardJsonCache() {
        // Returns the live HashMap rather than a copy, so changes the caller makes are seen by
        // putCardJson and every other reader.
        return cardJsonCache;
    }

    public void putCardJson(String cardId, JSONObject cardJson) {
        // Replaces any JSON already cached under the same cardId; unlike most methods here, it
        // needs no delegate and works before any setter runs.
        cardJsonCache.put(cardId, cardJson);
    }

    public void reportCardTag(String content) {
        if (accountProvider != null) {
            // Writes through the same accountProvider that getCurrentAccount reads with getText;
            // with no provider the content is dropped.
            accountProvider.setText(content);
        }
    }

    public boolean isNetworkConnected() {
        if (networkState != null) {
            // Returns the FeatureGateProvider's isAiSummaryEnabled flag; false when no provider is
            // injected.
            return networkState.isAiSummaryEnabled();
        }
        return false;
    }

    public void openCustomItem(Context context, int entryType, CustomItem customItem, int index) {
        if (chatLauncher != null) {
            chatLauncher.showCustomItem(context, entryType, customItem, index);
        }
    }

    public void refreshCardsAsync() {
        // Queues the refresh with mainThreadExecutor.post, so nothing happens if no executor has
        // been set.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                refreshAll(cardsById);
            }
        });
    }

    private void refreshAll(Map<String, DraftCard> cards) {
        // Iterates the ConcurrentHashMap's key set, which tolerates concurrent putCard calls
        // without ConcurrentModificationException; a key that disappears between iteration and get
        // yields null, which updateCard passes to the cache store as is.
        for (String key : cards.keySet()) {
            updateCard(cards.get(key));
        }
    }


    /**
     * Created on the first addRefreshCallback and reset to null, together with refreshTask, by
     * stopRefresh.
     */
    public Timer refreshTimer;

    public TimerTask refreshTask;

    /**
     * Makes the same postOnMain call as runOnMainLooper; the task is dropped without notice when
     * no executor is injected.
     */
    public void runOnUiThread(Runnable task) {
        if (mainThreadExecutor != null) {
            mainThreadExecutor.postOnMain(task);
        }
    }

    /**
     * Uses the executor's post rather than postOnMain; as with the other run helpers, a missing
     * executor drops the task.
     */
    public void runOnExecutor(Runnable task) {
        if (mainThreadExecutor != null) {
            mainThreadExecutor.post(task);
        }
    }

    public void onCardEvent(long entryValue, int entryType, long targetId, JSONObject payload) {
        if (cardEventListener != null) {
            // Events raised before setCardEventListener are not queued and are lost.
            cardEventListener.onNotification(entryValue, entryType, targetId, payload);
        }
    }

    public void saveIxraRen(@NonNull IxraRen res) {
        if (cardCacheStore != null) {
            // Stores the resource in cardCacheStore, where getIxraRen later looks it up by path.
            cardCacheStore.addResource(res);
        }
    }

    public void openPage(@NonNull Context context, @NonNull String schema, @Nullable Bundle bundle,
                         @Nullable String contextType, @Nullable OpenCloseListener openCloseListener) {
        if (pageRouter != null) {
            // Fire-and-forget variant of tryOpenPage: no result is returned, and openCloseListener
            // is never called if no router is set.
            pageRouter.openPageWithBundle(context, schema, bundle, contextType, openCloseListener);
        }
    }

    public void putTextItem(@Nullable String entryId, @NonNull String messageId, @Nullable String entryName,
                            @NonNull String messageTime) {
        // A null entryId returns before any TextItem is built, so nothing is stored.
        if (entryId == null) return;
        DraftCard draftCard = cardsById.get(entryId);
        TextItem item = new TextItem();
        // The TextItem id comes from entryName and stays unset when entryName is null; its content
        // is messageTime.
        if (entryName != null) {
            item.setId(entryName);
        }
        item.setContent(messageTime);
        // New drafts start with a one-entry map keyed by messageId; existing drafts get the item
        // added under messageId and their timestamp moved to now. Example: two calls for entry "e"
        // with message ids "m1" and then "m2" leave one draft holding both items, stamped with the
        // second call's time.
        if (draftCard == null) {
            HashMap<String, TextItem> textItems = new HashMap<>();
            textItems.put(messageId, item);
            draftCard = new DraftCard(entryId, textItems, System.currentTimeMillis());
        } else {
            draftCard.getTextItems().put(messageId, item);
            draftCard.setTimestamp(System.currentTimeMillis());
        }
        // putCard keys by getDraftId(), so a later cardsById.get(entryId) finds this draft only if
        // getDraftId() returns the entryId given to the DraftCard constructor.
        putCard(draftCard);
    }

    public void sendCardMessage(String value, @Nullable String conversationType, @Nullable String conversationId,
                                @Nullable JSONObject itemData, String targetId, long messageId, long chatType,
                                @Nullable String targetResult) {
        if (cardEventReporter != null) {
            // Forwards all eight values unchanged to cardEventReporter.onMenuAction.
            cardEventReporter.onMenuAction(value, conversationType, conversationId, itemData, targetId, messageId, chatType, targetResult);
        }
    }

    public String getRelativeTime(long timestamp) {
        if (displayTextProvider != null) {
            // Calls getRemark on displayTextProvider, the same call that getFullName makes.
            return displayTextProvider.getRemark(timestamp);
        }
        return "";
    }

    public String resolveName(@NonNull String userId) {
        if (nameResolver != null) {
            // Looks the string up through nameResolver, a StringLookup, not through
            // displayTextProvider; returns an empty string when it is unset.
            return nameResolver.lookupString(userId);
        }

        return "";
    }

    public long getTimeValue(long chatId) {
        if (timeFormatter != null) {
            // Returns timeFormatter.getProfileId for the chat id; 0 when no UserProfileSource is
            // set.
            return timeFormatter.getProfileId(chatId);
        }
        return 0L;
    }

    public long getCorpId() {
        if (corpInfoProvider != null) {
            // Returns corpInfoProvider.currentUid(), a different call from the getCorpId() that
            // getCorpIdFromProvider makes on the same provider.
            return corpInfoProvider.currentUid();
        }

        return 0L;
    }

    public void onActivitiesChanged(@Nullable Activity[] activities, SparseArray<List<Long>> sparseArray, JBMap baseComponent) {
        if (activityHandler != null) {
            // Passes the possibly null activities array straight to activityHandler.invokeNative.
            activityHandler.invokeNative(activities, sparseArray, baseComponent);
        }
    }

    /**
     * Synchronized on the hub so that two threads adding under the same key cannot each build
     * their own list and lose one when they put.
     */
    public synchronized void addPendingMessage(String value, JSONObject messageBody) {
        List<JSONObject> pendingList = pendingMessages.get(value);
        if (pendingList == null) {
            pendingList = new ArrayList<>();
        }
        // 只保留同一消息的条目，遇到不同 messageId 时先清空
        for (JSONObject json : pendingList) {
            // Example: a list holding two bodies with messageId 5 and a new body with messageId 7
            // is cleared on the first comparison and ends as just [7]; a new body with messageId 5
            // is appended instead, giving three entries.
            if (json.getLongValue("messageId") != messageBody.getLongValue("messageId")) {
                pendingList.clear();
                // The break is required, because continuing the for-each after clear() would make
                // the ArrayList iterator throw ConcurrentModificationException.
                break;
            }
        }
        pendingList.add(messageBody);
        // Needed only when the list was newly created; for an existing list it puts back the same
        // object.
        pendingMessages.put(value, pendingList);
    }

    public void saveCardData(ChatInfo chatInfo, @NonNull String value, int appId) {
        if (cardDataStore != null) {
            // Forwards to cardDataStore.onChatAction; saveCardObject, removeCardObject and
            // removeCardData use the same store with onJsonEvent, onJsonRequest and onMessage.
            cardDataStore.onChatAction(chatInfo, value, appId);
        }
    }

    public String getCurrentAccount() {
        if (accountProvider != null) {
            // Returns null, not an empty string, when no accountProvider is set, unlike most
            // string getters here.
            return accountProvider.getText();
        }
        return null;
    }

    public boolean tryOpenPage(Context context, long chatId, String contextType, String schema,
                            @Nullable OpenCloseListener openCloseListener) {
        if (pageRouter != null) {
            // Returns the router's result. It is false both when the router declines and when no
            // router is injected, so callers cannot tell these cases apart.
            return pageRouter.openPage(context, chatId, contextType, schema, openCloseListener);
        }

        return false;
    }

    public String getTimeText(long factorType) {
        if (timeFormatter != null) {
            // Returns timeFormatter.getProfileName for the given value; an empty string when it is
            // unset.
            return timeFormatter.getProfileName(factorType);
        } else {
            return "";
        }
    }

    public void setPersonPicker(SyriBexCallback personPicker) {
        // Must run before setRichTextListener, setTimeSelectListener and setContactSelectListener,
        // which forward to this picker and silently do nothing while it is null.
        this.personPicker = personPicker;
    }

    public void saveCardObject(String value, JSONObject detail) {
        if (cardDataStore != null) {
            cardDataStore.onJsonEvent(value, detail);
        }
    }

    public List<PersonItemNew> getPersonItemsFromIntent(Intent intent) {
        if (personPicker != null) {
            // Returns a new mutable empty list when no picker is set, so callers may add to the
            // result.
            return personPicker.getSelectedPersons(intent);
        }
        return new ArrayList<>();
    }

    public void removeCardObject(String value, JSONObject newData) {
        if (cardDataStore != null) {
            cardDataStore.onJsonRequest(value, newData);
        }
    }

    public void removeCardData(String value) {
        if (cardDataStore != null) {
            cardDataStore.onMessage(value);
        }
    }

    /**
     * A listener given while no picker is set is not kept anywhere, so it is lost rather than
     * applied later.
     */
    public void setRichTextListener(@Nullable FlutterKeyboardCallback listener) {
        if (personPicker != null) {
            personPicker.setTextListener(listener);
        }
    }

    public void openChatCard(Context context, boolean flag, long id, String text, int entryType) {
        if (chatLauncher != null) {
            // Forwards to chatLauncher.showNotification with the same argument order.
            chatLauncher.showNotification(context, flag, id, text, entryType);
        }
    }

    public void setTimeSelectListener(@Nullable IDCTimeSelectListener listener) {
        if (personPicker != null) {
            personPicker.setTimeSelectListener(listener);
        }
    }

    public void setContactSelectListener(@Nullable IDCContactSelectListener listener) {
        if (personPicker != null) {
            personPicker.setContactSelectListener(listener);
        }
    }

    public void openChat(Context context, long chatId, int chatType) {
        if (chatLauncher != null) {
            // chatType is passed before chatId, the reverse of this method's own parameter order.
            chatLauncher.openChat(context, chatType, chatId);
        }
    }

    public void queryContacts(@Nullable Set<Long> ids, @Nullable LoadStateListener listener) {
        if (contactSource != null) {
            // The listener is not invoked when no contactSource is set, so a caller waiting on it
            // gets no callback.
            contactSource.fetch(ids, listener);
        }
    }

    /**
     * Calls update() on cardCacheStore with this draft. A null draft is passed through as is. The
     * call does nothing when no cache store is set.
     */
    public void updateCard(DraftCard draftCard) {
        if (cardCacheStore != null) {
            cardCacheStore.update(draftCard);
        }
    }

    @WorkerThread
    public final void reloadCard(String entryId) {
        DraftCard card = findCardByTag(entryId);
        if (card != null) {
            putCard(card);
        }
    }

    public void sendImageMessage(String value, String conversationType, String conversationId,
                                 String targetId, long messageId, long chatType, @Nullable String targetResult) {
        if (cardEventReporter != null) {
            // Forwards the seven values to cardEventReporter.onMenuSend; sendChatInfo below uses
            // onMenuReply on the same reporter.
            cardEventReporter.onMenuSend(value, conversationType, conversationId, targetId, messageId, chatType, targetResult);
        }
    }

    public void sendChatInfo(String value, String conversationType, ChatInfo chatInfo) {
        if (cardEventReporter != null) {
            cardEventReporter.onMenuReply(value, conversationType, chatInfo);
        }
    }

    public List<DraftCard> getAllCards() {
        if (cardCacheStore != null) {
            // Returns the store's list as given. With no store it returns Collections.emptyList(),
            // which is immutable, so callers must not add to it.
            return cardCacheStore.getAll();
        }
        return Collections.emptyList();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public DCDifferedAttrBasis parseCardXml(XmlPullParser parser) {
        if (xmlCardParser != null) {
            // Returns null when no parser is injected, so callers must handle a null
            // DCDifferedAttrBasis.
            return xmlCardParser.parse(parser);
        }

        return null;
    }

    public String getTextFromKey(String key) {
        if (sizedTextFormatter != null) {
            // Runs the key through sizedTextFormatter.replaceMention.
            return sizedTextFormatter.replaceMention(key);
        }
        return "";
    }

    public CharSequence formatRichText(String text, @Dimension(unit = 0) float width) {
        if (sizedTextFormatter != null) {
            // Delegates to ellipsizeMention with the width; returns an empty CharSequence when no
            // formatter is set.
            return sizedTextFormatter.ellipsizeMention(text, width);
        }
        return "";
    }

    public String getFormattedString(int second, long timeFormat) {
        if (stringFormatter != null) {
            // Passes both values to stringFormatter.resolve; an empty string when it is unset.
            return stringFormatter.resolve(second, timeFormat);
        }
        return "";
    }

    public void setPageRouter(PageOpener pageRouter) {
        this.pageRouter = pageRouter;
    }

    public IxraRen getIxraRen(String path) {
        if (cardCacheStore != null) {
            // Reads the resource stored earlier by saveIxraRen through the same cache store.
            return cardCacheStore.get(path);
        }
        return null;
    }

    public void setImageLoaderAndWire(ImageLoader imageLoader) {
        // Only stores the loader; every image method reads this field at call time, so a
        // replacement affects later calls only.
        this.imageLoader = imageLoader;
    }

    public void addRefreshCallback(FinishCallback callback) {
        // The callback is added before the timer checks, so each call registers one more callback
        // even while the timer is already running, and the same object added twice fires twice per
        // tick.
        pendingCallbacks.add(callback);
        // The task is built once and shared. java.util.Timer rejects a TimerTask that has already
        // been scheduled, which is why stopRefresh clears refreshTask as well as the timer.
        if (refreshTask == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks arrive on the Timer's own thread, so the callbacks are posted to the
                    // main thread through postOnMain; with no executor each tick is dropped.
                    SyriBexHub.this.runOnMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            notifyCallbacks();
                        }
                    });
                }

                private void notifyCallbacks() {
                    // Iterates a snapshot copied from the synchronized list, so a callback that
                    // calls addRefreshCallback during onFinish causes no
                    // ConcurrentModificationException; the added callback first fires on the next
                    // tick.
                    for (FinishCallback cb : new ArrayList<>(pendingCallbacks)) {
                        cb.onFinish();
                    }
                }
            };
        }
        // The timer starts immediately (delay 0) and repeats every 1000 ms. Example: if callbacks
        // a and then b are added within the same second, both get onFinish on every tick until
        // stopRefresh.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 0, 1000);
        }
    }

    public void setResourceDownloader(BatchSender batchSender) {
        // The stored sender is read only by downloadResource.
        this.resourceDownloader = batchSender;
    }

    /**
     * Returns null when entryId is null, when no draft exists, or when the draft has no item for
     * messageId.
     */
    @Nullable
    public TextItem getTextItem(@Nullable String entryId, @NonNull String messageId) {
        // Reads only cardsById; cards held only in cardCacheStore appear here once reloadCard or
        // reloadCardsFromCache copies them over.
        if (entryId == null) return null;
        DraftCard draftCard = cardsById.get(entryId);
        if (draftCard != null) {
            return draftCard.getTextItems().get(messageId);
        }
        return null;
    }

    public void setCorpInfo(CorpInfo corpInfoProvider) {
        this.corpInfoProvider = corpInfoProvider;
    }

    public void putCard(@NonNull DraftCard card) {
        // Overwrites any card with the same draft id. getDraftId() must not be null, since
        // ConcurrentHashMap rejects null keys with NullPointerException.
        cardsById.put(card.getDraftId(), card);
    }

    public void clearViewTracker() {
        if (viewTracker != null) {
            // Calls onDismiss on the same tracker that trackView binds views to.
            viewTracker.onDismiss();
        }
    }

    public void stopRefresh() {
        // The guard checks refreshTimer only. cancel stops further ticks, and nulling both fields
        // lets the next addRefreshCallback create a fresh task and timer; clearing the list means
        // earlier callbacks must be registered again.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTask = null;
            pendingCallbacks.clear();
        }
    }

    public String getCorpNameById(long corpId) {
        if (corpInfoProvider != null) {
            // Returns corpInfoProvider.getCorpAvatar, whereas getCorpName calls getCorpName on the
            // same provider.
            return corpInfoProvider.getCorpAvatar(corpId);
        }
        return "";
    }

    public String formatDate(long idValue) {
        if (displayTextProvider != null) {
            // Returns displayTextProvider.getDisplayName for the id.
            return displayTextProvider.getDisplayName(idValue);
        }
        return "";
    }

    public String getFullName(long idValue) {
        if (displayTextProvider != null) {
            return displayTextProvider.getRemark(idValue);
        }
        return "";
    }

    public void reloadCardsFromCache() {
        // Copies every non-null card from the cache store into cardsById, overwriting entries with
        // the same id. Cards already in cardsById but absent from the store stay in place, since
        // the map is not cleared first.
        List<DraftCard> cards = getAllCards();
        for (DraftCard card : cards) {
            // Null entries are skipped because card.getDraftId() would throw on them.
            if (card == null) continue;
            cardsById.put(card.getDraftId(), card);
        }
    }

    /**
     * In-memory drafts keyed by draft id; a ConcurrentHashMap, so the async refresh can iterate
     * while other threads put.
     */
    public final Map<String, DraftCard> cardsById = new ConcurrentHashMap<String, DraftCard>();
    /**
     * Plain HashMap, shared with callers through getCardJsonCache.
     */
    public final Map<String, JSONObject> cardJsonCache = new HashMap<>();
    /**
     * Per-key lists built by addPendingMessage; getPendingMessages hands out this same map.
     */
    public final Map<String, List<JSONObject>> pendingMessages = new HashMap<>();

    public float getDimension(@DimenRes int resId) {
        if (resourceProvider != null) {
            // Float dimension from resourceProvider.getDimensionFloat, or 0 when it is unset;
            // getDimensionPixels is the int counterpart.
            return resourceProvider.getDimensionFloat(resId);
        }

        return 0.f;
    }

    public void shareCard(Context context, String entryId, SingleBitmapSubscriber subscriber) {
        if (imageLoader != null) {
            // Makes the same imageLoader.prefetch call as loadLocalBitmap, with entryId in the
            // path position.
            imageLoader.prefetch(context, entryId, subscriber);
        }
    }
    public void downloadResource(@NonNull String url, String data, String host, HttpHeader[] httpHeader,
                                 DownloadCallback downloadCallback) {
        if (resourceDownloader != null) {
            // Forwards to the BatchSender set by setResourceDownloader; downloadCallback is never
            // called when none is set.
            resourceDownloader.send(url, data, host, httpHeader, downloadCallback);
        }
    }

    public NameResolver displayTextProvider;

    public UserProfileSource timeFormatter;

    public ClipboardAccess accountProvider;

    public ResourceProvider resourceProvider;

    public ImageLoader imageLoader;

    public JsInvoker activityHandler;

    public DialogFactory dialogHandler;

    public UiRouter chatLauncher;

    public PageOpener pageRouter;

    public ViewActionListener viewTracker;

    public StringLookup nameResolver;

    /**
     * Backs sendAttachment, sendDcContentList, updateCardState, setCardVisible and setAutoRefresh,
     * each mapped to one listener callback.
     */
    public ChatEventListener messageSender;

    /**
     * Used by runOnUiThread, runOnMainLooper, runOnExecutor and runDelayed, so the refresh timer
     * and refreshCardsAsync also depend on it.
     */
    public TaskExecutor mainThreadExecutor;

    public NotificationListener cardEventListener;

    public TextResolver stringFormatter;

    public SyriBexSender chatCardSender;

    public EmojiTextFormatter textFormatter;

    public MentionBuilder richTextBuilder;

    public EventReporter statisticsReporter;

    /**
     * Backs findCardByTag, updateCard, getAllCards, saveIxraRen and getIxraRen.
     */
    public IxraRenCache cardCacheStore;

    public MenuActionHandler cardEventReporter;

    public BatchSender resourceDownloader;

    /**
     * Backs the person-selection, listener and rich-text methods; its listener setters depend on
     * it being set first.
     */
    public SyriBexCallback personPicker;

    public FeatureGateProvider networkState;

    public UserListFetcher contactSource;

    public CorpInfo corpInfoProvider;

    public MentionTextFormatter sizedTextFormatter;

    public JsEventListener cardDataStore;

    public SubscriptionManager resourceLoader;
    public MessageSender navigationHandler;

    public TimeSource serverClock;

    public KeywordRegistry profileLoader;

    public long getCorpIdFromProvider() {
        if (corpInfoProvider != null) {
            return corpInfoProvider.getCorpId();
        }
        return 0;
    }

    public String getResString(@StringRes int resId) {
        if (resourceProvider != null) {
            return resourceProvider.getString(resId);
        } else {
            return "";
        }
    }

    public String getCorpName(long corpId) {
        if (corpInfoProvider != null) {
            return corpInfoProvider.getCorpName(corpId);
        } else {
            return "";
        }
    }

    public void registerPlugin(String path, KeywordListener handler) {
        if (profileLoader != null) {
            // Forwards the handler to profileLoader.register; a handler given before
            // setProfileLoader is not kept.
            profileLoader.register(path, handler);
        }
    }

    @SuppressLint("ResourceType")
    public int getColor(@ColorInt int colorRes) {
        if (resourceProvider != null) {
            // Passes the value to resourceProvider.getColorValue; 0 when it is unset.
            return resourceProvider.getColorValue(colorRes);
        }
        return 0;
    }

    public int getDimensionPixels(@DimenRes int resId) {
        if (resourceProvider != null) {
            return resourceProvider.getDimensionPixel(resId);
        }
        return 0;
    }

    public String getDisplayText(String entryType) {
        if (textFormatter != null) {
            // Returns textFormatter.replaceEmoji applied to the input.
            return textFormatter.replaceEmoji(entryType);
        }
        return "";
    }

    public SpannableStringBuilder buildRichText(@NonNull Context context, long chatId, int chatType, List<Long> ids,
                                                boolean flag, long msgId, String text) {
        if (richTextBuilder != null) {
            return richTextBuilder.buildMentionText(context, chatId, chatType, ids, flag, msgId, text);
        } else {
            // Returns an empty but mutable builder, so callers can append to it without a null
            // check.
            return new SpannableStringBuilder();
        }
    }

    public float getDefaultFontSize() {
        if (resourceProvider != null) {
            // Returns resourceProvider.getDensity(); 0 when no provider is set.
            return resourceProvider.getDensity();
        } else {
            return 0.0F;
        }
    }

    public void bindRichTextView(Context context, DCRichTextView dcRichTextView, int type) {
        if (personPicker != null) {
            personPicker.renderRichText(context, dcRichTextView, type);
        }
    }

    public CharSequence formatText(String content, @Dimension(unit = 0) float lines) {
        if (textFormatter != null) {
            // Delegates to ellipsizeText on textFormatter, not on sizedTextFormatter as
            // formatRichText does.
            return textFormatter.ellipsizeText(content, lines);
        }
        return "";
    }

    public void reportStatistic(int entryId, String entryName, long entryType, long historyCount, long failureCount) {
        if (statisticsReporter != null) {
            statisticsReporter.report(entryId, entryName, entryType, historyCount, failureCount);
        }
    }

    public void trackView(View view, CharSequence locateName, String dialogType) {
        if (viewTracker != null) {
            // locateName must be non-null whenever a tracker is set, since toString() is called on
            // it; with no tracker it is never touched.
            viewTracker.bindView(view, locateName.toString(), dialogType);
        }
    }
    public long currentTime() {
        if (serverClock != null) {
            // Unlike the other getters, this falls back to the device clock rather than 0, so
            // callers always get a usable timestamp.
            return serverClock.currentTime();
        }
        return System.currentTimeMillis();
    }

    public void runDelayed(Runnable task, long delayMillis) {
        if (mainThreadExecutor != null) {
            // Dropped, like the other posting helpers, when no executor is set.
            mainThreadExecutor.postDelayed(task, delayMillis);
        }
    }

    public long resolveIdByName(@NonNull String userId) {
        if (nameResolver != null) {
            // Returns nameResolver.lookupHash for the string, the numeric counterpart of
            // resolveName; 0 when it is unset.
            return nameResolver.lookupHash(userId);
        }
        return 0L;
    }

    public void sendAttachment(long cacheId, int msgType, boolean isSearchContext, long tag, long collapseId, MsgAttachment attachment) {
        if (messageSender != null) {
            messageSender.onMessageAttachment(cacheId, msgType, isSearchContext, tag, collapseId, attachment);
        }
    }

    public void sendDcContentList(long conversationId, int highThanSubChat, long animDuration, long length, List<DCContent> callback) {
        if (messageSender != null) {
            messageSender.onContentLoaded(conversationId, highThanSubChat, animDuration, length, callback);
        }
    }

    public void updateCardState(String cardMsg, boolean state, String extra, long msgId, long chatId, boolean notify) {
        if (messageSender != null) {
            // Forwards all six values unchanged as onMessageRecalled.
            messageSender.onMessageRecalled(cardMsg, state, extra, msgId, chatId, notify);
        }
    }

    public void loadOnlineResource(String resId, SettingsListener loadListener) {
        if (resourceLoader != null) {
            // Both load methods share resourceLoader; loadListener is not called when it is unset.
            resourceLoader.loadOnlineResource(resId, loadListener);
        }
    }

    public void setCardVisible(String cardMsg, boolean chatParam) {
        if (messageSender != null) {
            messageSender.onMessageRead(cardMsg, chatParam);
        }
    }

    public void setAutoRefresh(boolean cardMsg) {
        if (messageSender != null) {
            messageSender.onConnectionChanged(cardMsg);
        }
    }

    public boolean isNetworkReady() {
        if (networkState != null) {
            // Returns networkState.isFlutterMsgBodyEnabled(); false when it is unset.
            return networkState.isFlutterMsgBodyEnabled();
        }
        return false;
    }

    public void showSelectDialog(String title, CharSequence[] items, DialogCallbacks.OnViewSelectCallback callback, DialogCallbacks.OnConfirmCallback confirmCallback, int index, int width, CharSequence colorValue, CharSequence maskColor) {
        if (dialogHandler != null) {
            // Forwards all eight values to dialogHandler.createDialog in the same order.
            dialogHandler.createDialog(title, items, callback, confirmCallback, index, width, colorValue, maskColor);
        }
    }

    public void loadBuildInResource(String resId, SettingsListener loadListener) {
        if (resourceLoader != null) {
            resourceLoader.loadBuildInResource(resId, loadListener);
        }
    }

    public void loadImage(@Nullable String url, @Nullable Drawable placeholderSres, long sendValue, @Nullable ResizeOptions resizeOptions, @Nullable SimpleDraweeView imageView, boolean isSvg, @Nullable ControllerListener controllerListener, float tintColor, float devicePixelRatio, float cacheKey, float mipmapOptions) {
        if (imageLoader != null) {
            // Passes all eleven values through unchanged to imageLoader.loadImage.
            imageLoader.loadImage(url, placeholderSres, sendValue, resizeOptions, imageView, isSvg, controllerListener, tintColor, devicePixelRatio, cacheKey, mipmapOptions);
        }
    }

    public void loadDrawableRes(@DrawableRes int resId, @Nullable ResizeOptions resizeOptions,
                                @Nullable SimpleDraweeView targetView, @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        if (imageLoader != null) {
            // Loads a drawable resource through imageLoader.loadResourceImage.
            imageLoader.loadResourceImage(resId, resizeOptions, targetView, callback);
        }
    }

    public void loadImageWithPlaceholder(@Nullable String url, @DrawableRes int placeholderRes, @Nullable Drawable placeholder,
                                         @Nullable ResizeOptions resizeOptions, @Nullable SimpleDraweeView imageView,
                                         @FloatRange float topLeftRadius, @FloatRange float topRightRadius,
                                         @FloatRange float bottomRightRadius, @FloatRange float bottomLeftRadius,
                                         @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback,
                                         @Nullable ControllerListener controllerListener) {
        if (imageLoader != null) {
            // Corner radii are passed clockwise from the top-left, matching the parameter order.
            imageLoader.loadPlaceholder(url, placeholderRes, placeholder, resizeOptions, imageView,
                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, callback, controllerListener);
        }
    }

    /** A local image file into the subscriber (through the image loader's prefetch). */
    public void loadLocalBitmap(Context context, String path, SingleBitmapSubscriber subscriber) {
        if (imageLoader != null) {
            imageLoader.prefetch(context, path, subscriber);
        }
    }

    public void runOnMainLooper(Runnable task) {
        if (mainThreadExecutor != null) {
            mainThreadExecutor.postOnMain(task);
        }
    }

    public void openLink(Context context, String url) {
        if (chatLauncher != null) {
            chatLauncher.openLink(context, url);
        }
    }

    public void dispatchCardEvent(String module, String method, @Nullable LogSink callback) {
        if (activityHandler != null) {
            // Forwards the module and method names to activityHandler.invokeWithCallback; a null
            // LogSink is passed on as is.
            activityHandler.invokeWithCallback(module, method, callback);
        }
    }

    public void submitCardInfo(ChatInfo chatInfo, String title, String content, String extra, boolean flag,
                                @Nullable List<UserInputItem> items, @Nullable ChatMemberCallback callback) {
        if (chatCardSender != null) {
            // Forwards to chatCardSender.sendSyriBex; items and callback may be null and are
            // passed through.
            chatCardSender.sendSyriBex(chatInfo, title, content, extra, flag, items, callback);
        }
    }

    public Map<String, List<JSONObject>> getPendingMessages() {
        // Returns the same map that addPendingMessage fills, not a copy.
        return pendingMessages;
    }

    public void setNetworkState(FeatureGateProvider networkState) {
        this.networkState = networkState;
    }

    public void setChatLauncher(UiRouter chatLauncher) {
        this.chatLauncher = chatLauncher;
    }

    public void setCardEventListener(NotificationListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    public void setTextFormatter(EmojiTextFormatter textFormatter) {
        this.textFormatter = textFormatter;
    }

    public void setContactSource(UserListFetcher contactSource) {
        this.contactSource = contactSource;
    }

    public void setStringFormatter(TextResolver stringFormatter) {
        this.stringFormatter = stringFormatter;
    }

    public void setViewTracker(ViewActionListener viewTracker) {
        this.viewTracker = viewTracker;
    }

    public void setCardCacheStore(IxraRenCache cardCacheStore) {
        this.cardCacheStore = cardCacheStore;
    }

    public void setCardEventReporter(MenuActionHandler cardEventReporter) {
        this.cardEventReporter = cardEventReporter;
    }

    public void setCardDataStore(JsEventListener cardDataStore) {
        this.cardDataStore = cardDataStore;
    }

    public void setDialogHandler(DialogFactory dialogHandler) {
        this.dialogHandler = dialogHandler;
    }

    public void setNameResolver(StringLookup nameResolver) {
        this.nameResolver = nameResolver;
    }

    public void setDisplayTextProvider(NameResolver displayTextProvider) {
        this.displayTextProvider = displayTextProvider;
    }

    public void setNavigationHandler(MessageSender navigationHandler) {
        this.navigationHandler = navigationHandler;
    }

    public void setTimeFormatter(UserProfileSource timeFormatter) {
        this.timeFormatter = timeFormatter;
    }

    public void setChatCardSender(SyriBexSender chatCardSender) {
        this.chatCardSender = chatCardSender;
    }

    public void setActivityHandler(JsInvoker activityHandler) {
        this.activityHandler = activityHandler;
    }

    public void setSizedTextFormatter(MentionTextFormatter sizedTextFormatter) {
        this.sizedTextFormatter = sizedTextFormatter;
    }

    public void setStatisticsReporter(EventReporter statisticsReporter) {
        this.statisticsReporter = statisticsReporter;
    }

    public void setXmlCardParser(AttrParser xmlCardParser) {
        this.xmlCardParser = xmlCardParser;
    }

    public void setMessageSender(ChatEventListener messageSender) {
        this.messageSender = messageSender;
    }

    public void setAccountProvider(ClipboardAccess accountProvider) {
        this.accountProvider = accountProvider;
    }

    public void setResourceProvider(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public void setResourceLoader(SubscriptionManager resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public void setProfileLoader(KeywordRegistry profileLoader) {
        this.profileLoader = profileLoader;
    }

    public void setRichTextBuilder(MentionBuilder richTextBuilder) {
        this.richTextBuilder = richTextBuilder;
    }

    public void setServerClock(TimeSource serverClock) {
        this.serverClock = serverClock;
    }

    public void setMainThreadExecutor(TaskExecutor mainThreadExecutor) {
        // Set this before anything posts work: runOnUiThread, runOnExecutor, runDelayed,
        // runOnMainLooper and the refresh timer all drop tasks while it is null.
        this.mainThreadExecutor = mainThreadExecutor;
    }
}
