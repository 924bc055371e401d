/*
 * Holds one static share-change hook whose body is empty.
 */
package conference.video;

public final class VideoStreamUtil {

    public static void dispatchShareChange(ShareScreenListener dispatcher, long uid, boolean shareStart) {
    }
}
