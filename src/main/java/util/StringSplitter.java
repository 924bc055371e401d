package util;

/**
 * Splits the texts the casting helper reports ("message,code" or "ip,description,code") into
 * their parts.
 */
public final class StringSplitter {
    public static final String SEPARATOR = ",";

    private StringSplitter() {
    }

    public static String[] split(String text) {
        return text == null ? new String[0] : text.split(SEPARATOR, -1);
    }
}
