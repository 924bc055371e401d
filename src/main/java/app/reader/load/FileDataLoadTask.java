/*
 * Second load step: finds chapter titles in the text file, then hands off to the config step. With
 * loadAll, every non-empty line is decoded and stored in a ContentBuffer in one pass, and a title
 * is tried on each. Otherwise only the first 512KB is memory-mapped and scanned for up to ten
 * titles; startBackgroundRead can later scan the rest on a ChapterReaderThread that reports each
 * title through onUpdate. Success runs TxtConfigInitTask on the calling thread. Failures reach
 * callback.onError, and in the chunked path that call is made inside readRandomChapters.
 */
package app.reader.load;

import com.hw.txtreaderlib.bean.LoadErrorEnum;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import txtbean.ReaderTask;

import app.reader.Chapter;
import app.reader.ContentBuffer;
import app.reader.LineIndex;
import app.reader.ReaderContext;
import txtlisten.LoadCallback;
import app.reader.util.LogUtil2;
import app.reader.util.TextLayoutUtil;

public class FileDataLoadTask implements ReaderTask {

    /**
     * Upper bound on how many bytes of the file the background scan maps: 50 * 1024 * 1024 =
     * 52,428,800.
     */
    public static final int MAX_FILE_BYTES = 50 * 1024 * 1024; // 50MB
    public static final int CHAPTER_COUNT = 10;
    /**
     * Cap on the total chapter count in the background scan. Passing this value as maxCount to
     * readRandomChapters also makes it mark the context active and report success.
     */
    public static final int MAX_PAGE_COUNT = 5000;
    /**
     * Size of the first mapped window, 524,288 bytes, starting at file offset 0.
     */
    public static final int CHUNK_SIZE = 512 * 1024; // 512KB
    public String tag = "FileDataLoadTask";

    public LoadCallback callback;

    /**
     * True reads the whole file line by line; false scans memory-mapped chunks. TxtFileLoader
     * passes the file's smallFile flag here.
     */
    public boolean loadAll;
    public ReaderContext readerContext;

    public FileDataLoadTask(LoadCallback callback, ReaderContext readerContext, boolean loadAll) {
        this.callback = callback;
        this.loadAll = loadAll;
        this.readerContext = readerContext;
    }

    @Override
    public void run() {

        if (loadAll) {
            ContentBuffer pageCache = new ContentBuffer();
            ArrayList<Chapter> pages = new ArrayList<>();

            callback.log(tag, "2. start read file data");

            // The buffers are filled locally and stored on the context only after the whole read
            // succeeds, so a failed read leaves the context's earlier page cache and chapters in
            // place.
            if (readWholeFile(readerContext.getReader().path, readerContext.getReader().charset, pageCache, pages)) {
                callback.log(tag, "2. read file data success");

                readerContext.setPageCache(pageCache);
                readerContext.setPages(pages);

                // In this path the context becomes active before layout. The chunked path sets it
                // only from readRandomChapters with MAX_PAGE_COUNT or at the end of
                // ChapterReaderThread.
                readerContext.setActive(true);

                new TxtConfigInitTask(callback, readerContext).run();
            } else {
                callback.onError(LoadErrorEnum.InitError);
                callback.log(tag, "2. ReadData fail on FileDataLoadTask");
            }
        } else {
            List<Chapter> pages = new ArrayList<>();

            callback.log(tag, "2. start read file chapter data [RANDOM]");

            // Scans from offset 0 with a 512KB window for at most ten titles and adds them to the
            // list. Files that reach this branch from TxtFileLoader are over 5MB, so the window
            // lies inside the file.
            if (readRandomChapters(readerContext.getReader().path, readerContext.getReader().charset, pages, 0, CHUNK_SIZE, CHAPTER_COUNT, true)) {

                callback.log(tag, "2. read file chapter data success [RANDOM]");
                readerContext.setPages(pages);

                new TxtConfigInitTask(callback, readerContext).run();
            } else {
                // Only logged here, because readRandomChapters has already sent onError for an
                // IOException. No config step runs.
                callback.log(tag, "2. ReadData chapter fail on FileDataLoadTask [RANDOM]");
            }
        }

    }

