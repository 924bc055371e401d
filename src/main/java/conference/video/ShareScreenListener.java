package conference.video;

/**
 * Receives share start and stop notices for the member identified by uid.
 */
public interface ShareScreenListener {

    /**
     * 屏幕共享状态变化
     *
     * @param uid imid
     */
    void onShareScreenChanged(long uid, boolean shareStart);
}
