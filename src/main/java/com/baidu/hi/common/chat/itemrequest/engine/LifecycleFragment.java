/*
 * A fragment with no layout of its own that forwards its start, stop and destroy callbacks to one
 * ActivityLifecycle instance. Anything registered there follows the host page. It also carries a
 * RequestManager supplied from outside.
 */
package com.baidu.hi.common.chat.itemrequest.engine;

import androidx.fragment.app.Fragment;

import lifecycle.ActivityLifecycle;
import lifecycle.RequestManager;

/**
 * 绑定页面生命周期，有些生命周期也会影响到数据请求来源
 */
public class LifecycleFragment extends Fragment {
    /**
     * Final and created with the fragment, so every caller of getActivityLifecycle shares the same
     * object for the fragment's whole life.
     */
    public final ActivityLifecycle activityLifecycle = new ActivityLifecycle();
    /**
     * Null until setRequestManager is called; the fragment never creates one itself.
     */
    public RequestManager requestManager;

    public LifecycleFragment() {
        super();
    }

    @Override
    public void onDestroy() {
        // The framework callback runs first and then the event is forwarded, so listeners see the
        // fragment already destroyed. The same order holds in onStart and onStop.
        super.onDestroy();
        activityLifecycle.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        activityLifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        activityLifecycle.onStop();
    }

    public ActivityLifecycle getActivityLifecycle() {
        return this.activityLifecycle;
    }

    public RequestManager getRequestManager() {
        return this.requestManager;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }
}
