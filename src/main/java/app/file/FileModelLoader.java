/*
 * Decodes a File into a resource that just holds that same File, ignoring the requested width,
 * height and options, and reports that every file can be handled.
 */
package app.file;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import app.decode.DecodeOptions;
import app.decode.Decoder;

import java.io.File;

public class FileModelLoader implements Decoder<File, File> {


    @Override
    public Resource<File> decode(@NonNull File file, int width, int height, @NonNull DecodeOptions options) {
        return new FileDataFetcher(file);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull DecodeOptions options) {
        return true;
    }
}
