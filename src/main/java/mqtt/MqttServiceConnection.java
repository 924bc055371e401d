/*
 * Keeps the bound MyMQTTService and hands it callBack once the binding completes.
 */
package mqtt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.meetkitlib.control.mymqtt.IGetMessageCallBack;
import com.baidu.meetkitlib.control.mymqtt.MyMQTTService;

/**
 * The binding to MyMQTTService: once bound, the service reports its MQTT events to callBack.
 */
public class MqttServiceConnection implements ServiceConnection {
    public IGetMessageCallBack callBack;
    public MyMQTTService service;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((MyMQTTService.LocalBinder) binder).getService();
        // callBack is read only here, so it must be set before the binding completes; a later
        // change does not reach the service.
        service.setCallBack(callBack);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
