/*
 * Deletes cache files or whole directory trees and reads extensions from file names; deletePath
 * only wraps its string in a File for deleteRecursively.
 */
package app.cache;

import com.baidu.hi.common.Constant;

import java.io.File;
import java.util.LinkedList;

/**
 * 缓存文件工具类
 */
public class CacheFileUtil {

    public static final String ROOT_DIR = Constant.WEB_CACHE_DIR;

    /**
     * 递归删除文件
     *
     * @param root 删除的文件
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File root) {
        // A path that does not exist counts as already deleted.
        if (!root.exists()) {
            return true;
        }
        // A non-empty directory goes back on the front of the queue before its children, so the
        // children are deleted first and the directory is revisited once it is empty; e.g. [d]
        // becomes [a.txt, d], a.txt is deleted, then d lists empty and is deleted.
        LinkedList<File> queue = new LinkedList<>();
        queue.add(root);

        while (!queue.isEmpty()) {
            File file = queue.remove();
            if (file.isFile()) {
                // Returns false at the first failed delete and leaves whatever is still queued on
                // disk.
                if (!file.delete()) {
                    return false;
                }
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    if (!file.delete()) {
                        return false;
                    }
                } else {
                    queue.addFirst(file);
                    for (File child : files) {
                        queue.addFirst(child);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 删除某个目录或文件
     *
     * @param path 删除的路径
     * @return 是否删除成功
     */
    public static boolean deletePath(String path) {
        return deleteRecursively(new File(path));
    }

    public static String getExtension(String filepath) {
        File file = new File(filepath);
        String filename = file.getName();
        // Checked before the last-dot rule, which alone would give .gz. E.g. x.jpg gives .jpg,
        // while README and .profile, whose only dot is at index 0, both give an empty string.
        if (filename.endsWith(".tar.gz")) {
            return ".tar.gz";
        }
        if (filename.lastIndexOf('.') > 0) { /* hide dot file too */
            return filename.substring(filename.lastIndexOf('.'));
        }
        return "";
    }
}
