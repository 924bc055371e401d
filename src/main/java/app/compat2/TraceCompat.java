package app.compat2;

import androidx.annotation.NonNull;
import androidx.tracing.Trace;

/**
 * A wrapper class for {@link Trace} that truncates long section names.
 */
public final class TraceCompat {

    /**
     * Write a trace message to indicate that a given section of code has begun.
     *
     * @param sectionName The name of the code section to appear in the trace.  This may be at
     *                    most 127 Unicode code units long.
     */
    public static void beginSection(@NonNull String sectionName) {
        Trace.beginSection(truncateSectionName(sectionName));
    }

    /**
     * Writes a trace message to indicate that a given section of code has begun. Must be followed
     * by a call to {@link #endAsyncSection} using the same {@code sectionName} and {@code cookie}.
     *
     * <p class="note">Note: Unlike {@link #beginSection}, asynchronous events do not need to be
     * nested. The name and cookie used to begin an event must be used to end it.</p>
     *
     * @param sectionName The name of the code section to appear in the trace.  This may be at
     *                    most 127 Unicode code units long.
     * @param cookie      Unique identifier for distinguishing simultaneous events
     */
    public static void beginAsyncSection(String sectionName, int cookie) {
        Trace.beginAsyncSection(truncateSectionName(sectionName), cookie);
    }

    public static String truncateSectionName(@NonNull String sectionName) {
        if (sectionName.length() >= 124) { // ignore ..." in calculation
            // Truncate long messages.
            sectionName = sectionName.substring(0, 124) + "...";
        }
        return sectionName;
    }

    /**
     * Writes a trace message to indicate that a given section of code has ended.
     *
     * This call must be preceded by a corresponding call to {@link #beginSection}. Calling this
     * method will mark the end of the most recently begun section of code, so care must be taken
     * to ensure that beginSection / endSection pairs are properly nested and called from the same
     * thread.
     */
    public static void endSection() throws RuntimeException {
        Trace.endSection();
    }

    /**
     * Writes a trace message to indicate that a given section of code has ended.
     *
     * @param sectionName The name of the code section to appear in the trace. This must be the
     *                    same name as the one given to {@link #beginAsyncSection} for this
     *                    section of code.
     * @param cookie      Unique identifier for distinguishing simultaneous events. This must be
     *                    the same as the one given to {@link #beginAsyncSection} for this section
     *                    of code.
     */
    public static void endAsyncSection(String sectionName, int cookie) {
        Trace.endAsyncSection(truncateSectionName(sectionName), cookie);
    }

}
