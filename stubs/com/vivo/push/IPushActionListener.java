// Stand-in for com.vivo.push.IPushActionListener of the vivo push SDK (not served): the result
// of turning push on or off; state 0 means success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
