// Stand-in for the chapter entry of the TxtReader library (com.hw.txtreaderlib, JitPack only),
// which the app's reader screens name as chapter.Chapter and book.Chapter: one chapter title found
// in a text file and where it starts.
package com.hw.txtreaderlib.bean;

public class Chapter {
    /** -1: the file has no chapter; -2: the chapter is not read yet. */
    private final int index;
    private final String title;
    private final int startParagraphIndex;
    /** Character position of the title line in the whole text (line breaks counted). */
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

    public long getOffset() {
        return startPosition;
    }

    public int getWordOffset() {
        return wordOffset;
    }
}
