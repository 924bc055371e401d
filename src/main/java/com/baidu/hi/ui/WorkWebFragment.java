/*
 * Web fragment for the workbench key that re-declares the authorization-change and
 * resource-refresh handlers with @Subscribe on this class, each handing the event to the
 * WebFragment implementation.
 */
package com.baidu.hi.ui;

import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.logic.webres.event.ResourceRefreshEvent;
import com.squareup.otto.Subscribe;

public final class WorkWebFragment extends WebFragment {

    @Subscribe
    @Override
    public void onAuthedChangeEvent(AuthedChangeEvent authedChangeEvent) {
        super.onAuthedChangeEvent(authedChangeEvent);
    }

    @Override
    @Subscribe
    public void onResourceRefresh(ResourceRefreshEvent event) {
        super.onResourceRefresh(event);
    }
}
