/*
 * Declares mention replacement on a string, and ellipsizing text to a width given in dp.
 */
package ae;

import androidx.annotation.Dimension;

public interface MentionTextFormatter {
    String replaceMention(final String string);

    CharSequence ellipsizeMention(final String issue, final @Dimension(unit = Dimension.DP) float monitor);
}
