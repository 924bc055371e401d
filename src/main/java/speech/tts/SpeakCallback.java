/*
 * Start and finish notices for one utterance; onFinish receives true on the error path.
 */
package speech.tts;

public interface SpeakCallback {

    void start();

    void onFinish(boolean isError);
}
