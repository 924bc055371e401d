package com.baidu.hi.logic;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.TaskExecutor;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.GlobalSearchDBUtil;
import app.search3.SearchRecord;
import search.config.SearchWeight;

/**
 * The global search history: results the user opened are saved (in the background) to the
 * user's search table, and removed when their chat goes away. Result rows travel as maps of
 * strings ("_id", "match_keywords", "match_TYPE", ...).
 */
public class GlobalSearchLogic {
    public static final String TAG = "GlobalSearchLogic";

    public static volatile GlobalSearchLogic instance;

    public static GlobalSearchLogic getInstance() {
        if (instance == null) {
            synchronized (GlobalSearchLogic.class) {
                if (instance == null) {
                    instance = new GlobalSearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * The value under key as text; "" when the map or the value is missing.
     */
    @NonNull
    public static String getStringValue(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The matched runs of a pinyin match result as "start-end" ranges joined by ':' (end
     * exclusive; the matcher marks matched characters 2 and ends the marks with 0).
     */
    public static String buildMatchIndexes(byte[] matchMarks) {
        StringBuilder ranges = new StringBuilder();
        int start = -1;
        for (int pos = 0; pos <= matchMarks.length; pos++) {
            boolean matched = pos < matchMarks.length && matchMarks[pos] == 2;
            if (matched && start < 0) {
                start = pos;
            } else if (!matched && start >= 0) {
                if (ranges.length() > 0) {
                    ranges.append(':');
                }
                ranges.append(start).append('-').append(pos);
                start = -1;
            }
            if (pos < matchMarks.length && matchMarks[pos] == 0) {
                break;
            }
        }
        return ranges.toString();
    }

    /**
     * The text's Unicode code points, as the pinyin matcher compares them; empty for null.
     */
    public static int[] toCodePoints(String text) {
        if (text == null) {
            return new int[0];
        }
        int[] points = new int[text.codePointCount(0, text.length())];
        for (int i = 0, offset = 0; offset < text.length(); i++) {
            points[i] = text.codePointAt(offset);
            offset += Character.charCount(points[i]);
        }
        return points;
    }

    /**
     * Saves the row as a new history entry.
     */
    public void saveRecordInBackground(final HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        final HashMap<String, String> copy = new HashMap<>(params);
        TaskExecutor.getInstance().execute(() -> {
            GlobalSearchDBUtil dao = GlobalSearchDBUtil.getInstance();
            if (dao != null) {
                dao.insertRecord(copy);
            }
        });
    }

    /**
     * Saves the row as a recent entry: an entry for the same target moves to the top instead of
     * being repeated.
     */
    public void saveRecentInBackground(final HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        final HashMap<String, String> copy = new HashMap<>(params);
        TaskExecutor.getInstance().execute(() -> {
            GlobalSearchDBUtil dao = GlobalSearchDBUtil.getInstance();
            if (dao != null) {
                dao.insertOrUpdate(copy);
            }
        });
    }

    /**
     * Removes the history entries of a chat: type 2 group, 6 topic, 7 service account, anything
     * else a contact.
     */
    public void deleteRecord(int chatType, long id) {
        GlobalSearchDBUtil dao = GlobalSearchDBUtil.getInstance();
        if (dao == null) {
            return;
        }
        switch (chatType) {
            case 2:
                dao.removeGroupRecords(id);
                break;
            case 6:
                dao.removeTopicRecords(id);
                break;
            case 7:
                dao.removePublicRecords(id);
                break;
            default:
                dao.removeFriendRecords(id);
                break;
        }
    }

    /**
     * The recent group records of the keyword into results, ahead of every other row; their ids are
     * recorded in shown under their type.
     */
    public int loadRecentRecords(HashMap<String, List<String>> shown, SparseArray<HashMap<String, String>> results, String keyword) {
        return loadRecentRecords(shown, results, keyword, "type_groups", false, 15);
    }

    public int loadRecentRecords(HashMap<String, List<String>> shown, SparseArray<HashMap<String, String>> results, String keyword, String type) {
        return loadRecentRecords(shown, results, keyword, type, false, 15);
    }

    /**
     * The recent records of the keyword and type (null: all types; friends and staffs also take each
     * other's records), at most limit unless noLimit.
     */
    public int loadRecentRecords(HashMap<String, List<String>> shown, SparseArray<HashMap<String, String>> results, String keyword,
                                 String type, boolean noLimit, int limit) {
        GlobalSearchDBUtil dao = GlobalSearchDBUtil.getInstance();
        if (dao == null) {
            return 0;
        }
        String rowLimit = String.valueOf(limit > 0 ? limit : 15);
        List<SearchRecord> records;
        if ("type_staffs".equals(type)) {
            records = dao.searchStaffRecords(keyword, rowLimit, noLimit);
        } else if ("type_friends".equals(type)) {
            records = dao.searchFriendRecords(keyword, rowLimit, noLimit);
        } else {
            String where = GlobalSearchDBUtil.Columns.KEY + "=?" + (type == null ? "" : " AND " + GlobalSearchDBUtil.Columns.MATCH_TYPE + "=?");
            String[] args = type == null ? new String[]{keyword} : new String[]{keyword, type};
            records = dao.removeDuplicatesLimit(dao.listWhereLimit(where, args, GlobalSearchDBUtil.Columns.SEARCH_TIME + " desc",
                    noLimit ? String.valueOf(Integer.MAX_VALUE) : rowLimit),
                    noLimit ? Integer.MAX_VALUE : (limit > 0 ? limit : 15));
        }
        int count = 0;
        for (SearchRecord record : records) {
            HashMap<String, String> row = record.getParams();
            String recordType = TextUtils.isEmpty(record.getUrl()) ? getStringValue(row, "match_TYPE") : record.getUrl();
            String id = getStringValue(row, "type_staffs".equals(recordType) ? "uid" : "_id");
            List<String> ids = shown.get(recordType);
            if (ids == null) {
                ids = new ArrayList<>();
                shown.put(recordType, ids);
            } else if (ids.contains(id)) {
                continue;
            }
            ids.add(id);
            results.put(SearchWeight.WEIGHT_MIN + 1 + count, row);
            count++;
        }
        return count;
    }

    /** The recent list's load result (how many records it shows); no event id exists, so it is keyed by name. */
    public static void reportRecentState(int state) {
        SoBigDataReport.create("reportRecentState").put(SoBigDataReport.KEY_NUMBER, state).report();
    }

    /**
     * The choose type of the recent pick being reported (the last one the click created).
     */
    public static void reportRecentClick(int chooseType) {
        List<UnifiedSearchReport.RecentlyChooseEvent> chooses = UnifiedSearchReport.getInstance().getRecentChooses();
        UnifiedSearchReport.RecentlyChooseEvent event = chooses.isEmpty()
                ? UnifiedSearchReport.getInstance().newRecentlyChoose() : chooses.get(chooses.size() - 1);
        event.setAreaType(1);
        event.setChooseType(chooseType);
    }
}
