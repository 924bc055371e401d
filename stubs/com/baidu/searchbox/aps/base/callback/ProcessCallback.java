// Stand-in for com.baidu.searchbox.aps.base.callback.ProcessCallback (plugin framework): the host's
// hooks for plugin processes.
package com.baidu.searchbox.aps.base.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;

public abstract class ProcessCallback {
    protected abstract Object deserializeIBinderInHost(IInterface iInterface);

    protected abstract Object serializeObjectInHost(Object o);

    protected abstract Object deserializeNotIBinderInHost(Object o);

    public abstract boolean isSerializableInHost(Object o);

    public abstract boolean isIBinderDeserializableInHost(IInterface iInterface);

    public abstract boolean isNotIBinderDeserializableInHost(Object o);

    public abstract void onStartHandleExceptionInOtherProcess();

    public void onPluginActivityCreated(Activity activity, Bundle bundle, boolean injectLifeCycle) { }
    public void onPluginActivityStarted(Activity activity, boolean injectLifeCycle) { }
    public void onPluginActivityResumed(Activity activity, boolean injectLifeCycle) { }
    public void onPluginActivityPaused(Activity activity, boolean injectLifeCycle) { }
    public void onPluginActivityStopped(Activity activity, boolean injectLifeCycle) { }
    public void onPluginActivitySaveInstanceState(Activity activity, Bundle outState, boolean injectLifeCycle) { }
    public void onPluginActivityDestroyed(Activity activity, boolean injectLifeCycle) { }
    public void onRestartAppBefore(String variantPackage) { }

    protected Intent getRestartAppIntentInHost(String variantPackage) {
        return null;
    }

    public void onHandleCompatibleInHost(int hostVersionCode, String variantPackageName, Class<?>[] argTypes, Object[] args, String methodName) { }
}
