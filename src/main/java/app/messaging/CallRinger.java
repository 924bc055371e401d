/*
 * Drives the sounds and vibrations of a voice call by listening for call state changes, call
 * progress, lifecycle start and screen-off, and turning each into ringing, ringback, connected,
 * busy or end tones, spoken text, toasts or vibration patterns. Every tone except the weak-network
 * tip goes through startRinging, which holds at most one MediaPlayer in the shared player field;
 * stopRinging releases it. savedRingerMode is captured from the system ringer mode when ringing
 * starts, and stopConferenceCallRing later reads it to decide what to stop. lastState carries the
 * previous call state between callbacks, so onStateChange can detect transitions such as CONNECTED
 * to ACTIVE.
 */
package app.messaging;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.hi.R;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voip.VoipContext;

import java.io.IOException;
import java.util.Locale;

import app.notify2.PluginTtsController;

public class CallRinger implements ConferenceListeners.CallChangeListener, ConferenceListeners.CallProgressListener,
        ConferenceListeners.LifecycleListener, VoiceCallbacks.ScreenOffListener {

    public static final String TAG = "CallRinger";

    /**
     * Used for the vibrator lookup in the constructor and for the audio focus request.
     */
    public final Context context;
    /**
     * 播放呼叫过程音、铃声
     */
    public MediaPlayer player;
    /**
     * Shared by the ring, notify and disconnect patterns; cancel() in onScreenOff and
     * stopConferenceCallRing is what ends the repeating ring pattern.
     */
    public final Vibrator vibrator;

    /**
     * Vibrator patterns alternate off and on durations in milliseconds, starting with a delay:
     * wait 1200 ms, vibrate 600 ms, repeated from index 0 until cancelled.
     */
    public static final long[] RING_VIBRATE_PATTERN = new long[]{
            1200, 600
    };

    /**
     * Wait 200 ms, vibrate 150 ms, played once.
     */
    public static final long[] NOTIFY_VIBRATE_PATTERN = new long[]{
            200, 150
    };

    /**
     * Wait 1 ms, vibrate 300 ms, played once.
     */
    public static final long[] DISCONNECT_VIBRATE_PATTERN = new long[]{
            1, 300
    };

    /**
     * -1 means no ringer mode is captured; stopConferenceCallRing then matches no case and stops
     * nothing.
     */
    public int savedRingerMode = -1;

    /**
     * Releases the held player once a non-looping tone finishes, so the next startRinging can
     * create a new one. The identity check ignores completions from a player that has already been
     * replaced, and the lock is the same monitor that startRinging and stopRinging hold.
     */
    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            synchronized (CallRinger.this) {
                if (mediaPlayer == player && !mediaPlayer.isLooping()) {
                    player.release();
                    player = null;
                }
            }
        }
    };

    public final MediaPlayer.OnErrorListener errorListener = CallRinger::onPlayerError;

    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls the completion
     * listener, which releases a non-looping player.
     */
    public static boolean onPlayerError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        VoipFacade.logCallNotice(TAG, "onErrorListener:: what " + what + " extra:" + extra);
        return false;
    }

    /**
     * Starts at IDLE and is overwritten by both onStateChange and onCallProgress.
     */
    public Call.State lastState = Call.State.IDLE;

    /**
     * 第一次弱网提示标识
     */
    public boolean weakNetTipShown;

    /**
     * The vibrator is looked up once here and reused for every pattern.
     */
    public CallRinger(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * State ACTIVE makes startRinging use the voice-call stream whatever the speaker flag is; the
     * tone plays once.
     */
    public final void playConnectedTone(boolean isSpeakerOn) {
        Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820544");
        startRinging(uri, false, isSpeakerOn, Call.State.ACTIVE);
    }

    @Override
    public void onStart() {
        // Only a double-type outgoing call that is already CONNECTED restarts the ringtone here.
        // Any current player is stopped first, because startRinging ignores requests while one is
        // held.
        Call call = InCallPresenter.getInstance().getCall();
        if (call.isDoubleType() && call.getState() == Call.State.CONNECTED) {
            if (call.getDirection() == Call.Direction.OUTGOING) {
                boolean isSpeakerOn = AudioModeProvider.getInstance().getAudioMode() == 4;

                stopRinging();
                final AudioManager audioManager = (AudioManager) VoipContext.appContext.getSystemService(Context.AUDIO_SERVICE);
                if (null != audioManager) {
                    // Recorded so a later stopConferenceCallRing knows how to stop this ringtone.
                    savedRingerMode = audioManager.getRingerMode();
                }
                this.playRingtone(isSpeakerOn);
            }
        }
    }

    @Override
    public void onStop() {
    }

    // 来电等待提示
    public void playCallWaitingTone(boolean isSpeakerOn) {
        // State INCOMING selects the ring stream when the speaker is on and the voice-call stream
        // otherwise; the tone plays once.
        Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820547");
        startRinging(uri, false, isSpeakerOn, Call.State.INCOMING);
    }

    /**
     * 播放忙音。
     *
     * @param isSpeakerOn 是否打开扬声器。
     */
    public final void playBusyTone(boolean isSpeakerOn) {
        Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820558");
        startRinging(uri, false, isSpeakerOn, Call.State.DISCONNECTED);
    }

    public final void playEndTone(boolean isSpeakerOn) {
        Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820559");
        // Passes true as the speaker flag, so with DISCONNECTED this tone always plays on
        // STREAM_RING whatever isSpeakerOn is.
        startRinging(uri, false, true, Call.State.DISCONNECTED);
    }

    /**
     * 呼叫过程中播放铃声
     */
    public final void playRingtone(boolean isSpeakerOn) {
        Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820560");
        // Looping, so it keeps playing until stopRinging or stopConferenceCallRing releases the
        // player.
        startRinging(uri, true, isSpeakerOn, Call.State.CONNECTED);
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        // Only a disable while a call is in progress matters, and the toast is shown only for
        // standard calls.
        if (!isEnabled && InCallPresenter.getInstance().isCallInProgress()) {
            Call call = InCallPresenter.getInstance().getCall();
            if (call != null) {
                if (call.isStandardCall()) {
                    VoiceUtils.showToast(R.string.remote_timeout_forward_pstn_tts);
                }
            }
        }
    }

    /**
     * The flag is set under this object's lock and nothing here resets it, so the tip plays at
     * most once per CallRinger.
     */
    public synchronized void startWeakNetTip() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (!weakNetTipShown) {
            weakNetTipShown = true;
            boolean isSpeakerOn = AudioModeProvider.getInstance().getAudioMode() == 4;
            playWeakNetTipSound(isSpeakerOn, call.getState());
        }
    }

    public final void playWeakNetTipSound(boolean isSpeakerOn, Call.State state) {
        Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820561");
        // Uses its own MediaPlayer, separate from player, so it can overlap a ringing tone and
        // stopRinging does not stop it. It releases itself on completion, or on an IOException
        // during setup.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // Same stream rule as startRinging, but only INCOMING, not DISCONNECTED, can select
            // the ring stream.
            mediaPlayer.setAudioStreamType(state == Call.State.INCOMING && isSpeakerOn ?
                    AudioManager.STREAM_RING :
                    AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setDataSource(VoipContext.appContext, uri);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        } catch (IOException e) {
            mediaPlayer.release();
            VoipFacade.logCallError(TAG, "firstWeakNetTip: ", e);
        }
    }

    /**
     * 是否正在播放铃声
     *
     * @return 是否正在播放铃声
     */
    public boolean isRinging() {
        try {
            // isPlaying can throw IllegalStateException when the player is in a bad state; that
            // case is logged and reported as not ringing.
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            VoipFacade.logCallError(TAG, "", e);
        }
        return false;
    }

    @Override
    public void onScreenOff() {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            // Only an incoming call is silenced. Both the tone and any vibration pattern stop, and
            // calls in other states keep their sounds.
            if (call.getState() == Call.State.INCOMING) {
                stopRinging();
                vibrator.cancel();
            }
        }
    }

    public void vibrateNotify() {
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(NOTIFY_VIBRATE_PATTERN, -1);
    }

    public final void vibrateDisconnect() {
        vibrator.vibrate(DISCONNECT_VIBRATE_PATTERN, -1);
    }

    @Override
    public void onStateChange(Call call) {
        // The speaker counts as on when the audio mode equals 4, the same test used in onStart and
        // startWeakNetTip.
        boolean audioSpeakerOn = AudioModeProvider.getInstance().getAudioMode() == 4;
        Call.State previousState = lastState;
        // Compares with the state saved before this update. For example, INCOMING followed by
        // ACTIVE gives a short 300 ms vibration.
        if ((lastState == Call.State.CONNECTED || lastState == Call.State.REDIRECTED_PSTN
                || lastState == Call.State.INCOMING) && call.getState() == Call.State.ACTIVE) {
            vibrateDisconnect();//来电或者回呼连线重震动提醒，其他归为断开振动
        }

        lastState = call.getState();
        // Focus is requested on every CONNECTED or REDIRECTED_PSTN update, but for ACTIVE only
        // once per call, because call.finalized is set after the first request.
        if (lastState == Call.State.CONNECTED || lastState == Call.State.REDIRECTED_PSTN) {
            requestAudioFocus();
        } else if (lastState == Call.State.ACTIVE && !call.finalized) {
            requestAudioFocus();
            call.finalized = true;
        }
        // For network type 2, any state other than DISCONNECTED only stops ringing and returns,
        // skipping every tone and the disconnect-code handling below.
        if (call.getNetworkType() == 2 && call.getState() != Call.State.DISCONNECTED) {
            stopConferenceCallRing(call.getDirection());
            return;
        }
        if (call.getState() == Call.State.CONNECTED) {
            // A double-type call whose other member has role 3 gets the ringback tone; otherwise
            // the ring goes through ringForIncomingCall, which is skipped while the mic is off.
            if (call.isDoubleType() && call.getOtherMember().getRole() == 3) {
                playRingbackTone(audioSpeakerOn);
            } else if (!call.isMicOff()) {
                ringForIncomingCall(call.getDirection(), audioSpeakerOn, call.getState());
            }
        } else if ((call.getState() == Call.State.ACTIVE) && (previousState != Call.State.ACTIVE)) {
            VoipFacade.logCallNotice(TAG, "call.getState() == State.ACTIVE" + call.getDirection());
            stopConferenceCallRing(call.getDirection());
            PluginTtsController.getInstance().cancel();
            playConnectedTone(audioSpeakerOn);
        } else if (call.getState() == Call.State.DISCONNECTED) {
            if (call.isDoubleType() && call.isSelfInitiator()) { //双向回呼
                VoipFacade.logCallNotice(TAG, "onStateChange:: DISCONNECTED CAUSE:" + call.getActiveStateCode());
                // For a self-initiated double-type call, any active state code outside this list
                // vibrates. For example, code 1 vibrates and code 4 does not.
                if (call.getActiveStateCode() != 4 && call.getActiveStateCode() != 401 && call.getActiveStateCode() != 402 &&
                        call.getActiveStateCode() != 403 && call.getActiveStateCode() != 15 && call.getActiveStateCode() != 72 &&
                        call.getActiveStateCode() != 8) {
                    vibrateDisconnect();
                }
            } else if (!call.isExternalCall() && call.getStatusCode() == 0) {
                vibrateDisconnect();
            } else if (call.isExternalCall() && call.getStartTime() != 0){
                vibrateDisconnect();
            }
            stopConferenceCallRing(call.getDirection());
        }

        if (lastState == Call.State.DISCONNECTED) {
            // Maps the disconnect code to a cue. For example, 1 plays the end tone, 16 plays the
            // busy tone, 4 shows a toast only for standard calls, and unlisted codes do nothing. A
            // tone still goes through startRinging, so it is skipped if a player is still held.
            switch (call.getActiveStateCode()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 71:
                case 73:
                case 303:
                    playEndTone(audioSpeakerOn);
                    break;
                case 16:
                case 54:
                case 56:
                case 68:
                    playBusyTone(audioSpeakerOn);
                    break;
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                    playBusyTone(audioSpeakerOn);
                    break;
                case 63:
                case 64:
                case 65:
                    playBusyTone(audioSpeakerOn);
                    break;
                case 4:
                    // Other party chose to reject the call.
                    if (call.isStandardCall()) {
                        VoiceUtils.showToast(R.string.remote_reject_tts);
                    }
                    break;
                case 8:
                    // Code 8 gives a toast only when the call is both double-type and standard;
                    // every other call with this code hears the busy tone.
                    if (call.isDoubleType() && call.isStandardCall()) {
                        VoiceUtils.showToast(R.string.remote_timeout_no_answer_tts);
                    } else {
                        playBusyTone(audioSpeakerOn);
                    }
                    break;
                case 77:
                case 78:
                    playBusyTone(audioSpeakerOn);
                    break;
                case 72:
                    Locale locale = LocaleUtil.getCurrentLocale();
                    String oppoNameTip;
                    // Only an exact match with Locale.CHINESE or Locale.CHINA picks the Chinese
                    // name; every other locale speaks the English name, and an empty name speaks
                    // nothing.
                    if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                        oppoNameTip = call.getCurrentMember().getChineseName();
                    } else {
                        oppoNameTip = call.getCurrentMember().getEnglishName();
                    }
                    if (!TextUtils.isEmpty(oppoNameTip)) {
                        VoiceUtils.speakText(oppoNameTip);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCallProgress(Call call) {
        // Rings only when audio focus is granted. The speaker flag comes from
        // Utils.isNoAudioOutput() rather than from the audio mode.
        lastState = call.getState();

        if (this.requestAudioFocus()) {
            this.ringForIncomingCall(call.getDirection(), Utils.isNoAudioOutput(), call.getState());
        }
    }

    /**
     * 呼叫过程中播放铃声
     */
    public final void playRingbackTone(boolean isSpeakerOn) {
        // Same resource URI as the call-waiting tone, but state CONNECTED keeps it on the
        // voice-call stream; the tone plays once.
        Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820547");
        startRinging(uri, false, isSpeakerOn, Call.State.CONNECTED);
    }

    public final void ringForIncomingCall(Call.Direction direction, boolean isSpeakerOn, Call.State state) {
        // Returns early while a tone is playing or during the do-not-disturb period. Otherwise it
        // captures the ringer mode: silent rings only outgoing calls, normal rings both directions
        // with different looping tones, and vibrate plays the outgoing tone or vibrates for
        // incoming calls.
        if (isPlayerActive()) {
            return;
        }

        final SettingLogic settingLogic = SettingLogic.getInstance();
        if (settingLogic.isDontDisturbEnabled() && settingLogic.isInDontDisturbPeriod()) {
            VoipFacade.logCallNotice(TAG, "免打扰模式时间内, 不响铃。");
            return;
        }

        final AudioManager audioManager = (AudioManager) VoipContext.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }

        // Stored so stopConferenceCallRing can later undo the matching cue, for example by
        // cancelling the vibrator in vibrate mode.
        savedRingerMode = audioManager.getRingerMode();
        switch (savedRingerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                if (direction == Call.Direction.OUTGOING) {
                    Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820576");
                    startRinging(uri, true, isSpeakerOn, state);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                startRinging(direction == Call.Direction.OUTGOING
                        ? Uri.parse("android.resource://com.baidu.hi/2131820576")
                        : Uri.parse("android.resource://com.baidu.hi/2131820580"), true, isSpeakerOn, state);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (direction == Call.Direction.OUTGOING) {
                    Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820576");
                    startRinging(uri, true, isSpeakerOn, state);
                } else {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build();
                    // Repeat index 0 loops the whole pattern until vibrator.cancel() is called.
                    vibrator.vibrate(RING_VIBRATE_PATTERN, 0, audioAttributes);
                }
                break;
        }
    }

    /**
     * Asks for transient focus on the voice-call stream with no listener, so later focus loss is
     * not reported. It returns true only for AUDIOFOCUS_REQUEST_GRANTED; FAILED falls through to
     * default and also yields false.
     */
    public final boolean requestAudioFocus() {
        boolean result = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            VoipFacade.logCallNotice(TAG, "AudioManager null");
            return result;
        }
        int r = audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        switch (r) {
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                VoipFacade.logCallNotice(TAG, "AUDIOFOCUS_REQUEST_GRANTED");
                result = true;
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                VoipFacade.logCallNotice(TAG, "AUDIOFOCUS REQUEST FAILED");
            default:
                break;
        }
        return result;
    }

    /**
     * While a player is held, a request is only logged, so a new tone needs stopRinging first. The
     * ring stream is used only for INCOMING or DISCONNECTED with the speaker on. For example,
     * playBusyTone(false) plays on STREAM_VOICE_CALL.
     */
    public final synchronized void startRinging(Uri uri, boolean isLoop, boolean isSpeakerOn, Call.State state) {
        VoipFacade.logCallNotice(TAG, "startRinging->uri:" + uri + " isLooper: " + isLoop + " isSpeakerOn: " + isSpeakerOn);
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioStreamType((state == Call.State.INCOMING || state == Call.State.DISCONNECTED) && isSpeakerOn ?
                        AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL); //来电和呼叫结束（忙音、提示音）
                player.setDataSource(VoipContext.appContext, uri);
                player.prepare();
                // The listeners are attached before start, so a non-looping tone releases the
                // player when it completes or fails.
                player.setLooping(isLoop);
                player.setOnCompletionListener(completionListener);
                player.setOnErrorListener(errorListener);
                player.start();
            } else {
                VoipFacade.logCallNotice(TAG, "already ringing");
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "startRinging exception: ", e);
            // Any setup failure releases and clears the player, so the next call can try again.
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    public void stopConferenceCallRing(Call.Direction direction) {
        // Acts on the mode captured when ringing started: silent stops only outgoing calls, normal
        // stops the player, vibrate also cancels the vibrator, and -1 does nothing.
        VoipFacade.logCallNotice(TAG, "stopConferenceCallRing::ringerMode:" + savedRingerMode);
        switch (savedRingerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                if (direction == Call.Direction.OUTGOING) {
                    stopRinging();
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                stopRinging();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                stopRinging();
                vibrator.cancel();
                break;
        }
    }

    /**
     * Stops and then releases the player. It also resets savedRingerMode to -1, so a later
     * stopConferenceCallRing does nothing until a ringer mode is captured again.
     */
    public final synchronized void stopRinging() {
        VoipFacade.logCallNotice(TAG, "stopRinging");

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        savedRingerMode = -1;
    }

    /**
     * True only while the held player is actually playing; ringForIncomingCall uses it as its
     * guard.
     */
    public final boolean isPlayerActive() {
        return player != null && player.isPlaying();
    }
}
