/*
 * Declares looking up both a string and a long for a non-null key.
 */
package ae;

import androidx.annotation.NonNull;

public interface StringLookup {

    String lookupString(@NonNull String key);

    long lookupHash(@NonNull String key);

}
