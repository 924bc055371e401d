/*
 * Describes one image upload or download: the keys that identify the image, the message it belongs
 * to, retry and status counters, and the plan for splitting the transfer into fragments. The codec
 * reads direction, window and isMultiFragment while data flows. initFragments computes the plan
 * once, from the file size and the buffer size given by ImageUtil2, and resetFragments returns to
 * the single-piece state so that initFragments can run again. Tasks are equal when type, md5,
 * direction and imageType all match, and they sort by completion, then type, then addTime.
 */
package app.image5;

import androidx.annotation.NonNull;

import app.config10.ByteUtil;
import app.config10.ImageReportItem;
import app.config10.ImageUtil2;
import app.config10.SupportFileUtil;
import app.imageloader.ImageLoader;
import app.imaging.ProgressCallback;
import com.baidu.hi.entity.ChatInformation;
import app.transfer.ImageDecoder;
import app.imageload.ImageRequest2;
import app.response.DataSource2;

import java.util.Arrays;
import java.util.Objects;

public class ImageTask implements Comparable<ImageTask> {
    /**
     * The decoder compares direction with DIRECTION_DOWNLOAD, and isMultiFragment uses it to
     * choose its rule.
     */
    public static final int DIRECTION_UPLOAD = 1;

    public static final int DIRECTION_DOWNLOAD = 0;

    public static final int TRANSFER_IDLE = 0;

    public static final int TRANSFER_ACTIVE = 1;

	// 经过队列后的状态
	public static final int STATUS_NONE = 0;

	public static final int STATUS_RUNNING = 1;

	public static final int STATUS_PAUSED = 2;

	public static final int STATUS_DONE = 3;

	public static final int STATUS_FAILED = 4;

	public static final int STATUS_CANCELLED = 5;

	public static final int FRAGMENT_BUFFER_BYTES = 3072;

	// 图片操作超时时间
	public static final int TIMEOUT_SECONDS = 180;

	// 最大重试次数
	public static final int MAX_RETRY_COUNT = 10;

	// 线程池容量
	public static final int THREAD_POOL_SIZE = 4;

	public static final int RETRY_BACKOFF = 2;

	// 图片key1
	public String md5;

	// 图片key2, 格式为userID@imName:msgID:toID，方便从ImageService取出Image
	public String imageType;

	// 本地存储路径
	public String fileName;

	public long targetId;

	public int targetType;

	public int isOk;

	public int direction;

    public ChatInformation msgSend;

	public DataSource2 response;

	public int type;

	public long addTime;

	public ImageRequest2 request;

	public ProgressCallback callback;

	// 图片上报数据
	public final ImageReportItem window = new ImageReportItem();

	public boolean needRetry = false;

	public int retryTimes = 0;

	// 单次连接内向服务器重试的次数
	public int retryCount = 0;

	public int fragRetryTime = 0;

	public int status = STATUS_NONE;

	// 图片通道中的帐号 id (当前用户)
	public long ownerId = ImageLoader.getInstance().getTimestamp();

	public long basementId;

	public long msgId;

	public int subId;

	public int cutCount;

    public String result;

    public long sentBytes = 0;

	public boolean completed;

	public boolean cancelled;

    public boolean fragsReady = false;

    public boolean paused = false;

    /**
     * A value of 1 means the transfer is not split.
     */
    public short fragCount = 1;

    public int pendingCount;

    /**
     * The size of the final fragment, since every earlier fragment is fragSize bytes.
     */
    public int lastFragSize;

    public ImageDecoder header;

    /**
     * Holds one flag per fragment; only an upload plan creates it, and every flag starts false.
     */
    public boolean[] fragFlags;

    public short fragIndex = 0;

    public byte[][] fragData;

    public int fragSize = 0;    // 单次通信收发的数据大小,单位:字节

    public int fragOffset = 0;  // 收发缓冲区数组中下一个待收发片CUT的偏移。

    public long fileSize = 0;

    public ImageTask() {

    }

    public ImageTask(final String md5, final String imageType, final String fileName, long targetId, final int targetType,
                     boolean needRetry, long basementId, long msgId, int subId, int cutCount) {
        // Delegates to the five-argument constructor, then overwrites the retry flag and the
        // message identifiers.
        this(md5, imageType, fileName, targetId, targetType);
        isOk = 0;
        this.needRetry = needRetry;

        this.basementId = basementId;
        this.msgId = msgId;
        this.subId = subId;
        this.cutCount = cutCount;
    }

    public ImageTask(final String md5, final String imageType, final String fileName, long targetId, final int targetType) {
        this.md5 = md5;
        this.imageType = imageType;
        this.fileName = fileName;
        this.targetId = targetId;
        this.targetType = targetType;
        this.isOk = 0;
        this.needRetry = false;

        this.basementId = 0;
        this.msgId = 0;
        this.subId = 0;
        this.cutCount = 0;
    }

    public int getLastFragSize() {
        return lastFragSize;
    }

    /**
     * Downloads count as split whenever fragSize is set, while uploads also need more than one
     * fragment.
     */
    public boolean isMultiFragment() {
        if (direction == DIRECTION_DOWNLOAD) {                 //下载
            return fragSize != 0 ;

        } else if (direction == DIRECTION_UPLOAD) {        //上传
            return (fragSize != 0) && (fragCount > 1);
        }
        return false;
    }

