/*
 * Folds one object's hash into a running hash by multiplying by 31 and adding, with null counting
 * as 0.
 */
package util.hash;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class HashUtils {
    public static int combineHash(int hash, @Nullable Object o) {
        int hashCode;
        int scaled = hash * 31;
        if (o == null) {
            hashCode = 0;
        } else {
            hashCode = o.hashCode();
        }
        // Example: hash 7 and an object hashing to 5 give 7*31 + 5 = 222.
        return scaled + hashCode;
    }
}
