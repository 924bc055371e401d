/*
 * Lays out file parts for chunked transfers and computes MD5 and SHA-256 digests over whole files
 * or byte ranges. splitIntoParts and initDownloadParts compute part offsets and sizes, and
 * initDownloadParts resumes from whatever length is already on disk. buildFileChunks and
 * buildMissingChunks cut a file into fixed 10 MB pieces and hash each one through md5OfRange.
 * buildMissingChunks also skips the part numbers that UploadRecordManager reports as uploaded. The
 * whole-file helpers stream the file through a MessageDigest, and on any failure they log it and
 * return null.
 */
package app.file.util;

import androidx.annotation.VisibleForTesting;

import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFilePart;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;

import app.net.PartMd5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import crypto3.Base64Util;

import app.fileshare.db.UploadRecordManager;

/**
 * bos utils
 */
public class BosFileUtil {

    public static final String tag = "BOSFileUtil";

    /**
     * Uppercase digits, so bytesToHex yields strings like "A7" rather than "a7".
     */
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Read chunk size of 5120 bytes; it is also the cap for per-call buffers in md5OfRange and
     * computeFileMd5Result.
     */
    public static final int bufferSize = 5 * 1024;

    /**
     * Parts are numbered from 1 and cover the file contiguously; an empty or negative size yields
     * an empty list.
     */
    public static List<FShareFilePart> splitIntoParts(long fileSize, int partSize) {

        List<FShareFilePart> parts = new ArrayList<>();
        if (fileSize <= 0) {
            return parts;
        }

        // Ceiling division: fileSize 12 with partSize 5 gives 2, and the remainder 2 bumps it to 3
        // parts at offsets 0, 5 and 10 with sizes 5, 5 and 2.
        int partNums = (int) (fileSize / partSize);
        if ((fileSize % partSize) != 0) {
            partNums++;
        }

        int partIdx;
        long offset;
        long size;
        for (int i = 0; i < partNums; i++) {
            partIdx = i + 1;
            // The long cast keeps offsets past 2 GB from overflowing int.
            offset = (long) partSize * i;
            size = partSize;
            // Only the final part can be shorter, trimmed to the bytes left after its offset.
            if (size >= (fileSize - offset)) {
                size = fileSize - offset;
            }
            FShareFilePart part = new FShareFilePart(partIdx);
            part.setStartOffset(offset);
            part.setFileSize(size);
            parts.add(part);
        }

        return parts;
    }

    /**
     * Rebuilds partList and resumePartList in place, so callers holding the file see the new plan;
     * any earlier entries are discarded.
     */
    public static void initDownloadParts(FShareFile file) {

        LogUtil.e(tag, "getDownloadFileParts:" + file);

        if (file.partList == null) {
            file.partList = new ArrayList<>(2);
        }
        file.partList.clear();

        if (file.resumePartList == null) {
            file.resumePartList = new ArrayList<>(1);
        }
        file.resumePartList.clear();

        // 获取已经下载的文件
        File targetFile = new File(file.localPath);
        if (targetFile.exists()) {
            long fileSize = targetFile.length();
            LogUtil.e(tag, "argetFile.exists:" + fileSize);
            // A partial file is kept. With 3000 of 10000 bytes on disk, the existing part covers 0
            // to 3000 and the resume part starts at 3000 with 7000 bytes.
            if (fileSize > 0 && fileSize < file.fileSize) {
                FShareFilePart lastExistPart = new FShareFilePart();
                lastExistPart.setStartOffset(0);
                lastExistPart.setFileSize(fileSize);
                lastExistPart.setExisted(true);
                file.partList.add(lastExistPart);

                FShareFilePart nextPart = new FShareFilePart();
                nextPart.setStartOffset(fileSize);
                nextPart.setFileSize(file.fileSize - fileSize);
                nextPart.setExisted(false);
                file.resumePartList.add(nextPart);

                // The same nextPart object sits in both lists, so changes to it show through
                // either one.
                file.partList.add(nextPart);
                return;
            } else {
                // An empty file, or one at least as large as expected, is deleted and the download
                // restarts from zero; a failed delete is only logged.
                boolean deleteResult = targetFile.delete();
                if (!deleteResult) {
                    LogUtil.e(tag, "delete file failed:" + targetFile.getName());
                }
            }
        }

        // Fresh download: one part covers the whole file and is also the only part to fetch.
        FShareFilePart firstPart = new FShareFilePart();
        firstPart.setStartOffset(0);
        firstPart.setFileSize(file.fileSize);
        firstPart.setExisted(false);
        file.partList.add(firstPart);
        file.resumePartList.add(firstPart);
    }

