/*
 * Reads the device media store for images and videos on external storage and turns its rows into
 * Photo items and PhotoFolder groups. A lazily created shared instance holds hash codes of the
 * camera, screenshot and cache directory paths, which initDirHash computes when storage is
 * mounted. getRecentPhoto passes those hashes to findPhotoByBuckets to get the newest image in
 * those buckets, then offers it only if it is unhandled and at most a minute old. The list methods
 * each run one content query, read columns by the index order of the projection arrays, and log
 * and swallow exceptions, returning whatever was built so far. getAllMedia merges images and
 * videos and orders them with compareByDate.
 */
package com.baidu.hi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.PhotoFolder;
import com.baidu.hi.imageloader.entity.Photo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PhotoCacheUtil {

    public static final String TAG = "ImageCacheUtil";

    /**
     * Bit flags that can be combined.
     */
    public static final int MODE_IMAGE = 0x00000001;

    public static final int MODE_VIDEO = 0x00000002;

    /**
     * Union of the two flags, value 3, so a mode can be tested with a bitwise AND against either
     * flag.
     */
    public static final int MODE_ALL = MODE_IMAGE | MODE_VIDEO;

    public static final int MODE_RESERVED_4 = 0x00000004;

    public static final int MODE_RESERVED_5 = 0x00000005;

    public static final int MODE_RESERVED_6 = 0x00000006;

    //The recently photo window. Unit : milliseconds
    public static final long RECENT_WINDOW = 60 * 1000L;

    /**
     * Stays null until the first getInstance call creates it.
     */
    public static PhotoCacheUtil INSTANCE;

    /**
     * Orders rows by _ID descending, highest row id first; used by the video listings,
     * findPhotoByBuckets and getImagesInBucket.
     */
    public static final String SORT_ORDER_ID_DESC = MediaStore.Images.Media._ID + " DESC";

    /**
     * Same ordering as SORT_ORDER_ID_DESC; used for the video query in getPhotoFolders.
     */
    public static final String ORDER_BY_ID_DESC = MediaStore.Images.Media._ID + " DESC";

    /**
     * Scopes act as bits for getPhotoFolders: SCOPE_ALL (3) passes both the image test (& 1) and
     * the video test (& 2).
     */
    public static final int SCOPE_IMAGE = 1;

    public static final int SCOPE_VIDEO = 2;

    public static final int SCOPE_ALL = 3;

    /**
     * The four hashes are filled by initDirHash and are zero until storage is found mounted;
     * hasDirHash treats all-zero as not initialized.
     */
    public int cameraDirHash;

    public int picturesScreenshotsDirHash;

    public int dcimScreenshotsDirHash;

    public int cacheDirHash;

    /**
     * Set together with storagePathLength by initDirHash; both keep their initial empty string and
     * 0 while storage is unmounted.
     */
    public String storagePath = "";

    public int storagePathLength;

    /**
     * getPhotoFolders reads this cursor by the index numbers shown, so the order must not change;
     * above API 28 column 1 is DATE_MODIFIED, otherwise DATE_TAKEN.
     */
    public static final String[] FOLDER_PROJECTION = new String[]{
            MediaStore.Images.Media.BUCKET_ID,    //0
            Build.VERSION.SDK_INT > 28 ? MediaStore.Images.Media.DATE_MODIFIED : MediaStore.Images.Media.DATE_TAKEN,    //1
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,    //2
            MediaStore.Images.Media.MINI_THUMB_MAGIC,    //3
            MediaStore.Images.Media._ID,    //4
            MediaStore.Images.Media.ORIENTATION,    //5
            MediaStore.Images.ImageColumns.DATA //6
    };

    /**
     * Column 3 (orientation) is stored into Photo.index by the readers; column 2 is read as the
     * date token.
     */
    public static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media._ID,    //0
            MediaStore.Images.Media.DATA, //1
            Build.VERSION.SDK_INT > 28 ? MediaStore.Images.Media.DATE_MODIFIED : MediaStore.Images.Media.DATE_TAKEN, // 2
            MediaStore.Images.Media.ORIENTATION
    };

    /**
     * Indexes 0 to 4 are read positionally by every video reader; column 4 becomes the date token
     * only in getVideosExcludingCache.
     */
    public static final String[] VIDEO_PROJECTION =
            new String[]{
                    MediaStore.Video.Media._ID, //0
                    MediaStore.Video.Media.MIME_TYPE, //1
                    MediaStore.Video.Media.DATA, //2
                    MediaStore.Video.Media.DURATION, //3
                    Build.VERSION.SDK_INT > 28 ? MediaStore.Video.Media.DATE_MODIFIED : MediaStore.Video.Media.DATE_TAKEN //4
            };

    /**
     * Computing the hashes here means a mounted device is ready at once; if storage is unmounted,
     * getRecentPhoto retries the computation later.
     */
    public PhotoCacheUtil() {
        initDirHash();
    }

    /**
     * Comparator that puts photos with a non-empty all-digit dateToken first, newest first, and
     * all others after them. If item1 has no valid token it returns d2: 0 when neither is valid, 1
     * when only item2 is, which moves item1 after item2. Example: tokens "200" and "100" give
     * Long.compare(100, 200) = -1, so "200" comes first.
     */
    public static int compareByDate(Photo item1, Photo item2) {
        int d1 = 0;
        int d2 = 0;

        if (!TextUtils.isEmpty(item1.dateToken)
                && TextUtils.isDigitsOnly(item1.dateToken)) {
            d1 = 1;
        }

        if (!TextUtils.isEmpty(item2.dateToken)
                && TextUtils.isDigitsOnly(item2.dateToken)) {
            d2 = 1;
        }

        if (d1 == 0) {
            return d2;
        }

        // Here item1 is valid and item2 is not, so item1 sorts ahead.
        if (d2 == 0) {
            return -1;
        }

        long l1 = Long.parseLong(item1.dateToken);
        long l2 = Long.parseLong(item2.dateToken);

        return Long.compare(l2, l1);
    }

    /**
     * Parses text in the "EEE MMM dd hh:mm:ss z yyyy" pattern with English names into epoch
     * milliseconds, returned as a string. The ICU formatter needs API N, which is why getAllImages
     * calls this only on N or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @VisibleForTesting
    public static String parseDateToMillis(final String dateString) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.ENGLISH);

        try {
            return String.valueOf(simpleDateFormat.parse(dateString).getTime());
        } catch (final ParseException e) {
            // On a parse failure the input string is returned unchanged, so callers still hold a
            // non-digit token that compareByDate ranks last.
            LogUtil.e(TAG, "", e);
        }

        return dateString;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PhotoCacheUtil getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new PhotoCacheUtil();
        }
        return INSTANCE;
    }

    /**
     * 获取最近一段时间的图片
     */
    public final Photo getRecentPhoto(@NonNull Context context, boolean isShareRecent) {
        // Returns null when storage is not mounted; an IllegalArgumentException while reading the
        // state is only logged, and the method goes on.
        try {

            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "", e);
        }

        // All four hashes zero means initDirHash ran while storage was unmounted; this call
        // recomputes them and returns null, and a later call can use them.
        if (!hasDirHash()) {
            initDirHash();
            return null;
        }

        //最近的一张图片
        Photo photo = findPhotoByBuckets(context, cameraDirHash, picturesScreenshotsDirHash, cacheDirHash,
                dcimScreenshotsDirHash);

        // The token must be a non-empty digit string before parseLong, otherwise there is no time
        // to compare.
        if (null == photo || TextUtils.isEmpty(photo.dateToken) || !TextUtils.isDigitsOnly(photo.dateToken)) {
            return null;
        }

        // Above API 28 the column holds seconds, so it is scaled to milliseconds to match the
        // stored preference times and currentTimeMillis; for example 1234 becomes 1234000.
        long dateTokenLong = Long.parseLong(photo.dateToken);
        if (Build.VERSION.SDK_INT > 28) { // date_modified is in seconds
            dateTokenLong *= 1000;
        }

        // Each caller kind keeps its own last-handled time; if that time is at or after the
        // photo's time, the photo has already been offered through this path and null is returned.
        if (isShareRecent) {
            long clipboardBox = PreferenceUtil.getClipboardImageTime();
            //除了本地没操作，只要有改动重新检测
            if (clipboardBox >= dateTokenLong) {
                LogUtil.i("COPYIMAGE", "ClipBoard has new stuff " + clipboardBox);
                return null;
            }
        } else {
            long popupBox = PreferenceUtil.getPopupImageTime();
            //除了本地没操作，只要有改动重新检测
            if (popupBox >= dateTokenLong) {
                LogUtil.i("COPYIMAGE", "It was pop-upped once. " + popupBox);
                return null;
            }
        }

        // Only photos whose age is at most RECENT_WINDOW are returned: a gap of 45000 ms passes,
        // 61000 ms does not. A photo time later than now gives a negative gap and also passes.
        long currentTime = System.currentTimeMillis();
        long gap = currentTime - dateTokenLong;
        LogUtil.i(TAG, "Time NowTime:" + currentTime);
        LogUtil.i(TAG, "Time Token:" + photo.dateToken);
        LogUtil.i(TAG, "Time Gap:" + gap);
        if (RECENT_WINDOW >= gap) {
            return photo;
        }
        return null;
    }


    /**
     * 获取文件夹列表
     */
    public final List<PhotoFolder> getPhotoFolders(@NonNull Context context, int scope) {

        // The result starts with the "all" folder, then the all-videos folder when present, then
        // one folder per image bucket, newest first.
        List<PhotoFolder> list = new LinkedList<>();

        //所有图片
        PhotoFolder photoAllFolder = new PhotoFolder();
        // sortOrder records which kind of "all" folder this is, SCOPE_VIDEO for all media and
        // SCOPE_IMAGE for images only, and the name resource follows it.
        if (scope == SCOPE_ALL) {
            photoAllFolder.sortOrder = SCOPE_VIDEO;
            photoAllFolder.folderName = context.getResources().getString(R.string.folder_all_media);
        } else {
            photoAllFolder.sortOrder = SCOPE_IMAGE;
            photoAllFolder.folderName = context.getResources().getString(R.string.folder_all_image);
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Keeps only mp4 videos whose path does not start with the video cache path;
        // getVideosExcludingCache applies the same rule in Java.
        String selection = MediaStore.Video.Media.DATA + " NOT LIKE '" + Constant.VIDEO_CACHE_PATH + "%' AND "
                + MediaStore.Video.Media.MIME_TYPE + " = 'video/mp4'";

        Cursor videoCursor = null;
        Cursor cursor = null;
        PhotoFolder photoVideoFolder = null;
        try {
            // All videos go into one synthetic folder with folderId 0 and count equal to the
            // cursor's row count; its cover is the first row, which has the highest _ID.
            if ((scope & SCOPE_VIDEO) == SCOPE_VIDEO) {
                videoCursor = contentResolver.query(videoUri, VIDEO_PROJECTION, selection, null, ORDER_BY_ID_DESC);
                if (videoCursor != null && videoCursor.moveToFirst()) {
                    photoVideoFolder = new PhotoFolder();
                    photoVideoFolder.folderId = 0;
                    photoVideoFolder.mediaCount = videoCursor.getCount();
                    photoVideoFolder.folderName = context.getResources().getString(R.string.folder_all_video);
                    //latest video is cover
                    photoVideoFolder.createTime = videoCursor.getLong(0);
                    photoVideoFolder.selected = true;
                    photoVideoFolder.coverPath = videoCursor.getString(2);

                    photoAllFolder.mediaCount += photoVideoFolder.mediaCount;

                    // The "all" folder takes the video cover when the newest video's date is
                    // greater than its current dateAdded.
                    long date = videoCursor.getLong(4);
                    if (photoAllFolder.dateAdded < date) {
                        photoAllFolder.createTime = photoVideoFolder.createTime;
                        photoAllFolder.selected = photoVideoFolder.selected;
                        photoAllFolder.coverPath = photoVideoFolder.coverPath;
                        photoAllFolder.dateAdded = date;
                    }
                }
            }

            // Rows are sorted by bucket descending and then date ascending, and the loop walks
            // from the last row backwards. It therefore visits buckets in ascending id order, each
            // bucket's rows together, newest first, so the first row seen for a bucket is its
            // newest image and becomes the cover.
            if ((scope & SCOPE_IMAGE) == SCOPE_IMAGE) {
                final String SORT_ORDER = MediaStore.Images.Media.BUCKET_ID + " DESC, "
                        + (Build.VERSION.SDK_INT > 28 ? MediaStore.Images.Media.DATE_MODIFIED : MediaStore.Images.Media.DATE_TAKEN);
                cursor = contentResolver.query(imageUri,
                        FOLDER_PROJECTION, null, null, SORT_ORDER);
                // A null or empty cursor adds no image folders; the video and "all" folders are
                // still handled below.
                if (cursor == null || !cursor.moveToLast()) {
                    //大多数放在头部
                } else {
                    PhotoFolder photoFolder = null;

                    do {
                        //如果图片路径不存在了，就略过
                        String cursorImagePath = cursor.getString(6);
                        if (TextUtils.isEmpty(cursorImagePath)) {
                            // Inside do-while, continue jumps to moveToPrevious, so the row is
                            // skipped without ending the loop.
                            continue;
                        }
                        long bucketId = cursor.getLong(0);
                        // Rows of a bucket are contiguous, so a match with the previous folder
                        // only adds to both counts.
                        if (photoFolder != null && bucketId == photoFolder.folderId) {
                            photoFolder.mediaCount++;
                            photoAllFolder.mediaCount++;
                            continue;
                        }

                        photoFolder = new PhotoFolder();
                        photoFolder.folderId = bucketId;
                        photoFolder.dateAdded = cursor.getLong(1);
                        photoFolder.folderName = cursor.getString(2);

                        // The two common bucket names are replaced by localized strings, ignoring
                        // case.
                        if ("Screenshots".equalsIgnoreCase(photoFolder.folderName)) {
                            photoFolder.folderName = context.getString(R.string.folder_screen_shots);
                        } else if ("Camera".equalsIgnoreCase(photoFolder.folderName)) {
                            photoFolder.folderName = context.getString(R.string.folder_camera);
                        }

                        // Counting starts at 1 for this first row; further rows of the bucket are
                        // added above.
                        photoFolder.mediaCount = 1;
                        photoFolder.coverImageId = cursor.getLong(3);   //miniThumbMagic
                        photoFolder.createTime = cursor.getLong(4);   //coverImage
                        photoFolder.mediaType = cursor.getInt(5);
                        photoFolder.coverPath = cursorImagePath;   //coverImage

                        list.add(photoFolder);

                        //如果大于就替换
                        if (photoAllFolder.dateAdded < photoFolder.dateAdded) {
                            photoAllFolder.createTime = photoFolder.createTime;
                            photoAllFolder.selected = photoFolder.selected;
                            photoAllFolder.coverPath = photoFolder.coverPath;
                            photoAllFolder.dateAdded = photoFolder.dateAdded;
                        }
                        // Together with the increment for repeat rows, this makes the "all" count
                        // equal to every image with a non-empty path plus the video count.
                        photoAllFolder.mediaCount++;

                    } while (cursor.moveToPrevious());

                    // Sorting happens before the video and "all" folders are inserted at index 0,
                    // so those two stay on top.
                    Collections.sort(list, PhotoCacheUtil::compareFolderByDate);
                }
            }

            // Inserted before the "all" folder, which then takes index 0 and pushes this one to
            // index 1.
            if (photoVideoFolder != null) {
                list.add(0, photoVideoFolder);
            }

            // The "all" folder is added only if some video or image gave it a cover path or a
            // non-zero createTime.
            if (!TextUtils.isEmpty(photoAllFolder.coverPath) || photoAllFolder.createTime != 0) {
                list.add(0, photoAllFolder);
            }

        } catch (Exception e) {
            // Any failure is logged and the partially built list is returned; the finally block
            // closes whichever cursors were opened.
            LogUtil.e(TAG, "", e);
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Get Photo items of all the videos.
     *
     * @param context context
     * @return List of Photo items of all videos.
     */
    public List<Photo> getAllVideos(@NonNull Context context) {
        //所有media
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // No selection is applied, so unlike getVideosExcludingCache this includes non-mp4 and
        // cache-path videos, and dateToken is not read.
        ContentResolver cr = context.getContentResolver();
        ArrayList<Photo> medias = new ArrayList<>();
        try (Cursor cursor = cr.query(uri, VIDEO_PROJECTION, null, null, SORT_ORDER_ID_DESC)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Photo item = new Photo();
                    item.photoId = cursor.getLong(0);
                    item.type = cursor.getString(1);
                    item.photoPath = cursor.getString(2);
                    item.photoDuration = cursor.getLong(3);
                    item.isVideo = true;
                    medias.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return medias;
    }

    /**
     * Get Photo items of the images whose path starts with the given string.
     *
     * @param context         context
     * @param startWithString A string for filtering.
     * @return List of Photo items of the matching images.
     */
    public List<Photo> getImagesByPathPrefix(@NonNull Context context,
                                             String startWithString) {
        //所有media
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        List<Photo> medias = new ArrayList<>();

        String ORDER_BY_ID = MediaStore.Images.Media._ID + " DESC";

        // Filtering by prefix happens in Java, so every image row is read and the cost grows with
        // the whole library.
        try (Cursor cursor = cr.query(uri, IMAGE_PROJECTION, null, null, ORDER_BY_ID)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    //判断线程中断
                    if (Thread.interrupted()) {
                        cursor.close();
                        return medias;
                    }
                    Photo item = new Photo();
                    item.photoId = cursor.getLong(0);
                    item.photoPath = cursor.getString(1);
                    // A null path would throw here; the catch below logs it and the partial list
                    // is returned.
                    if (item.photoPath.startsWith(startWithString)) {
                        medias.add(item);
                    }
                    // The item is already in the list by reference when it matches, so setting
                    // index after adding still applies to it.
                    item.index = cursor.getInt(3);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return medias;
    }

    /**
     * Get Photo items of the videos whose path starts with the given string.
     *
     * @param context         context
     * @param startWithString A string for filtering.
     * @return List of Photo items of the matching videos.
     */
    public List<Photo> getVideosByPathPrefix(@NonNull Context context, String startWithString) {
        //所有media
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        ArrayList<Photo> medias = new ArrayList<>();

        // Both image and video tables use the same _id column name, so this orders videos by id
        // descending.
        String ORDER_BY_ID = MediaStore.Images.Media._ID + " DESC";

        try (Cursor cursor = cr.query(uri, VIDEO_PROJECTION, null, null, ORDER_BY_ID)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Photo item = new Photo();
                    item.photoId = cursor.getLong(0);
                    item.type = cursor.getString(1);
                    item.photoPath = cursor.getString(2);
                    item.photoDuration = cursor.getLong(3);
                    item.isVideo = true;
                    // A null path or prefix throws and ends the scan through the catch, keeping
                    // the matches found so far.
                    if (item.photoPath.startsWith(startWithString)) {
                        medias.add(item);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return medias;
    }

    /**
     * Get Photo items of all the images.
     *
     * @param context
     * @return List of Photo items of all images.
     */
    @NonNull
    public final List<Photo> getAllImages(@NonNull Context context) {
        //所有media
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        ArrayList<Photo> medias = new ArrayList<>();
        // No sort order is given, so rows come in the provider's default order; getAllMedia sorts
        // afterwards.
        try (Cursor cursor = cr.query(uri, IMAGE_PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Photo item = new Photo();
                    item.photoId = cursor.getLong(0);
                    item.photoPath = cursor.getString(1);
                    item.dateToken = cursor.getString(2);

                    // A non-digit date is converted to millisecond digits on API N and later;
                    // below N it stays as text, and compareByDate ranks it last.
                    if (!TextUtils.isEmpty(item.dateToken)
                            && !TextUtils.isDigitsOnly(item.dateToken)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        item.dateToken = parseDateToMillis(item.dateToken);
                    }

                    item.index = cursor.getInt(3);
                    medias.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return medias;
    }

    /**
     * Get Photo items of all the videos mp4, not in cache directory.
     *
     * @param context
     * @return List of Photo items of all videos.
     */
    public final List<Photo> getVideosExcludingCache(@NonNull Context context) {
        //所有media
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        ArrayList<Photo> medias = new ArrayList<>();
        // The cache-path and mp4 rules are checked per row in Java rather than in the query.
        try (Cursor cursor = cr.query(uri, VIDEO_PROJECTION, null, null, SORT_ORDER_ID_DESC)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Photo item = new Photo();
                    item.isVideo = true;
                    item.photoId = cursor.getLong(0);
                    item.type = cursor.getString(1);
                    item.photoPath = cursor.getString(2);
                    item.photoDuration = cursor.getLong(3);
                    item.dateToken = cursor.getString(4);
                    // A null type would throw here and end the scan through the catch, keeping the
                    // videos already added.
                    if (!item.photoPath.startsWith(Constant.VIDEO_CACHE_PATH) && item.type.equals("video/mp4")) {
                        medias.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return medias;
    }

    /**
     * Find out the newest Photo in the possible cache folder
     * (including camera, and screenshot folders)
     *
     * @param context
     * @param cameraDirHash      The hash value of the camera folder.
     * @param picturesScreenshot The hash value of the picture folder.
     * @param cacheDirHash       The hash value of the cache folder.
     * @param dcimScreenshot     The hash value of the screenshot folder.
     * @return The newest Photo in the possible cache folder
     * (including camera, and screenshot folders), or null if none or failed.
     */
    public final Photo findPhotoByBuckets(@NonNull Context context,
                                          int cameraDirHash, int picturesScreenshot, int cacheDirHash,
                                          int dcimScreenshot) {

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        // Bound as strings for the four ORed BUCKET_ID tests; the parameters shadow the fields of
        // the same names, so the passed values are used.
        String[] selectionArgs = new String[]{Integer.toString(cameraDirHash),
                Integer.toString(picturesScreenshot), Integer.toString(cacheDirHash),
                Integer.toString(dcimScreenshot)};

        //最近的一张图片
        Photo photo = null;
        try (Cursor cursor = cr.query(uri, IMAGE_PROJECTION,
                    MediaStore.Images.Media.BUCKET_ID
                            + " =? or " + MediaStore.Images.Media.BUCKET_ID
                            + " =? or " + MediaStore.Images.Media.BUCKET_ID
                            + " =? or " + MediaStore.Images.Media.BUCKET_ID + " =?"
                    , selectionArgs, SORT_ORDER_ID_DESC)) {
            // With the id-descending order, only the first row is read, the highest-id image in
            // any of the four buckets; null when none match or the query fails.
            if (cursor != null && cursor.moveToFirst()) {
                photo = new Photo();
                photo.photoId = cursor.getLong(0);
                photo.photoPath = cursor.getString(1);
                photo.dateToken = cursor.getString(2);
                photo.index = cursor.getInt(3);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return photo;
    }

    /**
     * Get all the images and, optionally, the mp4 videos, newest first.
     *
     * @param context called from
     * @param isVideo whether the list should contain video or not.
     * @return A list of all medias (images and videos).
     */
    public final List<Photo> getAllMedia(@NonNull Context context,
                                         boolean isVideo) {
        // getAllImages returns a modifiable ArrayList, so videos can be appended before one
        // combined sort by compareByDate.
        List<Photo> photoList = getAllImages(context);
        if (isVideo) {
            photoList.addAll(getVideosExcludingCache(context));
        }
        Collections.sort(photoList, PhotoCacheUtil::compareByDate);
        return photoList;
    }

    /**
     * Get all the images in a bucket.
     *
     * @param context  called from
     * @param bucketId The desired bucket id.
     * @return A list of qualified Photo items.
     */
    public final List<Photo> getImagesInBucket(@NonNull Context context, long bucketId) {
        //所有media
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        // The bucket id is bound as a string argument rather than concatenated into the selection.
        String selection = MediaStore.Images.Media.BUCKET_ID + " =? ";
        String[] selectionArgs = {String.valueOf(bucketId)};

        List<Photo> medias = new ArrayList<>();

        try (Cursor cursor = cr.query(uri, IMAGE_PROJECTION, selection, selectionArgs, SORT_ORDER_ID_DESC)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    //判断线程中断
                    if (Thread.interrupted()) {
                        cursor.close();
                        return medias;
                    }
                    Photo item = new Photo();
                    item.photoId = cursor.getLong(0);
                    item.photoPath = cursor.getString(1);
                    item.index = cursor.getInt(3);
                    medias.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return medias;
    }

    /**
     * Initialize the hash values of the cache, camera, and screenshot folders.
     */
    public final void initDirHash() {
        // Nothing changes when storage is not mounted, so the hashes stay at their previous
        // values, zero on a fresh instance.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            this.storagePathLength = storagePath.length();

            // Each path is lowercased with the default locale and hashed with String.hashCode, so
            // it can be compared with BUCKET_ID values in findPhotoByBuckets.
            cameraDirHash = (Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/Camera")
                    .toLowerCase(Locale.getDefault())
                    .hashCode();
            picturesScreenshotsDirHash = (Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + "/Screenshots")
                    .toLowerCase(Locale.getDefault())
                    .hashCode();
            dcimScreenshotsDirHash = (Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/Screenshots")
                    .toLowerCase(Locale.getDefault())
                    .hashCode();

            // The last character of CACHE_PATH is dropped before hashing, for example "/a/b/"
            // becomes "/a/b".
            cacheDirHash = Constant.CACHE_PATH.substring(0, Constant.CACHE_PATH.length() - 1)
                    .toLowerCase(Locale.getDefault())
                    .hashCode();
        }
    }

    /**
     * Sorts folders by date, newest first.
     */
    public static int compareFolderByDate(PhotoFolder folder1, PhotoFolder folder2) {
        // Arguments are swapped so larger dateAdded sorts first: 200 comes before 100.
        return Long.compare(folder2.dateAdded, folder1.dateAdded);
    }

    /**
     * Whether any of the folder hash values has been initialized.
     *
     * @return true if at least one hash value is set.
     */
    public final boolean hasDirHash() {
        // Returns false only when all four hashes are zero, the state left when initDirHash has
        // not yet seen mounted storage.
        return cameraDirHash != 0 || picturesScreenshotsDirHash != 0
                || cacheDirHash != 0 || dcimScreenshotsDirHash != 0;
    }
}
