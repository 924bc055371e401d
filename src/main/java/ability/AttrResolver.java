package ability;

import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.Map;

/**
 * Reads a card element's string attribute for a state, falling back to a default.
 */
public interface AttrResolver {

    String getStringAttr(String key, int state, String def, @Nullable Map<String, DCContent> allAttributeValues);
}
