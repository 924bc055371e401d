// com.hw.txtreaderlib.main.TxtReaderView, a class of the txt-reader library whose rest the tree
// holds in app.reader (app.config5.BuildConfig names the library's package): the reader view the
// app's text reader screen holds. app.reader reads the file, finds its chapters and draws its
// pages; this view shows them page by page (see TxtReaderBaseView); no page-turn animation.
package com.hw.txtreaderlib.main;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import app.reader.Chapter;
import app.reader.LineIndex;
import app.reader.Page;
import app.reader.PageManager;
import app.reader.ReaderContext;
import app.reader.load.TxtFileLoader;
import app.reader.util.TaskExecutor;

public class TxtReaderView extends TxtReaderBaseView {
    public static final int SWITCH_BY_SLIDE = 0;
    public static final int SWITCH_BY_COVER = 1;

    private int pageSwitchMode = SWITCH_BY_SLIDE;

    public TxtReaderView(Context context) {
        super(context);
    }

    public TxtReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderContext getTxtReaderContext() {
        return readerContext;
    }

    /** Reads the file and draws its first page on the reader's worker; the callback is told on the main thread. */
    public void loadTxtFile(final String path, final LoadCallback callback) {
        applySize();
        TaskExecutor.getInstance().execute(() -> new TxtFileLoader().loadFile(path, null, readerContext, new txtlisten.LoadCallback() {
            @Override
            public void onSuccess() {
                mainHandler.post(() -> {
                    invalidate();
                    callback.onSuccess();
                });
            }

            @Override
            public void onUpdate(String step, Object obj) {
                mainHandler.post(() -> callback.onUpdate(step, obj));
            }

            @Override
            public void onError(com.hw.txtreaderlib.bean.LoadErrorEnum error) {
                mainHandler.post(() -> callback.onError(error));
            }
        }));
    }

    /** Shows the page at a position (character offset of a file read whole, else byte offset). */
    public void loadFromPos(long position, boolean fromSeekBar, boolean clearHistory) {
        showPage(position, fromSeekBar);
    }

    /** Shows the page at a paragraph and a character within it (files read whole). */
    public void loadFromProgress(int paragraphIndex, int charIndex, boolean clearHistory) {
        LineIndex lines = readerContext.getPageCache();
        if (lines == null || lines.getLineCount() == 0) {
            return;
        }
        int index = Math.max(0, Math.min(paragraphIndex, lines.getLineCount() - 1));
        showPage(lines.getLineStart(index) + charIndex, false);
    }

    /** Shows the paragraph at progress percent (0..100) of the text; may be called off the main thread. */
    public void loadBySeekBar(int progress) {
        if (readerContext.getReader() == null) {
            return;
        }
        PageManager pageManager = PageManager.getInstance();
        long position = pageManager.total(readerContext) * (long) Math.max(0, Math.min(progress, 100)) / 100;
        showPage(pageManager.paragraphStart(readerContext, position), true);
    }

    public void setPageSwitchByCover() {
        pageSwitchMode = SWITCH_BY_COVER;
    }

    public int getPageSwitchMode() {
        return pageSwitchMode;
    }

    public List<Chapter> getChapters() {
        return readerContext.getPages();
    }

    /** The chapter the shown page starts in, or null before the first chapter. */
    public Chapter getCurrentChapter() {
        Page page = readerContext.getEvents().getCurrent();
        List<Chapter> chapters = readerContext.getPages();
        if (page == null || chapters == null) {
            return null;
        }
        Chapter result = null;
        for (Chapter chapter : chapters) {
            if (chapter.getStartPosition() > page.getStartOffset()) {
                break;
            }
            result = chapter;
        }
        return result;
    }

    public void jumpToPreChapter() {
        Chapter chapter = neighbour(-1);
        if (chapter != null) {
            loadFromProgress(chapter.getStartParagraphIndex(), 0, true);
        }
    }

    public void jumpToNextChapter() {
        Chapter chapter = neighbour(1);
        if (chapter != null) {
            loadFromProgress(chapter.getStartParagraphIndex(), 0, true);
        }
    }

    public void jumpToPreChapterForRandomLoad() {
        Chapter chapter = neighbour(-1);
        if (chapter != null) {
            loadFromPos(chapter.getStartPosition(), false, true);
        }
    }

    public void jumpToNextChapterForRandomLoad() {
        Chapter chapter = neighbour(1);
        if (chapter != null) {
            loadFromPos(chapter.getStartPosition(), false, true);
        }
    }

    /** The chapter step places from the current one (before the first chapter, the first one counts as next). */
    private Chapter neighbour(int step) {
        List<Chapter> chapters = readerContext.getPages();
        if (chapters == null || chapters.isEmpty()) {
            return null;
        }
        Chapter current = getCurrentChapter();
        int index = current == null ? (step > 0 ? 0 : -1) : chapters.indexOf(current) + step;
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }
}
