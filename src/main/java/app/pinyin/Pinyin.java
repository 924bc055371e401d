package app.pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ahocorasick.trie.Trie;

public final class Pinyin {

    /**
     * These three are replaced together by configure. When trie or filter is null, convert falls
     * back to single characters.
     */
    public static Trie trie;
    public static EmitFilter filter;
    public static List<PinyinDictionary> dictionaries;

    /**
     * Only valid for 0x4E00..0x9FA5; callers check the range first. The code space is split into
     * three tables of 7000 entries, each indexed from 0.
     */
    public static int getPinyinIndex(char ch) {
        int index = ch - 0x4E00;
        // 0x4E00 ~ 0x6957, index: 0 ~ 6999;
        // 0x6958 ~ 0x84AF, index: 7000 ~ 13999;
        // 0x84B0 ~ 0x9FA5, index: 14000 ~ 20901;
        if (index >= 0 && index < 7000) {
            return readEntry(FileDownloadCallback.HIGH_BITS, FileDownloadCallback.LOW_BYTES, index);
        }
        if (7000 <= index && index < 14000) {
            return readEntry(BaseRequest.HIGH_BITS, BaseRequest.LOW_BYTES, (index - 7000));
        }
        return readEntry(AudioPlayManager.HIGH_BITS, AudioPlayManager.LOW_BYTES, (index - 14000));
    }

    // low 8 bits come from the pinyin table, the 9th bit from the index bitmap
    public static short readEntry(byte[] index, byte[] pinyin, int i) {
        // Example: i = 10 reads bitmap byte 1, bit slot 2. A set bit adds 0x100, giving a 9-bit
        // code.
        int offset = i / 8;
        int bitOffset = (i % 8);
        short code = (short) (pinyin[i] & 0xFF);
        return (index[offset] & ImageMessage.BIT_MASKS[bitOffset]) != 0 ? (short) (code | 0x100) : code;
    }

    public static boolean isChinese(char c) {
        // An entry of 0 is treated as having no pinyin. 0x3007 is accepted separately because it
        // lies outside the main range.
        return (0x4E00 <= c && c <= 0x9FA5 && getPinyinIndex(c) > 0) || (0x3007 == c);
    }

    public static String toPinyin(char c) {
        if (isChinese(c)) {
            if (0x3007 == c) {
                return "LING";//零
            }
            return ImageMessage.PINYIN_TABLE[getPinyinIndex(c)];
        } else {
            return String.valueOf(c);
        }
    }

    public static String convert(String text, String separator) {
        return PinyinConverter.convert(text, trie, dictionaries, separator, filter);
    }


    /**
     * Starts with no dictionaries, so it is invalid until one is added.
     */
    public static Config newBuilder() {
        return new Pinyin.Config(null);
    }

    /**
     * Dictionaries with no words are ignored. Otherwise the trie is rebuilt from the current
     * dictionaries plus the new one.
     */
    public static void addDictionary(PinyinDictionary dictionary) {
        if (dictionary == null || dictionary.words() == null || dictionary.words().size() == 0) {
            return;
        }
        Config config = new Config(dictionaries).addDictionary(dictionary);
        configure(config);
    }

    /**
     * A null config clears all state. An invalid config is ignored and the previous state is kept.
     */
    public static void configure(Config config) {
        if (config == null) {
            dictionaries = null;
            trie = null;
            filter = null;
            return;
        }

        if (!config.isValid()) {
            return;
        }

        dictionaries = Collections.unmodifiableList(config.getDictionaries());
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
         * The list is copied, so adding a dictionary never writes into the unmodifiable list held
         * by Pinyin. The filter defaults to longest match.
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
                    // The same dictionary, by equals, is added only once.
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
