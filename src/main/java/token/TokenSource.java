/*
 * Single-method contract for producing a one-time code string from a Context.
 */
package token;

import android.content.Context;

public interface TokenSource {
    String generateToken(Context context);
}
