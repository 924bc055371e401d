/*
 * Turns text into upper-case pinyin joined by a separator, using dictionary words found by an
 * Aho-Corasick trie where they match and single-character readings elsewhere. Matches are
 * filtered, sorted by EmitOrder, then consumed left to right in step with a character index.
 */
package app.pinyin;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ahocorasick.trie.Emit;
import org.ahocorasick.trie.Trie;

public final class PinyinConverter {

    public static final EmitOrder emitComparator = new EmitOrder();

    public static String convert(String text, Trie trie, List<PinyinDictionary> dictionaries, String seperator, EmitFilter emitFilter) {

        // Null or empty text is returned as is.
        if (text == null || text.length() == 0) {
            return text;
        }

        // Without a trie or filter every character is converted on its own.
        if (trie == null || emitFilter == null) {
            StringBuffer originalBuffer = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                originalBuffer.append(Pinyin.toPinyin(text.charAt(i)));
                if (i != (text.length() - 1)) {
                    originalBuffer.append(seperator);
                }
            }
            return originalBuffer.toString();
        }

        // (1) 找出Emit
        Collection<Emit> emits = trie.parseText(text);

        // (2) 过滤Emit
        List<Emit> filteredEmits = emitFilter.filter(emits);

        // (3) 根据词典转化Emit
        Collections.sort(filteredEmits, emitComparator);
        // cur indexes the next match and i the next character; a match is used only when it starts
        // exactly at i, after which i skips its size.
        int cur = 0;
        int i = 0;
        StringBuffer buffer = new StringBuffer();
        // Example with separator "," and a dictionary mapping "ab" to {"x","y"}: text "abc" has a
        // match at 0 of size 2, giving "X,Y", then ",", then 'c' as itself: "X,Y,c".
        while (i < text.length()) {
            if (cur < filteredEmits.size() && i == filteredEmits.get(cur).getStart()) {
                String[] pinyinLiteral = lookupPinyin(filteredEmits.get(cur).getKeyword(), dictionaries);
                for (int j = 0; j < pinyinLiteral.length; j++) {
                    // Dictionary readings are upper-cased here with the default locale.
                    buffer.append(pinyinLiteral[j].toUpperCase());
                    if (j != (pinyinLiteral.length - 1)) {
                        buffer.append(seperator);
                    }
                }
                i += filteredEmits.get(cur).size();
                cur++;
            } else {
                char c = text.charAt(i);
                buffer.append(Pinyin.toPinyin(c));
                i++;
            }

            // The separator goes between units, never after the last.
            if (i != text.length()) {
                buffer.append(seperator);
            }
        }

        return buffer.toString();
    }

    /**
     * The first dictionary in list order that contains the word wins; if none does,
     * IllegalArgumentException is thrown.
     */
    public static String[] lookupPinyin(String word, List<PinyinDictionary> dictionaries) {
        if (dictionaries != null) {
            for (PinyinDictionary dictionary : dictionaries) {
                if (dictionary != null && dictionary.words() != null && dictionary.words().contains(word)) {
                    return dictionary.lookup(word);
                }
            }
        }
        throw new IllegalArgumentException("No pinyin dict contains word: " + word);
    }

    public static final class EmitOrder  implements Comparator<Emit>{
        @Override
        public int compare(Emit one, Emit two) {
            // Same start: longer match first; otherwise earlier start first.
            if (one.getStart() == two.getStart()) {
                return one.size() < two.size() ? 1 : (one.size() == two.size() ? 0 : -1);
            } else {
                return one.getStart() < two.getStart() ? -1 : (one.getStart() == two.getStart() ? 0 : 1);
            }
        }
    }
}
