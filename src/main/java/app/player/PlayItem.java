/*
 * Mutable record of one registered playback: its id, its file path and three optional callbacks.
 * AudioPlayer keeps one per id in its items map, reads the path to open the file, and calls the
 * prepare, end and stop callbacks at those stages. Any callback may be null, in which case it is
 * skipped.
 */
package app.player;

public class PlayItem {
    public String id;

    public String path;

    /**
     * When this is a ProgressCallback, the MediaPlayer path also uses it for the start position,
     * the duration and periodic progress.
     */
    public Callback prepareCallback;

    public Callback endCallback;

    public Callback stopCallback;

    public PlayItem() {
    }

    public PlayItem(String id, String path, Callback prepareCb, Callback endCb, Callback stopCallback) {
        this.id = id;
        this.path = path;
        this.prepareCallback = prepareCb;
        this.endCallback = endCb;
        this.stopCallback = stopCallback;
    }

    public Callback getEndCallback() {
        return endCallback;
    }

    public String getId() {
        return id;
    }

    public Callback getStopCallback() {
        return stopCallback;
    }

    public String getPath() {
        return path;
    }

    public Callback getPrepareCallback() {
        return prepareCallback;
    }

    public void setEndCallback(Callback endCallback) {
        this.endCallback = endCallback;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStopCallback(Callback stopCallback) {
        this.stopCallback = stopCallback;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrepareCallback(Callback prepareCallback) {
        this.prepareCallback = prepareCallback;
    }
}
