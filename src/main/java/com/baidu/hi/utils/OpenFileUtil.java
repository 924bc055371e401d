/*
 * Turns local file paths into ACTION_VIEW intents for other apps and launches them, and computes
 * storage paths and free file names for downloaded and cached files. openLocalFile picks a builder
 * by extension and MIME type, falls back to buildGenericViewIntent, and hands the result to
 * startIntentSafely, which shows a toast when nothing can open it. Most builders expose the file
 * through FileProvider under FILE_PROVIDER_AUTHORITY and grant read permission, so paths must lie
 * in directories that provider is configured for. getCloudFilePath picks a directory through
 * getFileTypeCategory, and openDocumentInViewer hands files to DocumentLogic instead of an
 * external app.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.DocumentLogic;

import java.io.File;
import java.util.Locale;

/**
 * 打开文档调用工具
 *
 */
public class OpenFileUtil {

    public static final String TAG = "OpenFileUtil";
    /**
     * Computed once when the class is loaded, from HiApplication.context, so that context must
     * already be set before anything in this class is first touched.
     */
    public static final String FILE_PROVIDER_AUTHORITY = HiApplication.context.getPackageName() + ".fileprovider";
    /**
     * getFileTypeCategory checks the four arrays in the order declared, so an extension listed in
     * two arrays would get the earlier category.
     */
    public static final String[] DOCUMENT_EXTENSIONS = {"wps", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "vsd", "pot",
            "pps", "rtf", "wps", "et", "dps", "pdf","txt", "epub", "xlt", "xltx", "potx", "dot", "dotx", "ppsx", "ods",
            "ots", "odt", "odm", "csv"};
    public static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "bmp", "gif", "png", "cur", "svg", "svgz", "tif",
            "tiff", "ico", "jpe", "cnt"};
    public static final String[] AUDIO_EXTENSIONS = {"m4a", "oga", "mp3", "wav", "ogg", "wma", "ra", "ape", "midi", "amr"};
    /**
     * The mixed-case entries still match lower-case input, because getFileTypeCategory compares
     * with equalsIgnoreCase.
     */
    public static final String[] VIDEO_EXTENSIONS = {"MPEG", "ASF", "mp4", "avi", "wmv", "flv", "mkv", "mov", "rmvb"};

    /**
     * 使用外部软件打开下载好的文件
     *
     * @param context  上下文
     * @param filePath 本地路径
     */
    public static void openLocalFile(@NonNull final Context context,
                                     @Nullable String filePath) {
        if (filePath == null) {
            return;
        }
        Intent intent = null;
        // The type-specific builder is used only when the path has a non-empty extension and
        // MimeTypeUtil returns a non-empty type. It also yields null when the file does not exist.
        String ext = getFileExtension(filePath);
        if (!TextUtils.isEmpty(ext)) {
            String typeName = MimeTypeUtil.getMimeType(ext);
            if (!TextUtils.isEmpty(typeName)) {
                intent = buildIntentByType(context, filePath, typeName, ext);
            }
        }
        // Also covers paths with no extension, in which case ext is null here.
        if (intent == null) {
            intent = buildGenericViewIntent(context, filePath, ext);
        }
        startIntentSafely(context, intent);
    }

    /**
     * 获取不重复的文件名
     *
     * @param path 包含path的文件名
     * @return 不重复的文件名
     */
    public static String getUniqueFilePath(String path) {
        // Each pass of the loop builds a new candidate and stops at the first one that does not
        // exist. The directory part from FileUtil2.getFilePath is prefixed unchanged.
        File file = new File(path);
        while (file.exists()) {
            String nameNoExt = FileUtil2.getFileNameWithoutExtension(path);
            String ext = FileUtil2.getFileExtension(path);
            String uid = FileUtil2.getFilePath(path);
            int startIndex = nameNoExt.length();
            int leftBracket = nameNoExt.lastIndexOf("(");
            int rightBracket = nameNoExt.lastIndexOf(")");
            int index = 1;
            if (leftBracket > -1 && rightBracket > leftBracket) {
                try {
                    // The text between the last "(" and the last ")" is parsed and incremented,
                    // and the name is cut back to the "(". For example "/d/a.txt" becomes
                    // "/d/a(1).txt", then "/d/a(2).txt"; "a(x)" fails to parse and becomes
                    // "a(x)(1)".
                    index = Integer.parseInt(nameNoExt.substring(leftBracket + 1, rightBracket));
                    index++;
                    startIndex = leftBracket;
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "renameLocalPath", e);
                }
            }
            nameNoExt = nameNoExt.substring(0, startIndex) + "(" + index + ")";
            if (!TextUtils.isEmpty(ext)) {
                path = uid + nameNoExt + "." + ext;
            } else {
                path = uid + nameNoExt;
            }

            file = new File(path);
        }
        return path;
    }

    /**
     * 安全打开一个Intent
     *
     * @param context 上下文
     * @param it      打开intent
     */
    public static boolean startIntentSafely(final Context context, Intent it) {
        // Returns true only when an activity resolves for the intent and starting it does not
        // throw. A null intent or no handler posts the unknown-type toast to the UI thread. An
        // exception shows the generic error toast instead, and a null context returns false with
        // no toast at all.
        if (context == null) {
            return false;
        }
        try {
            if (it != null && (it.resolveActivity(context.getPackageManager()) != null)) {
                IntentUtil.startActivityWithFlags(context, it);
                return true;
            }
        } catch (Exception e) {
            Utils.showErrorToastRes(R.string.op_failed);
            return false;
        }
        HiApplication.getInstance().runOnUIThread(() -> showUnknownTypeToast(context));
        return false;
    }

    /**
     * 生成打开intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildOpenIntent(Context context, String filePath) {
        // Covers a narrower, case-sensitive set than buildIntentByType, so "PDF" returns null. It
        // also does not check whether the file exists.
        if (filePath == null) {
            return null;
        }
        //获取路径的后缀名
        String ext = getFileExtension(filePath);
        if (ext == null) {
            return null;
        }
        if ("ppt".equals(ext) || "pptx".equals(ext)) {
            return buildPowerPointIntent(context, filePath);
        } else if ("xls".equals(ext) || "xlsx".equals(ext)) {
            return buildExcelIntent(context, filePath);
        } else if ("doc".equals(ext) || "docx".equals(ext)) {
            return buildWordIntent(context, filePath);
        } else if ("pdf".equals(ext)) {
            return buildPdfIntent(context, filePath);
        } else if ("txt".equals(ext)) {
            return buildTextIntent(context, filePath, false);
        } else if ("jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext)) {
            return buildImageIntent(context, filePath);
        } else {
            return null;
        }
    }

    /**
     * 生成打开intent
     *
     * @param context  上下文
     * @param filePath 本地路径
     * @param typeName 文件mime type
     * @param ext      扩展名
     * @return intent
     */
    public static Intent buildIntentByType(Context context, String filePath, String typeName, String ext) {
        // Returns null only when the file is missing; any unlisted extension gets a generic view
        // intent carrying the caller's typeName. These extension lists are separate from the class
        // arrays: "3gp" counts as video here, but getFileTypeCategory gives it -1.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Intent intent;
        if ("m4a".equals(ext) || "mp3".equals(ext) || "wav".equals(ext) || "xmf".equals(ext) || "wma".equals(ext) ||
                "ra".equals(ext) || "midi".equals(ext) || "amr".equals(ext)) {
            intent = buildAudioIntent(context, filePath);
        } else if ("3gp".equals(ext) || "avi".equals(ext) || "wmv".equals(ext) || "mp4".equals(ext) || "flv".equals(ext) ||
                "rmvb".equals(ext) || "mkv".equals(ext) || "mov".equals(ext)) {
            intent = buildVideoIntent(context, filePath);
        } else if ("jpg".equals(ext) || "gif".equals(ext) || "png".equals(ext) || "jpeg".equals(ext)
                || "bmp".equals(ext) || "cur".equals(ext) || "svg".equals(ext) || "svgz".equals(ext) || "tif".equals(ext)) {
            intent = buildImageIntent(context, filePath);

        } else if ("apk".equals(ext)) {
            intent = buildApkIntent(context, filePath);

        } else if ("chm".equals(ext)) {
            intent = buildChmIntent(context, filePath);
        } else if ("txt".equals(ext)) {
            //noinspection ConstantConditions
            intent = buildTextIntent(context, filePath, false);
        } else {
            LogUtil.d("CloudOpt", "CloudOpt::start opt process. ");
            // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, and the read
            // grant lets the receiving app open the FileProvider URI.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath));
            intent.setDataAndType(uri, typeName);
        }
        return intent;
    }

    /**
     * 检查文件的可用性
     *
     * @param fileItem 文件信息
     */
    public static boolean isFileAvailable(CloudFile fileItem) {

        // True when the file already sits at its cloud path, or when the card has room for
        // fileSize, which must be a decimal long string.
        String path = getCloudFilePath(fileItem);

        File file = new File(path);

        if (file.exists() || Utils.checkSdcardSpace(Long.parseLong(fileItem.fileSize))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 生成通用打开intent
     *
     * @param filePath 本地路径
     * @param ext      扩展名
     * @return intent
     */
    public static Intent buildGenericViewIntent(Context context, String filePath, String ext) {
        // The MIME type comes first from the content resolver for the FileProvider URI, then from
        // MimeTypeMap by extension. If both give nothing, the type is left null.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath));
        String mime = context.getContentResolver().getType(uri);
        if (TextUtils.isEmpty(mime)) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        intent.setDataAndType(uri, mime);
        return intent;
    }

    /**
     * 生成apk文件的打开intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildApkIntent(Context context, String filePath) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                "application/vnd.android.package-archive");
        return intent;
    }


    /**
     * 生成pdf文件的打开intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildPdfIntent(Context context, String filePath) {
        // Unlike buildGenericViewIntent, the MIME type is fixed here rather than looked up.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                "application/pdf");
        return intent;

    }

    /**
     * 生成html文件的打开intent(webview调用)
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildHtmlIntent(String filePath) {
        Uri uri = Uri.parse(filePath);
        Uri.Builder builder = uri.buildUpon();
        builder.encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(filePath);
        Uri htmlUri = builder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(htmlUri, "text/html");
        return intent;
    }

    /**
     * 生成text文件的打开intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildTextIntent(Context context, String filePath, boolean isFromUriBuilder) {
        // When isFromUriBuilder is true, filePath is already a URI string and is parsed as is;
        // otherwise it is wrapped through FileProvider. Callers in this class always pass false.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isFromUriBuilder) {
            intent.setDataAndType(Uri.parse(filePath), "text/plain");
        } else {
            intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                    "text/plain");
        }
        return intent;
    }

    /**
     * 生成video文件的打开intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildVideoIntent(Context context, String filePath) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        videoIntent.putExtra("oneshot", 0);
        videoIntent.putExtra("configchange", 0);
        videoIntent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                "video/*");
        return videoIntent;
    }

    /**
     * 生成audio的intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildAudioIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath));
        String type = "audio/*";
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * 生成chm文件的的intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildChmIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                "application/x-chm");
        return intent;
    }

    /**
     * 生成word文件的打开intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildWordIntent(Context context, String filePath) {
        // Always uses the older Word type, so a .docx file routed here from buildOpenIntent is
        // sent as application/msword; the Excel and PowerPoint builders below behave the same way.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                "application/msword");
        return intent;
    }

    /**
     * 生成Excel文件的打开intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildExcelIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                "application/vnd.ms-excel");
        return intent;
    }

    /**
     * 生成powerPoint文件的点开intent
     *
     * @param filePath 本地路径
     * @return intent
     */
    public static Intent buildPowerPointIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * 生成image的intent
     *
     * @param filePath 文件路径
     * @return intent
     */
    public static Intent buildImageIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath)),
                "image/*");
        return intent;
    }

    /**
     * 判断是否为可预览的文件类型
     *
     * @param ext 扩展名
     * @return true 可以被预览
     */
    public static boolean isPreviewableType(String ext) {
        // Matches exactly the extensions that buildOpenIntent routes to a builder, with the same
        // case sensitivity; isSupportedType just returns this result.
        return ("ppt".equals(ext) || "pptx".equals(ext))
                || ("doc".equals(ext) || "docx".equals(ext))
                || ("xls".equals(ext) || "xlsx".equals(ext))
                || ("pdf".equals(ext))
                || "txt".equals(ext)
                || ("jpg".equals(ext)) || ("jpeg".equals(ext)) || ("png".equals(ext));
    }

    public static boolean isSupportedType(String ext) {
        return isPreviewableType(ext);
    }

    /**
     * 展示未知文件类型的Toast
     *
     * @param context 上下文
     */
    public static void showUnknownTypeToast(Context context) {
        // Toast must be shown from the UI thread, which is why startIntentSafely posts this call
        // through runOnUIThread.
        Toast.makeText(context, R.string.fshare_result_unknown_type, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取云文件的本地存储路径
     *
     * @param cloudInfo    文件信息
     * @return 文件路径
     */
    public static String getCloudFilePath(CloudFile cloudInfo) {
        // The directory is picked by the category of the text after the last dot of fileType, and
        // the full fileType is appended after the file key. Example: ".pdf" is category 0, giving
        // Constant.FILE_DIR + name + "." + key + ".pdf".
        String path  = "";
        String fileType = cloudInfo.fileType;
        // A fileType with no dot gives lastIndexOf -1, so substring(0) uses the whole string.
        String shortFileType = fileType.substring(fileType.lastIndexOf(".") + 1);
        int fileTypeValue = getFileTypeCategory(shortFileType);
        String fileId = FileIdUtil.generate(cloudInfo.fileId);
        if (fileTypeValue == 0) {
            path = com.baidu.hi.common.Constant.FILE_DIR + cloudInfo.fileName + "." + fileId + cloudInfo.fileType;
        } else if (fileTypeValue == 1) {
            path = com.baidu.hi.common.Constant.IMAGE_DOWNLOAD_DIR + cloudInfo.fileName + "." + fileId + cloudInfo.fileType;
        } else if (fileTypeValue == 2) {
            path = com.baidu.hi.common.Constant.AUDIO_DIR + cloudInfo.fileName + "." + fileId + cloudInfo.fileType;
        } else if (fileTypeValue == 3) {
            path = com.baidu.hi.common.Constant.VIDEO_DIR + cloudInfo.fileName + "." + fileId + cloudInfo.fileType;
        } else if (fileTypeValue == -1) {
            path = com.baidu.hi.common.Constant.DOWNLOAD_DIR + cloudInfo.fileName + "." + fileId + cloudInfo.fileType;
        }
        // getFileTypeCategory only returns -1 to 3, so one of the branches above always sets the
        // path.
        return path;
    }

    /**
     * 文件大小换算为具体可读文本
     *
     * @param size 大小
     * @return 文本
     */
    public static String formatFileSize(final long size) {
        // Uses 1024-based units with two decimals in the default locale. For example 1023 gives
        // "1023" plus the bytes string, and 1536 gives "1.50K"; the decimal separator follows the
        // device locale.
        if (size < 1024L) {
            return size + HiApplication.context.getString(R.string.bytes);
        } else if (size < 1024L * 1024L) {
            return String.format(Locale.getDefault(), "%.2fK", (double) size / 1024L);
        } else if (size < 1024L * 1024L * 1024L) {
            return String.format(Locale.getDefault(), "%.2fM", (double) size / 1024L / 1024L);
        } else {
            return String.format(Locale.getDefault(), "%.2fG", (double) size / 1024L / 1024L / 1024L);
        }
    }

    /**
     * 文件类型分类：0 文档，1 图片，2 音频，3 视频，-1 其他
     */
    public static int getFileTypeCategory(String fileType) {
        // Returns the index of the first array that contains the type, checked in the order
        // document, image, audio, video. "MP4" gives 3, "3gp" gives -1, and empty or null input
        // gives -1.
        if (TextUtils.isEmpty(fileType)) {
            return -1;
        }
        String shortFileType = fileType.replace("\\.", "").toLowerCase(Locale.US);
        for (String doc:DOCUMENT_EXTENSIONS) {
            if (doc.equalsIgnoreCase(shortFileType)) {
                return 0;
            }
        }
        for (String image:IMAGE_EXTENSIONS) {
            if (image.equalsIgnoreCase(shortFileType)) {
                return 1;
            }
        }
        for (String audio:AUDIO_EXTENSIONS) {
            if (audio.equalsIgnoreCase(shortFileType)) {
                return 2;
            }
        }
        for (String video:VIDEO_EXTENSIONS) {
            if (video.equalsIgnoreCase(shortFileType)) {
                return 3;
            }
        }
        return -1;
    }

    /**
     * 获取扩展名
     *
     * @param file 文件名
     * @return 扩展名
     */
    public static String getFileExtension(String file) {
        // Returns the text after the last dot, so "a.b.txt" gives "txt" and "a." gives "". It
        // returns null for empty or null input, or when there is no dot.
        if (!TextUtils.isEmpty(file)) {
            int index = file.lastIndexOf('.');

            if (index < 0) {
                return null;
            }
            return file.substring(index + 1);
        }
        return null;
    }


    /**
     * 打开文件
     */
    public static boolean openDocumentInViewer(Context context, String path, String fileName, String extend,
                                               FShareFile fileInfo, ChatInformation info) {
        String selectedPluginName;
        // The lower-cased extension picks a plugin package name; any extension not listed goes to
        // the default plugin.
        switch (extend.toLowerCase(Locale.US)) {
            case "pdf":
                selectedPluginName = "com.baidu.hi.pdfviewer";
                break;
            case "txt":
                selectedPluginName = "com.baidu.hi.txtreader";
                break;
            case "jpg":
            case "png":
            case "jpeg":
                selectedPluginName = "com.baidu.hi.largeimageviewer";
                break;
            default:
                selectedPluginName = "com.baidu.hi.office";
                break;
        }
        // Without a dot in path, the method returns false and opens nothing.
        int k = path.lastIndexOf(".");
        if (k == -1) {
            return false;
        }
        // Every occurrence of path's extension, dot included, is removed from fileName. With path
        // "/c/x.pdf", "report.pdf" becomes "report".
        String paramName = fileName.replace(path.substring(k), "");
        // The context is set before parameters are passed and the plugin is opened;
        // releaseDocumentLogic clears it again afterwards.
        DocumentLogic.setContext(context);
        DocumentLogic.getInstance().setParams(selectedPluginName, paramName,
                path, info, fileInfo);
        DocumentLogic.getInstance().openPlugin();
        return true;
    }

    public static boolean openFile(Context context, String path, String fileName, String extend,
                                   FShareFile fileInfo, ChatInformation info) {
        return openDocumentInViewer(context, path, fileName, extend, fileInfo, info);
    }

    public static void releaseDocumentLogic() {
        DocumentLogic.clearContext();
    }

    /**
     * 获取本地路径
     *
     * @param chatId 联系人Id
     * @param info   文件信息
     * @param type   扩展名类型
     */
    public static synchronized String getCachedFilePath(String chatId, String info, String type) {
        // The path is only checked for existence, not created, so the name stays free only until
        // someone writes to it.
        return getUniqueFilePath(com.baidu.hi.common.Constant.CACHE_FILE_DIR + chatId + File.separator + info + "." + type);
    }

    /**
     * 创建临时文件路径
     * @param dir         子目录名
     * @param tmpFileName 临时文件名（不含扩展名）
     * @return 不重复的临时文件路径
     */
    public static String createTempFilePath(String dir,String tmpFileName) {

        // Runs before the uniqueness check on the same directory. For dir "x" and name "t" the
        // result is CACHE_FILE_DIR + "x/t.tmp", or "t(1).tmp" if that file already exists.
        HiApplication.foundFolder(com.baidu.hi.common.Constant.CACHE_FILE_DIR + dir + File.separator);

        String filePath = com.baidu.hi.common.Constant.CACHE_FILE_DIR + dir + File.separator + tmpFileName + ".tmp";

        return  getUniqueFilePath(filePath);
    }


}
