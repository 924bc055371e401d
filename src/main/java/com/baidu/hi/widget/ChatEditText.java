/*
 * Lets the chat input field accept an image or video that an input method hands over through a
 * private IME command, and sends it into the current chat. onPrivateIMECommand handles only the
 * INPUT_EMOTION_PACKAGE action, and only while the default input method id contains
 * com.baidu.input. handleEmotionBundle then runs sendInputImage on TaskExecutor. sendInputImage
 * turns the bundle's Uri into a local file, either by copying the stream under
 * StoragePaths.BASE_DIR on levels above Q or by resolving a path through getPath and
 * queryDataColumn. It then passes the file to ChatLogic as a video or an image message.
 */
package com.baidu.hi.widget;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.sofire.xclient.privacycontrol.lib.DeviceIdHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.config10.StoragePaths;

public class ChatEditText extends CustomEditText {
    public static final String LOG_TAG = "ChatEditText";

    public static final String INPUT_EMOTION_PACKAGE = "com.baidu.input.emotion";
    public static final String EMOTION_URI_KEY = "emotion_uri";

    public ChatEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(final Context context) {
        super(context);
    }

    /**
     * Resolves a content Uri with no direct path by decoding it as a bitmap and inserting that
     * bitmap into the shared image store, returning the new media Uri as a string. It returns null
     * when the Uri has no authority, when the stream cannot be opened or when decoding yields no
     * bitmap. The stream is closed in finally on every path that opened it.
     */
    public static String getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                // decodeStream gives null for data that is not a decodable image, such as a video
                // stream, so nothing is inserted into the media store.
                if (bmp == null) {
                    return null;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // The bitmap is stored with a fixed title and no description, and the returned
                // string is parsed as a Uri and written back out as a string.
                return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "Title",
                        null)).toString();
            } catch (FileNotFoundException e) {
                LogUtil.e(LOG_TAG, "", e);
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtil.e(LOG_TAG, "", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 发送带百度输入法表情包的表情或者truemoji的输入图片。
     *
     * @param bundle 百度输入法传的参数
     */
    private void sendInputImage(Bundle bundle) {
        Uri uri = bundle.getParcelable(EMOTION_URI_KEY);
        if (uri == null) {
            LogUtil.e(LOG_TAG, INPUT_EMOTION_PACKAGE + " Uri is null");
            return;
        }

        String filePath = null;
        File imgFile = null;
        // On API levels above Q, no device path is resolved; the Uri's content is copied into
        // BASE_DIR, using the Uri's last path segment as the file name.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            filePath = StoragePaths.BASE_DIR + FileUtil2.getUriLastSegment(uri);
            imgFile = new File(filePath);
            // The last segment comes from outside, so the canonical check requires the target to
            // sit directly in BASE_DIR; otherwise nothing is written and nothing is sent.
            if (!isInBaseDir(imgFile)) {
                LogUtil.e(LOG_TAG, "sendInputImage path is outside base dir");
                return;
            }
            try {
                // If opening the stream fails, the exception is only logged and flow goes on to
                // the exists() check below, which decides whether anything is sent.
                FileUtil2.writeStreamToFile(getContext().getContentResolver().openInputStream(uri),imgFile);
            }catch (FileNotFoundException fileNotFoundException){
                LogUtil.e(LOG_TAG,"FileNotFoundException:",fileNotFoundException);
            }
        }else{
            // Older levels read the file in place through getPath, and a null path ends the send.
            filePath = getPath(getContext(),uri);
            if (filePath == null) {
                LogUtil.e(LOG_TAG, "sendInputImage path is null");
                return;
            }
            imgFile = new File(filePath);
        }
        LogUtil.w(LOG_TAG, INPUT_EMOTION_PACKAGE + " Uri:" + uri + " Path:" + filePath);

        // Sending needs a current chat id above zero; with no open chat, the copied or resolved
        // file is left alone and nothing is sent.
        if (!TextUtils.isEmpty(filePath) && ChatLogic.getInstance().getCurrentChatId() > 0) {
            if (imgFile.exists()) {
                // The extension check ignores case, so clip.MP4 is sent as video; any other
                // extension is sent as a single checked image.
                if ("mp4".equalsIgnoreCase(FileUtil2.getFileExtension(filePath))) {
                    ChatLogic.getInstance().sendVideo(filePath);
                } else {
                    Photo photos[] = new Photo[1];
                    photos[0] = new Photo();
                    photos[0].photoPath = filePath;
                    photos[0].isChecked = true;
                    // A GIF, detected by content rather than by name, of at least 1 MiB (1048576
                    // bytes) is sent as a full image. For example, a 2 MB GIF gets isFullImage
                    // true, while a 500 KB GIF or a 2 MB JPEG does not.
                    if (imgFile.length() >= 1024 * 1024 && "gif".equals(FileTypeUtil.detectFileType(imgFile))) {
                        photos[0].isFullImage = true;
                    }
                    ChatLogic.getInstance().sendImages(photos);
                }
            }
        }
    }

    /**
     * Finds the base directory by canonicalizing BASE_DIR plus a dummy name "x" and taking its
     * parent, which mirrors how sendInputImage appends a segment to BASE_DIR. The result is true
     * only when the file's canonical parent is exactly that directory, so a name that resolves
     * elsewhere through ".." or a subdirectory fails. An IOException also counts as outside.
     */
    private static boolean isInBaseDir(File file) {
        try {
            File base = new File(StoragePaths.BASE_DIR + "x").getCanonicalFile().getParentFile();
            File parent = file.getCanonicalFile().getParentFile();
            return base != null && base.equals(parent);
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "", e);
            return false;
        }
    }

    @Nullable
    public String getPath(final Context context, final Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return "file:///" + Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) { // DownloadsProvider
                final String id = DocumentsContract.getDocumentId(uri);
                // Download document ids are parsed as numbers. A non-numeric id gives null.
                final long downloadId;
                try {
                    downloadId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    LogUtil.e(LOG_TAG, "", e);
                    return null;
                }
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);
                return "file:///" + queryDataColumn(context, contentUri, null, null);
            }
            else if ("com.android.providers.media.documents".equals(uri.getAuthority())) { // MediaProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                // docId has the form type:id. For example, image:42 picks the images table and
                // queries _id=42, and a type other than image, video or audio leaves contentUri
                // null.
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null;
                if (type != null) {
                    switch (type) {
                        case "image":
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "video":
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "audio":
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                    }
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                return "file:///" + queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Google Photos
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            } else if ("com.google.android.apps.photos.contentprovider".equals(uri.getAuthority())) {
                // This authority is resolved by copying the image into the media store, so the
                // result is a content Uri string rather than a file path.
                return getImageUrlWithAuthority(context, uri);
            } else {
                return queryDataColumn(context, uri, null, null);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return "file:///" + uri.getPath();
        }
        return null;
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     * 获取图片的地址_data列的值，即为图片的路径，这种方法只对content开头的uri有效
     *
     * @param context 上下文
     * @param uri     内容uri
     * @return 返回图片路径
     */
    public final String queryDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
        // Queries only the _data column and returns the first row's value. It returns null when
        // the query throws, gives no cursor or has no rows. The cursor is closed in finally, and
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the column;
        // that exception is not caught here.
        Cursor cursor = null;
        final String[] projection = {MediaStore.Images.Media.DATA};
        String filePath = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        if (cursor != null) {
            try {
                final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 检测百度输入法是否为默认的输入法
     * @return 是否是百度输入法
     */
    public final boolean isBaiduInputDefault() {
        // Reads the secure setting default_input_method through DeviceIdHelper and checks whether
        // the returned id contains com.baidu.input.
        String strCurrInputMethod = DeviceIdHelper.getStringFromSettingSecure(getContext().getContentResolver(),
                "default_input_method");
        return strCurrInputMethod.contains("com.baidu.input");
    }

    @Override
    public boolean onPrivateIMECommand(String action, Bundle data) {
        // The bundle is processed only for this action while the checked input method is the
        // default; true is returned for every action, so no command reaches the superclass.
        if (INPUT_EMOTION_PACKAGE.equals(action) && isBaiduInputDefault()) {
            handleEmotionBundle(data);
        }
        return true;
    }

    public final void handleEmotionBundle(final Bundle bundle) {
        // The work runs as a TaskExecutor task, so this returns before the file copy, the content
        // queries and the send take place.
        TaskExecutor.getInstance().execute(() -> {
            sendInputImage(bundle);
        });
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

}
