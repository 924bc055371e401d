package app.chat.overlay;

/**
 * The chat window as seen by its batch-select region: the two batch actions and the audio tip to
 * hide while the region shows.
 */
public interface BatchRegionListener {

    AudioModeController getAudioModeStubCallback();

    void forwardMsgForSure();

    void deleteMsgForSure();
}
