/*
 * Orders Files so that directories come first, then sorts by name ignoring case within each group.
 */
package com.baidu.hi.file.util;

import java.io.File;
import java.util.Comparator;

/**
 * 对文件排序的比较器
 * 按照文件名进行排序，优先级：
 * 先文件夹，后文件
 */
public class FileNameComparator implements Comparator<File> {
    public int compare(File file1, File file2) {
        // isDirectory checks the file system, so a path that does not exist counts as a plain
        // file. For example, a directory "b" sorts before a file "a.txt".
        if (file1.isDirectory() && !file2.isDirectory()) {
            // Directory before non-directory
            return -1;
        } else if (!file1.isDirectory() && file2.isDirectory()) {
            // Non-directory after directory
            return 1;
        } else {
            // Alphabetic order otherwise
            return file1.getName().compareToIgnoreCase(
                    file2.getName());
        }
    }
}
