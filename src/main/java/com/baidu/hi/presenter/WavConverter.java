/*
 * Wraps a raw PCM file in a 44-byte WAV (RIFF) header, fixed at 16-bit stereo linear PCM at 8000
 * Hz, and copies the PCM bytes after it unchanged. WavHeader holds the header fields in file order
 * and toBytes serializes them little-endian. convertToWav returns true only when the header and
 * the whole copy are written; a missing source, a wrong header length or an IOException gives
 * false, and both streams are closed in finally.
 */
package com.baidu.hi.presenter;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavConverter {

    public static final String TAG = "WavUtil";

    @WorkerThread
    @CheckResult
    public static boolean convertToWav(@NonNull File src, @NonNull File dst) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (!src.exists()) {
                return false;
            }
            fis = new FileInputStream(src);
            // The PCM length is read from available() before any read, while the stream is still
            // at the start.
            int fileSize = fis.available();
            WavHeader wavHeader = new WavHeader();
            // 36 is the 44-byte header minus the 8 bytes of "RIFF" and this field, e.g. 16000 PCM
            // bytes give 16036.
            wavHeader.chunkSize = fileSize + 36;//文件大小，为此后的数据，即除去此数据和“RIFF”后的数据大小
            wavHeader.subchunk1Size = 16;
            wavHeader.bitsPerSample = 16;
            wavHeader.numChannels = 2;
            wavHeader.audioFormat = 1;
            wavHeader.sampleRate = 8000;
            // 2 channels × 16 bits / 8 = 4 bytes per frame, so byteRate is 8000 × 4 = 32000.
            wavHeader.blockAlign = (short) (wavHeader.numChannels * wavHeader.bitsPerSample / 8);//每次采样的大小也就是一帧数据
            wavHeader.byteRate = wavHeader.sampleRate * wavHeader.blockAlign;
            wavHeader.dataSize = fileSize;//pcm 文件大小
            byte[] header = wavHeader.toBytes();
            // The fields sum to 4+4+4+4+4+2+2+4+4+2+2+4+4 = 44 bytes; any other length means the
            // layout is broken, so nothing is written.
            if (header.length != 44) {
                LogUtil.e(TAG, "wav header length = " + header.length);
                return false;
            }
            fos = new FileOutputStream(dst);
            fos.write(header, 0, header.length);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.close();
            fis.close();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(fos);
            StreamUtil.closeQuietly(fis);
        }
        return false;
    }

    public static class WavHeader {
        public final char[] riffId = {'R', 'I', 'F', 'F'};
        public int chunkSize;
        public final char[] waveId = {'W', 'A', 'V', 'E'};
        public final char[] fmtId = {'f', 'm', 't', ' '};
        public int subchunk1Size;
        public short audioFormat;
        public short numChannels;
        public int sampleRate;
        public int byteRate;
        public short blockAlign;
        public short bitsPerSample;
        public final char[] dataId = {'d', 'a', 't', 'a'};
        public int dataSize;

        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeChars(out, riffId);
            writeInt(out, chunkSize);
            writeChars(out, waveId);
            writeChars(out, fmtId);
            writeInt(out, subchunk1Size);
            writeShort(out, audioFormat);
            writeShort(out, numChannels);
            writeInt(out, sampleRate);
            writeInt(out, byteRate);
            writeShort(out, blockAlign);
            writeShort(out, bitsPerSample);
            writeChars(out, dataId);
            writeInt(out, dataSize);
            out.flush();
            byte[] bytes = out.toByteArray();
            out.close();
            return bytes;
        }

        /**
         * Writes only the low 8 bits of each char, so each four-letter ID becomes four bytes.
         */
        public final void writeChars(ByteArrayOutputStream out, char[] chars){
            for(char c : chars){
                out.write(c);
            }
        }

        /**
         * Little-endian: shifting left then right by 24 isolates each byte, e.g. 0x12345678
         * becomes 78 56 34 12.
         */
        public final void writeInt(ByteArrayOutputStream out, int v) throws IOException {
            byte[] bits = new byte[4];
            bits[3] = (byte) (v >> 24);
            bits[2] = (byte) ((v << 8) >> 24);
            bits[1] = (byte) ((v << 16) >> 24);
            bits[0] = (byte) ((v << 24) >> 24);
            out.write(bits);
        }

        /**
         * Keeps only the low 16 bits, little-endian, e.g. 16 becomes 10 00.
         */
        public final void writeShort(ByteArrayOutputStream out, int v) throws IOException {
            byte[] bits = new byte[2];
            bits[1] = (byte) ((v << 16) >> 24);
            bits[0] = (byte) ((v << 24) >> 24);
            out.write(bits);
        }
    }
}
