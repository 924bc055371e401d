/*
 * Builds one matching trie from the union of all dictionaries' words.
 */
package app.pinyin;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.ahocorasick.trie.Trie;

/**
 * Trie 工厂
 */
public final class TrieFactory {

    public static Trie buildTrie(List<PinyinDictionary> dictionaries) {

        // The TreeSet merges words shared by several dictionaries before they are added.
        Set<String> keyWords = new TreeSet<String>();
        Trie.TrieBuilder dictionary = Trie.builder();
        if (dictionaries != null) {
            for (PinyinDictionary dic : dictionaries) {
                if (dic != null && dic.words() != null) {
                    keyWords.addAll(dic.words());
                }
            }
            if (keyWords.size() > 0) {
                for (String word : keyWords) {
                    dictionary.addKeyword(word);
                }
                return dictionary.build();
            }
        }

        // Null when there are no dictionaries or no words; PinyinConverter then converts character
        // by character.
        return null;
    }
}
