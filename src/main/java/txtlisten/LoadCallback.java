package txtlisten;

/**
 * Progress of loading a text file into the reader; each step's log line goes out as an update.
 */
public interface LoadCallback extends com.hw.txtreaderlib.main.LoadCallback {

    default void log(String tag, String msg) {
        onUpdate(tag, msg);
    }
}
