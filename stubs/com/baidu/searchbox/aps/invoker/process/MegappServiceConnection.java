// Stand-in for com.baidu.searchbox.aps.invoker.process.MegappServiceConnection (plugin centre internal helper).
package com.baidu.searchbox.aps.invoker.process;

public class MegappServiceConnection implements android.content.ServiceConnection {
    public MegappServiceConnection(Object a0) {
    }

    @Override
    public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
    }

    @Override
    public void onServiceDisconnected(android.content.ComponentName name) {
    }
}
