package app.reader;

/**
 * The non-empty lines (paragraphs) of a text file read whole, with the character offset where each starts.
 */
public interface LineIndex {
    void putLine(int index, String line);

    String getLine(int index);

    int getLineCount();

    /** Characters of all lines put so far, line breaks not counted. */
    int getCharCount();

    /** Character offset where line index starts. */
    int getLineStart(int index);

    /** The index of the line holding the character offset. */
    int indexOf(long offset);

    void clear();
}
