/*
 * Looks up meeting rooms in two ways: a paged search through SearchHttpClient, and a detail fetch
 * whose results are cached in MeetingDao for one day. Detail loads run on TaskExecutor and serve a
 * cached room if its timestamp is younger than ONE_DAY_MS. Otherwise they POST the room id, store
 * the reply with its hibox and Hitv device uids filled in, and broadcast it through UIEvent.
 * Search results write each room's imid into MeetingDao when no row exists yet.
 * searchMeetingsBatch blocks the calling thread while it merges the first hits of several
 * searches. pendingUrl holds the last search URL so cancel can abort it.
 */
package search;

import androidx.annotation.Nullable;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.search.entity.json.MeetingsSearchJsonEntity;
import com.baidu.hi.search.entity.json.SearchResultJsonEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.callback2.MeetingCallback;
import app.db.MeetingDao;
import app.messaging.VoipFacade;
import app.recordlist.CallDialogs;
import app.dns.ServerUrls;
import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Manages meeting search and meeting detail requests.
 */
public class MeetingSearchLogic {
    public static final String LOG_TAG = "MeetingSearchLogic";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so the fully built
     * object is visible to other threads.
     */
    public static volatile MeetingSearchLogic instance;
    /**
     * URL of the latest searchMeetings request. Detail fetches never set it, so cancel leaves them
     * running.
     */
    public String pendingUrl;

