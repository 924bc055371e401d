/*
 * Plays short one-shot prompt sounds on the voice-call stream through a single shared MediaPlayer.
 * The instance is created with double-checked locking on a volatile field. playSound resets and
 * reuses the current player or builds a new one. The completion listener releases the player and
 * clears the field once a non-looping clip ends, so the next play starts from a fresh player.
 */
package renrirel;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import app.messaging.VoipFacade;

import com.baidu.hi.voip.VoipContext;

public class TimerSoundManager {

    public static volatile TimerSoundManager instance;
    public static final String TAG = "TimerSoundManager";
    public MediaPlayer player;

    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(final MediaPlayer mp) {
            // playSound turns looping off, so clips it starts end here and the player is released.
            if (!mp.isLooping()) {
                VoipFacade.logCallInfo(TAG, "mSoundPlayer release");                   //提示音播放完成后需释放艖所占资源
                player.release();
                player = null;
            }
        }
    };

    public static TimerSoundManager getInstance() {
        if (instance == null) {
            synchronized (TimerSoundManager.class) {
                if (instance == null) {
                    instance = new TimerSoundManager();
                }
            }
        }
        return instance;
    }

    /**
     * 播放提示音
     *
     * @param uri          提示音路径地址
     */
    public final void playSound(final Uri uri) {
        final AudioManager audioManager = (AudioManager) VoipContext.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        //只有在RINGER_MODE_NORMAL的模式下才允许播放
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
                VoipFacade.logCallInfo(TAG, "mSoundPlayer == null");
            } else {
                VoipFacade.logCallInfo(TAG, "mSoundPlayer reset");
                // reset returns a used player to its idle state so setDataSource can be called
                // again.
                player.reset();
            }
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(VoipContext.appContext, uri);
            // prepare is synchronous and blocks the calling thread until the clip is ready.
            player.prepare();
            player.setLooping(false);
            player.setOnCompletionListener(completionListener);
            player.start();
        } catch (Exception exception) {
            VoipFacade.logCallError(TAG, "mSoundPlayer exception: ", exception);
        }
    }

    /**
     * 播放数字提示音
     *
     * @param number          数字
     */
    public void playNumberSound(final int number) {
        VoipFacade.logCallInfo(TAG, "Sound for num " + (number));
        // Zero selects the second resource URI; every other number, negatives included, uses the
        // first.
        Uri uri = Uri.parse("android.resource://com.baidu.hi/2131820574");
        if (number == 0) {
            uri = Uri.parse("android.resource://com.baidu.hi/2131820573");
        }
        playSound(uri);
    }

}
