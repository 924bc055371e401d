/*
 * Produces a video's thumbnail. prepare hands any active transaction cluster for the message to
 * the executor. start grabs a frame from the local video, saves it as a JPEG in the storage
 * directory, stores the file's partial MD5 on the video entity and copies the image to a file
 * named by that MD5. start reports onStart first, then onSuccess or onError.
 */
package download.element;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

import app.async.ThreadExecutor;
import app.config10.StoragePaths;
import chat.message.TransactionCluster;
import chat.message.TransactionManager;

public class DownloadSnapshotElement extends DownloadElement {

    public static final String TAG = "DownloadProduceSnapshotElement";

    public final ChatInformation chatInfo;

    public DownloadSnapshotElement(int state, final ChatInformation chatInfo, DownloadElementListener listener) {
        super(state, listener);
        this.chatInfo = chatInfo;
    }

    @Override
    public int prepare(ThreadExecutor executor) {
        // The cluster is looked up by the message's database id and type; when none is active,
        // nothing is queued, and the result is 0 either way.
        TransactionCluster task = TransactionManager.getInstance()
                .getActive(chatInfo.getMsgDbId(), chatInfo.getMsgType());
        if (task != null) {
            executor.runInBackground(task);
        }
        return 0;
    }

    @Override
    public int start(ThreadExecutor executor) {
        getListener().onStart(getState());
        if (createThumbnail(chatInfo.getVideoEntity())) {
            getListener().onSuccess(getState());
            // Success returns STATE_DUPLICATE (2), not STATE_SUCCESS; failure reports reason
            // STATE_FAILURE and returns -1.
            return DownloadElement.STATE_DUPLICATE;
        } else {
            getListener().onError(getState(), STATE_FAILURE);
            return STATE_FAILURE;
        }
    }

    /**
     * Takes a frame of the video as thumbnail, saves it as JPEG and copies it to a file named by its MD5.
     */
    @SuppressLint("NewApi")
    public final boolean createThumbnail(VideoEntity videoModel) {
        LogUtil.d(TAG, "e_xvt| u- exactVideoThumbnail");

        Bitmap bitmap = null;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // A RuntimeException from either call leaves bitmap null, so the method returns false;
            // a negative time lets the retriever pick any frame it considers representative.
            mmr.setDataSource(videoModel.originalVideoUrl);
            bitmap = mmr.getFrameAtTime(-1);
        } catch (RuntimeException ex) {

        } finally {
            try {
                mmr.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        if (bitmap == null) {
            return false;
        }

        String name = FileUtil2.getFileNameWithoutExtension(videoModel.originalVideoUrl) + ".jpg";
        final File file = new File(StoragePaths.storageDir, name);
        // A failed delete is only logged; the stream below then overwrites the file.
        if (file.exists() && !file.delete()) {
            LogUtil.e(TAG, "delete file failed:" + file.getName());
        }
        // 使用流来把图片存储到磁盘
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90; a false from compress returns false before flushing, and
            // try-with-resources still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return false;
            }
            out.flush();
        } catch (Exception e) {
            LogUtil.e("", "Exception", e);
            return false;
        }
        // thumbMD5 is written before the copy, so it is set even when the copy fails; the method
        // returns the copy's result.
        videoModel.thumbMD5 = FileUtil2.getPartialMd5(StoragePaths.storageDir + name);
        return FileCopyUtil.copyFile(StoragePaths.storageDir + name, StoragePaths.storageDir + videoModel.thumbMD5
                + ".jpg", true);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
