/*
 * Web fragment for the dashboard key that re-declares the authorization-change handler with
 * @Subscribe on this class and hands the event to the parent.
 */
package com.baidu.hi.ui;

import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.squareup.otto.Subscribe;

public final class TodayWebFragment extends WebFragment {

    @Override
    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent authedChangeEvent) {
        super.onAuthedChangeEvent(authedChangeEvent);
    }

}
