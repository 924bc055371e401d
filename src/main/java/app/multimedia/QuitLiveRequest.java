/*
 * Builds the quit_live request with the live room id as scene_info and the watch time as
 * time_diff. Its static helpers give the request key, and the matching notify key and name, which
 * are each formed by appending NOTIFY_SUFFIX.
 */
package app.multimedia;

/**
 * An audience member leaves a live room; timeDiff is how long they watched.
 */
public class QuitLiveRequest extends MultimediaRequest {
    public static final String TYPE = "quit_live";

    public QuitLiveRequest(String liveId, long timeDiff) {
        super(TYPE);
        putParam("scene", "live");
        putParam("scene_info", liveId);
        putParam("time_diff", String.valueOf(timeDiff));
    }

    public static String getQuitLiveKey() {
        return getModule() + SEPARATOR + TYPE;
    }

    public static String getQuitNotifyKey() {
        return getQuitLiveKey() + NOTIFY_SUFFIX;
    }

    public static String getQuitNotifyName() {
        return TYPE + NOTIFY_SUFFIX;
    }
}
