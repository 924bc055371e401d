package app.support;

import java.io.File;

/**
 * Where a transcoded movie is written, how it is turned and its picture size.
 */
public class TranscodeParams {
    private File file;
    private int rotation;
    private int width;
    private int height;

    public File getFile() {
        return file;
    }

    /** The movie file written. */
    public void setInputFile(File file) {
        this.file = file;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
