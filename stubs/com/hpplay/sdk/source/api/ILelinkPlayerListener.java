// Stand-in for com.hpplay.sdk.source.api.ILelinkPlayerListener of the screen-cast SDK (not served):
// told when casting stops.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    void onStop();
}
