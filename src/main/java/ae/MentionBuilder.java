/*
 * Declares building mention text as a SpannableStringBuilder. Its inputs are a Context, uid, group
 * id, list of member uids, at-all flag, a long and a string.
 */
package ae;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.List;

public interface MentionBuilder {

    public SpannableStringBuilder buildMentionText(final Context context, final long uid, final int gid,
                                                   List<Long> members, final boolean atAll,
                                                   final long localMsg, final String userDuration);
}