    /**
     * Reads the file in the given charset line by line. Each non-empty line is stored in l under a
     * running index, and a Chapter is appended whenever newChapterTitle returns one. Returns false
     * on an encoding, missing-file or other IO error, in which case pages and l may hold the lines
     * read so far. The reader is closed in finally on every path.
     */
    public final Boolean readWholeFile(String filePath, String charset, LineIndex l, List<Chapter> pages) {
        File file = new File(filePath);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));

            String line;

            int start = 0;
            int chapterCount = 0;

            // 顺序读取
            while (true) {
                line = br.readLine();
                if (line == null) {
                    break;
                }

                // Empty lines are dropped and do not advance start; for lines "A", "", "B" the
                // stored indexes are 0 and 1.
                if (line.length() > 0) {
                    // l's count is taken before putLine stores this line, so the value passed
                    // reflects only earlier lines.
                    Chapter chapter = TextLayoutUtil.newChapterTitle(line, l.getCharCount(), start, chapterCount);

                    l.putLine(start, line);

                    if (chapter != null) {
                        // chapterCount is the index given to the next title, so titles are
                        // numbered 0, 1, 2 in file order.
                        chapterCount++;

                        pages.add(chapter);
                    }

                    start++;
                }

            }
        } catch (UnsupportedEncodingException e) {
            LogUtil2.log(tag, "2. UnsupportedEncodingException:" + e.toString());

            return false;
        } catch (FileNotFoundException e) {
            LogUtil2.log(tag, "2. FileNotFoundException:" + e.toString());

            return false;
        } catch (IOException e) {
            callback.log(tag, "2. IOException:" + e.toString());

            return false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Maps length bytes of the file read-only from startPlace and walks them line by line. Each
     * non-empty trimmed line that newChapterTitleAt accepts becomes a Chapter positioned at the
     * line's file offset. The walk stops at the end of the window or once the count reaches
     * maxCount. With updatePage the chapters go into pages; otherwise each is sent through
     * callback.onUpdate. An IOException calls onError and returns false.
     */
    public final Boolean readRandomChapters(String filePath, String charset, List<Chapter> pages, long startPlace, int length, int maxCount, boolean updatePage) {
        File file = new File(filePath);

        callback.log(tag, "2. start to read Chapter Data");
        callback.log(tag, "2. --file Charset:" + charset);

        MappedByteBuffer inputBuffer = null;
        RandomAccessFile access = null;

        try {
            access = new RandomAccessFile(file, "r");
            FileChannel fc = access.getChannel();
            inputBuffer = fc.map(FileChannel.MapMode.READ_ONLY, startPlace, length);

            // Numbering continues from the chapters already in the list, and those count toward
            // maxCount. A list already holding ten entries with maxCount 10 reads nothing.
            int i = pages.size();

            int start;
            byte[] data;
            String titleLine;
            Chapter chapter;
            while (inputBuffer.hasRemaining() && i < maxCount) {
                start = inputBuffer.position();
                // The loop ends only through hasRemaining or the count, so it relies on
                // readLineAfter moving the buffer position forward past the line.
                data = TextLayoutUtil.readLineAfter(inputBuffer, inputBuffer.limit(), inputBuffer.position());

                if (data.length > 0) {
                    // The Chapter built next gets start + startPlace as its file offset; for
                    // example, position 100 in a window mapped from 2,000,000 gives 2,000,100.
                    titleLine = (new String(data, charset)).trim();
                    //保存章节标题
                    chapter = TextLayoutUtil.newChapterTitleAt(titleLine, start + startPlace, i);

                    if (chapter != null) {
                        i++;

                        if (updatePage) {
                            pages.add(chapter);
                        } else {
                            callback.onUpdate(tag, chapter);
                        }
                    }
                }
            }

            // Only a scan whose maxCount equals MAX_PAGE_COUNT finishes loading here. run passes
            // CHAPTER_COUNT, so its first scan does not.
            if (MAX_PAGE_COUNT == maxCount) {
                readerContext.setActive(true);
                callback.onSuccess();
            }

        } catch (IOException e) {
            callback.log(tag, "2. Read chapter exception [RANDOM]");
            // log error
            callback.onError(LoadErrorEnum.InitError);

            return false;
        } finally {
            if (inputBuffer != null) {
                inputBuffer.clear();
            }
            if (access != null) {
                try {
                    access.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Starts a ChapterReaderThread that scans the file after the last chapter found so far. Does
     * nothing in whole-file mode or when no chapter has been found.
     */
    public void startBackgroundRead() {
        List<Chapter> pages = readerContext.getPages();

        if (pages != null && !pages.isEmpty() && !loadAll) {
            final Chapter chapter = pages.get(pages.size() - 1);

            final long read_start = chapter.getStartPosition() + 6;

            // Example: an 8MB file (8,388,608 bytes) whose last chapter starts at 400,000 gives
            // read_start 400,006 and read_length 7,988,602. A file over 50MB is capped at
            // 52,428,800 before the subtraction.
            final int left_bytes = readerContext.getReader().length > MAX_FILE_BYTES ? MAX_FILE_BYTES : (int) readerContext.getReader().length;
            final int read_length = (int) (left_bytes - read_start);

            // The thread is kept on readerContext.worker. It checks isInterrupted between lines
            // and stops early once interrupted.
            readerContext.worker = new ChapterReaderThread(readerContext.getPages(), read_start, read_length);
            readerContext.worker.start();
        }
    }

    /**
     * Background scan of the file from offset onward. Each new chapter is reported through
     * callback.onUpdate rather than added to chapters, which only supplies the starting count.
     * Numbering continues from that count up to MAX_PAGE_COUNT in total.
     */
    public class ChapterReaderThread extends Thread {

        public List<Chapter> chapters;
        public long offset;
        public int length;

        public ChapterReaderThread(List<Chapter> chapters, long offset, int length) {
            this.chapters = chapters;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public void run() {

            File file = new File(readerContext.getReader().path);

            callback.log(tag, "2. start to read Chapter Data");
            callback.log(tag, "2. --file Charset:" + readerContext.getReader().charset);

            MappedByteBuffer buffer = null;
            FileChannel fc;
            RandomAccessFile access = null;

            try {
                long maxLength = readerContext.getReader().length - offset;

                // The mapped size is the bytes remaining from offset, capped at MAX_FILE_BYTES.
                maxLength = maxLength < MAX_FILE_BYTES ? readerContext.getReader().length - offset : MAX_FILE_BYTES;

                access = new RandomAccessFile(file, "r");

                fc = access.getChannel();

                buffer = fc.map(FileChannel.MapMode.READ_ONLY, offset, maxLength);

                // read
                int count = chapters.size();

                while (buffer.hasRemaining() && count < MAX_PAGE_COUNT) {
                    // Checked once per line: an interrupt releases the reader context and returns
                    // without calling onSuccess or onError.
                    if (isInterrupted()) {
                        readerContext.release();
                        return;
                    }

                    int start = buffer.position();
                    byte[] data = TextLayoutUtil.readLineAfter(buffer, buffer.limit(), buffer.position());

                    if (data.length > 0) {
                        String titleLine = (new String(data, readerContext.getReader().charset)).trim();
                        //章节标题
                        Chapter chapter = TextLayoutUtil.newChapterTitleAt(titleLine, start + offset, count);
                        if (chapter != null) {
                            count++;

                            callback.onUpdate(tag, chapter);
                        }
                    }
                }

                // Reached when the window is exhausted or MAX_PAGE_COUNT chapters exist; the
                // context is marked active before onSuccess.
                readerContext.setActive(true);

                callback.onSuccess();

            } catch (IOException e) {
                e.printStackTrace();

                // An IOException from mapping or reading reports InitError, and the context is not
                // marked active.
                callback.onError(LoadErrorEnum.InitError);
            } finally {
                if (buffer != null) {
                    buffer.clear();
                }
                if (access != null) {
                    try {
                        access.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
