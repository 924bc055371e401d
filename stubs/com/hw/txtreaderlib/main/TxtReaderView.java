// Stand-in for com.hw.txtreaderlib.main.TxtReaderView of the TxtReader library (JitPack only): the
// reader view the app's text reader screen holds. It reads a text file off the main thread, finds
// its chapters and shows it page by page (see TxtReaderBaseView); no page-turn animation.
package com.hw.txtreaderlib.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.hw.txtreaderlib.bean.Chapter;
import com.hw.txtreaderlib.bean.LoadErrorEnum;

import java.io.File;
import java.util.List;

public class TxtReaderView extends TxtReaderBaseView {
    public static final int SWITCH_BY_SLIDE = 0;
    public static final int SWITCH_BY_COVER = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pageSwitchMode = SWITCH_BY_SLIDE;

    public TxtReaderView(Context context) {
        super(context);
    }

    public TxtReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TxtReaderContext getTxtReaderContext() {
        return readerContext;
    }

    /** Reads the file on a worker thread; the callback is told on the main thread. */
    public void loadTxtFile(final String path, final LoadCallback callback) {
        new Thread(() -> {
            LoadErrorEnum error = null;
            if (path == null || !new File(path).isFile()) {
                error = LoadErrorEnum.FileNoExist;
            } else {
                try {
                    readerContext.load(path);
                } catch (Exception e) {
                    error = LoadErrorEnum.InitError;
                }
            }
            final LoadErrorEnum result = error;
            mainHandler.post(() -> {
                if (result != null) {
                    callback.onError(result);
                } else {
                    callback.onSuccess();
                }
            });
        }, "TxtReaderLoad").start();
    }

    /** Shows the page at a character position; clearHistory forgets the pages turned so far. */
    public void loadFromPos(long position, boolean fromSeekBar, boolean clearHistory) {
        showPage(position, clearHistory, fromSeekBar);
    }

    /** Shows the page at a paragraph and a character within it. */
    public void loadFromProgress(int paragraphIndex, int charIndex, boolean clearHistory) {
        List<Long> starts = readerContext.paragraphData.starts;
        if (starts.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(paragraphIndex, starts.size() - 1));
        showPage(starts.get(index) + charIndex, clearHistory, false);
    }

    /** Shows the paragraph at progress percent (0..100) of the text; may be called off the main thread. */
    public void loadBySeekBar(int progress) {
        long position = readerContext.text.length() * (long) Math.max(0, Math.min(progress, 100)) / 100;
        TxtReaderContext.ParagraphData data = readerContext.paragraphData;
        long start = data.starts.isEmpty() ? position : data.starts.get(data.indexOf(position));
        mainHandler.post(() -> showPage(start, true, true));
    }

    public void setPageSwitchByCover() {
        pageSwitchMode = SWITCH_BY_COVER;
    }

    public int getPageSwitchMode() {
        return pageSwitchMode;
    }

    public List<Chapter> getChapters() {
        return readerContext.d();
    }

    /** The chapter the shown page starts in, or null before the first chapter. */
    public Chapter getCurrentChapter() {
        return readerContext.chapterAt(readerContext.pageData.current.start);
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
        List<Chapter> chapters = readerContext.d();
        if (chapters.isEmpty()) {
            return null;
        }
        Chapter current = getCurrentChapter();
        int index = current == null ? (step > 0 ? 0 : -1) : chapters.indexOf(current) + step;
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }
}
