package newhome;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.business.setting.bean.MessageTimeLimitBean;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息自动销毁时间：the limit in effect (days, kept as text under "msg_time_limit", the key the
 * Flutter settings page reads and writes; 0 or unset keeps messages) and the limits offered for it.
 */
public class MessageTimeLimitManager {
    public static final String TAG = "MessageTimeLimitManager";

    public static final String KEY_MSG_TIME_LIMIT = "msg_time_limit";

    /** Gate whose raw value lists the choices: a JSON array of {id, name, enName, days, available}. */
    public static final String GATE_TIME_LIMIT_OPTIONS = "msg_time_limit_options";

    public static volatile MessageTimeLimitManager instance;

    public static MessageTimeLimitManager getInstance() {
        if (instance == null) {
            synchronized (MessageTimeLimitManager.class) {
                if (instance == null) {
                    instance = new MessageTimeLimitManager();
                }
            }
        }
        return instance;
    }

    /** The limit in effect; text that is no number counts as no limit (0). */
    public int getTimeLimitDays() {
        String value = PreferenceUtil.getString(KEY_MSG_TIME_LIMIT, "");
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "bad msg_time_limit: " + value);
            return 0;
        }
    }

    /** The choices the gate lists, in its order; an empty list when the gate carries none. */
    public List<MessageTimeLimitBean> getOptions() {
        List<MessageTimeLimitBean> options = new ArrayList<>();
        String raw = FeatureGatesLogic.getInstance().getRawValue(GATE_TIME_LIMIT_OPTIONS);
        if (!TextUtils.isEmpty(raw)) {
            try {
                List<MessageTimeLimitBean> parsed = JSON.parseArray(raw, MessageTimeLimitBean.class);
                if (parsed != null) {
                    options.addAll(parsed);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "bad " + GATE_TIME_LIMIT_OPTIONS + ": " + e.getMessage());
            }
        }
        return options;
    }
}
