/*
 * Loads a rotating set of search operate entries from the current corp's remark JSON and serves
 * them for display. requestLoad parses off the calling thread via TaskExecutor, keeps only entries
 * whose date and time window contains the current moment, and posts the result to the UI thread
 * through an OperateCallback. After that, nextTitle, previous and getCurrentEntity walk the same
 * list using two shared counters, and getIntervalMillis gives the interval read from the JSON in
 * milliseconds. All state lives in one lazily created singleton, and each load resets the counters
 * and replaces the list.
 */
package app.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.search.entity.SearchOperateEntity;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.entity.CorpEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchOperateManager {
    public static final String TAG = "SearchOperateLogic";

    private static final String DATA_OPERATE = "data";
    private static final String INTERVAL_OPERATE = "interval";

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile SearchOperateManager instance;

    /**
     * Copy-on-write so readers on the UI thread can iterate or index while a background load
     * clears and refills it, without ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<SearchOperateEntity> entities = new CopyOnWriteArrayList<>();
    /**
     * Index read by getCurrentEntity; after a load only previous changes it.
     */
    public int currentIndex = 0;
    /**
     * Starts at 1, so the first nextTitle after a load shows the second entry when there are at
     * least two.
     */
    public int rotationCounter = 1;
    /**
     * In seconds; each load sets it to 4 unless the JSON supplies another value.
     */
    public int interval;

    public static SearchOperateManager getInstance() {
        if (instance == null) {
            synchronized (SearchOperateManager.class) {
                if (instance == null) {
                    instance = new SearchOperateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the default locale and, after logging, returns null when the text does not match the
     * pattern.
     */
    public static Date parseDate(String format, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            LogUtil.e(TAG, "", e);
        }
        return d;
    }

    public interface OperateCallback {
        void onEntitiesLoaded(List<SearchOperateEntity> entities);
    }

    /**
     * Hands over the live list itself rather than a copy, so a later load changes what the
     * callback holder sees.
     */
    private void deliverEntities(OperateCallback callback) {
        LogUtil.d(TAG, "getOperateEntities->" + entities);
        callback.onEntitiesLoaded(entities);
    }

    /**
     * Resets counters, interval and list before parsing, so on any failure the caller still gets a
     * callback with whatever was added. Expects remark JSON with an optional integer "interval"
     * and a "data" array of entities.
     */
    private void loadEntities(OperateCallback callback) {
        rotationCounter = 1;
        interval = 4;
        currentIndex = 0;
        entities.clear();
        CorpEntity corpEntity = CorpLogic.getInstance().getCurrentCorp();
        if (corpEntity != null) {
            String str = corpEntity.getRemark();
            LogUtil.d(TAG, "placeholder->" + str);
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject jobj = JSON.parseObject(str);
                    // If "interval" is absent, the default of 4 is kept.
                    if (jobj.containsKey(INTERVAL_OPERATE)) {
                        interval = jobj.getIntValue(INTERVAL_OPERATE);
                    }
                    List<SearchOperateEntity> list = JSON.parseArray(jobj.getString(DATA_OPERATE), SearchOperateEntity.class);
                    if (list != null && !list.isEmpty()) {
                        // Walks from the end, so visible entries are stored in reverse: data [A,
                        // B, C] with all visible becomes [C, B, A].
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (isEntityVisible(list.get(i))) {
                                entities.add(list.get(i));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or an unreadable data array stops parsing here; entries
                    // already added stay in the list.
                    LogUtil.e(TAG, "", e);
                }
            }
        }
        // Posted even when there is no current corp or remark, so the callback always fires,
        // receiving an empty list in those cases.
        HiApplication.getInstance().runOnUIThread(() -> deliverEntities(callback));
    }

    public SearchOperateEntity getCurrentEntity() {
        // Returns null for an empty list or a negative index, which previous produces once
        // rotationCounter drops below zero.
        if (!entities.isEmpty() && currentIndex <= entities.size() && currentIndex >= 0) {
            return entities.get(currentIndex);
        }
        return null;
    }

    public SearchOperateEntity findByQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        for (SearchOperateEntity e : entities) {
            if (query.equals(e.getQuery())) {
                return e;
            }
        }
        return null;
    }

    public String nextTitle() {
        try {
            if (entities.isEmpty()) {
                return null;
            }
            // Reads the counter, then increments it: with three entries and the counter at 1,
            // successive calls return indexes 1, 2, 0, 1 and so on.
            return entities.get(((rotationCounter++) % entities.size())).getTitle();
        } catch (Exception e) {
            // Any failure, such as the list shrinking between the size check and get during a
            // reload, is logged and yields null.
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

    public void previous() {
        if (entities.isEmpty()) {
            return;
        }
        // Steps the counter back first, then uses it as the index: after nextTitle returned index
        // 1 (counter now 2), previous sets the counter to 1 and currentIndex to 1, the entry just
        // shown.
        currentIndex = (--rotationCounter) % entities.size();
    }

    public int getIntervalMillis() {
        // Converts seconds to milliseconds; the default of 4 gives 4000.
        return interval * 1000;
    }

    public int getCount() {
        return entities.size();
    }

    public void requestLoad(OperateCallback callback) {
        // Returns at once; loading and filtering run on the executor, and the callback arrives
        // later on the UI thread.
        TaskExecutor.getInstance().execute(() -> loadEntities(callback));
    }

    /**
     * An entry is visible when now falls between dateBegin and the end of dateEnd and, if both
     * time strings are set, also between today's timeBegin and timeEnd, with all bounds inclusive.
     * An unparsable date makes parseDate return null, the following setTime or getTime throws, and
     * the catch returns false.
     */
    public final boolean isEntityVisible(SearchOperateEntity entity) {
        LogUtil.d(TAG, "isNeedShowOperate->" + entity.toString());
        try {
            Date start = parseDate("yyyy-MM-dd", entity.getDateBegin());
            Date end = parseDate("yyyy-MM-dd", entity.getDateEnd());
            Calendar c = Calendar.getInstance();
            c.setTime(end);
            // Moves the end to midnight after dateEnd so the whole last day counts: an entry
            // ending on day D stays visible through 23:59 of D.
            c.add(Calendar.DATE, 1);
            end = c.getTime();
            long t0 = System.currentTimeMillis();
            LogUtil.d(TAG, "current->" + t0);
            LogUtil.d(TAG, "startDate->" + start + "|" + start.getTime() + " endDate->" + end + "|" + end.getTime());
            if (t0 < start.getTime() || t0 > end.getTime()) {
                return false;
            }
            if (!TextUtils.isEmpty(entity.getTimeBegin()) && !TextUtils.isEmpty(entity.getTimeEnd())) {
                // Prefixes today's date so the HH:mm strings become moments today; a window whose
                // end is earlier than its begin therefore matches no time.
                String day = DateUtil2.formatDate(new Date(), "yyyy-MM-dd");
                Date startTime = parseDate("yy-MM-dd HH:mm", day + " " + entity.getTimeBegin());
                Date endTime = parseDate("yy-MM-dd HH:mm", day + " " + entity.getTimeEnd());
                LogUtil.d(TAG, "startTime->" + startTime + "|" + startTime.getTime() + " endTime->" + endTime + "|" + endTime.getTime());
                return t0 >= startTime.getTime() && t0 <= endTime.getTime();
            }
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return false;
    }
}