    public static MeetingSearchLogic getInstance() {
        if (instance == null) {
            synchronized (MeetingSearchLogic.class) {
                if (instance == null) {
                    instance = new MeetingSearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Cancel any in-flight requests for this logic.
     */
    public void cancel() {
        // Null and empty both skip the cancel, so a repeated cancel does nothing.
        if (!TextUtils.isEmpty(pendingUrl)) {
            HttpClient.getInstance().cancelRequest(pendingUrl);
            pendingUrl = null;
        }
    }

    /**
     * UIEvent codes. EVENT_MEETING_LOADED carries a MeetingEntity, while the error codes are sent
     * with no payload by fetchMeetingDetail's failure handler.
     */
    public static final int EVENT_MEETING_LOADED = 66048;
    public static final int EVENT_ERROR_DEFAULT = 66816;
    public static final int EVENT_ERROR_400 = 66560;
    public static final int EVENT_ERROR_406 = 66566;
    public static final int EVENT_ERROR_407 = 66567;
    public static final int EVENT_ERROR_408 = 66568;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. This is computed in int, which fits below
     * Integer.MAX_VALUE, and then widened to long.
     */
    public static final long ONE_DAY_MS = 24 * 3600 * 1000;

    /**
     * Appended directly to xpcPrefixUrl with no leading slash.
     */
    public static final String MEETING_DISPLAY_PATH = "meeting/displayInfo";

    // ==================== Search helpers ====================

    public HashMap<String, String> buildSearchParams(MeetingItemsJsonEntity entity, String fullMixerQuery) {
        // Flattens one search hit into string fields, with the id converted through
        // String.valueOf, plus the query under match_keywords and a fixed match_TYPE. Getters that
        // return null are stored as null values, which HashMap allows.
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("_id", String.valueOf(entity.getId()));
        params.put("name", entity.getTitle());
        params.put("address", entity.getAddress());
        params.put("serialNumber", entity.getSerialNumber());
        params.put("phone", entity.getPhone());
        params.put("imid", entity.getImid());
        params.put("tvUid", entity.getTvUid());
        params.put("ciscoPhone", entity.getCiscoPhone());
        params.put("lyncNum", entity.getLyncNum());
        params.put("tvNum", entity.getTvNum());
        params.put("match_keywords", fullMixerQuery);
        params.put("match_TYPE", "type_meetings");
        return params;
    }

    /**
     * Returns the uid of the first device whose type equals Hitv, ignoring case. It returns 0 when
     * the list is null, empty or has no such device.
     */
    public long findHitvUid(List<MeetingEntity.MeetingDeviceEntity> deviceInfo) {
        long res = 0L;
        if (deviceInfo != null && !deviceInfo.isEmpty()) {
            for (MeetingEntity.MeetingDeviceEntity device : deviceInfo) {
                if (device.getDeviceType().equalsIgnoreCase("Hitv")) {
                    res = device.getUid();
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Same scan as findHitvUid but for type hibox. For example, devices [Hitv uid 7, HIBOX uid 9]
     * give 9.
     */
    public long findHiboxUid(List<MeetingEntity.MeetingDeviceEntity> deviceInfo) {
        long res = 0L;
        if (deviceInfo != null && !deviceInfo.isEmpty()) {
            for (MeetingEntity.MeetingDeviceEntity device : deviceInfo) {
                if (device.getDeviceType().equalsIgnoreCase("hibox")) {
                    res = device.getUid();
                    break;
                }
            }
        }
        return res;
    }

    /**
     * 异步获取会议详情
     *
     * @param meetingIdStr 会议id
     */
    public void loadMeetingDetailAsync(String meetingIdStr, CallDialogs.EntityListener listener) {
        final long id;
        // A null or empty id returns at once and the listener is never called.
        if (meetingIdStr == null || meetingIdStr.length() == 0) {
            return;
        }
        // A non-numeric id makes parseLong throw NumberFormatException on the caller's thread,
        // before any task is queued.
        id = Long.parseLong(meetingIdStr);
        // The cache read and any network fetch run on TaskExecutor, so the listener is called off
        // the caller's thread.
        TaskExecutor.getInstance().execute(() -> loadWithCallback(id, listener));


    }

    /**
     * 异步获取会议
     *
     * @param id 会议id
     */
    public void loadMeetingAsync(final long id) {
        // Same flow with no listener: the result reaches callers only through the
        // EVENT_MEETING_LOADED broadcast.
        TaskExecutor.getInstance().execute(() -> loadFromCacheOrFetch(id));
    }

    /**
     * Hands a cached room that is younger than a day straight to the listener, and does not
     * broadcast that cache hit. For example, a room stored at t and read at t+23h is served from
     * cache; read at t+25h it is fetched again.
     */
    private void loadWithCallback(long id, CallDialogs.EntityListener listener) {
        MeetingEntity meetingEntity = MeetingDao.getInstance().getById(id);
        if (meetingEntity != null && (System.currentTimeMillis() - meetingEntity.getTimestamp() < ONE_DAY_MS)) {
            listener.onEntity(meetingEntity);
        } else {
            fetchMeetingDetail(id, listener);
        }
    }

    private void loadFromCacheOrFetch(long id) {
        MeetingEntity temp = MeetingDao.getInstance().getById(id);
        if (temp != null && System.currentTimeMillis() - temp.getTimestamp() < ONE_DAY_MS) {
            // A cache hit is broadcast and no request is made.
            UIEvent.getInstance().sendObject(EVENT_MEETING_LOADED, temp);
            return;
        }
        fetchMeetingDetail(id, null);
    }

    /**
     * POSTs {mrId: id}. Success is judged by the body's code field being 200, not by the HTTP
     * status. The roominfo from the reply becomes a MeetingEntity. Its id, imid (hibox uid), tvUid
     * (Hitv uid) and timestamp are set locally before replaceEntity stores it. The entity is then
     * broadcast and, if a listener was given, passed to it.
     */
    public void fetchMeetingDetail(long id, CallDialogs.EntityListener listener) {
        JSONObject json = new JSONObject();
        json.put("mrId", id);
        LogUtil.d(LOG_TAG, "mrid->" + id);
        HttpClient.getInstance().postJson(ServerUrls.getInstance().xpcPrefixUrl + MEETING_DISPLAY_PATH,
                json.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, final HttpHeader[] headers, String body) {
                        LogUtil.d(LOG_TAG, "getMeetingDetail: " + body);
                        final JSONObject temp = JSON.parseObject(body);
                        final int errno = temp.getIntValue("code");
                        // Any other body code is fed into onFailure, so body codes 400, 406, 407
                        // and 408 map to the same events as the matching HTTP failures.
                        if (errno == 200) {
                            MeetingEntity entity2 = JSON.parseObject(temp.getString("roominfo"), MeetingEntity.class);
                            LogUtil.d(LOG_TAG, "device array: " + entity2.getDeviceInfo());
                            entity2.setId(id);
                            long hiBoxUid = findHiboxUid(entity2.getDeviceInfoList());
                            entity2.setImid(hiBoxUid);
                            long tvHiUid = findHitvUid(entity2.getDeviceInfoList());
                            entity2.setTvUid(tvHiUid);
                            // This timestamp is what the one-day cache checks compare against.
                            entity2.setTimestamp(System.currentTimeMillis());
                            MeetingDao.getInstance().replaceEntity(entity2);
                            UIEvent.getInstance().sendObject(EVENT_MEETING_LOADED, entity2);
                            if (listener != null) {
                                listener.onEntity(entity2);
                            }
                        } else {
                            onFailure(errno, null, null);
                        }
                    }

                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String errorBody) {
                        LogUtil.e(LOG_TAG, "getMeetingDetail onFailure: " + code);
                        // Codes without their own event fall to EVENT_ERROR_DEFAULT. The listener
                        // is not called on failure, so callers waiting on it hear only the
                        // UIEvent.
                        switch (code) {
                            case 406:
                                UIEvent.getInstance().sendEmpty(EVENT_ERROR_406);
                                break;
                            case 407:
                                UIEvent.getInstance().sendEmpty(EVENT_ERROR_407);
                                break;
                            case 408:
                                UIEvent.getInstance().sendEmpty(EVENT_ERROR_408);
                                break;
                            case 400:
                                UIEvent.getInstance().sendEmpty(EVENT_ERROR_400);
                                break;
                            default:
                                UIEvent.getInstance().sendEmpty(EVENT_ERROR_DEFAULT);
                                break;
                        }
                    }
                });
    }

    /**
     * Runs one page of the global meeting search, using the default params plus q, v=2, page and
     * pageSize. An empty data string, or a body without items, ends in onFail with status 444 and
     * search_no_result_fail. Otherwise the callback gets the items and the server's total.
     */
    public void searchMeetings(final String query, final int page, final int pageSize, final SearchCallback<MeetingItemsJsonEntity> callback) {
        Map<String, String> params = SearchParams.buildDefaultParams();
        params.put("q", query);
        params.put("v", "2");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        String url = ServerUrls.getInstance().searchMeetingsUrl;
        // Stored so cancel can abort this search; each later call overwrites it.
        pendingUrl = url;
        SearchHttpClient.getInstance().searchGlobal(url, params, new SearchCallback2() {

            @Override
            public void onSuccess(@NonNull String query, final String callbackId, @NonNull final SearchResultJsonEntity result) {
                String response = result.getData();
                LogUtil.d(LOG_TAG, "response: " + response);
                if (StringCheckUtils.isNullOrBlankText(response)) {
                    callback.onFail(query, 444, R.string.search_no_result_fail, page, 0);
                } else {
                    MeetingsSearchJsonEntity meetings = JSON.parseObject(response, MeetingsSearchJsonEntity.class);
                    if (meetings == null || meetings.getItemsEntities() == null) {
                        callback.onFail(query, 444, R.string.search_no_result_fail, page, 0);
                    } else {
                        List<MeetingItemsJsonEntity> temps = meetings.getItemsEntities();
                        //写头像数据库
                        for (MeetingItemsJsonEntity entity : temps) {
                            // Only entries with a non-blank imid are cached, and insertIfAbsent
                            // keeps any row that already exists for that id.
                            if (StringCheckUtils.isNotBlank(entity.getImid())) {
                                MeetingDao.getInstance().insertIfAbsent(entity.getId(), entity.getImid());
                            }
                        }
                        callback.onSuccess(query, callbackId, temps, page, meetings.getTotal());
                    }
                }
            }

            @Override
            public void onFailure(int code, int errorRes) {
                LogUtil.e(LOG_TAG, "failed: " + code);
                // The status and error resource from SearchHttpClient are passed through
                // unchanged, along with the requested page.
                callback.onFail(query, code, errorRes, page, 0);
            }
        });
    }

    public void searchMeetingsFirstPage(String word, SearchCallback<MeetingItemsJsonEntity> callback) {
        // Always page 1 with ten results per page.
        searchMeetings(word, 1, 10, callback);
    }

    /**
     * Runs one first-page search per word and waits up to 5 seconds for all of them, then returns
     * the union of at most five items per word. Each word counts down the latch once, whatever the
     * outcome. Results go into a CopyOnWriteArraySet because callbacks may arrive on other
     * threads, and duplicates collapse by the items' equals. For example, words [a, b] with 8 and
     * 3 hits give at most 5 + 3 = 8 items.
     */
    public void searchMeetingsBatch(@NonNull List<String> words, final MeetingCallback callback) {
        // An empty word list answers at once with an empty result and never blocks.
        if (words.isEmpty()) {
            callback.onMeetingItems(new ArrayList<>());
        } else {
            final Set<MeetingItemsJsonEntity> set = new CopyOnWriteArraySet<>();
            final CountDownLatch countDownLatch = new CountDownLatch(words.size());
            for (String word : words) {
                searchMeetingsFirstPage(word, new SearchCallback<MeetingItemsJsonEntity>() {
                    @Override
                    public void onSuccess(String query, String callbackId, List<MeetingItemsJsonEntity> list, int page, int totalPage) {
                        // A null list counts as finished for that word but adds nothing.
                        if (list == null) {
                            countDownLatch.countDown();
                            return;
                        }
                        // subList is a view; addAll copies its first five elements into the set
                        // before the callback returns.
                        if (list.size() > 5) {
                            List<MeetingItemsJsonEntity> sub = list.subList(0, 5);
                            set.addAll(sub);
                        } else {
                            set.addAll(list);
                        }
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onSuccessWithRecommend(String query, String callbackId, List<MeetingItemsJsonEntity> list,
                                                       int page, int totalPage, @Nullable RECDataJsonEntity entity) {
                        // Recommendations are not merged; the hits count like a plain success.
                        onSuccess(query, callbackId, list, page, totalPage);
                    }

                    @Override
                    public void onFail(String query, int status, int errorRes, int page, int totalPage) {
                        // Failures count down too, so one failing word does not hold the wait
                        // until the full timeout.
                        countDownLatch.countDown();
                    }

                });
            }
            try {
                // await returns true when every word finished within 5000 ms and false on timeout.
                // In both cases the items gathered so far are returned.
                boolean await = countDownLatch.await(5 * 1000, TimeUnit.MILLISECONDS);
                if (await) {
                    LogUtil.w("MeetingSearchLogic", "countDownLatch.await true");
                }
            } catch (final InterruptedException e) {
                VoipFacade.logCallError("MeetingSearchLogic", "searchMeetings", e);
                // Restores the interrupt flag so code further up can see it; the partial set is
                // still delivered below.
                Thread.currentThread().interrupt();
            }
            // Copies the set into a new list, so callbacks that arrive after the timeout do not
            // change what the caller received.
            callback.onMeetingItems(new ArrayList<>(set));
        }
    }

}
