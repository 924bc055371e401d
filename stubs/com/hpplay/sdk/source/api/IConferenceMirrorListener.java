// Stand-in for com.hpplay.sdk.source.api.IConferenceMirrorListener of the screen-cast SDK (not served):
// a player listener also told which receivers of a multi-screen mirror connected or failed.
package com.hpplay.sdk.source.api;

import java.util.List;

public interface IConferenceMirrorListener extends ILelinkPlayerListener {
    void onConnectFailedDevs(List<String> devs);

    void onConnectedDevs(List<String> devs);

    void onError(int what, int extra, String ip);
}
