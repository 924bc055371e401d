// Stand-in for com.baidu.megapp.install.ResultServiceConnection (plugin loader: connection to the install result service).
package com.baidu.megapp.install;

public class ResultServiceConnection implements android.content.ServiceConnection {
    private android.os.IBinder binder;

    public ResultServiceConnection(android.app.Service service) {
    }

    public android.os.IBinder getBinder() {
        return binder;
    }

    @Override
    public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
        binder = service;
    }

    @Override
    public void onServiceDisconnected(android.content.ComponentName name) {
        binder = null;
    }
}
