/*
 * Stores VoIP feedback details in the per-user voipfeedback table, with the device, network,
 * memory and conf objects written as fastjson JSON text. getInstance hands out one cached instance
 * per logged-in user from the inherited instances map. toContentValues and fromCursor convert
 * between a FeedbackDetails and a row, following the column order of COLUMNS.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.VoipFeedbackReport.FeedbackDetails;
import com.baidu.hi.voice.entities.MediaSdkDeviceInfo;
import com.baidu.hi.voice.entities.MediaSdkMemInfo;
import com.baidu.hi.voice.entities.VoipFeedbackNetInfo;

public class VoipFeedbackDBUtil extends BaseDao<FeedbackDetails> {
    public static final String TAG = "VoipFeedbackDBUtil";
    public VoipFeedbackDBUtil(String userId) {
        super(userId);
    }

    public static final String TABLE_NAME = "voipfeedback";

    /**
     * Order matters: index 0 is the trace id used by deleteByTraceId, and both mapping methods
     * address every column by these indexes.
     */
    public static final String[] COLUMNS = {
            "trace_id",
            "device_info",
            "network_info",
            "cpu_mem_info",
            "conf_info"
    };

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Returns null without creating anything when the account has no user id (null or empty).
     * Otherwise it uses double-checked locking keyed by the user id plus a suffix, so user id 42
     * gives the key 42_VoipFeedbackDBUtil and each account gets its own instance.
     */
    public static VoipFeedbackDBUtil getInstance() {
        VoipFeedbackDBUtil instance = null;
        String userIdString = AccountManager2.getInstance().getUserIdString();
        if (userIdString == null || userIdString.isEmpty()) {
            logNullDbUser(instance, userIdString, TAG);
            return instance;
        }
        String prefix = userIdString + "_VoipFeedbackDBUtil";
        instance = (VoipFeedbackDBUtil) instances.get(prefix);
        if (instance == null) {
            synchronized (VoipFeedbackDBUtil.class) {
                // Re-read under the lock so a thread that lost the race reuses the instance the
                // winner stored instead of creating a second one.
                instance = (VoipFeedbackDBUtil) instances.get(prefix);
                if (instance == null) {
                    instance = new VoipFeedbackDBUtil(userIdString);
                    instances.put(prefix, instance);
                }
            }
        }
        // logNullDbUser is called on this path too, here with a non-null instance.
        logNullDbUser(instance, userIdString, TAG);
        return instance;
    }

    public void deleteByTraceId(String traceId) {
        deleteWhere(COLUMNS[0] + " = ? ", new String[]{traceId});
    }

    public FeedbackDetails queryByTraceId(String traceId) {
        return getByStringId(traceId);
    }

    @Override
    public ContentValues toContentValues(FeedbackDetails feedbackDetails) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMNS[0], feedbackDetails.traceId);
        // Nested objects are stored as JSON strings, so fromCursor must parse each column back
        // with the matching class.
        contentValues.put(COLUMNS[1], JSON.toJSONString(feedbackDetails.deviceInfo));
        contentValues.put(COLUMNS[2], JSON.toJSONString(feedbackDetails.networkInfo));
        contentValues.put(COLUMNS[3], JSON.toJSONString(feedbackDetails.memInfo));
        contentValues.put(COLUMNS[4], JSON.toJSONString(feedbackDetails.confInfo));

        return contentValues;
    }

    @Override
    public FeedbackDetails fromCursor(Cursor c) {
        LogUtil.d(TAG, "======>create()");
        FeedbackDetails fd = new FeedbackDetails();
        fd.traceId = getString5(c, COLUMNS[0]);
        fd.deviceInfo = JSON.parseObject(getString5(c, COLUMNS[1]), MediaSdkDeviceInfo.class);
        fd.networkInfo = JSON.parseObject(getString5(c, COLUMNS[2]), VoipFeedbackNetInfo.class);
        fd.memInfo = JSON.parseObject(getString5(c, COLUMNS[3]), MediaSdkMemInfo.class);
        // Parsed without a target class, so confInfo becomes a generic fastjson JSONObject rather
        // than a typed entity.
        fd.confInfo = JSON.parseObject(getString5(c, COLUMNS[4]));

        return fd;
    }
}
