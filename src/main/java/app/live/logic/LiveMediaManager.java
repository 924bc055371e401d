/*
 * Handles local media for a live room: camera preview and capture, mic and camera mute, and audio
 * routing between speaker, wired headset and Bluetooth. prepareCamera2 registers this object as
 * the static capture listener and starts the AR preview, and releaseLocalPreview2 undoes both.
 * Mute setters call the voice SDK, write the value into the current LiveRoom's MuteState and
 * notify AudioStateListeners on the main thread. The singleton keeps the camera index, the cached
 * capture size and view references between calls. The plug callbacks reroute audio only while the
 * current room is in a conference state.
 */
package app.live.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.video.sdkwrapper.HiTextureView;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import ar.ArPrepareLogic;
import app.messaging.AudioModeNames;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.meeting.callback.AudioStateListener;
import live.model.MuteState;
import live.model.LiveRoom;
import live.presenter.LivePresenter;
import app.render.VideoRenderer;

import java.util.HashSet;
import java.util.Set;

import org.webrtc.videoengine.VideoCaptureAndroid;

public class LiveMediaManager implements VideoCaptureAndroid.OnStartCaptureListener,
        VoiceCallbacks.BluetoothPlugListener, VoiceCallbacks.HeadsetPlugListener {

    public static final String TAG = "LiveMediaManager";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile LiveMediaManager instance;

    public interface CameraCallback {
        void onCaptureStarted(int cameraId, int frameWidth, int frameHeight);

        void onCameraStateChanged(int cameraId, boolean isFront);

        /**
         * 关闭摄像头回调
         */
        void onCameraClose();
    }

    /**
     * Only one camera callback is held; setListener replaces any earlier one, and every use checks
     * it for null.
     */
    public CameraCallback listener;
    /**
     * A HashSet, so adding the same listener twice keeps one entry; the notify methods iterate it
     * inside main-thread posts.
     */
    public final Set<AudioStateListener> listeners = new HashSet<>();
    public boolean audioFocusRequested = false;
    /**
     * Zero means no capture size is known yet. getTextureView and releaseLocalPreview2 reset both
     * values to 0, and onStartCapture fills them.
     */
    public int captureWidth = 0, captureHeight = 0;
    /**
     * Camera index passed to every SDK camera call. It starts at 1, is reset to 1 on release, and
     * switchCamera toggles it between 1 and 0.
     */
    public int cameraId = 1;
    public View previewView;
    public TextureView textureView;

    public static LiveMediaManager getInstance() {
        if (instance == null) {
            synchronized (LiveMediaManager.class) {
                if (instance == null) {
                    instance = new LiveMediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取已缓存采集分辨率的大小
     */
    public int getCaptureWidth() {
        return captureWidth;
    }

    /**
     * 获取已缓存采集分辨率的大小
     */
    public int getCaptureHeight() {
        return captureHeight;
    }

    /**
     * Pushes the cached size to the AR pipeline, skipped while either dimension is still 0;
     * prepareCamera2 installs this as the case listener.
     */
    private void applyCaptureSize() {
        if (captureWidth != 0 && captureHeight != 0) {
            DuMixArLogic.getInstance().setPreviewSize(captureWidth, captureHeight);
        }
    }

    public void setListener(@NonNull CameraCallback onStartCaptureListener) {
        this.listener = onStartCaptureListener;
    }

    public void addListener(AudioStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AudioStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Toggles the index between 1 and 0 and tells the SDK. Rotation follows the index, 270 degrees
     * for 1 and 90 for 0, matching the unmute and open paths.
     */
    public void switchCamera() {
        if (cameraId == 1) {
            cameraId = 0;
        } else {
            cameraId = 1;
        }
        VoipFacade.logCallNotice(TAG, "reverseCamera()::INTO" + cameraId);
        SpilVoiceModule.sdkSetVideoCameraDevice(cameraId);
        SpilVoiceModule.sdkSetVideoCameraRotate(cameraId, cameraId == 1 ? 270 : 90);
    }

    /**
     * Switches system audio to a route role and records the role in the room's MuteState. Role 4
     * turns the speakerphone on, using MODE_IN_COMMUNICATION only when a wired headset is plugged
     * in and MODE_NORMAL otherwise. Every other role uses MODE_IN_COMMUNICATION with the speaker
     * off. Role 8 also starts Bluetooth SCO, and any other role stops SCO when a Bluetooth headset
     * is connected. Example: role 1 with Bluetooth connected gives communication mode, speaker off
     * and SCO stopped.
     */
    public final void setAudioMode(@NonNull LiveRoom currentLive, int role) {
        AudioManager audioManager = (AudioManager) VoipContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            VoipFacade.logCallNotice(TAG, "audioManager is null");
            return;
        }

        VoipFacade.logCallNotice(TAG, "setAudioMode:: mode = " + AudioModeNames.getName(role));
        Activity topAct = BaseActivity.getTopActivity();
        if (null != topAct) {
            // Volume keys on the top activity then adjust the voice-call stream.
            topAct.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
        if (4 == role) {
            audioManager.setMode(Utils.hasHeadsetPlugged(VoipContext.getApplication())
                    ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }

        if (8 == role) {
            Utils.startBluetoothSco(VoipContext.application);
        } else if (Utils.isBluetoothHeadsetConnected()) {
            audioManager.stopBluetoothSco();
        }
        currentLive.muteState.setRole(role);
    }

    @WorkerThread
    public void setCameraMute(@ConferenceMember.MuteType int cameraState) {
        // Needs a current room; without one the call changes neither the SDK nor the listeners.
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) return;
        boolean isSuspend = MuteState.isMuteType(cameraState);
        VoipFacade.logCallNotice(TAG, "set camera mute status " + isSuspend);

        MuteState muteState = currentLive.muteState;
        // A repeat request for the state already stored is dropped while pendingMute is set; every
        // call that passes this check sets the flag.
        if (muteState.pendingMute && cameraState == muteState.getVideoMute()) {
            VoipFacade.logCallNotice(TAG, "Repeat set sdk camera state");
            return;
        }
        muteState.pendingMute = true;
        if (isSuspend) {
            // Unmuting re-enables the SDK camera for the current index, reapplies its rotation and
            // starts the renderer preview.
            SpilVoiceModule.sdkVideoSetMute();
        } else {
            SpilVoiceModule.sdkVideoSetUnmute(cameraId, null);
            SpilVoiceModule.sdkSetVideoCameraRotate(cameraId, cameraId == 1 ? 270 : 90);
            startLocalPreview();
        }
        notifyMuteState(cameraState);
    }

    /**
     * 准备页摄像头设置
     */
    public void setCameraMuteInPreparePage(@ConferenceMember.MuteType int cameraState) {
        // On the preparation page no SDK mute call is made. The camera preview is stopped or
        // started, and the presenter is told the new on/off state.
        boolean isSuspend = MuteState.isMuteType(cameraState);
        VoipFacade.logCallNotice(TAG, "setCameraMuteInPreparePage::set mic mute status " + isSuspend);
        if (isSuspend) {
            closeCamera2();
            LivePresenter.getInstance().onPrepareCameraStateChange(false);
        } else {
            openCamera2();
            LivePresenter.getInstance().onPrepareCameraStateChange(true);
        }
        notifyMuteState(cameraState);
    }

    @AnyThread
    public void setMicMute(@ConferenceMember.MuteType int micState) {
        boolean isSuspend = MuteState.isMuteType(micState);
        VoipFacade.logCallNotice(TAG, "set mic mute status " + isSuspend);
        // The SDK takes 1 for muted and 0 for unmuted, as decided by MuteState.isMuteType.
        SpilVoiceModule.sdkSetAudioMute(isSuspend ? 1 : 0);
        updateMicMute(micState);
    }

    /**
     * 准备页设置麦克风是否静音
     */
    public void setMicMuteInPreparePage(@ConferenceMember.MuteType int micState) {
        // Only records and broadcasts the mic state; the SDK is left as it is.
        boolean isSuspend = MuteState.isMuteType(micState);
        VoipFacade.logCallNotice(TAG, "setMicMuteInPreparePage:: set mic mute status " + isSuspend);
        updateMicMute(micState);
    }

    public final void startLocalPreview() {
        // Does nothing unless the preview view is a VideoRenderer; the SDK return value is only
        // logged.
        if (previewView instanceof VideoRenderer) {
            int ret = SpeechSpilVoip.sdkStartlocalPreview(((VideoRenderer) previewView).getTextureRenderer());
            VoipFacade.logCallNotice(TAG, "sdkStartlocalview2:" + ret);
        }
    }

    /**
     * Listeners are notified through onSpeakerMuteChanged even when no current room exists. The
     * value is stored as the room's videoMute.
     */
    public void notifyMuteState(@ConferenceMember.MuteType int micState) {
        ThreadDispatcher.getInstance().postMain(() -> notifyCameraMuteChanged(micState));
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) return;
        currentLive.muteState.setVideoMute(micState);
    }

    /**
     * Same pattern for the mic: a main-thread notification through onMicMuteChanged, then the
     * room's audioMute is updated when a room exists.
     */
    public final void updateMicMute(@ConferenceMember.MuteType int micState) {
        ThreadDispatcher.getInstance().postMain(() -> notifyMicMuteChanged(micState));
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) return;
        currentLive.muteState.setAudioMute(micState);
    }

    /**
     * Stops the SDK preview for the current index and the renderer preview, then tells the camera
     * callback. cameraId is unchanged, so openCamera2 reopens the same camera.
     */
    public void closeCamera2() {
        VoipFacade.logCallNotice(TAG, "closeCamera()");
        SpilVoiceModule.sdkStopVideoLocalPreview(null, cameraId);
        if (previewView instanceof VideoRenderer) {
            SpeechSpilVoip.sdkStoplocalPreview(((VideoRenderer) previewView).getTextureRenderer());
        }
        if (listener != null) {
            listener.onCameraClose();
        }
    }

    @UiThread
    public TextureView getTextureView() {
        // Obtained lazily from ArPrepareLogic. Fetching a new view clears the cached capture size,
        // so applyCaptureSize skips until onStartCapture reports again.
        if (textureView == null) {
            captureWidth = captureHeight = 0;
            textureView = ArPrepareLogic.getInstance().getPreviewView();
        }
        return textureView;
    }

    public View getPreviewView() {
        // Created lazily with the application context and kept until releaseLocalPreview2 clears
        // it.
        if (previewView == null) {
            previewView = new HiTextureView(VoipContext.application);
        }
        return previewView;
    }

    public void registerCameraCallbacks() {
        // Mirror changes are forwarded to the camera callback together with the current camera
        // index.
        ArPrepareLogic.getInstance().setMirrorListener(new ArPrepareLogic.MirrorCallback() {
            @Override
            public void onMirrorChanged(boolean isMirror) {
                if (listener != null) {
                    listener.onCameraStateChanged(cameraId, isMirror);
                }
            }
        });

        // Starts the AR preview on the current camera. A ready surface becomes the capture target.
        // When the surface is not ready, the camera is opened directly unless Flutter is in use,
        // no room exists or video is muted.
        ArPrepareLogic.getInstance().start(cameraId, new ArPrepareLogic.SurfaceCallback() {
            @Override
            public void onSurfaceReady(SurfaceTexture surfaceTexture) {
                VoipFacade.logCallNotice(TAG, "setNewSurfaceTexture" + surfaceTexture);
                VideoCaptureAndroid.setNewSurfaceTexture(surfaceTexture);
            }

            @Override
            public void onSurfaceNotReady() {
                VoipFacade.logCallNotice(TAG, "initCamera()");
                LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
                if (LiveAbManager.canUseFlutter()) return;
                if (liveRoom == null || liveRoom.muteState.isVideoMuted()) return;
                openCamera2();
            }
        });
    }

    public void enableAudioRoute(@NonNull LiveRoom currentLive) {
        LiveRoom.LiveState state = currentLive.getLiveState();
        // Rooms outside a conference state get no routing and no focus request.
        if (!LiveRoom.LiveState.isInConf(state)) {
            return;
        }
        // Focus is requested once; releaseAudioMode clears the flag, so the next routing call asks
        // again.
        if (!audioFocusRequested) {
            requestAudioFocus();
            audioFocusRequested = true;
        }
        // Route priority: bluetooth (8), wired headset (1), speaker (4)
        if (Utils.isBluetoothHeadsetConnected()) {
            setAudioMode(currentLive, 8);
        } else if (Utils.hasHeadsetPlugged(VoipContext.application)) {
            setAudioMode(currentLive, 1);
        } else {
            setAudioMode(currentLive, 4);
        }
    }

    @Override
    public void onBluetoothPlug(boolean onPlug, boolean isAntiLoss) {
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) return;
        // Anti-loss events never change routing.
        if (isAntiLoss) return;
        if (LiveRoom.LiveState.isInConf(currentLive.getLiveState())) {
            VoipFacade.logCallNotice(TAG, "onBluetoothPlug:: onPlug = " + onPlug);
            if (onPlug) {
                // Routing to Bluetooth waits 1000 ms in a main-thread message with id 80. An
                // unplug in the meantime cancels that message, so a quick plug and unplug keeps
                // the wired or speaker route.
                ThreadDispatcher.getInstance().postMainDelayedWhat(() -> routeToBluetooth(currentLive)
                        , 80, 1000L);
            } else {
                ThreadDispatcher.getInstance().cancelMainMessages(80);
                // Falls back to role 1 when wired headphones are plugged in, else to speaker role
                // 4.
                setAudioMode(currentLive, Utils.hasHeadsetPlugged(VoipContext.getApplication()) ? 1 : 4);
            }
        }
    }

    private void routeToBluetooth(LiveRoom currentLive) {
        setAudioMode(currentLive, 8);
    }

    @Override
    public void onHeadsetPlug(boolean onPlug) {
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) return;
        if (LiveRoom.LiveState.isInConf(currentLive.getLiveState())) {
            VoipFacade.logInfo(TAG, "onHeadsetPlug: " + onPlug);
            if (onPlug) {
                // A wired headset plug always takes role 1 at once, without the Bluetooth delay.
                // On unplug, Bluetooth is preferred over the speaker.
                setAudioMode(currentLive, 1);
            } else if (Utils.isBluetoothHeadsetConnected()) {
                setAudioMode(currentLive, 8);
            } else {
                setAudioMode(currentLive, 4);
            }
        }
    }

    private void notifyCameraMuteChanged(int micState) {
        for (AudioStateListener listener : listeners) {
            listener.onSpeakerMuteChanged(MuteState.isMuteType(micState));
        }
    }

    private void notifyMicMuteChanged(int micState) {
        for (AudioStateListener listener : listeners) {
            listener.onMicMuteChanged(MuteState.isMuteType(micState));
        }
    }

    @Override
    public void onStartCapture(int frameWidth, int frameHeight) {
        captureWidth = frameWidth;
        captureHeight = frameHeight;
        if (listener != null) {
            listener.onCaptureStarted(cameraId, frameWidth, frameHeight);
        }
        DuMixArLogic.getInstance().setPreviewSize(frameWidth, frameHeight);
        ThreadDispatcher.getInstance().postMain(() -> notifyCaptureSize(frameWidth, frameHeight));
    }

    public static void notifyCaptureSize(int frameWidth, int frameHeight) {
        LivePresenter.getInstance().onSizeChanged(frameWidth, frameHeight);
    }

    public void openCamera2() {
        // Stops and then starts the SDK preview for the current index, so calling this on an open
        // camera restarts it. Rotation is 90 for index 0 and 270 otherwise, matching switchCamera.
        SpeechSpilVoip.sdkUseAndroidCamera2(false);
        VoipFacade.logCallNotice(TAG, "openCamera()");
        SpilVoiceModule.sdkStopVideoLocalPreview(null, cameraId);
        SpilVoiceModule.sdkStartVideoLocalPreview(null, cameraId);
        SpilVoiceModule.sdkSetVideoCameraRotate(cameraId, cameraId == 0 ? 90 : 270);
        startLocalPreview();
    }

    @UiThread
    public void prepareCamera2() {
        // Once this object is the static capture listener, later calls return at once;
        // releaseLocalPreview2 clears it to allow another prepare.
        if (VideoCaptureAndroid.onStartCaptureListener == this) {
            VoipFacade.logCallNotice(TAG, "prepareCamera() already prepared");
            return;
        }
        VoipFacade.logCallNotice(TAG, "prepareCamera()");
        // The texture view is fetched, which clears any cached size, before
        // registerCameraCallbacks starts the AR preview. This object becomes the capture listener
        // only after that.
        getTextureView();
        getPreviewView();
        registerCameraCallbacks();
        VideoCaptureAndroid.onStartCaptureListener = this;
        DuMixArLogic.getInstance().setCaseListener(() -> applyCaptureSize());
    }

    public void releaseAudioMode() {
        VoipFacade.logCallNotice(TAG, "releaseAudioMode");
        // reset audio state
        int oldState = SpilVoiceModule.getSpeakerOriginalState() ? 1 : 0;
        AudioManager audioManager = (AudioManager) VoipContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;
        SpeechSpilVoip.sdkSetAudioSpeakerOut(oldState);
        audioManager.setSpeakerphoneOn(oldState != 0);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        Utils.stopBluetoothSco(VoipContext.getApplication());
        // Clearing the flag after abandoning focus lets enableAudioRoute request focus again.
        audioManager.abandonAudioFocus(null);
        audioFocusRequested = false;
    }

    public void requestAudioFocus() {
        VoipFacade.logCallNotice(TAG, "requestAudioFocus");
        AudioManager mAudioManager = (AudioManager) VoipContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            VoipFacade.logCallNotice(TAG, "AudioManager null");
            return;
        }
        // Transient focus on the voice-call stream; the result is only logged and does not stop
        // routing.
        int result = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            VoipFacade.logCallNotice(TAG, "AUDIOFOCUS_REQUEST_GRANTED");
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            VoipFacade.logCallNotice(TAG, "AUDIOFOCUS REQUEST FAILED");
        }
    }

    public void releaseLocalPreview2() {
        VoipFacade.logCallNotice(TAG, "releaseLocalPreview()");
        // Releases the AR preview, closes the camera and resets size, views and the camera index
        // to 1. The static capture listener is cleared only while it still points at this object.
        ArPrepareLogic.getInstance().release();
        closeCamera2();
        captureWidth = captureHeight = 0;
        previewView = null;
        textureView = null;
        cameraId = 1;
        if (VideoCaptureAndroid.onStartCaptureListener == this) {
            VideoCaptureAndroid.onStartCaptureListener = null;
        }
    }
}
