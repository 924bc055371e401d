/*
 * Turns proximity readings into screen control during a call: onNearby holds a proximity
 * screen-off wake lock while the phone is close during an active, eligible call, and releases it
 * otherwise. Readings are ignored until the sensor first reports far, so a sensor that only ever
 * reports near never blanks the screen. The wake lock is built once in the constructor and shared
 * with releaseWakeLock.
 */
package app.messaging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Field;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;

public class CallProximitySensor implements ProximitySensorManager.NearbyListener {
    public static final String TAG = "CallProximitySensor";
    /**
     * Becomes true at the first far reading and is never reset here; until then every near reading
     * is ignored.
     */
    public boolean sensorValid = false;
    public boolean nearby;
    public PowerManager.WakeLock wakeLock;

    public CallProximitySensor() {
        PowerManager powerManager = (PowerManager) VoipContext.getApplication().getSystemService(Context.POWER_SERVICE);
        if (null != powerManager) {
            // Fallback flag, used when the PowerManager field cannot be read by reflection.
            int proximityScreenOffWakeLock = 0x00000020;
            try {
                Field powerProximityField = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
                proximityScreenOffWakeLock = powerProximityField.getInt(null);
            } catch (Throwable t) {
                VoipFacade.logCallError(TAG, "", t);
            }
            // Stays null when no PowerManager is available, and every use checks for null.
            this.wakeLock = powerManager.newWakeLock(proximityScreenOffWakeLock, "Chatwell:" + TAG);
        }
    }

    /**
     * Releases the proximity wake lock, ignoring how often it was acquired.
     */
    public void releaseWakeLock() {
        if (null != this.wakeLock) {
            // Non-reference-counted mode makes one release() undo all acquisitions.
            this.wakeLock.setReferenceCounted(false);
            this.wakeLock.release();
        }
    }

    @Override
    @SuppressLint("WakelockTimeout")
    public void onNearby(boolean nearby) {
        VoipFacade.logCallNotice(TAG, "nearby: " + nearby);
        // Stored even when the reading is ignored below, so isNearby returns the raw sensor value.
        this.nearby = nearby;
        if (!this.sensorValid) {
            if (nearby) {
                VoipFacade.logCallNotice(TAG, "sensorStatus invalid");
                return;
            } else {
                this.sensorValid = true;
                VoipFacade.logCallNotice(TAG, "sensorStatus valid");
            }
        }

        Call call = InCallPresenter.getInstance().getCall();
        // A near reading during an incoming call returns without acquiring or releasing, so the
        // lock stays as it was.
        if (nearby && InCallPresenter.getInstance().hasIncomingCall()) {
            VoipFacade.logCallNotice(TAG, "hasAnotherIncomingCall ");
            return;
        }
        // Any other case, such as near during a PSTN, secure, host-role or non-active call, falls
        // to the release branch.
        if (nearby && call != null && call.getState() == Call.State.ACTIVE
                && !call.isPstnCall() && !call.isSecure()
                && !call.isHostRole()) {
            // 距离贴近 熄屏
            if (null != wakeLock && !wakeLock.isHeld()) {
                // Acquired without a timeout; only a far or ineligible reading, or
                // releaseWakeLock, drops it.
                wakeLock.acquire();
                VoipFacade.logCallNotice(TAG, "距离贴近-灭屏");
            }

            //贴近手机时，音频模式为 4 则切换到模式 2
            int audioMode = AudioModeProvider.getInstance().getAudioMode();
            if (audioMode == 4) {
                // Keeps the current mute state while switching the mode.
                CallHandler.getInstance().applyAudioMode(2, AudioModeProvider.getInstance().isMuted());
            }


        } else {
            // 距离远离 亮屏
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
                VoipFacade.logCallNotice(TAG, "距离远离-亮屏");
            }

        }
    }

    public boolean isNearby() {
        return nearby;
    }
}
