/*
 * Caches one session's missing-segment ranges, as inclusive short pairs from getFailedSegments,
 * together with their count. session must be set before refreshing.
 */
package attachment;

import java.util.ArrayList;
import java.util.List;

public class FailedSliceRecorder {

    public static final short SLICE_SIZE = AudioUploadSession.FILE_SLICE_SIZE;
    public AudioUploadSession session;

    public short rangeCount = 0;
    public List<short[]> failedRanges = new ArrayList<>();

    /**
     * The returned list is built new on each call, so clearing it after copying affects only that
     * list.
     */
    public void refreshFailedRanges() {
        failedRanges.clear();
        List<short[]> ranges = session.getFailedSegments();
        final int size = ranges.size();
        if (size > 0) {
            rangeCount = (short) size;
            failedRanges.clear();
            failedRanges.addAll(ranges);
            ranges.clear();
        } else {
            rangeCount = 0;
            failedRanges = new ArrayList<>();
        }
    }
}
