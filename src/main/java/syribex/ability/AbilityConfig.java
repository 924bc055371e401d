/*
 * Declares the config keys and the two lookups, URL whitelist matching and template render checks,
 * that AbilityConfigUtil carries out against the JSON objects in SyriBexEngine.CONFIG_MAP.
 */
package syribex.ability;

import androidx.annotation.NonNull;

/**
 * Keys into SyriBexEngine.CONFIG_MAP for URL whitelists and per-template render settings.
 */
public interface AbilityConfig {
    String TAG_ABILITY_CONFIG = "IDCAbilityConfig";

    String CARD_SHARE_LIST_KEY = "cardShareList";
    String WHITE_LIST_KEY = "whiteList";
    /**
     * Names the config object whose entries are keyed by template name and version joined with an
     * underscore.
     */
    String TEMPLATE_CONFIG_KEY = "templateConfig_with_version";

    boolean matchesWhiteList(@NonNull String configKey, String subKey, String url);
    boolean isRenderByFlutter2(@NonNull String name, @NonNull String version,
                               int templateConfigVersion);
}
