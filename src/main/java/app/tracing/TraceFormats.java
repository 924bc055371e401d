package app.tracing;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats shared by the trace recorders: FORMATTER prints a capture time in milliseconds.
 */
public final class TraceFormats {
    public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private TraceFormats() {
    }
}
