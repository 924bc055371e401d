/*
 * Narrows the trie's raw matches to those PinyinConverter should turn into readings.
 */
package app.pinyin;

import java.util.Collection;
import java.util.List;

import org.ahocorasick.trie.Emit;

/**
 * Emit 过滤
 */
public interface EmitFilter {

    List<Emit> filter(Collection<Emit> emits);
}
