/*
 * Keeps a process-wide Application reference and builds the app's storage folder tree. init stores
 * the Application, hands the root path to StoragePaths and then calls initFolder, which reads the
 * directory paths from StoragePaths fields and creates each folder plus several .nomedia marker
 * files. So init must run before getInstance or initFolder are useful.
 */
package com.baidu.hi.imageloader;

import android.app.Application;

import java.io.File;
import java.io.IOException;

import app.config10.StoragePaths;

/**
 * Context持有者
 * <p/>
 * 执行其他操作之前必须首先调用init(Application application, String APP_PATH)方法
 *
 */
public class ImageLoaderApplication extends Application {
    public static final String TAG = "ImageLoaderApplication";

    /**
     * Set only by init and returned by getInstance; stays null until init has run.
     */
    public static Application application;

    /**
     * 创建文件及其所在文件夹
     *
     * @param filePath 文件路径
     */
    public static synchronized void makeDirAndCreateFile(String filePath) {
        boolean result;
        File file = new File(filePath);
        File parentFile;
        String parentPath = file.getParent();
        // A bare name such as "a.txt" has no parent component, so nothing is created for it.
        if (parentPath == null) {
            return;
        }
        parentFile = new File(parentPath);
        try {
            // The checks run in order and stop at the first true one: an existing file counts as
            // success; otherwise the file is created directly if its folder exists; otherwise
            // mkdirs builds the missing folders first.
            result = file.exists()
                    || (parentFile.exists() && file.createNewFile())
                    || (parentFile.mkdirs() && file.createNewFile());
            if (!result) {
                new StringBuilder().append("makeDIRAndCreateFile error: ").append(filePath);
            }
        } catch (IOException e) {
            new StringBuilder().append("makeDIRAndCreateFile IOException: ").append(filePath);
        }
    }

    public static void foundFolder(String path) {
        File file = new File(path);
        // An existing path counts as success, and mkdirs also creates any missing parent folders.
        boolean result = file.exists() || file.mkdirs();
        if (!result) {
            new StringBuilder().append("foundFolder error: ").append(path);
        }
    }

    public static void init(Application application, String APP_PATH) {
        ImageLoaderApplication.application = application;
        // This must come before initFolder, because every path that initFolder uses is read from
        // StoragePaths.
        StoragePaths.init(APP_PATH);
        initFolder();
    }

    public static  void initFolder(){
        try {
            //创建.nomedia文件
            makeDirAndCreateFile(StoragePaths.rootDir + ".nomedia");

            //创建相关文件夹
            foundFolder(StoragePaths.imageDir);
            foundFolder(StoragePaths.thumbnailDir);
            foundFolder(StoragePaths.tinyDir);
            foundFolder(StoragePaths.LARGE_DIR);
            foundFolder(StoragePaths.xlargeDir);
            foundFolder(StoragePaths.cacheDir);
            foundFolder(StoragePaths.tempDir);
            foundFolder(StoragePaths.downloadDir);
            foundFolder(StoragePaths.videoDir);
            foundFolder(StoragePaths.fileDir);
            // ".nomedia" is appended with no separator, so each cache-dir field must end with one
            // for the marker to land inside that folder; Android's media scanner skips folders
            // that hold such a file.
            makeDirAndCreateFile((StoragePaths.imageCacheDir + ".nomedia"));
            makeDirAndCreateFile((StoragePaths.thumbnailCacheDir + ".nomedia"));
            makeDirAndCreateFile((StoragePaths.videoCacheDir + ".nomedia"));
        } catch (SecurityException e) {
            throw e;
        }
    }

    /**
     * 获取Application
     */
    public static Application getInstance() {
        return application;
    }
}
