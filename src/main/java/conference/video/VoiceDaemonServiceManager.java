/*
 * Binds and unbinds the application to VoiceDaemonService through one ServiceConnection whose
 * callbacks do nothing, so the binding itself is the only effect.
 */
package conference.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;

public class VoiceDaemonServiceManager {

    public static final String LOG_TAG = "FVoipDaemonServiceManager";

    public final ServiceConnection daemonConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void bindDaemonService() {
        //绑定VoiceDaemonService
        try {
            VoipFacade.logCallNotice(LOG_TAG, "bindVoiceDaemonService");
            Intent intent = new Intent(VoipContext.application, VoiceDaemonService.class);
            // BIND_AUTO_CREATE creates the service if needed and keeps it running while the
            // binding lasts.
            VoipContext.application.bindService(intent, daemonConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            VoipFacade.logCallError(LOG_TAG, "bindVoiceDaemonService", e);
        }
    }

    public void unbindDaemonService() {
        try {
            VoipFacade.logCallNotice(LOG_TAG, "unbindVoiceDaemonService");
            // Must be called on the same manager that bound, since unbinding uses its connection
            // object; unbinding without a binding throws, which is caught and logged.
            VoipContext.application.unbindService(daemonConnection);
        } catch (Exception e) {
            VoipFacade.logCallError(LOG_TAG, "unbindVoiceDaemonService", e);
        }
    }

}
