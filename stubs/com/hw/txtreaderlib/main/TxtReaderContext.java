// Stand-in for the reading session of the TxtReader library (com.hw.txtreaderlib, JitPack only):
// the text read from the file, its paragraphs and chapters, the page shown and the text size. The
// app calls the library's short accessor names (a, d, f, g, k, l), kept here.
package com.hw.txtreaderlib.main;

import com.hw.txtreaderlib.bean.Chapter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TxtReaderContext {
    /** A line that opens a chapter, e.g. "第十二章 归来" or "Chapter 3". */
    private static final Pattern CHAPTER_TITLE = Pattern.compile(
            "^\\s*(第[0-9零一二三四五六七八九十百千万两]+[章节回卷集部篇]|Chapter\\s+\\d+|CHAPTER\\s+\\d+).{0,30}$");

    /** What is known of the file. */
    public static class FileMsg {
        /** Characters of the whole text. */
        public long a;
        /** File name without folder. */
        public String c;
        /** Whether chapters are located by paragraph index (the whole file is read at once). */
        public boolean i;
        public String path;
    }

    /** The paragraphs (lines) of the text. */
    public static class ParagraphData {
        final List<String> paragraphs = new ArrayList<>();
        /** Character position where each paragraph starts. */
        final List<Long> starts = new ArrayList<>();
        int words;

        /** Characters of all paragraphs, line breaks not counted. */
        public int c() {
            return words;
        }

        int indexOf(long position) {
            int lo = 0, hi = starts.size() - 1;
            while (lo < hi) {
                int mid = (lo + hi + 1) >>> 1;
                if (starts.get(mid) <= position) {
                    lo = mid;
                } else {
                    hi = mid - 1;
                }
            }
            return Math.max(lo, 0);
        }
    }

    /** Text settings. */
    public static class Config {
        /** Text size in px. */
        public int a = 44;
    }

    /** A page: the characters [start, end) of the text. */
    public static class Page {
        long start;
        long end;

        public long f() {
            return start;
        }
    }

    public static class PageData {
        final Page current = new Page();

        public Page d() {
            return current;
        }
    }

    String text = "";
    List<Chapter> chapters = new ArrayList<>();
    final FileMsg fileMsg = new FileMsg();
    final ParagraphData paragraphData = new ParagraphData();
    final PageData pageData = new PageData();
    final Config config = new Config();

    /** Reads the file and splits it into paragraphs and chapters. */
    void load(String path) throws IOException {
        File file = new File(path);
        String content = decode(Files.readAllBytes(file.toPath()));
        List<Chapter> found = new ArrayList<>();
        paragraphData.paragraphs.clear();
        paragraphData.starts.clear();
        int words = 0;
        long position = 0;
        for (String line : content.split("\n", -1)) {
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            int index = paragraphData.paragraphs.size();
            if (CHAPTER_TITLE.matcher(line).matches()) {
                found.add(new Chapter(found.size(), line.trim(), index, position, words));
            }
            paragraphData.paragraphs.add(line);
            paragraphData.starts.add(position);
            words += line.length();
            position += line.length() + 1;
        }
        text = String.join("\n", paragraphData.paragraphs);
        paragraphData.words = words;
        chapters = found;
        fileMsg.a = text.length();
        fileMsg.c = file.getName();
        fileMsg.i = true;
        fileMsg.path = path;
    }

    /** UTF-8 when the bytes are valid UTF-8, else GBK (the usual encoding of Chinese text files). */
    private static String decode(byte[] bytes) {
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GBK"));
        }
    }

    /** The chapter the position lies in, or null before the first chapter. */
    Chapter chapterAt(long position) {
        Chapter result = null;
        for (Chapter chapter : chapters) {
            if (chapter.getStartPosition() > position) {
                break;
            }
            result = chapter;
        }
        return result;
    }

    /** Releases the text and chapters. */
    public void a() {
        text = "";
        chapters.clear();
        paragraphData.paragraphs.clear();
        paragraphData.starts.clear();
        paragraphData.words = 0;
        pageData.current.start = 0;
        pageData.current.end = 0;
    }

    /** The chapters, in text order. */
    public List<Chapter> d() {
        return chapters;
    }

    public FileMsg f() {
        return fileMsg;
    }

    public PageData g() {
        return pageData;
    }

    public ParagraphData k() {
        return paragraphData;
    }

    public Config l() {
        return config;
    }
}
