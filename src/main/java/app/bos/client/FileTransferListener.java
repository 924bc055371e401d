package app.bos.client;

import task.FileTask;

/**
 * Listens to one file transfer of FileTransferManager. Every change of the task's status comes
 * to onStatusChanged; a task that has ended (status 1 done, 3 cancelled, 4 failed) is then
 * handed to onFinish.
 */
public abstract class FileTransferListener {

    public void onStatusChanged(FileTask task) {
        int status = task.getStatus();
        if (status == 1 || status == 3 || status == 4) {
            onFinish(task);
        }
    }

    /**
     * @param speed bytes per second
     */
    public abstract void onProgress(FileTask task, int speed);

    public abstract void onFinish(FileTask task);
}
