/*
 * Shared no-op failure handler; the callback and the reason are discarded.
 */
package meeting2;

public final class MeetingDocCallbacks<T> {
    /**
     * 失败回调不做处理
     */
    public static void ignoreFailure(MeetingDocLogic.MeetingDocCallback<?> callback, String reason) {
    }
}
