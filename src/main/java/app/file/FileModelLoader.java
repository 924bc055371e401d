package app.file;

import androidx.annotation.NonNull;

import com.dxmbumptech.glide.load.engine.s_2;

import app.decode.DecodeOptions;
import app.decode.Decoder;

import java.io.File;

/**
 * Accepts every file and ignores width, height and options. The file itself is the decoded result.
 */
public class FileModelLoader implements Decoder<File, File> {


    @Override
    public s_2<File> decode(@NonNull File file, int width, int height, @NonNull DecodeOptions options) {
        return new FileDataFetcher(file);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull DecodeOptions options) {
        return true;
    }
}
