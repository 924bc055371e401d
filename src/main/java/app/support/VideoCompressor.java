/*
 * Rescales a video file to a requested size, or copies its video track unchanged, and then appends
 * its audio track, writing the result to a destination file. compress reads the source metadata,
 * then picks a path. If the requested size differs from the source, frames go extractor → decoder
 * → decoder surface → encoder input surface → encoder → MovieMuxer. Otherwise copyTrack moves the
 * compressed samples straight into the muxer. The audio copy, the final finishMovie call and the
 * listener callbacks run after either path. The outcome reaches the caller only through the
 * listener: onDownloadStart on success, onDownloadFinish on failure.
 */
package app.support;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Keeps no per-call state in fields: each compress call works only with locals, so the shared
 * instance carries nothing from one call to the next.
 */
@SuppressLint("NewApi")
public class VideoCompressor {

    public final static String logTag = "VideoCompressTrace";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object to other threads.
     */
    public static volatile VideoCompressor instance;
    /**
     * Used both for the encoder's output format and for the track format handed to the muxer, so
     * both agree on H.264.
     */
    public static final String avcMime = "video/avc";

    public static VideoCompressor getInstance() {
        // Reading the volatile field once into a local means the common, already-created path
        // costs a single volatile read and no lock.
        VideoCompressor localInstance = instance;
        if (localInstance == null) {
            synchronized (VideoCompressor.class) {
                // Re-read under the lock because another thread may have created the instance
                // between the first check and acquiring the monitor.
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new VideoCompressor();
                }
            }
        }
        return localInstance;
    }

    /**
     * Runs synchronously on the calling thread and blocks until the whole file is written. An
     * existing destination and a finished run both report onDownloadStart; every early exit and
     * every caught error report onDownloadFinish.
     */
    public void compress(String sourcePath, String destinationPath, int resultWidth, int resultHeight, int bitRateLimit, DownloadListener listener) {
        File dstPath = new File(destinationPath);
        // An existing destination file counts as success without being opened or checked.
        if (dstPath.exists()) {
            listener.onDownloadStart(sourcePath, destinationPath);
            return;
        }

        long startTime = System.currentTimeMillis();
        long preTime = System.currentTimeMillis();

        logDebug("=================  start ===============");

        int rotationValue = 0;
        int originalWidth = 0;
        int originalHeight = 0;
        // Start time handed to the audio copy; -1 makes copyTrack seek the audio to time 0.
        long startVidXis = -1;
        long duration = 0;
        int originalBitRate = 0;

        // round the result size up to a multiple of 16
        if (resultWidth % 16 != 0) {
            // For example, a width of 540 has remainder 12, so 4 is added and the width becomes
            // 544.
            resultWidth += 16 - resultWidth % 16;
        }
        if (resultHeight % 16 != 0) {
            resultHeight += 16 - resultHeight % 16;
        }
        // Rounding leaves zero at zero, so this check is what rejects a zero size.
        if (resultWidth <= 0 || resultHeight <= 0) {
            logInfo("invalid resultWidth | resultHeight");
            listener.onDownloadFinish(sourcePath, destinationPath);
            return;
        }

        // Read mediaSource path
        File mediaSource = new File(sourcePath);
        if (!mediaSource.canRead()) {
            logInfo("can NOT read destination path");
            listener.onDownloadFinish(sourcePath, destinationPath);
            return;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String rotation = null;
        String height = null;
        String rotate = null;
        try {
            // Any failure from here on, including a missing key whose null value fails parsing,
            // goes to the catch and ends the call through onDownloadFinish.
            retriever.setDataSource(sourcePath);
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Metadata duration is in milliseconds, so this converts it to microseconds. A missing
            // or non-numeric value ends the call through onDownloadFinish.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            originalBitRate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            // Caps the encoder bit rate, e.g. a 8000000 source with a 2000000 limit is encoded at
            // 2000000.
            originalBitRate = Math.min(originalBitRate, bitRateLimit);
            rotationValue = Integer.parseInt(rotate);
            originalWidth = Integer.parseInt(rotation);
            originalHeight = Integer.parseInt(height);
        } catch (Exception e) {
            logError("[prepare] :: " + e.getMessage(), e);
            listener.onDownloadFinish(sourcePath, destinationPath);
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                logError("[prepare] :: " + e.getMessage(), e);
            }
        }

        // 适配
        switch (rotationValue) {
            // Metadata width and height are the stored, unrotated size, so for a quarter-turn
            // source the request is swapped to match. E.g. a 720x1280 request on a 1280x720 source
            // with rotation 90 becomes 1280x720, equals the original, and takes the plain-copy
            // path.
            case 90:
            case 270:
                int tmpResultWidth = resultWidth;
                resultWidth = resultHeight;
                resultHeight = tmpResultWidth;
                break;
        }

        logDebug(String.format(Locale.getDefault(), "prepare 1 :: width = %s, height = %s, rotation = %s, duration = %d", rotation, height, rotate, duration));

        // Set by either catch below; it skips the audio copy and makes the end of the method
        // delete the destination.
        boolean error = false;           // 转码过程中发生错误
        MovieMuxer mediaMuxer = null;      // writer
        MediaExtractor extractor = null;   // reader core
        long prepare = 0;
        long running2 = 0;
        long running3 = 0;
        long running1 = 0;
        long wholeStageTime = 0;
        long finishMove = 0;
        long audioTime = 0;

        try {
            // 组装参数
            TranscodeParams params = new TranscodeParams();
            // The destination file goes into params under setInputFile, and MovieMuxer is
            // configured from these params.
            params.setInputFile(new File(destinationPath));
            params.setRotation(rotationValue);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            extractor = new MediaExtractor();
            extractor.setDataSource(mediaSource.toString());
            int videoIndex;
            // Only a size mismatch triggers re-encoding; an equal size copies the compressed video
            // samples as they are.
            if (resultWidth != originalWidth || resultHeight != originalHeight) {
                videoIndex = selectTrack(extractor, false);

                if (videoIndex >= 0) {
                    MediaCodec videoEncoder = null;
                    MediaCodec videoDecoder = null;
                    DecoderSurface outputSurface = null;
                    EncoderSurface inputSurface = null;
                    try {
                        extractor.selectTrack(videoIndex);
                        // Starting at the sync sample at or before 0 gives the decoder a key frame
                        // first.
                        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                        MediaFormat inputFormat = extractor.getTrackFormat(videoIndex);
                        logDebug("prepare 2 :: inputFormat = " + inputFormat.toString());
                        MediaFormat outputFormat = MediaFormat.createVideoFormat(avcMime, resultWidth, resultHeight);
                        // Surface color format is required because the encoder is fed through its
                        // input surface, not through byte buffers.
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

                        // device compatibility
                        if (ResourceUtils2.isXiaomiMi6OrMix2()) {
                            outputFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);// set bit rate mode to CBR
                        }

                        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, originalBitRate);
                        // The encoder is told 30 fps with a key frame every 2 seconds. Actual
                        // frame timing comes from the presentation times set on the input surface.
                        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
                        logDebug("prepare 3 :: outputFormat = " + outputFormat);

                        videoEncoder = MediaCodec.createEncoderByType(avcMime);
                        // The input surface can only be created after configure and before start,
                        // which fixes the order of these calls.
                        videoEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                        params.setOutputSize(resultWidth, resultHeight);
                        mediaMuxer = new MovieMuxer().configure(params);
                        inputSurface = new EncoderSurface(videoEncoder.createInputSurface());
                        inputSurface.makeCurrent();
                        videoEncoder.start();

                        // The decoder is chosen by the source track's own mime, so any format the
                        // device can decode is accepted as input.
                        videoDecoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
                        outputSurface = new DecoderSurface();
                        // Decoded frames go to the decoder surface rather than to byte buffers;
                        // releaseOutputBuffer with true later renders them there.
                        videoDecoder.configure(inputFormat, outputSurface.getSurface(), null, 0);
                        videoDecoder.start();
                        prepare = System.currentTimeMillis() - preTime;

                        int outputIndex;
                        int boutputIndex;
                        // -5 means the muxer has no video track yet; the first format-change or
                        // codec-config output adds it, and later ones are ignored.
                        int videoTrackIndex = -5;
                        MediaFormat videoTrackFormat = null;
                        boolean videoEnd = false;
                        boolean decoderDone = false;

                        wholeStageTime = System.currentTimeMillis();
                        // Ends only when the encoder emits an end-of-stream buffer, which follows
                        // the decoder's end of stream through signalEndOfInputStream.
                        while (!videoEnd) {
                            if (!decoderDone) {
                                long inputStartTime = System.currentTimeMillis();
                                int trackIndex = extractor.getSampleTrackIndex();
                                int index;
                                if (trackIndex == videoIndex) {
                                    // Waits at most 2500 microseconds; if no input buffer is free,
                                    // feeding is skipped this round and the loop drains outputs
                                    // instead.
                                    index = videoDecoder.dequeueInputBuffer(2500);
                                    if (index >= 0) {
                                        int size = extractor.readSampleData(videoDecoder.getInputBuffer(index), 0);
                                        if (size >= 0) {
                                            videoDecoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                                            extractor.advance();
                                        } else {
                                            decoderDone = true;
                                            // A negative read size means the track has no more
                                            // samples, so an empty end-of-stream buffer closes the
                                            // decoder's input.
                                            videoDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        }
                                    }
                                } else if (trackIndex == -1) {
                                    // A sample track index of -1 means the extractor has nothing
                                    // left, handled the same way as a failed read.
                                    index = videoDecoder.dequeueInputBuffer(2500);
                                    if (index >= 0) {
                                        videoDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        decoderDone = true;
                                    }
                                }
                                running1 += System.currentTimeMillis() - inputStartTime;
                            }

                            boolean decoderOutputAvailable = true;
                            boolean encoderOutputAvailable = true;

                            // Drains both codecs until neither returns a buffer within the
                            // timeout. A drained encoder buffer restarts the loop, so encoder
                            // output is always emptied before the decoder is polled.
                            while (decoderOutputAvailable || encoderOutputAvailable) {
                                // 编码器输出
                                outputIndex = videoEncoder.dequeueOutputBuffer(info, 2500);
                                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                    encoderOutputAvailable = false;
                                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    logDebug("INFO_OUTPUT_BUFFERS_CHANGED");
                                    continue;
                                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    logInfo("[Running 3] :: encoder output, INFO_OUTPUT_FORMAT_CHANGED" + "--videoTrackIndex = " + videoTrackIndex);
                                    MediaFormat newFormat = videoEncoder.getOutputFormat();
                                    if (videoTrackIndex == -5) {
                                        videoTrackIndex = mediaMuxer.addTrack(newFormat, false);
                                    }
                                    continue;
                                } else if (outputIndex < 0) {
                                    throw new RuntimeException("unexpected result from encoder.dequeueOutputBuffer: " + outputIndex);
                                } else {
                                    long encoderStartTime = System.currentTimeMillis();
                                    ByteBuffer encoderOutputBuffer = videoEncoder.getOutputBuffer(outputIndex);
                                    if (encoderOutputBuffer == null) {
                                        throw new RuntimeException("encoderOutputBuffer was null: " + outputIndex);
                                    }

                                    // Buffers of size 0 or 1 are not written, but their
                                    // end-of-stream flag is still honored below.
                                    if (info.size > 1) {
                                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) { // codec config data (SPS/PPS)
                                            if (videoTrackIndex == -5) {
                                                logInfo("[Running 3] :: encoder output, PPS与SPS =================================");
                                                int size = info.size;
                                                byte[] encoderOutputByteArray = new byte[info.size];
                                                // limit and position restrict the copy to this
                                                // buffer's valid bytes starting at info.offset.
                                                encoderOutputBuffer.limit(info.offset + size);
                                                encoderOutputBuffer.position(info.offset);
                                                encoderOutputBuffer.get(encoderOutputByteArray);

                                                // split at the last 00 00 00 01 start code
                                                ByteBuffer spsb = null;
                                                ByteBuffer ppsb = null;
                                                // Searches backwards for the last 00 00 00 01 start
                                                // code. Because j stays above 3, a start code at
                                                // offset 0 never matches, so the first part is never
                                                // empty.
                                                for (int j = info.size - 1; j >= 0 && j > 3; j--) {
                                                    if (encoderOutputByteArray[j] == 1 && encoderOutputByteArray[j - 1] == 0 && encoderOutputByteArray[j - 2] == 0 && encoderOutputByteArray[j - 3] == 0) {
                                                        // E.g. with info.size 30 and a start code ending at
                                                        // j 18, bytes 0 to 14 go to spsb and the 15 bytes
                                                        // from 15 on go to ppsb.
                                                        spsb = ByteBuffer.allocate(j - 3);
                                                        ppsb = ByteBuffer.allocate(info.size - (j - 3));
                                                        spsb.put(encoderOutputByteArray, 0, j - 3).position(0);
                                                        ppsb.put(encoderOutputByteArray, j - 3, info.size - (j - 3)).position(0);
                                                        break;
                                                    }
                                                }

                                                // Built from the requested size, with csd-0 and
                                                // csd-1 set only if the split found a start code.
                                                MediaFormat mOutputFormat = MediaFormat.createVideoFormat(avcMime, resultWidth, resultHeight);
                                                if (spsb != null && ppsb != null) {
                                                    mOutputFormat.setByteBuffer("csd-0", spsb);
                                                    mOutputFormat.setByteBuffer("csd-1", ppsb);
                                                }
                                                videoTrackIndex = mediaMuxer.addTrack(mOutputFormat, false);
                                            }
                                        } else {
                                            // Ordinary encoded frames go to the track added above.
                                            mediaMuxer.writeSampleData(videoTrackIndex, encoderOutputBuffer, info, false);
                                        }
                                    }
                                    videoEnd = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                                    videoEncoder.releaseOutputBuffer(outputIndex, false);
                                    running3 += System.currentTimeMillis() - encoderStartTime;
                                    // encoder finished "encode" a frame, start next loop
                                    continue;
                                }

                                // 解码器输出
                                long decoderStartTime = System.currentTimeMillis();
                                boutputIndex = videoDecoder.dequeueOutputBuffer(info, 2500);
                                if (boutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                    decoderOutputAvailable = false;
                                } else if (boutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    logInfo("[Running 2] :: decoder output INFO_OUTPUT_BUFFERS_CHANGED");
                                } else if (boutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    videoTrackFormat = videoDecoder.getOutputFormat();
                                    logInfo("[Running 2] :: decoder output - new Format = " + videoTrackFormat);
                                } else if (boutputIndex < 0) {
                                    throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " + boutputIndex);
                                } else {
                                    // Empty decoder buffers, such as a bare end-of-stream, are
                                    // released without rendering.
                                    boolean doRender = (info.size != 0);
                                    videoDecoder.releaseOutputBuffer(boutputIndex, doRender);
                                    if (doRender) {
                                        boolean errorWait = false;
                                        try {
                                            // If the frame never reaches the surface, it is
                                            // neither drawn nor sent to the encoder, and encoding
                                            // continues with the next frame.
                                            outputSurface.awaitNewImage();
                                        } catch (Exception e) {
                                            errorWait = true;
                                            logInfo("[Running 2] :: decoder output - awaitNewImage err");
                                            e.printStackTrace();
                                        }

                                        if (!errorWait) {
                                            outputSurface.drawImage(false);
                                            // Scales the microsecond timestamp by 1000, i.e. to
                                            // nanoseconds, for the encoder surface frame.
                                            inputSurface.setPresentationTime(info.presentationTimeUs * 1000);
                                            // Both values are microseconds, e.g. 5000000 over a
                                            // duration of 10000000 gives 0.5, reported as 50.
                                            float donePercent = (float) info.presentationTimeUs / duration;
                                            listener.onProgress(donePercent * 100);
                                            inputSurface.swapBuffers();
                                        }
                                    }

                                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        decoderOutputAvailable = false;
                                        logInfo("[Running 2] :: decoder stream end");
                                        // Tells the surface-fed encoder no more frames come; its
                                        // end-of-stream output then ends the outer loop.
                                        videoEncoder.signalEndOfInputStream();
                                    }
                                }
                                running2 += System.currentTimeMillis() - decoderStartTime;
                            }
                        }
                        long stageEndTime = System.currentTimeMillis();
                        wholeStageTime = stageEndTime - wholeStageTime;
                    } catch (Exception e) {
                        error = true;
                        logError("[Running whole] :: " + e.getMessage(), e);
                    }

                    // Unselecting the video track keeps its samples out of the later audio copy on
                    // the same extractor.
                    extractor.unselectTrack(videoIndex);
                    if (outputSurface != null) {
                        outputSurface.release();
                    }

                    if (inputSurface != null) {
                        inputSurface.release();
                    }

                    if (videoDecoder != null) {
                        // Each codec is stopped before release, the decoder first, after both
                        // surfaces are gone.
                        videoDecoder.stop();
                        videoDecoder.release();
                    }

                    if (videoEncoder != null) {
                        videoEncoder.stop();
                        videoEncoder.release();
                    }
                }
            } else {
                logInfo("[Running whole] :: resultWidth equals to originalWidth !");
                params.setOutputSize(resultWidth, resultHeight);
                mediaMuxer = new MovieMuxer().configure(params);
                // Passing -1 as the start time makes copyTrack return -1, so startVidXis stays -1
                // and the audio below starts from 0.
                startVidXis = copyTrack(extractor, mediaMuxer, info, -1, -1, false);
            }

            // 音频copy过程
            if (!error) {
                audioTime = System.currentTimeMillis();
                // A negative offset copies audio to its end with no cut-off.
                copyTrack(extractor, mediaMuxer, info, startVidXis, -1, true);
                audioTime = System.currentTimeMillis() - audioTime;
            }
        } catch (Exception e) {
            logInfo("[Running whole] :: " + e.getMessage());
            e.printStackTrace();
            error = true;
        } finally {
            // Runs after success or failure, so the extractor is freed and finishMovie runs even
            // after an error, with its own failure only logged.
            if (extractor != null) {
                extractor.release();
            }
            if (mediaMuxer != null) {
                try {
                    finishMove = System.currentTimeMillis();
                    mediaMuxer.finishMovie();
                    finishMove = System.currentTimeMillis() - finishMove;
                } catch (Exception e) {
                    logInfo("[Running whole] :: " + e.getMessage());
                }
            }
            logInfo("[Running whole] compress completed");
        }

        long totalTime = System.currentTimeMillis() - startTime;
        logInfo(String.format(Locale.getDefault(), "耗时统计 :: 准备耗时：%d, 视频一阶段：%d, 视频二阶段：%d，视频三阶段：%d, 音频：%d， finishMovie：%d, 总时间：%d",
                prepare, running1, running2, running3, audioTime, finishMove, totalTime));
        // sub is the time no stage measured, so totalTime - sub just gives back the sum of the
        // stages.
        long sub = totalTime - (prepare + running1 + running2 + running3 + audioTime + finishMove);
        logInfo("耗时统计 :: 各阶段合计: " + (totalTime - sub) + " , 与总时间相差: " + sub);
        // Compares the three measured video stages against the wall time of the whole transcoding
        // loop.
        long sub2 = wholeStageTime - (running1 + running2 + running3);
        logInfo("耗时统计 :: 视频123合计: " + (wholeStageTime - sub2) + " , 与搂住三阶段相差: " + sub2);

        logDebug("=================  end ===============");

        if (error) {
            // A failed run deletes any partial output before reporting onDownloadFinish.
            dstPath.delete();
            listener.onDownloadFinish(sourcePath, destinationPath);
        } else {
            listener.onDownloadStart(sourcePath, destinationPath);
        }
    }

    /**
     * @param isAudio   是否为音频
     * @return 返回选定track的index, 若没有找到返回-5
     */
    public final int selectTrack(MediaExtractor extractor, boolean isAudio) {
        // Scans tracks in index order and stops at the first whose mime starts with audio/ or
        // video/; later matching tracks are never chosen.
        int numTracks = extractor.getTrackCount();
        // -5 stays as the result when no track matches, and callers treat any negative value as no
        // track.
        int mime_index = -5;
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (isAudio) {
                if (mime != null && mime.startsWith("audio/")) {
                    mime_index = i;
                    break;
                }
            } else {
                if (mime != null && mime.startsWith("video/")) {
                    mime_index = i;
                    break;
                }
            }
        }

        return mime_index;
    }

    // Copies the samples of the selected track into the muxer; returns the first sample time read after a seek, or -1.
    @SuppressLint("WrongConstant")
    public final long copyTrack(MediaExtractor extractor, MovieMuxer mediaMuxer, MediaCodec.BufferInfo info, long lastLastVideoTime, long offset, boolean isAudio) throws Exception {
        logDebug("[Running whole] :: readAndWriteTrack");
        // Stays -1 unless a positive start time is given; then it holds the time of the first
        // sample read after the seek.
        long first_vid_start = -1;
        int mime_index = selectTrack(extractor, isAudio);

        if (mime_index >= 0) {
            extractor.selectTrack(mime_index);
            MediaFormat format = extractor.getTrackFormat(mime_index);
            // A track is added to the muxer only when a matching source track exists.
            int muxer_track_index = mediaMuxer.addTrack(format, isAudio);
            // getInteger throws if the format lacks this key, and the exception reaches compress,
            // which marks the run as failed.
            int maxChunkSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            // Seeks to the sync sample at or before the given time, so the first copied sample can
            // be earlier than that time.
            if (lastLastVideoTime > 0) {
                extractor.seekTo(lastLastVideoTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }

            // One direct buffer sized to the largest sample is reused for every read; each write
            // happens before the next read overwrites it.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(maxChunkSize);
            boolean isEnd = false;
            while (!isEnd) {
                int trackIndex = extractor.getSampleTrackIndex();
                if (trackIndex == mime_index) {
                    info.size = extractor.readSampleData(byteBuffer, 0);
                    // A negative size marks the end of the track; size is reset to 0 so no caller
                    // later sees a negative size in info.
                    if (info.size < 0) {
                        info.size = 0;
                        isEnd = true;
                    } else {
                        info.presentationTimeUs = extractor.getSampleTime();
                        if (lastLastVideoTime > 0 && first_vid_start == -1) {
                            first_vid_start = info.presentationTimeUs;
                        }
                        // offset works as an exclusive end time: a sample at or after it stops the
                        // copy, and a negative offset means no end.
                        if (offset < 0 || info.presentationTimeUs < offset) {
                            info.offset = 0;
                            // The extractor's sample flags, such as sync, are passed to the muxer
                            // unchanged.
                            info.flags = extractor.getSampleFlags();
                            mediaMuxer.writeSampleData(muxer_track_index, byteBuffer, info, isAudio);
                            extractor.advance();
                        } else {
                            isEnd = true;
                        }
                    }
                } else if (trackIndex == -1) {
                    isEnd = true;
                }
            }

            // Unselecting here leaves the extractor with no tracks selected, so a later copyTrack
            // call reads only the track it selects.
            extractor.unselectTrack(mime_index);
        }
        return first_vid_start;
    }

    // logging is disabled
    public final void logInfo(String msg) {
    }

    /**
     * Drops both the message and the throwable, like logInfo; only the printStackTrace calls in
     * compress still print anything.
     */
    public final void logError(String msg, Throwable e) {
    }

    public final void logDebug(String msg) {
    }

}
