// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.text.TextParser (wallet home SDK: what turns a
// rich-text configuration into styled text).
package com.sylara.wallet.newhome.lifeservice.ui.text;

import android.text.SpannableStringBuilder;

public interface TextParser {
    /** The styled text, or null when there is no view or no text. */
    SpannableStringBuilder parse(RichTextConfiguration config);
}
