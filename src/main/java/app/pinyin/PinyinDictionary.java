/*
 * Source of words and their per-syllable readings for the converter.
 */
package app.pinyin;

import java.util.Set;

public interface PinyinDictionary {

    Set<String> words();

    String[] lookup(String word);
}
