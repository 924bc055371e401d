/*
 * Reads and writes RecentExpression rows in the recent_exp_reply table through BaseDao. fromCursor
 * and toContentValues map the same three columns. getInstance keeps one instance per user id in
 * the inherited instances map. getRecentList combines stored rows with default ids.
 */
package app.expression;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.db.BaseDao;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import recentexp.RecentExpression;

public class RecentZenmeRaDao extends BaseDao<RecentExpression> {
    public static final String TAG = "RecentZenmeRaDBUtil";

    private static final String COLUMN_EXPRESSION_ID = "expression_id";
    private static final String COLUMN_EXPRESSION_TYPE = "expression_type";
    private static final String COLUMN_EXPRESSIONS_TIME = "expression_time";

    public static final String[] COLUMNS = {
            COLUMN_EXPRESSION_ID, COLUMN_EXPRESSION_TYPE, COLUMN_EXPRESSIONS_TIME
    };

    public RecentZenmeRaDao(String dbUserId) {
        super(dbUserId);
    }

    /**
     * Double-checked lookup under the key "<uid>_RecentZenmeRaDBUtil": the unsynchronized get
     * serves the usual case, and the recheck inside the lock ensures only one instance is created
     * per key. With no user id it returns null after logNullDbUser.
     */
    public static RecentZenmeRaDao getInstance() {
        String uid = AccountManager2.getInstance().getUserIdString();
        RecentZenmeRaDao dao = null;
        if (uid != null && !uid.isEmpty()) {
            final String instanceKey = uid + "_" + TAG;
            dao = (RecentZenmeRaDao) instances.get(instanceKey);
            if (dao == null) {
                synchronized (RecentZenmeRaDao.class) {
                    dao = (RecentZenmeRaDao) instances.get(instanceKey);
                    if (dao == null) {
                        dao = new RecentZenmeRaDao(uid);
                        instances.put(instanceKey, dao);
                    }
                }
            }
        }
        logNullDbUser(dao, uid, TAG);

        return dao;
    }

    @Override
    public RecentExpression fromCursor(Cursor c) {
        RecentExpression recentExpression = new RecentExpression();
        // The cursor must include all three COLUMNS, since getColumnIndex returns -1 for a missing
        // name and reading index -1 throws.
        recentExpression.setExpressionId(c.getString(c.getColumnIndex(COLUMN_EXPRESSION_ID)));
        recentExpression.setExpressionType(c.getInt(c.getColumnIndex(COLUMN_EXPRESSION_TYPE)));
        recentExpression.setExpressionTime(c.getLong(c.getColumnIndex(COLUMN_EXPRESSIONS_TIME)));
        return recentExpression;
    }

    @Override
    public ContentValues toContentValues(RecentExpression recentExpression) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EXPRESSION_ID, recentExpression.getExpressionId());
        cv.put(COLUMN_EXPRESSION_TYPE, recentExpression.getExpressionType());
        cv.put(COLUMN_EXPRESSIONS_TIME, recentExpression.getExpressionTime());
        return cv;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return "recent_exp_reply";
    }

    public List<RecentExpression> getRecentList(int count) {
        // Reads at most 30 rows, newest expression_time first, whatever count is; count only
        // decides whether padding happens.
        List<RecentExpression> list = listWhereLimit(null, null, COLUMN_EXPRESSIONS_TIME + " desc", "30");
        if (list == null) {
            list = new ArrayList<>();
        }
        // Walks backwards so that removing an entry doesn't shift the ones still to check.
        for (int i = list.size() - 1; i >= 0; i--) {
            List<String> allEmotionNames = ExpressionLogic.EMOTION_IDS;
            // Keeps only ids found in EMOTION_IDS, or in the NORMAL table ids while EMOTION_IDS is
            // empty.
            int index = allEmotionNames.size() > 0 ? allEmotionNames.indexOf(list.get(i).getExpressionId()) : EmotionTable.NORMAL.ids.indexOf(list.get(i).getExpressionId());
            if (index == -1) {
                list.remove(i);
            }
        }
        // Padding runs only when fewer than count rows survive. It considers at most min(count,
        // number of defaults) default ids.
        if (list.size() < count) {
            String defaultRecentEmotion = "";
            LogUtil.d(TAG, defaultRecentEmotion);
            String[] divs = defaultRecentEmotion.split(",");
            for (int i = 0 ; i < count ; i++) {
                if (i < divs.length) {
                    String div = divs[i];
                    boolean isContains = false;
                    for (RecentExpression item : list) {
                        if (item.getExpressionId().equals(div)) {
                            isContains = true;
                            break;
                        }
                    }
                    // Only default ids not already in the list are added, with type 1 and no time
                    // set. Padding does not stop once count is reached: with 2 rows, count 5 and 5
                    // new defaults, the list grows to 7.
                    if (!isContains) {
                        RecentExpression addItem = new RecentExpression();
                        addItem.setExpressionId(div);
                        addItem.setExpressionType(1);
                        list.add(addItem);
                    }
                }
            }
        }
        return list;
    }
}
