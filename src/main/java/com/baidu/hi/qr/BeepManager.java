/*
 * Gives feedback for a scan: updatePrefs reads the ringer mode and lazily builds one
 * ToneGenerator, playBeepSoundAndVibrate uses it, and close releases it; all three are
 * synchronized on the same instance.
 */
package com.baidu.hi.qr;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/** Beeps and vibrates once for each decoded code; silent while the ringer is not in normal mode. */
final class BeepManager {
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;

    BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    synchronized void updatePrefs() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager counts as normal mode, so the beep stays on.
        playBeep = audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (playBeep && toneGenerator == null) {
            try {
                // 80 is the tone volume as a percent of the stream's maximum; a RuntimeException
                // here leaves the generator null, which only mutes the beep.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        // Vibration does not check playBeep, so it runs in every ringer mode.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
