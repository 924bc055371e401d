/*
 * A runnable upload task that can be completed, stopped and tagged.
 */
package app.chat.upload;

public interface UploadTransactionTask extends Runnable {

    void onComplete();

    void onStop() throws Exception;

    String getTag();
}
