/*
 * Loads data for the file chooser on TaskExecutor and posts it as a FileDataRetEvent with loadType
 * 102. The event's path tells listeners which list it holds: the virtual root, the virtual album,
 * or a real directory. Every method returns at once, and results arrive only through the posted
 * event.
 */
package file.data;

import android.content.Context;
import android.os.Environment;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.entity.PhotoFolder;
import com.baidu.hi.file.otto.FileDataRetEvent;
import com.baidu.hi.file.util.FileItem;
import com.baidu.hi.file.view.FileSendChooser;
import com.baidu.hi.utils.PhotoCacheUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.TaskExecutor;

import app.net.FileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选文件首页和相册页的数据：在后台读好后以FileDataRetEvent（loadType 102）发出
 */
public class AlbumLoader {

    public static final int LOAD_TYPE = 102;

    /**
     * 首页的四个入口，顺序与FileSendChooseMainFragment的POSITION_*一致：已下载、相册、手机存储、SD卡
     */
    public void loadRoots(Context context) {
        // The task keeps only the application context, so it does not hold the calling screen.
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> {
            List<FileItem> roots = new ArrayList<>();
            roots.add(root(appContext.getString(R.string.file_folder_downloaded), FileSendChooser.PATH_VIRTUAL_DOWNLOAD));
            roots.add(root(appContext.getString(R.string.file_send_choose_title_photo), FileSendChooser.PATH_VIRTUAL_ALBUM));
            roots.add(root(appContext.getString(R.string.file_send_choose_memory), FileSendChooser.PATH_VIRTUAL_MEMORY));
            // The SD card entry is added only when external storage is mounted, so the list has
            // three or four entries.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                roots.add(root(appContext.getString(R.string.file_send_choose_sd_card), FileSendChooser.PATH_VIRTUAL_SD));
            }
            FileDataRetEvent event = new FileDataRetEvent();
            event.loadType = LOAD_TYPE;
            event.path = FileSendChooser.PATH_VIRTUAL_ROOT;
            event.fileList = roots;
            HiApplication.getInstance().ottoEventPost(event);
        });
    }

    /**
     * 手机里的图片和视频按目录分组
     */
    public void load(Context context) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> {
            List<PhotoFolder> folders = PhotoCacheUtil.getInstance().getPhotoFolders(appContext, PhotoCacheUtil.SCOPE_ALL);
            FileDataRetEvent event = new FileDataRetEvent();
            event.loadType = LOAD_TYPE;
            event.path = FileSendChooser.PATH_VIRTUAL_ALBUM;
            // A null result becomes an empty list, so folderList is never null in this event.
            event.folderList = folders == null ? new ArrayList<>() : folders;
            HiApplication.getInstance().ottoEventPost(event);
        });
    }

    /**
     * 目录下的子目录和文件（隐藏文件除外），fileType不是UNKNOWN时只列该类型的文件；目录在前，各按名字排
     */
    public void load(final String path, final FileType fileType) {
        TaskExecutor.getInstance().execute(() -> {
            List<FileItem> dirs = new ArrayList<>();
            List<FileItem> files = new ArrayList<>();
            // A null path, a path that is not a directory, or an unreadable one gives null
            // children, and so an empty list.
            File[] children = path == null ? null : new File(path).listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isHidden()) {
                        continue;
                    }
                    FileItem item = new FileItem();
                    item.fileName = child.getName();
                    item.filePath = child.getAbsolutePath();
                    item.directory = child.isDirectory();
                    item.modifiedTime = child.lastModified();
                    if (item.directory) {
                        item.mode = R.drawable.icon_file_folder;
                        dirs.add(item);
                    } else {
                        item.fileSize = child.length();
                        item.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(child.getName()));
                        // A null fileType keeps every file, just as UNKNOWN does. Directories are
                        // kept whatever the filter, so the user can still go into them.
                        if (fileType == null || fileType == FileType.UNKNOWN || fileType == item.fileType) {
                            files.add(item);
                        }
                    }
                }
            }
            // Names compare ignoring case, so "apple", "Banana", "cherry" keep that order.
            Collections.sort(dirs, (a, b) -> a.fileName.compareToIgnoreCase(b.fileName));
            Collections.sort(files, (a, b) -> a.fileName.compareToIgnoreCase(b.fileName));
            // Files go after the sorted directories, which gives the directories-first order in
            // one list.
            dirs.addAll(files);
            FileDataRetEvent event = new FileDataRetEvent();
            event.loadType = LOAD_TYPE;
            event.path = path;
            // The filter is sent back so a listener can tell which filter built this list.
            event.fileType = fileType;
            event.fileList = dirs;
            HiApplication.getInstance().ottoEventPost(event);
        });
    }

    /**
     * Builds a directory entry with the folder icon and no size or type, as used for the chooser's
     * root entries.
     */
    public static FileItem root(String name, String path) {
        FileItem item = new FileItem();
        item.fileName = name;
        item.filePath = path;
        item.directory = true;
        item.mode = R.drawable.icon_file_folder;
        return item;
    }
}
