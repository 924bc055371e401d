/*
 * Contract for rendering format text whose ${key.field} placeholders, optionally written
 * ${default|key.field}, are resolved against a map of DCContent; DotMethodUtil holds the shared
 * logic.
 */
package syribex.ability;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.Map;
import java.util.regex.Pattern;

public interface DotMethod {
    String TAG_DOT_METHOD = "DCAbilityDotMethod";

    /**
     * Group 1 is the optional word ending in |, group 2 the content key and group 3 the value key,
     * each made of word characters only.
     */
    Pattern DOT_PATTERN = Pattern.compile("\\$\\{(\\w+\\|)?(\\w+)\\.(\\w+)\\}");

    @NonNull
    CharSequence render(CharSequence format, @Nullable Map<String, DCContent> contentMap,
                        @Nullable boolean[] hadPattern);
    @NonNull
    CharSequence renderSimple(CharSequence format, @Nullable Map<String, DCContent> contentMap);
    @Nullable
    DCContent lookupContent(String str, @Nullable Map<String, DCContent> contentMap);
}
