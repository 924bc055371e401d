/*
 * Turns a byte count into readable text with 1024-based units, choosing the largest unit the value
 * reaches.
 */
package app.office.util;

public final class FileSizes {

    public static String formatSize(float fileS) {// 转换文件大小
        long SIZE_KB = 1024L;
        long SIZE_MB = SIZE_KB * SIZE_KB;
        long SIZE_GB = SIZE_KB * SIZE_KB * SIZE_KB;

        // Example: 1536 gives "1.50 KB"; values below 1024 are cut to whole bytes.
        if (fileS < SIZE_KB){
            return String.format("%d B", (int) fileS);
        } else if(fileS < SIZE_MB){
            return String.format("%.2f KB", fileS / SIZE_KB);
        } else if(fileS < SIZE_GB){
            return String.format("%.2f MB", fileS / SIZE_MB);
        } else{
            return String.format("%.2f GB", fileS / SIZE_GB);
        }
    }
}
