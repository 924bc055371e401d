/*
 * Process-wide holder for a quick-filter summary. update stores a level and decodes a Base64 JSON
 * summary into MsgSummaryEntity. isValid accepts the state only while the level is positive and
 * server time is before the entity's expiry, and reset clears both. isEnabled reads a feature gate
 * regardless of stored state.
 */
package app.quickfilter;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.flutter.aiclient.quickfilter.MsgSummaryEntity;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;

public class DynamicQuickFilterLogic {
    public static final String TAG = "DynamicQuickFilterLogic";

    public volatile static DynamicQuickFilterLogic instance;

    public static final int MIN_VERSION = 22;

    public MsgSummaryEntity summaryEntity;
    public int level;

    /**
     * Double-checked locking on the volatile field creates one instance lazily.
     */
    public static DynamicQuickFilterLogic getInstance() {
        if (instance == null) {
            synchronized (DynamicQuickFilterLogic.class) {
                if (instance == null) {
                    instance = new DynamicQuickFilterLogic();
                }
            }
        }
        return instance;
    }

    public void reset() {
        level = 0;
        summaryEntity = null;
    }

    public boolean isValid() {
        if (summaryEntity == null) {
            return false;
        }

        return level > 0 &&
                ServerTimeSync.getInstance().getServerTime() < summaryEntity.getExpireTime();
    }

    /**
     * level is always replaced, but the entity only when summary is non-null and parses. A null or
     * undecodable summary keeps the previous entity, and exceptions are logged, not thrown.
     */
    public void update(int level, String summary) {
        this.level = level;

        if (summary != null) {
            try {
                summaryEntity = JSON.parseObject(new String(Base64.decode(summary, Base64.DEFAULT)), MsgSummaryEntity.class);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    public MsgSummaryEntity getSummaryEntity() {
        return summaryEntity;
    }

    public boolean isEnabled() {
        return FeatureGatesLogic.getInstance().isFeatureEnabled("quick_filter_im_agent");
    }

}
