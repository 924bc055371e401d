package syribex.ability;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.syribex.engine.ability.IDCAbilityViewsConfig;

/**
 * Reads the card view config loaded from the "views" resource directory: viewId names the file,
 * configType the section in it and elementId the entry; defaultValue when any is missing.
 */
public final class StyleResolver {
    private StyleResolver() {}

    @Nullable
    public static String resolve(IDCAbilityViewsConfig self, @NonNull String viewId, @NonNull String configType,
                                 @NonNull String elementId, @Nullable String defaultValue) {
        JSONObject view = SyriBexEngine.VIEW_STYLE_MAP.get(viewId);
        JSONObject config = view == null ? null : view.getJSONObject(configType);
        String value = config == null ? null : config.getString(elementId);
        return value == null ? defaultValue : value;
    }
}
