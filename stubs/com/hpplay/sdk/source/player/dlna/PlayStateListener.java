// Stand-in for com.hpplay.sdk.source.player.dlna.PlayStateListener (package of the DLNA player) of the screen-cast SDK (not served):
// told the result of each DLNA action by action code.
package com.hpplay.sdk.source.player.dlna;

public interface PlayStateListener {
    void onEvent(int what, Object value);
}
