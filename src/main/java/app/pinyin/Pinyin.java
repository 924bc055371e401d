/*
 * Holds the process-wide conversion setup in static fields and converts characters and strings to
 * upper-case pinyin. configure or addDictionary sets the dictionary list, the trie built from it
 * and the match filter together; convert passes all three to PinyinConverter, which falls back to
 * per-character readings while the trie or filter is null. Single characters are read through
 * pinyin4j by readPinyin and toPinyin.
 */
package app.pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.ahocorasick.trie.Trie;

import net.sourceforge.pinyin4j.PinyinHelper;

public final class Pinyin {

    public static Trie trie;
    public static EmitFilter filter;
    public static List<PinyinDictionary> dictionaries;

    /**
     * The first reading of ch, upper case, without the tone digit and with "V" for ü, or null when
     * it has none. pinyin4j gives readings like "lu:4".
     */
    public static String readPinyin(char ch) {
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch);
        if (readings == null || readings.length == 0) {
            return null;
        }
        return readings[0].replaceAll("[0-9]", "").replace("u:", "v").toUpperCase(Locale.ROOT);
    }

    public static boolean isChinese(char c) {
        // A character without a reading is not Chinese. 0x3007 is accepted separately because it
        // lies outside the main range.
        return (0x4E00 <= c && c <= 0x9FA5 && readPinyin(c) != null) || (0x3007 == c);
    }

    public static String toPinyin(char c) {
        if (isChinese(c)) {
            if (0x3007 == c) {
                return "LING";//零
            }
            return readPinyin(c);
        } else {
            // Anything else, including characters in the range that have no reading, is kept as
            // itself.
            return String.valueOf(c);
        }
    }

    public static String convert(String text, String separator) {
        return PinyinConverter.convert(text, trie, dictionaries, separator, filter);
    }


    public static Config newBuilder() {
        // Starts with no dictionaries, so the config is invalid until addDictionary is called on
        // it.
        return new Pinyin.Config(null);
    }

    public static void addDictionary(PinyinDictionary dictionary) {
        // Dictionaries with no words are ignored and the current setup stays.
        if (dictionary == null || dictionary.words() == null || dictionary.words().size() == 0) {
            return;
        }
        // A new Config copies the installed list, so that unmodifiable list is never changed; the
        // current filter then replaces the Config's default LongestMatchFilter if one is set.
        Config config = new Config(dictionaries).addDictionary(dictionary);
        if (filter != null) {
            config.filter = filter;
        }
        configure(config);
    }

    public static void configure(Config config) {
        if (config == null) {
            // A null config clears everything, returning convert to per-character output.
            dictionaries = null;
            trie = null;
            filter = null;
            return;
        }

        if (!config.isValid()) {
            // An invalid config is ignored and the previous setup stays.
            return;
        }

        dictionaries = Collections.unmodifiableList(config.getDictionaries());
        // The trie can still be null when the dictionaries hold no words.
        trie = TrieFactory.buildTrie(config.getDictionaries());
        filter = config.getFilter();
    }

    /**
     * Configuration
     */
    public static final class Config {

        public List<PinyinDictionary> dictionaries;
        public EmitFilter filter;
 
        /**
         * The list is copied so later addDictionary calls leave the caller's list alone; the
         * filter defaults to longest match.
         */
        public Config(List<PinyinDictionary> dictionaries) {
            if (dictionaries != null) {
                this.dictionaries = new ArrayList<PinyinDictionary>(dictionaries);
            }
            filter = new LongestMatchFilter();
        }

        public Config addDictionary(PinyinDictionary dictionary) {
            if (dictionary != null) {
                if (this.dictionaries == null) {
                    dictionaries = new ArrayList<PinyinDictionary>();
                    dictionaries.add(dictionary);
                } else {
                    // Dictionaries equal to one already listed are skipped.
                    if (!dictionaries.contains(dictionary)) {
                        dictionaries.add(dictionary);
                    }
                }
            }
            return this;
        }

        public List<PinyinDictionary> getDictionaries() {
            return dictionaries;
        }

        public EmitFilter getFilter() {
            return filter;
        }

        public boolean isValid() {
            return getDictionaries() != null && getFilter() != null;
        }
    }
}
