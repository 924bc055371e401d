/*
 * Grants communication audio to one session id at a time. A start saves the current mode, switches
 * to MODE_IN_COMMUNICATION, picks a device and, on API 31 and up, registers a device-change
 * listener. A release by the same session undoes this through restore. Ownership, the listener,
 * the generation and the saved mode are guarded by the instance lock, and the device-change
 * callback reads them under that lock too.
 */
package newhome;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.baidu.hi.utils.LogUtil;

import java.util.List;

/**
 * Lends the call audio route to one web session at a time. Start puts the audio into
 * communication mode on the best device there is (Bluetooth or wired headset, else the earpiece;
 * the speaker is a degraded fallback) and tells the session when the device changes; release gives
 * the route back and restores the mode found before.
 */
public final class AudioRouteManager {
    private static final String TAG = "AudioRouteManager";

    public static final String ROUTE_BLUETOOTH = "bluetooth";
    public static final String ROUTE_WIRED = "wired_headset";
    public static final String ROUTE_EARPIECE = "earpiece";
    public static final String ROUTE_SPEAKER = "speaker";

    private static final AudioRouteManager INSTANCE = new AudioRouteManager();

    /**
     * Failure codes passed to onFailure: SESSION_BUSY and ROUTE_UNAVAILABLE come from a start,
     * SESSION_RELEASED and SESSION_MISMATCH from a release.
     */
    public interface AudioRouteCallback {
        void onSuccess(AudioRouteResult result);

        void onFailure(String code, String message);
    }

    public interface AudioRouteListener {
        void onEvent(AudioRouteEvent event);
    }

    /**
     * actualRoute is null after a release and after a lost device; reason is no_private_device,
     * released, device_lost or null.
     */
    public static class AudioRouteResult {
        private final String sessionId;
        private final String actualRoute;
        private final boolean degraded;
        private final String reason;

        AudioRouteResult(String sessionId, String actualRoute, boolean degraded, String reason) {
            this.sessionId = sessionId;
            this.actualRoute = actualRoute;
            this.degraded = degraded;
            this.reason = reason;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getActualRoute() {
            return actualRoute;
        }

        public boolean isDegraded() {
            return degraded;
        }

        public String getReason() {
            return reason;
        }
    }

    public static final class AudioRouteEvent extends AudioRouteResult {
        /**
         * Value of the manager's generation when the event was built, which is that of the latest
         * start, not necessarily the start that registered the device listener.
         */
        private final int generation;
        private final String event;
        private final long timestamp;

        AudioRouteEvent(String sessionId, int generation, String event, String actualRoute, boolean degraded,
                        String reason) {
            super(sessionId, actualRoute, degraded, reason);
            this.generation = generation;
            this.event = event;
            this.timestamp = System.currentTimeMillis();
        }

        public int getGeneration() {
            return generation;
        }

