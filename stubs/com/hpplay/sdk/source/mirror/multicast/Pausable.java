// Stand-in for com.hpplay.sdk.source.mirror.multicast.Pausable of the screen-cast SDK (not served):
// a worker that can be paused and resumed.
package com.hpplay.sdk.source.mirror.multicast;

public interface Pausable {
    void pause();

    void resumeTask();
}
