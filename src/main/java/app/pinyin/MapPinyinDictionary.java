/*
 * Adapts a subclass-supplied map from word to syllable array into a dictionary; a null map yields
 * null from both methods.
 */
package app.pinyin;

import java.util.Map;
import java.util.Set;

/**
 * 基于Map的词典
 */
public abstract class MapPinyinDictionary implements PinyinDictionary {

    @Override
    public Set<String> words() {
        return getMap() != null ? getMap().keySet() : null;
    }

    @Override
    public String[] lookup(String word) {
        return getMap() != null ? getMap().get(word) : null;
    }

    public abstract Map<String, String[]> getMap();
}
