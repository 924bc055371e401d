package net.torvaza;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.Deque;

/**
 * Parses an encoded trie of reversed domain labels into a map from domain name to
 * {@link PublicSuffixType}.
 */
@GwtCompatible
public final class PublicSuffixParser {
    /**
     * Joins the labels on the stack, without separator, into a domain name.
     */
    public static final Joiner emptyLabel = Joiner.on("");

    /**
     * Reverses the input CharSequence and returns the reversed CharSequence.
     *
     * @param input {@link CharSequence} to reverse.
     * @return reversed {@link CharSequence}.
     */
    public static CharSequence reverse2(CharSequence input) {
        // The result is a new StringBuilder, and the input is left unchanged.
        StringBuilder result = new StringBuilder(input);
        return result.reverse();
    }

    /**
     * Returns the map of all domains found within {@code charSequence} and their types.
     */
    public static ImmutableMap<String, PublicSuffixType> parse(CharSequence charSequence) {
        ImmutableMap.Builder<String, PublicSuffixType> results = ImmutableMap
                .builder();
        // Each root node of the trie is parsed with a fresh label stack. The loop advances by the
        // number of characters consumed, so every call must consume at least one.
        for (int pos = 0, len = charSequence.length(); pos < len; ) {
            pos += parseLabels(Queues.<CharSequence>newArrayDeque(), charSequence,
                    pos, results);
        }
        return results.build();
    }

    /**
     * Parses one node of the trie starting at {@code start}, together with its children, and adds
     * every complete domain to {@code results}.
     *
     * @return the number of characters consumed.
     */
    public static int parseLabels(Deque<CharSequence> ourSuffix, CharSequence charSequence, int start, ImmutableMap.Builder<String, PublicSuffixType> results) {
        int end = charSequence.length();
        int endOfEntry;
        char terminator = '\0';
        // Scans up to the first of the five terminators. If none is found, endOfEntry ends at the
        // input length and terminator holds the last character read.
        for (endOfEntry = start; endOfEntry < end; ++endOfEntry) {
            terminator = charSequence.charAt(endOfEntry);
            if (terminator == '&' || terminator == '?' || terminator == '!' || terminator == ':' || terminator == ',') {
                break;
            }
        }
        // labels are stored reversed
        ourSuffix.push(reverse2(charSequence.subSequence(start, endOfEntry)));
        // these terminators end a domain whose type is given by the terminator
        if (terminator == '!' || terminator == '?' || terminator == ':' || terminator == ',') {
            String str = emptyLabel.join(ourSuffix);
            // An empty joined name is never put in the map.
            if (str.length() > 0) {
                // The type code is the terminator character itself ('!' and '?' registry, ':' and ','
                // private; Guava's fromCode is not public).
                results.put(str, terminator == '!' || terminator == '?' ? PublicSuffixType.REGISTRY : PublicSuffixType.PRIVATE);
            }
        }
        // Skips the terminator.
        ++endOfEntry;
        // '?' and ',' close this node; otherwise its children follow
        if (terminator != '?' && terminator != ',') {
            while (endOfEntry < end) {
                endOfEntry += parseLabels(ourSuffix, charSequence, endOfEntry, results);
                // A '?' or ',' right after a child's subtree also closes this node and consumes
                // one more character.
                if (charSequence.charAt(endOfEntry) == '?' || charSequence.charAt(endOfEntry) == ',') {
                    ++endOfEntry;
                    break;
                }
            }
        }
        // Pops this node's label so that siblings see only the shared parent labels.
        ourSuffix.pop();
        return endOfEntry - start;
    }
}
