/*
 * Exposes a single non-null ContentProvider through getProvider.
 */
package provider.lifecycle;

import android.content.ContentProvider;

import androidx.annotation.NonNull;

public interface ProviderHolder {
    @NonNull
    ContentProvider getProvider();
}
