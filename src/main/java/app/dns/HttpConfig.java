package app.dns;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.json.Endpoints;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import java.util.HashMap;
import java.util.List;

public class HttpConfig implements DebugSetConfig.ServerAddressResolver {
    public static final String TAG = "CommonHttpConfig";

    public String environment;
    public HashMap<String, Endpoints> endpointMap;

    @Override
    public String resolveDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        String proxy = null;
        if (endpointMap != null && !endpointMap.isEmpty()) {
            // HashMap iteration order is unspecified, so if several target URLs prefix the domain,
            // which proxy wins is not fixed. Null means nothing matched.
            for (Endpoints endpoint : endpointMap.values()) {
                if (domain.startsWith(endpoint.getTargetURL())) {
                    proxy = endpoint.getProxy();
                    break;
                }
            }
        }

        return proxy;
    }

    @Override
    public String getLocalDomain() {

        // Filled once per instance from the stored value for the current network, falling back to
        // "online" when that value is empty. A non-empty value set through setEnvironment is kept
        // as is.
        if (TextUtils.isEmpty(environment)) {
            final String networkTypeKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
            String passport = DnsPreferenceStorage.getEnvPassport(networkTypeKey);
            environment = TextUtils.isEmpty(passport) ? "online" : passport;
        }

        return environment;
    }

    @Override
    public String lookupHost(String host) {
        if (endpointMap != null && !endpointMap.isEmpty()) {
            Endpoints endpoint = endpointMap.get(host);
            if (endpoint != null) {
                host = endpoint.getTargetURL();
            }
        }

        return host;
    }

    public void loadFromJson(String json) {
        // Malformed JSON is logged and leaves the previous map in place.
        try {
            setEndpoints(JSON.parseArray(json, Endpoints.class));
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public void setEndpoints(List<Endpoints> endpoints) {
        if (endpoints == null) {
            LogUtil.w(TAG, "set null");
            return;
        }

        LogUtil.w(TAG, "set:" + endpoints.size());
        // Entries with empty service domains are skipped, and a later entry with the same domain
        // replaces an earlier one. The finished map is then swapped in whole.
        HashMap<String, Endpoints> map = new HashMap<>(endpoints.size());
        for (Endpoints endpoint : endpoints) {
            if (TextUtils.isEmpty(endpoint.getServiceDomain())) {
                continue;
            }
            map.put("https://" + endpoint.getServiceDomain().trim(), endpoint);
        }

        endpointMap = map;
    }

    public HashMap<String, Endpoints> getEndpointMap() {
        return endpointMap;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }
}