        public String getEvent() {
            return event;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Session holding the route; null means the route is free and the next start may take it.
     */
    private String ownerSessionId;
    /** Counts the starts, so a page can tell events of an older start from the current one. */
    private int generation;
    /**
     * Mode put back by restore. It is saved only when a start finds the route free, so a repeated
     * start by the owner does not overwrite it with MODE_IN_COMMUNICATION.
     */
    private int previousMode = AudioManager.MODE_NORMAL;
    private AudioRouteListener listener;
    private AudioManager.OnCommunicationDeviceChangedListener deviceListener;

    private AudioRouteManager() {
    }

    public static AudioRouteManager getInstance() {
        return INSTANCE;
    }

    /**
     * The current owner may start again. For example, session a starts (generation 1, previous
     * mode saved) and starts again (generation 2, saved mode kept). Session b then gets
     * SESSION_BUSY until a releases.
     */
    public synchronized void startCommunicationAudio(Context context, String sessionId, AudioRouteCallback callback,
                                                     AudioRouteListener routeListener) {
        if (ownerSessionId != null && !ownerSessionId.equals(sessionId)) {
            callback.onFailure("SESSION_BUSY", "communication audio is held by another session");
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            callback.onFailure("ROUTE_UNAVAILABLE", "no audio service");
            return;
        }
        if (ownerSessionId == null) {
            previousMode = audioManager.getMode();
        }
        ownerSessionId = sessionId;
        listener = routeListener;
        // Bumped before the route is known, so a start that then fails still uses up a generation.
        generation++;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        String route = selectRoute(audioManager);
        // Only the API 31 path can yield null; restore frees the session and puts the mode back
        // before the failure is reported.
        if (route == null) {
            restore(audioManager);
            callback.onFailure("ROUTE_UNAVAILABLE", "no communication device");
            return;
        }
        // Registered only after a route is chosen, and skipped if an earlier start already
        // registered it.
        listenForDeviceChanges(context, audioManager);
        LogUtil.i(TAG, "start " + sessionId + " on " + route);
        // The speaker is the only degraded route from a start. It is picked only when no Bluetooth
        // SCO, wired, USB or earpiece device is accepted first.
        boolean degraded = ROUTE_SPEAKER.equals(route);
        callback.onSuccess(new AudioRouteResult(sessionId, route, degraded, degraded ? "no_private_device" : null));
    }

    public synchronized void releaseCommunicationAudio(Context context, String sessionId, AudioRouteCallback callback) {
        // Release fails without changing anything when the route is free or held by another
        // session.
        if (ownerSessionId == null) {
            callback.onFailure("SESSION_RELEASED", "communication audio is not held");
            return;
        }
        if (!ownerSessionId.equals(sessionId)) {
            callback.onFailure("SESSION_MISMATCH", "communication audio is held by another session");
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            restore(audioManager);
        } else {
            // Without an audio service the device and mode can't be put back, so only ownership
            // and the listener are cleared, letting another session start.
            ownerSessionId = null;
            listener = null;
        }
        LogUtil.i(TAG, "release " + sessionId);
        callback.onSuccess(new AudioRouteResult(sessionId, null, false, "released"));
    }

    /**
     * Called with the lock held by both public methods. It undoes the device choice in the way the
     * API level allows, puts previousMode back and frees the session.
     */
    private void restore(AudioManager audioManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (deviceListener != null) {
                audioManager.removeOnCommunicationDeviceChangedListener(deviceListener);
                deviceListener = null;
            }
            audioManager.clearCommunicationDevice();
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
        audioManager.setMode(previousMode);
        ownerSessionId = null;
        listener = null;
    }

    /**
     * Picks the device and returns its route name; null when none can carry the call.
     */
    private String selectRoute(AudioManager audioManager) {
        // Walks the types in preference order and, for each type, every available device of that
        // type; the first device the system accepts wins. For example, with a Bluetooth SCO device
        // it refuses and a wired headset present, the result is wired_headset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
            int[] preferred = {AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_WIRED_HEADSET,
                    AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER};
            for (int type : preferred) {
                for (AudioDeviceInfo device : devices) {
                    if (device.getType() == type && audioManager.setCommunicationDevice(device)) {
                        return routeName(type);
                    }
                }
            }
            return null;
        }
        // Before API 31 an active Bluetooth SCO link is used as it is; otherwise the speakerphone
        // is turned off so the wired headset or earpiece carries the call. This path never yields
        // speaker or null, so it never degrades or fails.
        if (audioManager.isBluetoothScoOn()) {
            return ROUTE_BLUETOOTH;
        }
        audioManager.setSpeakerphoneOn(false);
        return audioManager.isWiredHeadsetOn() ? ROUTE_WIRED : ROUTE_EARPIECE;
    }

    /**
     * Also names devices reported by the change listener, so BLE headsets and hearing aids count
     * as Bluetooth there. Any type not listed is called speaker and so is degraded in events.
     */
    private static String routeName(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
            case AudioDeviceInfo.TYPE_BLE_HEADSET:
            case AudioDeviceInfo.TYPE_HEARING_AID:
                return ROUTE_BLUETOOTH;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                return ROUTE_WIRED;
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return ROUTE_EARPIECE;
            default:
                return ROUTE_SPEAKER;
        }
    }

    private void listenForDeviceChanges(Context context, AudioManager audioManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || deviceListener != null) {
            return;
        }
        // Runs on the main thread. It copies the state under the lock and calls the page's
        // listener outside it, so page code never runs while the lock is held.
        deviceListener = device -> {
            AudioRouteListener current;
            String sessionId;
            int currentGeneration;
            synchronized (AudioRouteManager.this) {
                current = listener;
                sessionId = ownerSessionId;
                currentGeneration = generation;
            }
            if (current == null || sessionId == null) {
                return;
            }
            // A null device means no communication device is set: the event has no route, is
            // degraded and gives device_lost as its reason.
            String route = device == null ? null : routeName(device.getType());
            boolean degraded = route == null || ROUTE_SPEAKER.equals(route);
            current.onEvent(new AudioRouteEvent(sessionId, currentGeneration, "routeChanged", route, degraded,
                    route == null ? "device_lost" : null));
        };
        audioManager.addOnCommunicationDeviceChangedListener(ContextCompat.getMainExecutor(context), deviceListener);
    }
}
