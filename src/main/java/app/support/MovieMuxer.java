package app.support;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.node.ChildNode;
import app.tree.ContainerNode;

/**
 * Writes an MP4 movie whose tracks may be added while samples are already being written: each
 * track keeps its samples in a scratch file beside the movie until finishMovie muxes them all.
 */
public class MovieMuxer implements ContainerNode {
    private final List<ChildNode> tracks = new ArrayList<>();
    private TranscodeParams params;

    public MovieMuxer configure(TranscodeParams params) {
        this.params = params;
        return this;
    }

    /** Returns the index writeSampleData takes for the track. */
    public synchronized int addTrack(MediaFormat format, boolean isAudio) throws IOException {
        File dir = params.getFile().getAbsoluteFile().getParentFile();
        tracks.add(new Track(format, isAudio, File.createTempFile("track", ".tmp", dir)));
        return tracks.size() - 1;
    }

    /** Keeps info.size bytes from info.offset of buffer as the track's next sample. */
    public synchronized void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info, boolean isAudio) throws IOException {
        Track track = (Track) tracks.get(trackIndex);
        ByteBuffer sample = buffer.duplicate();
        sample.limit(info.offset + info.size);
        sample.position(info.offset);
        track.write(sample, info);
    }

    /** Muxes every track into the movie file, then deletes the scratch files. */
    public synchronized void finishMovie() throws IOException {
        MediaMuxer muxer = new MediaMuxer(params.getFile().getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            muxer.setOrientationHint(params.getRotation());
            int[] indexes = new int[tracks.size()];
            for (int i = 0; i < tracks.size(); i++) {
                indexes[i] = muxer.addTrack(((Track) tracks.get(i)).format);
            }
            muxer.start();
            for (int i = 0; i < tracks.size(); i++) {
                ((Track) tracks.get(i)).writeTo(muxer, indexes[i]);
            }
            muxer.stop();
        } finally {
            muxer.release();
            ResourceUtils2.closeRecursively(this);
        }
    }

    @Override
    public List<ChildNode> m() {
        return tracks;
    }

    @Override
    public void close() {
        tracks.clear();
    }

    /** One track: its format and its samples in a scratch file. */
    static final class Track implements ChildNode, Closeable {
        final MediaFormat format;
        final boolean isAudio;
        final File file;
        final RandomAccessFile data;
        final List<long[]> samples = new ArrayList<>();
        int maxSize;

        Track(MediaFormat format, boolean isAudio, File file) throws IOException {
            this.format = format;
            this.isAudio = isAudio;
            this.file = file;
            this.data = new RandomAccessFile(file, "rw");
        }

        void write(ByteBuffer sample, MediaCodec.BufferInfo info) throws IOException {
            long position = data.length();
            data.seek(position);
            data.getChannel().write(sample);
            samples.add(new long[]{position, info.size, info.presentationTimeUs, info.flags});
            maxSize = Math.max(maxSize, info.size);
        }

        void writeTo(MediaMuxer muxer, int index) throws IOException {
            ByteBuffer buffer = ByteBuffer.allocateDirect(Math.max(maxSize, 1));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (long[] sample : samples) {
                buffer.clear();
                buffer.limit((int) sample[1]);
                data.getChannel().read(buffer, sample[0]);
                buffer.flip();
                info.set(0, (int) sample[1], sample[2], (int) sample[3]);
                muxer.writeSampleData(index, buffer, info);
            }
        }

        @Override
        public void close() throws IOException {
            data.close();
            file.delete();
        }
    }
}
