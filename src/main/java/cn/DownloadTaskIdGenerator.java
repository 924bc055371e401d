/*
 * Derives a non-negative task id from a url and a save directory.
 */
package cn;

/**
 * 同一url下载到同一目录得到同一个任务id
 */
public final class DownloadTaskIdGenerator {

    private DownloadTaskIdGenerator() {
    }

    public static int generateId(String url, String saveDir) {
        // Masking off the sign bit keeps the id non-negative, and String.valueOf turns a null
        // argument into "null".
        return (String.valueOf(url) + "|" + String.valueOf(saveDir)).hashCode() & Integer.MAX_VALUE;
    }
}
