/*
 * Declares emoji replacement on a string, and ellipsizing of text to a width given in dp.
 */
package ae;

import androidx.annotation.Dimension;

public interface EmojiTextFormatter {
    String replaceEmoji(final String string);

    CharSequence ellipsizeText(final String content, final @Dimension(unit = Dimension.DP) float monitor);
}
