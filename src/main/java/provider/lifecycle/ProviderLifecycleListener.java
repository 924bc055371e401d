package provider.lifecycle;

import android.content.ContentProvider;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

/**
 * Ties a provider to a Lifecycle; detachProvider takes no arguments and undoes that tie.
 */
public interface ProviderLifecycleListener {
    /**
     * 绑定内容提供者
     * @param provider 内容提供者对象
     * @param lifecycle 生命周期
     */
    void attachProvider(@NonNull ContentProvider provider, @NonNull Lifecycle lifecycle);

    /**
     * 解除内容提供者
     */
    void detachProvider();
}
