package nativelibs.amr;

import com.baidu.hi.utils.AmrEncodeUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the AMR codec of libSpeechEncodeUtils (com.baidu.hi.utils.AmrEncodeUtils). The speech
 * codec is not here. Encoding turns each 20 ms of 8 kHz 16-bit PCM (320 bytes; a shorter tail is
 * dropped) into a frame that carries no speech (type 15, "no data": its table-of-contents byte
 * alone). Decoding reads the AMR file frame by frame (its "#!AMR\n" header, each frame's type from
 * its table-of-contents byte) and each frame becomes 20 ms of silence in an 8 kHz mono 16-bit WAV,
 * so the WAV has the clip's length. A file that is not AMR, or ends inside a frame, is refused.
 */
@Implements(AmrEncodeUtils.class)
public class ShadowAmrEncodeUtils {

    private static final byte[] MAGIC = "#!AMR\n".getBytes();
    /** Payload bytes after the TOC byte, by frame type (AMR-NB). */
    private static final int[] FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};
    private static final int SAMPLES_PER_FRAME = 160;
    private static final int SAMPLE_RATE = 8000;

    /** Table-of-contents byte of a "no data" frame: type 15, quality bit set. */
    private static final byte NO_DATA_FRAME = (byte) 0x7C;

    @Implementation
    protected byte[] encode(byte[] pcm) {
        byte[] frames = new byte[pcm.length / (SAMPLES_PER_FRAME * 2)];
        Arrays.fill(frames, NO_DATA_FRAME);
        return frames;
    }

    @Implementation
    protected boolean decodeFile(String inputFile, String outputFile) {
        byte[] amr;
        try {
            amr = Files.readAllBytes(new File(inputFile).toPath());
        } catch (IOException e) {
            return false;
        }
        if (amr.length < MAGIC.length) {
            return false;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (amr[i] != MAGIC[i]) {
                return false;
            }
        }
        int frames = 0;
        for (int pos = MAGIC.length; pos < amr.length; frames++) {
            pos += 1 + FRAME_SIZES[(amr[pos] >> 3) & 0x0F];
            if (pos > amr.length) {
                return false;
            }
        }
        int dataLength = frames * SAMPLES_PER_FRAME * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLength);
        // as the library, it makes no folder: the output's folder must exist
        try (FileOutputStream stream = new FileOutputStream(outputFile)) {
            stream.write(header.array());
            stream.write(new byte[dataLength]);
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
