package app.reader;

/**
 * One chapter title found in a text file and where it starts.
 */
public class Chapter {
    /** -1: the file has no chapter; -2: the chapter is not read yet. */
    private final int index;
    private final String title;
    private final int startParagraphIndex;
    /** Where the title line starts: character offset for a file read whole, else byte offset in the file. */
    private final long startPosition;
    /** Characters of the paragraphs before the title (line breaks not counted). */
    private final int wordOffset;

    public Chapter(int index, String title, int startParagraphIndex, long startPosition, int wordOffset) {
        this.index = index;
        this.title = title;
        this.startParagraphIndex = startParagraphIndex;
        this.startPosition = startPosition;
        this.wordOffset = wordOffset;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getStartParagraphIndex() {
        return startParagraphIndex;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public int getWordOffset() {
        return wordOffset;
    }
}