    /**
     * 返回编码后的文件 MD5
     */
    public static String computeFileMd5(File dataFile) {
        // The digest is null when reading fails, and whatever encode does with that is caught and
        // logged below.
        byte[] md5 = md5Digest(dataFile);
        String result = null;
        try {
            result = Base64Util.encode(md5);
        } catch (Exception ex) {
            LogUtil.e(tag, "", ex);
        }
        return result;
    }

    public static byte[] md5Digest(File dataFile) {

        InputStream in = null;
        try {
            in = new FileInputStream(dataFile);
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int nBytesRead = 0;
            // Reads until read returns a non-positive count, feeding only the bytes actually read.
            while ((nBytesRead = in.read(buffer)) > 0) {
                md5Digest.update(buffer, 0, nBytesRead);
            }
            return md5Digest.digest();
        } catch (Exception ex) {
            LogUtil.e(tag, "", ex);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    LogUtil.e(tag, "", ex);
                }
            }
        }
    }

    /**
     * Hashes at most length bytes starting at offset; if the file ends early, the digest covers
     * only the bytes read.
     */
    public static byte[] md5OfRange(File dataFile, long offset, long length) {

        FileInputStream in = null;
        try {
            int remain = (int) length;
            // The buffer never exceeds the range, so small ranges allocate small buffers.
            int bufferSize = Math.min(remain, BosFileUtil.bufferSize);
            byte[] buffer = new byte[bufferSize];
            in = new FileInputStream(dataFile);
            // The bytes before the range are skipped so hashing begins at offset.
            in.skip(offset);
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            int readLen;
            while (remain > 0) {
                readLen = in.read(buffer, 0, Math.min(remain, bufferSize));
                if (readLen <= 0) {
                    // eof
                    break;
                }
                remain -= readLen;
                md5Digest.update(buffer, 0, readLen);
            }
            return md5Digest.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            LogUtil.e(tag, "", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    LogUtil.e(tag, "", ex);
                }
            }
        }
    }

    /**
     * 计算文件 MD5
     */
    public static FileMd5Result computeFileMd5Result(String localPath) {

        InputStream in = null;
        try {
            File file = new File(localPath);
            in = new FileInputStream(file);

            FileMd5Result result = new FileMd5Result();
            long size = file.length();
            // For files under 5120 bytes the buffer matches the file size; an empty file gets a
            // zero-length buffer, read returns 0 and the digest is that of no data.
            int bufferSize = (int) (size >= BosFileUtil.bufferSize ? BosFileUtil.bufferSize : size);
            byte[] buffer = new byte[bufferSize];

            result.size = size;

            MessageDigest md5Digest = MessageDigest.getInstance("MD5");

            int nBytesRead;
            while ((nBytesRead = in.read(buffer)) > 0) {
                // 读取文件，计算 MD5
                md5Digest.update(buffer, 0, nBytesRead);
            }
            byte[] md5 = md5Digest.digest();

            // The same digest is stored twice, once encoded with Base64Util and once as uppercase
            // hex.
            result.encodedMd5 = Base64Util.encode(md5);
            result.md5 = bytesToHex(md5);

            return result;
        } catch (Exception ex) {
            LogUtil.e(tag, "", ex);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    LogUtil.e(tag, "", ex);
                }
            }
        }
    }

    public static String sha256OfFile(File file) {

        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A 1024-byte buffer, one fifth of bufferSize.
            byte[] buffer = new byte[bufferSize / 5];
            int nBytesRead = 0;
            MessageDigest md5Digest = MessageDigest.getInstance("SHA-256");
            // Loops until read reports end of stream with -1, skipping zero-length reads.
            while (nBytesRead != -1) {
                nBytesRead = in.read(buffer);
                if (nBytesRead > 0) {
                    // 读取文件，计算 SHA-256
                    md5Digest.update(buffer, 0, nBytesRead);
                }
            }
            byte[] sha = md5Digest.digest();
            return CommonUtil.bytesToHex(sha);
        } catch (Exception ex) {
            LogUtil.e(tag, "", ex);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    LogUtil.e("", "Exception", ex);
                }
            }
        }
    }

    /**
     * 解析并收集file所有的MD5
     *
     * @param file 将文件按照10MB分片计算MD5
     */
    public static List<PartMd5> buildFileChunks(File file) {
        List<PartMd5> chunks = new ArrayList<>();

        if (file == null || !file.exists()) {
            return chunks;
        }

        // Fixed 10 MB piece size, so a 25 MB file gives 3 pieces of 10, 10 and 5 MB.
        final int BMD5Len = 10 * 1024 * 1024;
        int partNum = (int) (file.length() / BMD5Len);
        if (file.length() % BMD5Len != 0) {
            partNum += 1;
        }

        long offset;
        long size;
        for (int i = 0; i < partNum; i++) {

            offset = (long) i * BMD5Len;
            size = Math.min(BMD5Len, file.length() - offset);

            byte[] partMd5 = BosFileUtil.md5OfRange(file, offset, size);
            String partMd5Str = null;
            try {
                partMd5Str = Base64Util.encode(partMd5);
            } catch (Exception e) {
                LogUtil.e(tag, "", e);
            }
            // A single piece that fails to hash or encode empties the whole list, so callers get
            // either every piece or none.
            if (partMd5Str == null || partMd5Str.length() <= 0) {
                chunks.clear();
                return chunks;
            }

            // Piece numbers start at 1 and match the numbering in buildMissingChunks.
            chunks.add(new PartMd5((i + 1), partMd5Str, offset, size));
        }

        return chunks;
    }

    /**
     * 根据 FShareFile 构造尚未上传分片的 PartMd5List
     */
    public static List<PartMd5> buildMissingChunks(FShareFile file) {
        List<PartMd5> chunks = new ArrayList<>();

        File md5File = new File(file.localPath);
        if (!md5File.exists()) {
            return chunks;
        }

        final int BMD5Len = 10 * 1024 * 1024;
        int partNum = (int) (md5File.length() / BMD5Len);
        if (md5File.length() % BMD5Len != 0) {
            partNum += 1;
        }

        // Uploaded part numbers for this objectName and uploadId; they are compared against the
        // 1-based piece numbers below.
        Set<Integer> uploadedPartNumSet = UploadRecordManager.getInstance().getUploadedPartNums(file.objectName, file.uploadId);

        long offset;
        long size;
        for (int i = 0; i < partNum; i++) {
            int partNumber = i + 1;
            // Pieces already uploaded are skipped, but the offsets of the remaining pieces still
            // come from their absolute index.
            if (!uploadedPartNumSet.contains(partNumber)) {
                offset = (long) i * BMD5Len;
                size = Math.min(BMD5Len, md5File.length() - offset);

                byte[] partMd5 = BosFileUtil.md5OfRange(md5File, offset, size);
                String partMd5Str = null;
                try {
                    partMd5Str = Base64Util.encode(partMd5);
                } catch (Exception e) {
                    LogUtil.e(tag, "", e);
                }
                // As in buildFileChunks, one failure discards every piece collected so far.
                if (partMd5Str == null || partMd5Str.length() <= 0) {
                    chunks.clear();
                    return chunks;
                }

                chunks.add(new PartMd5(i + 1, partMd5Str, offset, size));
            }
        }

        return chunks;
    }

    /**
     * 转换字节数组为16进制字串
     *
     * @param b 字节数组
     *
     * @return 16进制字串
     */
    @VisibleForTesting
    public static String bytesToHex(byte[] b) {
        // new一个字符串缓冲区，初始化2倍bytes数组的大小
        StringBuilder hexStrBuilder = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // Masking with 0xf0 before the shift keeps sign extension out of negative bytes, so
            // 0xA7 gives high 10 ('A') and low 7, producing "A7".
            int high = (aB & 0xf0) >>> 4;
            hexStrBuilder.append(hexDigits[high]);
            hexStrBuilder.append(hexDigits[aB & 0x0f]);
        }
        return hexStrBuilder.toString();
    }

    public static class FileMd5Result {
        public String md5;
        public String encodedMd5;
        public long size;

        @Override
        public String toString() {
            return "FileMD5Result{" +
                    "md5='" + md5 + '\'' +
                    ", bmd5='" + encodedMd5 + '\'' +
                    ", size=" + size +
                    '}';
        }
    }
}
