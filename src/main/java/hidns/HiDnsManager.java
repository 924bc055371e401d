package hidns;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.env.HiDnsChangeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The server environments the app can run against (DNS URL, EAP key, core config ...), kept in
 * the preferences as a JSON list, and the one chosen by name. Before any is chosen the first
 * listed one is current; with none listed there is no current environment.
 */
public final class HiDnsManager {
    private static final String KEY_ENVIRONMENTS = "hidns_environments";
    private static final String KEY_CURRENT = "hidns_current_environment";

    private static final HiDnsManager INSTANCE = new HiDnsManager();

    private HiDnsManager() {
    }

    public static HiDnsManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<HiDnsChangeBean> getAllEnvironments() {
        String json = PreferenceUtil.getString(KEY_ENVIRONMENTS, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            return new ArrayList<>(JSON.parseArray(json, HiDnsChangeBean.class));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public synchronized HiDnsChangeBean getCurrentHiDns() {
        List<HiDnsChangeBean> all = getAllEnvironments();
        String current = PreferenceUtil.getString(KEY_CURRENT, "");
        for (HiDnsChangeBean bean : all) {
            if (TextUtils.equals(bean.getName(), current)) {
                return bean;
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }
}
