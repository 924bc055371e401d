package app.reader;

/**
 * The text file a reader session opened.
 */
public class FileInfo {
    public String path;
    /** Title shown for the book: the given title, else the file name. */
    public String name;
    public String charset;
    /** Bytes of the file. */
    public long length;
    /** Read whole into memory (positions are character offsets), else paged from the file (byte offsets). */
    public boolean smallFile;
    public int chapterCount;
    /** Where reading starts in a file read whole: character offset within paragraph startIndex. */
    public int startOffset;
    public int startIndex;

    @Override
    public String toString() {
        return "FileInfo{path=" + path + ", name=" + name + ", charset=" + charset + ", length=" + length
                + ", smallFile=" + smallFile + ", startIndex=" + startIndex + ", startOffset=" + startOffset + '}';
    }
}
