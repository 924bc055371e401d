/*
 * Receives push results forwarded by PushLog: errors, new tokens (possibly null) and revoked
 * values.
 */
package app.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TokenListener {
    void onError(@NonNull String errorMsg);

    void onToken(@Nullable String token);

    void onRevoked(@NonNull String token);
}