    /**
     * Type 2 is the only non-standard type, and the same test picks the buffer size in
     * initFragments.
     */
    public boolean isStandardType() {
        return type != 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageTask imageTask = (ImageTask) o;
        if (type != imageTask.type) {
            return false;
        }
        if (!Objects.equals(md5, imageTask.md5)) {
            return false;
        }
        if (direction != imageTask.direction) {
            return false;
        }
        return Objects.equals(imageType, imageTask.imageType);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal tasks hash alike; changing them
        // while the task sits in a hash-based collection makes it impossible to find.
        int result = md5 != null ? md5.hashCode() : 0;
        result = 31 * result + (imageType != null ? imageType.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + direction;
        return result;
    }

	@NonNull
	@Override
    public String toString() {
        return "Image [md5=" + md5 + ", imageType=" + imageType + ", fileName="
                + fileName + ", targetId=" + targetId + ", targetType=" + targetType
                + ", request=" + request + ", response=" + response + ", msgSend=" + msgSend +
                ", isOk=" + isOk + ", upOrDown=" + direction + ", type=" + type
                + ", addTime=" + addTime + ", callback=" + callback
                + ", needRetry=" + needRetry
                + ", now_retrytime=" + retryTimes
                + ", basement_id=" + basementId
                + ", msg_id=" + msgId
                + ", sub_id=" + subId
                + ", cut_count=" + cutCount
                + ", result=" + result
                + "]";
    }

    public String toLogString() {
        return "ok=" + isOk + ",type=" + type + ",add=" + addTime
                + ",hash=" + Integer.toHexString(hashCode())
                + ",retry=" + needRetry + ",retryTime=" + retryTimes
                + ",msg=" + basementId + "," + msgId + "," + subId + "," + cutCount
                + ",result=" + result;
    }

    @Override
    public int compareTo(@NonNull ImageTask mTask) {
        // Boolean.compare puts unfinished tasks (false) before completed ones.
        if (completed != mTask.completed) {
            return Boolean.compare(completed, mTask.completed);
        }
        if (type == mTask.type) {
            // Within one type, order comes from addTime, with the other task's time passed first.
            return ByteUtil.compareLongs(mTask.addTime, addTime);
        }
        // Tasks of different types sort by type, the lower value first.
        return type < mTask.type ? -1 : 1;
    }

    public void initFragments() {

        // A nonzero fragSize means a plan already exists, so repeat calls leave it unchanged.
        if (fragSize != 0) {
            return;
        }
        resetFragments();

        if (direction == DIRECTION_UPLOAD) { // 上传

            // A missing or empty file leaves fragSize at 0, so the upload goes as one piece.
            if ((fileSize = SupportFileUtil.getFileSizeByPath(fileName)) <= 0) {
                ImageLoader.getInstance().logDebug("ImageEventHandler", "initMultiFragsParams :: fileSize = " + fileSize
                        + " fragSize = " + fragSize + " fragCount = " + fragCount
                        + "lastFragSize = " + lastFragSize);
                return;
            }
            int bufferSize = ImageUtil2.getBufferSize(type == 2);
            fragSize = bufferSize;
            // For example, with a 1000-byte buffer, files under 1200 bytes are not split.
            if (fileSize < 1.2 * fragSize) {
                fragSize = 0;
                return;
            }
            fragCount = (short)(fileSize / bufferSize);
            // Holds the remainder after whole fragments; for example, 10500 bytes with fragSize
            // 1000 gives 10 fragments and 500 bytes left over.
            lastFragSize = (int)(fileSize - fragCount * fragSize);
            // Past 199 whole fragments the plan is cut to 100; for example, 250000 bytes with
            // fragSize 1000 gives middleSize 2500 and a final fragment of 250000 - 99 * 2500 =
            // 2500.
            if (fragCount + 1 > 200) {
                fragCount = 100;
                int middleSize = (int)fileSize / 100;
                lastFragSize = (int)(fileSize - (fragCount -1) * middleSize);
                fragSize = middleSize;
            } else {
                // A remainder under 20% is merged into the final fragment (10100 bytes gives 10
                // fragments, the last 1100 bytes), while a larger one becomes an extra fragment
                // (10500 gives 11, the last 500 bytes).
                if (lastFragSize < 0.2 * fragSize) {
                    lastFragSize += fragSize;
                } else {
                    fragCount = (short)(fragCount + 1);
                }
            }
            fragFlags = new boolean[fragCount];
            Arrays.fill(fragFlags, false);
            ImageLoader.getInstance().logDebug("ImageEventHandler", "initMultiFragsParams :: fileSize = " + fileSize
                    + " fragSize = " + fragSize + " fragCount = " + fragCount
                    + "lastFragSize = " + lastFragSize);

            return;

        } else {     //下载


            // Downloads only set fragSize and keep fragCount at 1, so no flags are created.
            fragSize = ImageUtil2.getBufferSize(type == 2);
            ImageLoader.getInstance().logDebug("ImageEventHandler", "initMultiFragsParams :: fileSize = " + fileSize
                    + " fragSize = " + fragSize + " fragCount = " + fragCount
                    + "lastFragSize = " + lastFragSize);
            return;
        }

    }


    /**
     * Returns to the one-piece state; zeroing fragSize lets the next initFragments call build a
     * new plan.
     */
    public void resetFragments() {
        sentBytes = 0;
        fragIndex = 0;
        fragsReady = false;
        fragCount = 1;
        fragSize=0;
        lastFragSize=0;
        fragFlags = null;
        fragData = null;
        fragOffset = 0;
    }


}
