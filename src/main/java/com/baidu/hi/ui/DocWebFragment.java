/*
 * Redeclares both WebFragment event handlers with @Subscribe so the Otto bus delivers
 * authorization-change and resource-refresh events to this subclass, which forwards each unchanged
 * to the parent.
 */
package com.baidu.hi.ui;

import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.logic.webres.event.ResourceRefreshEvent;
import com.squareup.otto.Subscribe;

public final class DocWebFragment extends WebFragment {

    @Override
    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        super.onAuthedChangeEvent(event);
    }

    @Override
    @Subscribe
    public void onResourceRefresh(ResourceRefreshEvent event) {
        super.onResourceRefresh(event);
    }
}
