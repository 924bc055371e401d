/*
 * Builds zip archives from files or directory trees, and splits one file into uncompressed zip
 * parts of roughly 4 MB each. The two public archive methods open one ZipOutputStream on the
 * target and hand it to the private recursive helper, which walks directories and writes one entry
 * per regular file. The split method reads the source through a single input stream across its
 * loop, so each part starts where the previous part's reading stopped. The helper and the split
 * method print exceptions instead of throwing them.
 */
package com.baidu.hi.plugin.logcenter.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件相关工具类
 *
 */
public class ZipUtil {

    private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte
    /**
     * A part stops taking reads once it holds MAX_SIZE bytes or more, so this sets the approximate
     * size of each split part.
     */
    private static final int MAX_SIZE = 4 * 1024 * 1024; // 4M ZIP文件切分大小
    private static final String ZIP_EXT = ".zip";

    /**
     * 压缩文件
     * @param source 源文件或目录
     * @param target 目标Zip文件
     * @throws IOException 
     */
    public static void zipFile(File source, File target)
            throws IOException {
    	
    	// Any existing target is deleted before a new output stream is opened on it.
    	if (target != null) {
    		FileUtil.deleteFile(target);
    	}
    	
        ZipOutputStream zos = null;
        try {
            zos =
                    new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target),
                            BUFF_SIZE));
            // An empty base makes the source's own name the top-level entry.
            zipFile(source, zos, "");
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }
    
    /**
     * Each file or directory in the collection becomes a top-level entry in one archive; if two
     * share a name, putNextEntry throws for the second, the helper prints it, and that file's
     * content is left out.
     */
    public static void zipFiles(Collection<File> files, File target)
            throws IOException {

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target),
                    BUFF_SIZE));
            for (File file : files) {
                zipFile(file, zos, "");
            }
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }

    private static void zipFile(File source, ZipOutputStream zos, String base)
            throws FileNotFoundException, IOException {
        BufferedInputStream bis = null;
        try {
            // The separator is added only for a non-blank base: base "" with source "logs" gives
            // "logs", then child "a.txt" with base "logs" gives "logs/a.txt" where the separator
            // is "/".
            String entryName =
                    base + (base.trim().length() == 0 ? "" : File.separator) + source.getName();

            // Directories get no entry of their own, so an empty directory adds nothing to the
            // archive.
            if (source.isDirectory()) {
                File[] files = source.listFiles();
                for (File file : files) {
                    zipFile(file, zos, entryName);
                }
            } else {
                int count;
                byte data[] = new byte[BUFF_SIZE];

                bis =
                        new BufferedInputStream(new FileInputStream(source),
                                BUFF_SIZE);

                ZipEntry entry = new ZipEntry(entryName);

                zos.putNextEntry(entry);
                while ((count = bis.read(data)) != -1) {
                    zos.write(data, 0, count);
                }

                bis.close();
                zos.flush();
                zos.closeEntry();
            }

        } catch (Exception e) {
            // The error is printed and swallowed, so recursion carries on with the remaining
            // siblings.
            e.printStackTrace();
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }
    
    /**
     * 压缩文件,将单个文件压缩后按4M分割成目标文件
     * @param source 源文件
     * @return 返回Zip文件列表
     * @throws IOException 
     */
    public static List<File> zipFile(File source)
            throws IOException {
        // The result is null for a null or missing source and an empty list for a directory.
        List<File> fileList = null;
        
        if (source == null || !source.exists()) {
            return null;
        }
        fileList = new ArrayList<File>();
        // 目录文件则无须处理
        if (source.isDirectory()) {
            return fileList;
        }
        final long fileSize = source.length();
        // Ceiling division: a 10485760-byte file gives 2 full parts plus a 2097152-byte remainder,
        // so 3 parts; an empty file gives 0 parts and an empty list.
        int fileCount = (int) (fileSize / (MAX_SIZE));
        if (fileSize % (MAX_SIZE) > 0L) {
            ++fileCount;
        }
        int buffLen = BUFF_SIZE;
        byte[] data = new byte[buffLen];
        int loopCount = 0;
        int readLen = 0;
        BufferedInputStream bis = null;
        ZipOutputStream zos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(source), buffLen);
            for (int i = 0; i < fileCount; i++) {
                // For "app.log" the parts are "app.log.zip", "app.log1.zip", "app.log2.zip", each
                // beside the source's absolute path.
                File zipFile = new File(new StringBuilder().append(source.getAbsoluteFile())
                        .append((i == 0 ? "" : Integer.toString(i))).append(ZIP_EXT)
                        .toString());
                if (zipFile.exists()) {
                    FileUtil.deleteFile(zipFile);
                }
                try {
                    zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), buffLen));
                    // 仅存储,不压缩
                    zos.setLevel(0);
                    ZipEntry entry = new ZipEntry(new StringBuilder(source.getName())
                            .append(i == 0 ? "" : Integer.toString(i)).toString());
                    zos.putNextEntry(entry);
                    // Only the per-part byte count is reset; bis keeps its position, so this part
                    // continues from where the last one stopped.
                    loopCount = 0;
                    while (loopCount < MAX_SIZE) {
                        if ((readLen = bis.read(data)) == -1) {
                            break;
                        } else {
                            zos.write(data, 0, readLen);
                            loopCount += readLen;
                        }
                    } // while
                    
                    zos.flush();
                    zos.closeEntry();
                } finally {
                    if (zos != null) { 
                        // 关闭流
                        try {
                            zos.close();
                        } catch (IOException iox) {
                            iox.printStackTrace();
                        } 
                    }
                }
                
                // A part is listed only after its stream is closed.
                fileList.add(zipFile);
            }
            
           
        } catch (Exception e) {
            // After a failure, the returned list holds only the parts completed before it.
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return fileList;
    }
}
