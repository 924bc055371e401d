/*
 * Indexes device id providers by their provider id, reading the list from the source only once, at
 * construction; later lookups consult only that map.
 */
package app.deviceid2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderRegistry {

    //provider目录来源
    public interface ProviderSource {
        List<DeviceIdProvider> listProviders();
    }

    public Map<String, DeviceIdProvider> providers = new HashMap<String, DeviceIdProvider>();
    public ProviderSource source;

    public static final String PLACEHOLDER_A = "";
    public static final String PLACEHOLDER_B = "";
    public static final String PLACEHOLDER_C = "";

    public static final String SIDS_KEY = "sids";
    public static final String SSAID_KEY = "ssaid";
    public static final String GAID_KEY = "gaid";

    public ProviderRegistry(ProviderSource source) {
        this.source = source;
        // HashMap.put lets a later provider with a duplicate id replace the earlier one, so the
        // map can hold fewer entries than the source list.
        for(DeviceIdProvider provider : source.listProviders()) {
            this.providers.put(provider.getProviderId(), provider);
        }
    }

    public DeviceIdProvider getProvider(String key) {
        // Returns null when no provider has this id.
        return this.providers.get(key);
    }

    public List<DeviceIdProvider> getProviders() {
        // A fresh copy that callers may change; its order follows the HashMap, not the source
        // list.
        return new ArrayList<DeviceIdProvider>(this.providers.values());
    }
}
