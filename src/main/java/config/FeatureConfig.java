package config;

import app.feature.FeatureFlagBase;

/**
 * Switches of the contact tab read through the feature-flag manager.
 */
public class FeatureConfig extends FeatureFlagBase {

    public static final String COMPANY_NAME_CACHE = "addrbook_company_name_cache";
    public static final String FRIEND_SYNC = "addrbook_friend_sync";

    public static boolean isCompanyNameCached() {
        return isFeatureEnabled(COMPANY_NAME_CACHE);
    }

    public static boolean isFriendSyncEnabled() {
        return isFeatureEnabled(FRIEND_SYNC);
    }
}
