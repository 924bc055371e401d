// Stand-in for com.baidu.ufosdk.ui.FloatIconHandler (feedback SDK: UI handler of the floating icon; messages are dropped).
package com.baidu.ufosdk.ui;

public class FloatIconHandler extends android.os.Handler {
    public FloatIconHandler(android.app.Service service) {
        super(android.os.Looper.getMainLooper());
    }
}
