/*
 * Contract for a voice input panel: show it with speaking, length and hint options, feed it touch
 * movement and release, toggle its button and hide it.
 */
package webinput;

import android.content.Context;

import androidx.annotation.NonNull;

public interface VoiceInputController {

    boolean isVisible();

    void updateVoiceState(boolean isActionUp, int actionY);

    void show(@NonNull Context context, boolean speakEnabled, int maxLength, String inputTips,
              String disableHint, boolean voiceDirect);

    void updateButtonState(boolean speakEnabled);

    void hide();
}
