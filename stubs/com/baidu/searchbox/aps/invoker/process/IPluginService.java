// Stand-in for com.baidu.searchbox.aps.invoker.process.IPluginService (plugin process service interface).
package com.baidu.searchbox.aps.invoker.process;

public interface IPluginService extends android.os.IInterface {
    void clearActivities() throws android.os.RemoteException;

    int getLiveActivityNum() throws android.os.RemoteException;

    /** The service side. */
    abstract class PluginServiceStub extends android.os.Binder implements IPluginService {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
