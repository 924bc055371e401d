// Stand-in for com.baidu.searchbox.aps.invoker.process.HostServiceConnection (plugin centre internal helper).
package com.baidu.searchbox.aps.invoker.process;

public class HostServiceConnection implements android.content.ServiceConnection {
    public HostServiceConnection(Object a0) {
    }

    @Override
    public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
    }

    @Override
    public void onServiceDisconnected(android.content.ComponentName name) {
    }
}
