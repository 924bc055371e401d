/*
 * Receives image upload callbacks and forwards them to the sender listener, scaling the percent
 * when a large image and its thumbnail are uploaded as two passes. The constructor attaches itself
 * to an ImgTransferRequest, whose isLarge flag then picks the formula in onProgress. Only messages
 * of display type 3 get progress reports.
 */
package chat.msg.transfer;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ImageCachePathUtil;
import com.baidu.hi.utils.FileUtil2;

import app.chat.ChatMessage;
import app.chat.message.BaseMessage;
import app.imaging.ProgressCallback;

public class ImgTransferProcessor extends TransmitProcessor<MsgSendContext>
        implements ProgressCallback {
    public static final String TAG = "MsgImgTransferProcessor";

    /**
     * This is the share of the total work given to the large image: xlarge size divided by xlarge
     * plus thumbnail size. It stays 0 unless changeProgress is set and both file sizes are
     * non-zero.
     */
    @FloatRange(from = 0.0, to = 1.0, toInclusive = false)
    public float progress = 0.0f;

    public final MsgRequest request;
    public final MsgSenderListener listener;

    public ImgTransferProcessor(MsgRequest request, MsgSenderListener listener) {
        this(request, listener, false);
    }

    public ImgTransferProcessor(MsgRequest request, MsgSenderListener listener, boolean changeProgress) {
        this.request = request;
        this.request.attach(this);
        this.listener = listener;

        setTimeout(new TransmitTimeout());

        if (changeProgress) {
            BaseMessage holder = request.getHolder();
            ChatInformation info = holder.getChatInfo();
            final long xlargeSize = FileUtil2.getFileSize(ImageCachePathUtil.resolveOssPath(info.getXlargeUrlDefault()));
            final long thumbnailSize = FileUtil2.getFileSize(ImageCachePathUtil.resolveAvatarPath(info.getDefaultThumbnailUrl()));
            // Both sizes must be non-zero, otherwise progress is left at 0. Example: sizes 300 and
            // 100 give 300 / 400 = 0.75.
            if (xlargeSize != 0 && thumbnailSize != 0) {
                progress = (float) xlargeSize / (xlargeSize + thumbnailSize);
                LogUtil.d(TAG, "MsgSender::largeImgStartProgress: " + progress);
            }
        }
    }

    @Override
    public void onPrepare(ChatInformation info) {
        BaseMessage holder = request.getHolder();
        holder.setChatInfo(info);
        LogUtil.d(TAG, "MsgSender::uploadImage: " + holder.getChatInfo().toString());
        if (listener != null) {
            boolean large = ((ImgTransferRequest) request).isLarge();
            listener.onImageUploadStart(holder, large);
        }
    }

    @Override
    public void onProgress(@IntRange(from = 0, to = 100) int percent, @NonNull ChatInformation info) {
        if (listener == null) {
            return;
        }

        BaseMessage holder = request.getHolder();
        if (holder.getChatInfo().getDisplayMsgType() != 3) {
            return;
        }

        int total;
        boolean large = ((ImgTransferRequest) request).isLarge();
        // With progress 0.75, the large pass maps 0..100 onto 0..75 (50 gives 37). The thumbnail
        // pass maps onto 75..100 (50 gives 50 + 37.5, cast to 87). With progress 0, the thumbnail
        // pass reports percent unchanged.
        if (large) {
            total = (int) (percent * progress);
        } else {
            total = (int) (percent + progress * (100 - percent));
        }

        listener.uploadImageProgress(total, info);
    }

    @Override
    public MsgSendContext process() {
        request.start();
        return null;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
