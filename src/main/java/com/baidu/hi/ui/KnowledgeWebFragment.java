/*
 * Redeclares WebFragment's auth-change and resource-refresh handlers with @Subscribe so the Otto
 * bus delivers these events to this subclass. Each handler defers entirely to the parent.
 */
package com.baidu.hi.ui;

import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.logic.webres.event.ResourceRefreshEvent;
import com.squareup.otto.Subscribe;

public final class KnowledgeWebFragment extends WebFragment {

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
