// Stand-in for org.apache.james.mime4j.decoder.DecoderUtil (mime4j 0.5 location; not in the
// served 0.6): hands on to the served mime4j 0.6 codec.DecoderUtil
// (org.apache.james:apache-mime4j:0.6).
package org.apache.james.mime4j.decoder;

public final class DecoderUtil {
    private DecoderUtil() {
    }

    /** Decodes RFC 2047 encoded words ("=?charset?Q|B?...?=") in a header value. */
    public static String decodeEncodedWords(String body) {
        return org.apache.james.mime4j.codec.DecoderUtil.decodeEncodedWords(body);
    }
}
