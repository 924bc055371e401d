// Stand-in for com.baidu.searchbox.aps.invoker.process.ProcessActivityLifecycleCallbacks (plugin process: tracks plugin activities).
package com.baidu.searchbox.aps.invoker.process;

public class ProcessActivityLifecycleCallbacks implements com.baidu.megapp.ma.MAActivity.ActivityLifecycleCallbacks {
    public ProcessActivityLifecycleCallbacks(android.app.Service service) {
    }

    @Override
    public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
    }

    @Override
    public void onActivityDestroyed(android.app.Activity activity) {
    }
}
