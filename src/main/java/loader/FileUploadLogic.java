package loader;

import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.file.otto.FileDataRetEvent;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.utils.PhotoCacheUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo lists of the send-file picture tab, read in the background and posted as FileDataRetEvent
 * with the load type, data type and path the picture fragment filters on.
 */
public class FileUploadLogic {

    public static final int LOAD_TYPE_DIR = 101;
    public static final int LOAD_TYPE_PATH = 102;
    public static final int DATA_TYPE_ROOT = 201;
    public static final int DATA_TYPE_FOLDER = 202;

    /** Directory id -1: every image and video, newest first. */
    public void loadAllPhotos(Context context) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> post(LOAD_TYPE_DIR, DATA_TYPE_FOLDER, "-1",
                PhotoCacheUtil.getInstance().getAllMedia(appContext, true)));
    }

    /** Directory id 0: every image. */
    public void loadRootPhotos(Context context) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> post(LOAD_TYPE_DIR, DATA_TYPE_ROOT, "0",
                PhotoCacheUtil.getInstance().getAllImages(appContext)));
    }

    /** Any other directory id is a media bucket. */
    public void loadDirPhotos(Context context, final long dirId) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> post(LOAD_TYPE_DIR, DATA_TYPE_FOLDER, String.valueOf(dirId),
                PhotoCacheUtil.getInstance().getImagesInBucket(appContext, dirId)));
    }

    /** Images and videos under a folder path. */
    public void loadFolderPhotos(Context context, final String path) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> {
            List<Photo> photos = new ArrayList<>(PhotoCacheUtil.getInstance().getImagesByPathPrefix(appContext, path));
            photos.addAll(PhotoCacheUtil.getInstance().getVideosByPathPrefix(appContext, path));
            post(LOAD_TYPE_PATH, DATA_TYPE_FOLDER, path, photos);
        });
    }

    /** Images under a path. */
    public void loadPathPhotos(Context context, final String path) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> post(LOAD_TYPE_PATH, DATA_TYPE_ROOT, path,
                PhotoCacheUtil.getInstance().getImagesByPathPrefix(appContext, path)));
    }

    private static void post(int loadType, int dataType, String path, List<Photo> photos) {
        FileDataRetEvent event = new FileDataRetEvent();
        event.loadType = loadType;
        event.dataType = dataType;
        event.path = path;
        event.photoList = photos == null ? new ArrayList<>() : photos;
        HiApplication.getInstance().ottoEventPost(event);
    }
}
