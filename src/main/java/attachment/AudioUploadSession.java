/*
 * Holds the state of one audio attachment transfer and cuts its bytes into 7680-byte slices for
 * upload. Slices come either from a whole file on disk (resend pattern, initSliceListForResend) or
 * from streamed recorder bytes (appendBytes feeding addSlice), and each slice's seg number is
 * queued in pendingQueue. nextSlice hands them out one at a time, reading the seg as an index into
 * slices, and sets status to 1 when the queue runs dry so that the next addSlice restarts upload
 * on the task executor. getFailedSegments and requeueFailed convert between slice indices and
 * inclusive seg ranges for resending.
 */
package attachment;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.attachment3.AttachmentsClientManager;

import com.baidu.hi.audio.AudioMessage;
import com.baidu.hi.audio.AudioReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioUploadSession {

    public static final String LOG_TAG = "Attachments";

    public static final boolean IS_ENABLED = true;

    public static final String AUDIO_TYPE = "audio";

    public static final String AUDIO_DOWNLOAD_TYPE = "audio_download";

    /**
     * 补发模式
     */
    public static final int PATTERN_RESEND = 1;

    public static final int PATTERN_RECORD = 2;

    public static final String UPLOAD_BY_RECORD_TAG = "[UPLOAD_BY_RECORD]";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_AMR = 1;

    public long sessionId = -1;
    public int seq = -1;

    public byte typeFlag;
    public byte optFlag;
    public long fromId;
    public long toId;
    public String type;

    public String fileType;
    public String md5;
    public String localMd5;
    public String correctMd5;
    public long fid;
    public long length;
    public long startTime;
    /**
     * Base times in epoch milliseconds for isUploadTimedOut and isDownloadTimedOut.
     */
    public long uploadStartTime = 0;
    public long finishTime;
    public long downloadStartTime = 0;
    public int sliceCount;
    /**
     * Kept in seg order; nextSlice and requeueFailed treat a list index as the seg number, so seg
     * i is expected at index i.
     */
    public final List<AttachmentSlice> slices = new ArrayList<>();
    /**
     * Scratch list for requeueFailed, which empties it before returning; isFinished also requires
     * it to be empty.
     */
    public final List<Integer> failedSlices = new ArrayList<>();
    /**
     * First 8 bytes of the file, filled by initSliceListForResend and matched by the isFormat
     * checks.
     */
    public final byte[] headBytes = new byte[8];

    // 0: slices are queued for upload, 1: nothing left to upload or the file is missing
    public final AtomicInteger status = new AtomicInteger(0);
    public static final boolean ALLOW_RETRY = true;

    /**
     * 7680 bytes; every full slice and every slice position uses this size, so slice i starts at
     * byte i * 7680.
     */
    public static final int FILE_SLICE_SIZE = 256 * 30;
    public final int fileSliceSize = FILE_SLICE_SIZE;
    /**
     * Seg numbers waiting to be handed out; addSlice queues from the caller's thread while the
     * upload it starts runs on the task executor.
     */
    public final ConcurrentLinkedDeque<Integer> pendingQueue = new ConcurrentLinkedDeque<>();

    public String filePath;
    public int pattern;
    /**
     * Compared against maxRetryCount in isDownloadTimedOut.
     */
    public int retryCount = 0;
    public int maxRetryCount;

    /**
     * Bytes from earlier appendBytes calls that don't yet fill a slice; appendBytes keeps this
     * shorter than fileSliceSize.
     */
    public byte[] tailBytes;
    /**
     * Set by nextSlice when it hands out the slice marked end.
     */
    public boolean finished;
    public final AudioReport report = new AudioReport();
    /**
     * Next seg number for addSlice, counting from 0.
     */
    public int nextSeq = 0;
    public long cacheMessageId;

    public AudioUploadSession() {
        // Starts empty so the first appendBytes call has no leftover to prepend.
        tailBytes = new byte[0];
    }

    /**
     * Leaves pendingQueue and status as they are, so queued segs may point past the list;
     * nextSlice returns null for those.
     */
    public void clearSlices() {
        slices.clear();
        failedSlices.clear();
    }

    /**
     * 获取上传失败的分段
     *
     * @return 未发送成功
     */
    @NonNull
    public List<short[]> getFailedSegments() {
        List<short[]> failedSegList = new ArrayList<>();
        // With no slices at all the result is empty, even when length is positive.
        if (slices.size() == 0) {
            return failedSegList;
        }
        List<Integer> allSegmentList = new ArrayList<>();

        // Expected segment count from the declared length, rounded up: 20000 bytes gives ceil(2.6)
        // = 3.
        int allSegmentCount = (int) Math.ceil(length / (double) fileSliceSize);
        LogUtil.d(LOG_TAG, "getFailedSeg:len=" + length + ",fileSliceSize=" + fileSliceSize + ",all=" + allSegmentCount);

        for (int i = 0; i < allSegmentCount; i++) {
            allSegmentList.add(i);
        }

        // Removes every seg that has a slice; what remains are the absent segs in ascending order.
        // The Integer and short operands are compared as numbers.
        for (int i = 0; i < slices.size(); i++) {
            for (int j = 0, size = allSegmentList.size(); j < size; j++) {
                if (allSegmentList.get(j) == slices.get(i).seg) {
                    allSegmentList.remove(j);
                    break;
                }
            }
        }

        // Groups the absent segs into inclusive runs: [2,3,4,7,8] gives {2,4} and {7,8}, since at
        // end = 3 the index distance 3 differs from the value distance 5.
        if (allSegmentList.size() > 0) {
            Integer[] segArray = allSegmentList.toArray(new Integer[allSegmentList.size()]);
            int start = 0;
            int end = 0;
            while (true) {
                // A gap shows when the index distance differs from the value distance; the run
                // before it closes at end - 1 and a new run starts at end.
                if (end - start != segArray[end] - segArray[start]) {
                    failedSegList.add(new short[]{(short) segArray[start].intValue(), (short) segArray[end - 1].intValue()});
                    start = end;
                }

                // The last element always closes the open run, so a single absent seg yields one
                // pair with equal bounds.
                if (end == segArray.length - 1) {
                    failedSegList.add(new short[]{(short) segArray[start].intValue(), (short) segArray[end].intValue()});
                    break;
                }

                end ++;
            }
        }

        return failedSegList;
    }

    public final int pollSliceSeq() {
        // Returns -1 for an empty queue; the null check covers another thread taking the last
        // element between isEmpty and poll.
        if (pendingQueue.isEmpty()) {
            return -1;
        }
        Integer polled = pendingQueue.poll();
        return polled != null ? polled : -1;
    }

    /**
     * Audio format code: 1 for ".amr", otherwise derived from the file header.
     */
    public byte getAudioFormat() {
        byte format;
        // The ".amr" test reads the shared AudioMessage.format, not this session's header bytes.
        if (".amr".equals(AudioMessage.format)) {
            format = 1;
        } else if (isFormat3()) {
            format = 2;
        } else if (isFormat4()) {
            format = 3;
        } else {
            format = 4;
        }
        return format;
    }

    public boolean isFormat44() {
        return headBytes.length >= 4
                && headBytes[0] == 0x2c
                && headBytes[1] == 0
                && headBytes[2] == 0
                && headBytes[3] == 0;
    }

    public boolean isFormat3() {
        return headBytes.length == 8 &&
                headBytes[0] == 3
                && headBytes[1] == 0
                && headBytes[2] == 0
                && headBytes[3] == 0
                && headBytes[4] == 0x2a
                && headBytes[5] == 0
                && headBytes[6] == 0
                && headBytes[7] == 0;
    }

    public boolean isFormat4() {
        return headBytes.length >= 4
                && headBytes[0] == 4
                && headBytes[1] == 0
                && headBytes[2] == 0
                && headBytes[3] == 0;
    }

    /**
     * 切分文件
     */
    @WorkerThread
    public void initSliceListForResend() {
        // Other patterns go straight to resetUpload, requeueing whatever slices already exist.
        if (pattern == PATTERN_RESEND) {
            slices.clear();
            File uploadFile = new File(filePath);

            // A missing file marks the session idle and returns before resetUpload, leaving the
            // queue as it was.
            if (!uploadFile.exists()) {
                status.set(1);
                return;
            }

            int allSegmentNum;

            // Slice count is the file length divided by the slice size, rounded up: 20000 bytes
            // gives 2 full slices plus one of 4640, so 3.
            if (uploadFile.length() % fileSliceSize == 0) {
                allSegmentNum = (int) (uploadFile.length() / fileSliceSize);
            } else {
                allSegmentNum = (int) (Math.floor(uploadFile.length() / (double) fileSliceSize) + 1);
            }


            // A failed header read is only logged, so headBytes keeps its earlier contents.
            try {
                final FileInputStream fileInputStream = new FileInputStream(uploadFile);
                fileInputStream.read(headBytes, 0, headBytes.length);
                fileInputStream.close();
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, e.getMessage(), e);
            }

            for (int i = 0; i < allSegmentNum; i++) {
                AttachmentSlice slice = new AttachmentSlice();
                slice.parent = this;
                slice.seg = (short) i;
                // The position is an int, while the seek below widens to long before multiplying.
                slice.position = i * fileSliceSize;
                try (RandomAccessFile r = new RandomAccessFile(uploadFile, "rw")) {
                    final byte[] buf = new byte[fileSliceSize];
                    r.seek(fileSliceSize * (long) i);
                    final int count = r.read(buf, 0, buf.length);

                    // Bytes left after this slice; zero marks it as the last one. For 20000 bytes,
                    // slice 2 has position 15360 and count 4640, leaving 0.
                    final int reserved = (int) uploadFile.length() - slice.position - count;
                    if (reserved == 0) {
                        slice.end = true;
                    }
                    // A read of zero or fewer bytes produces no slice and no queued seg.
                    if (count > 0) {
                        //空值不添加到list
                        byte[] rightBuf = new byte[count];
                        System.arraycopy(buf, 0, rightBuf, 0, count);
                        slice.data = rightBuf;
                        slice.count = rightBuf.length;

                        slices.add(slice);
                        // These offers are replaced when resetUpload clears and rebuilds the queue
                        // at the end.
                        pendingQueue.offer(i);

                        status.set(0);
                    }
                } catch (IOException e) {
                    LogUtil.e(LOG_TAG, "", e);
                    // An I/O error stops slicing; slices built before it stay in the list.
                    break;
                }
            }

            StringBuilder sb = new StringBuilder();
            for (byte headByte : headBytes) {
                sb.append(headByte);
            }
            LogUtil.w(LOG_TAG, "initSliceListForResend sliceSize=" + slices.size() + ", headBytes=" + sb);
        }
        resetUpload();
    }

    /**
     * 按区间添加补发的分块，并判断最后一个index是否完成
     *
     * @param rangeSegments 区间
     * @param newSlice      新的slice
     * @return 是否结束
     */
    public boolean insertSlice(short rangeSegments, AttachmentSlice newSlice) {
        LogUtil.d(LOG_TAG, "insertSlice:" + newSlice);

        if (slices.size() == 0) {
            slices.add(newSlice);
        } else {
            for (int i = 0; i < slices.size(); i++) {
                AttachmentSlice currentSlice = slices.get(i);
                int nextIndex = i + 1;
                if (nextIndex >= slices.size()) {
                    slices.add(newSlice);
                    break;
                } else {
                    AttachmentSlice nextSlice = slices.get(nextIndex);
                    // Inserts where rangeSegments falls strictly between two neighbouring segs;
                    // with no such pair the loop reaches the last element and appends.
                    if (currentSlice.seg < rangeSegments
                            && nextSlice.seg > rangeSegments) {
                        slices.add(nextIndex, newSlice);
                        break;
                    }
                }
            }
        }

        //slices表示是否已经完成
        final AttachmentSlice attachmentSlice = slices.get(slices.size() - 1);
        // True when the last slice is the end slice and its seg equals the list size minus one:
        // segs 0,1,2 with 2 marked end gives true, segs 0,2 gives false.
        return attachmentSlice.end && attachmentSlice.seg == slices.size() - 1;
    }

    /**
     * 添加slice
     */
    public final void
    addSlice(byte[] data, boolean isEnd) {
        AttachmentSlice slice = new AttachmentSlice();
        slice.parent = this;
        // Seg numbers come from nextSeq, so slices added here are numbered 0, 1, 2 in call order
        // and positioned at seg * 7680.
        int seg = nextSeq++;
        slice.seg = (short) seg;
        slice.position = seg * fileSliceSize;
        slice.end = isEnd;
        slice.data = data;
        slice.count = data.length;

        //放slices
        slices.add(slice);
        pendingQueue.offer(seg);

        // Marks the session ready and keeps the previous status, which shows whether nextSlice had
        // found the queue empty and stopped.
        final int curStatus = status.getAndSet(0);
        LogUtil.w(LOG_TAG, UPLOAD_BY_RECORD_TAG +
                "new slice to upload: seg=" + slice.seg
                + "; isEnd=" + isEnd
                + "; range=" + slice.position
                + "-" + (slice.position + data.length));

        // Upload starts on the first slice, and restarts when the previous status was 1; otherwise
        // the running upload will pick this seg up from the queue.
        if (seg == 0 || curStatus == 1) {
            TaskExecutor.getInstance().execute(this::uploadSlice);
        }
    }

    public boolean isDownloadTimedOut(int timeoutSeconds) {
        // The timeout is multiplied as long, so 30 seconds compares against 30000 ms; exceeding
        // maxRetryCount also counts as timed out.
        return System.currentTimeMillis() - downloadStartTime > timeoutSeconds * 1000L || retryCount > maxRetryCount;
    }

    public boolean isUploadTimedOut(int timeoutSeconds) {
        return System.currentTimeMillis() - uploadStartTime > timeoutSeconds * 1000L;
    }

    /**
     * 获取下一个有效的Slice
     *
     * @return slice
     */
    public AttachmentSlice nextSlice() {
        int currentIndex = pollSliceSeq();

        // An empty queue sets status to 1, which tells addSlice to start a new upload.
        if (currentIndex == -1) {
            status.set(1);
            // Rechecks after setting 1: if addSlice queued a seg after the poll but read status 0
            // before it became 1, no new upload would start, so the seg is taken here instead.
            if (!pendingQueue.isEmpty() && status.compareAndSet(1, 0)) {
                return nextSlice();
            }
            return null;
        }

        // The queued seg is used as an index into slices; a seg beyond the list is logged and
        // yields null.
        if (currentIndex < slices.size()) {
            if (slices.get(currentIndex).end) {
                finished = true;
            }

            return slices.get(currentIndex);
        } else {
            LogUtil.w(LOG_TAG, "nextSlice current=" + currentIndex
                    + ", sliceList=" + slices.size());
            return null;
        }
    }

    public boolean isReady() {
        // Ready while status is 0, set by addSlice, resetUpload, requeueFailed and slicing a file.
        return status.get() == 0;
    }

    public List<Integer> getFailedList() {
        // Returns the backing list itself, so callers see and can change its contents.
        return failedSlices;
    }

    /**
     * Synchronized because it reads and replaces tailBytes; bodyLen counts the leftover plus the
     * new bytes.
     */
    public synchronized void appendBytes(byte[] body, boolean isEnd) {
        int bodyLen = body.length + tailBytes.length;
        // Number of full slices in the combined bytes, e.g. a 5000-byte leftover plus 6000 new
        // bytes gives 11000 and one full slice.
        int N = bodyLen / fileSliceSize;

        //处理完整的块
        for (int i = 0; i < N; i++) {
            int start = i * fileSliceSize;
            int end = start + fileSliceSize;
            byte[] newBody = new byte[fileSliceSize];
            // Because the leftover is shorter than one slice, only slice 0 can straddle it: 5000
            // leftover bytes, then body bytes 0 to 2680.
            if (start >= tailBytes.length) {
                //bodyLen >= start
                System.arraycopy(body, start - tailBytes.length, newBody, 0, fileSliceSize);
            } else {
                System.arraycopy(tailBytes, start, newBody, 0, tailBytes.length - start);
                System.arraycopy(body, 0, newBody, tailBytes.length - start, end - tailBytes.length);
            }
            // A full slice is the end slice only when isEnd is set and the combined length is an
            // exact multiple of the slice size.
            addSlice(newBody, isEnd && (end == bodyLen));
        }

        //处理最后一块不够完整的
        int lastSliceLong = bodyLen % fileSliceSize;
        if (isEnd && lastSliceLong > 0) {
            byte[] newBody = new byte[lastSliceLong];
            // The remainder comes from the tail of body, or from leftover bytes followed by all of
            // body when body is shorter.
            if (body.length >= lastSliceLong) {
                System.arraycopy(body, body.length - lastSliceLong, newBody, 0, lastSliceLong);
            } else {
                System.arraycopy(tailBytes, tailBytes.length - (lastSliceLong - body.length), newBody, 0, lastSliceLong - body.length);
                System.arraycopy(body, 0, newBody, lastSliceLong - body.length, body.length);
            }

            addSlice(newBody, true);
        }

        // Bytes kept for the next call: the remainder when not ending, zero when ending. For 11000
        // bytes this keeps the last 3320 bytes of body.
        int tailLen = bodyLen - N * fileSliceSize - (isEnd ? lastSliceLong : 0);
        byte[] newTailBytes = new byte[tailLen];
        if (tailLen > 0) {
            if (tailLen > body.length) {
                System.arraycopy(tailBytes, tailBytes.length - (tailLen - body.length), newTailBytes, 0, tailLen - body.length);
                System.arraycopy(body, 0, newTailBytes, tailLen - body.length, body.length);
            } else {
                System.arraycopy(body, body.length - tailLen, newTailBytes, 0, tailLen);
            }
        }
        tailBytes = newTailBytes;
    }

    public void resetUpload() {
        LogUtil.w(LOG_TAG, "resetUpload");
        // Clears the queue before requeueing every slice's seg in list order, so every slice will
        // be sent again.
        pendingQueue.clear();
        for (AttachmentSlice slice : slices) {
            pendingQueue.offer((int) slice.seg);
        }

        status.set(0);
    }

    @NonNull
    @Override
    public String toString() {
        return "Attachments{" +
                ", sessionId=" + sessionId +
                ", seq=" + seq +
                ", typeFlag=" + typeFlag +
                ", optFlag=" + optFlag +
                ", fromId=" + fromId +
                ", toId=" + toId +
                ", type='" + type + '\'' +
                ", fileType='" + fileType + '\'' +
                ", md5='" + md5 + '\'' +
                ", localMd5='" + localMd5 + '\'' +
                ", correctMd5='" + correctMd5 + '\'' +
                ", fid=" + fid +
                ", length=" + length +
                ", uploadStartTime=" + uploadStartTime +
                ", downloadStartTime=" + downloadStartTime +
                ", filePath='" + filePath + '\'' +
                ", pattern=" + pattern +
                ", isFinish=" + finished +
                ", status=" + status.get() +
                ", uploadSliceLength=" + FILE_SLICE_SIZE +
                ", fileSliceSize=" + fileSliceSize +
                ", cacheMessageId=" + cacheMessageId +
                '}';
    }

    public boolean isFinished() {
        // Done only once the end slice was handed out, nothing is queued and no failed indices
        // remain.
        return finished && pendingQueue.isEmpty() && failedSlices.isEmpty();
    }

    public void requeueFailed(List<short[]> segments) {
        failedSlices.clear();
        for (int i = 0; i < slices.size(); i++) {
            boolean exist = false;
            for (int j = 0; j < segments.size(); j++) {
                short[] failRange = segments.get(j);
                // Each short pair is an inclusive range of slice indices; indices outside every
                // range are queued again. With 5 slices and ranges {0,1} and {3,3}, indices 2 and
                // 4 are requeued.
                if (i >= failRange[0] && i <= failRange[1]) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                failedSlices.add(i);
            }
        }
        // Status returns to 0 only when something was requeued.
        if (failedSlices.size() > 0) {
            status.set(0);
        }
        for (Integer failedSlice : failedSlices) {
            pendingQueue.offer(failedSlice);
        }
        // Emptied again so isFinished is not held back by this pass.
        failedSlices.clear();
    }

    private void uploadSlice() {
        // Hands this session to the client manager for its type.
        AttachmentsClientManager.getInstance(type).tryUploadByRecord(this);
    }
}
