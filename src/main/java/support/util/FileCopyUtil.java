/*
 * Static helpers copy an asset or a file byte for byte in 1 KB chunks, overwriting the target, and
 * unpack a zip asset into a directory. The two copy methods swallow every exception and return
 * false. unzipAsset lets exceptions propagate.
 */
package support.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileCopyUtil {

    /**
     * 从assert中读取文件并拷贝到指定路径
     */
    public static boolean copyAsset(Context context, String assetPath, String toPath) {
        // The target is truncated, not appended, and its parent directory must already exist. Any
        // failure, including a missing asset, returns false and may leave a partly written file.
        File outFile = new File(toPath);
        try (InputStream in = context.getAssets().open(assetPath);
             FileOutputStream out = new FileOutputStream(outFile, false)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }
    
    /**
     * 复制文件
     */
    public static boolean copyFile(String fromPath, String toPath) {
        try {
            File inFile = new File(fromPath);
            File outFile = new File(toPath);
            // A missing target is created first, and returns false if createNewFile reports it
            // could not. A missing source fails later and returns false, possibly after an empty
            // target was created.
            if(!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if(!res) {
                    return false;
                }
            }
            try (InputStream in = new FileInputStream(inFile);
                 FileOutputStream out = new FileOutputStream(outFile, false)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 解压asset里面的zip包到指定的目录
     */
    public static void unzipAsset(Context context, String assetName, String ouputDirectory) throws Exception {
        // inputStream is closed when the ZipInputStream wrapping it is closed at the end of the
        // try block.
        AssetManager assetManager = context.getAssets();
        //打开压缩文件
        InputStream inputStream = assetManager.open(assetName);
        //使用zip输入流读取压缩文件
        try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
        //读取文件
        ZipEntry zipEntry = null;
        //如果 ZipEntry 为 Null,则需要解压的文件已经全部解压完毕
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            //获取文件名
            String entryName = zipEntry.getName();
            //判断是文件还是文件夹
            if (zipEntry.isDirectory()) {
                //去掉目录名末尾的分隔符
                String name = zipEntry.getName();
                // Directory entry names end in a separator, which is cut off here: "img/" becomes
                // "img".
                name = name.substring(0, name.length() - 1);
                //如果是文件夹则需要创建
                File folder = new File(ouputDirectory + File.separator + name);
                //创建文件夹
                folder.mkdirs();
            } else {//如果是文件
                // Entry names are joined to the output directory as given. An entry "a/b.png" gets
                // its parent "a" created even when no directory entry came before it.
                File file1 = new File(ouputDirectory + File.separator + entryName);
                if (!file1.exists()) {
                    File parentFile = file1.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                    file1.createNewFile();
                }
                // An existing file is overwritten from the start, because this constructor does
                // not append.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file1)) {
                //读取数据
                int read;
                byte[] bytes = new byte[1024];
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // each file receives only its own bytes before getNextEntry moves on.
                while ((read = zipInputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, read);
                    fileOutputStream.flush();
                }
                }
            }
        }
        }
    }
}
