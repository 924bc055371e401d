/*
 * Base for document converters that each run on their own thread: run calls prepare, cleanup and
 * convert in that order, and any exception from them is printed and sent to the listener's onError
 * as text. Subclasses set fileType and filePath and poll the cancelled flag between stages.
 */
package app.office.loader;

import android.content.Context;

/**
 * 文档解析器基类
 *
 */
public abstract class DocumentConverter extends Thread {
    public static final String TYPE_DOC = "doc";
    public static final String TYPE_XLS = "xls";
    public static final String TYPE_PPT = "ppt";
    public static final String TYPE_XLSX = "xlsx";

    public final Context context;
    public final app.office.source.OfficeCallback listener;
    public String fileType;
    public String filePath;
    /**
     * Written by cancel from another thread and read inside convert, hence volatile.
     */
    public volatile boolean cancelled;
    public final long startTime;

    public DocumentConverter(Context context, app.office.source.OfficeCallback listener) {
        this.context = context;
        this.listener = listener;
        startTime = 0;
    }

    public abstract void prepare() throws Exception;

    public abstract void cleanup() throws Exception;

    public abstract void convert() throws Exception;

    public abstract void cancel();

    @Override
    public void run() {
        try {
            prepare();
            cleanup();
            convert();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e.toString());
            }
        }
    }
}
