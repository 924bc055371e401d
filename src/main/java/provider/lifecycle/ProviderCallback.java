/*
 * Contract for registering ProviderHolder instances and for releasing resources; what release
 * frees is up to each implementation.
 */
package provider.lifecycle;

import androidx.annotation.NonNull;

public interface ProviderCallback {

    /**
     * 注册一个ContentProvider提供者
     * @param providerHolder holder
     */
    void register(@NonNull ProviderHolder providerHolder);

    /**
     * 释放资源
     */
    void release();
}
