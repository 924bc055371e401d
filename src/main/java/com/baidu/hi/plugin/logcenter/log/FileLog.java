/*
 * Appends text log entries to one file in a log directory, filtered by a numeric level threshold,
 * and deletes files in that directory either by age or all at once. The constructors set the
 * directory, the suffix and the retention hours, and open picks the file name. The first write
 * lazily calls init, which creates the directory, the file and an auto-flushing PrintStream. close
 * and remove clear the initialized flag so that the next write reopens the stream.
 */
package com.baidu.hi.plugin.logcenter.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;
import com.baidu.hi.plugin.logcenter.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileLog implements ILog {

  /**
   * Renders the date as year-month-day and the time as hours:minutes:seconds, then the level, tag
   * and message. The same Date object feeds both %tF and %tT.
   */
  private static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s][%s]%s";
  private String LOG_FILE_PATH; // 默认为外部存储下的/baidu/im/sdk/
  private String LOG_FILE_NAME = "imsdk.log.txt";
  private PrintStream logStream;
  public final AtomicBoolean initialized = new AtomicBoolean(false);
  /**
   * Log.VERBOSE is 2, so by default every level is written. The four flags below are computed once
   * from this value, so setFileLogLevel must recompute them.
   */
  private int FILE_LOG_LEVEL = Log.VERBOSE;
  private boolean DEBUG = FILE_LOG_LEVEL <= Log.VERBOSE;
  private boolean INFO = FILE_LOG_LEVEL <= Log.INFO;
  private boolean WARN = FILE_LOG_LEVEL <= 8;
  private boolean ERROR = FILE_LOG_LEVEL <= 16;
  private String suffixType;
  private LogConstant.UPLOAD_TYPE uploadType;
  public boolean needFormat;
  private int clearLogsTime;        //以小时为单位，限制在[24, 720]小时
  public boolean needDailyClean; //是否支持跨天调用clean
  private Context context;

  public FileLog(String filePath, String suffixType, boolean format, boolean needDailyClean) {
    this(filePath, suffixType, LogConstant.UPLOAD_TYPE.NORMAL, 168, format, needDailyClean);
  }

  public FileLog(String filePath, String suffixType, int clearLogsTime, boolean format, boolean needDailyClean) {
    this(filePath, suffixType, LogConstant.UPLOAD_TYPE.NORMAL, clearLogsTime, format, needDailyClean);
  }

  public FileLog(String filePath, String suffixType, int clearLogsTime, boolean format) {
    this(filePath, suffixType, LogConstant.UPLOAD_TYPE.NORMAL, clearLogsTime, format, false);
  }

  /**
   * 构造函数
   *
   * @param filePath 日志路径
   * @param suffixType 后缀
   * @param uploadType 上传类型
   * @param clearLogsTime 小时为单位，限制在[24, 720]小时
   * @param format log文本是否需要格式化
   * @param needDailyClean 是否支持跨天调用clean
   */
  public FileLog(String filePath, String suffixType, LogConstant.UPLOAD_TYPE uploadType, int clearLogsTime,
      boolean format, boolean needDailyClean) {
    if (null != filePath && filePath.length() > 0) {
      LOG_FILE_PATH = filePath;
    } else {
      LOG_FILE_PATH = Environment.getExternalStorageDirectory() + "/baidu/im/sdk/";
    }
    if (null != suffixType && suffixType.length() > 0) {
      this.suffixType = suffixType;
    } else {
      this.suffixType = ".log.txt";
    }
    this.uploadType = uploadType;
    // Out-of-range retention is clamped, not rejected: 0 becomes 24 hours and 1000 becomes 720.
    // The (filePath, suffixType, format, needDailyClean) constructor passes 168.
    if (clearLogsTime < 24 || clearLogsTime > 720) {
      if (clearLogsTime > 720) {
        this.clearLogsTime = 720;
      } else {
        this.clearLogsTime = 24;
      }
    } else {
      this.clearLogsTime = clearLogsTime;
    }

    this.needFormat = format;
    this.needDailyClean = needDailyClean;
  }

  /**
   * Walks the tree and hands each regular file to FileUtil.deleteFile. Directories are only
   * listed, never passed on, and a null listFiles result is skipped.
   */
  private void deleteFile(File file) {
    if (file == null) {
      return;
    }

    if (file.isFile()) {
      DebugLogUtil.i("FileLog delete FilePath" + file);
      FileUtil.deleteFile(file);
    } else {
      File[] childFiles = file.listFiles();
      if (childFiles != null) {
        for (int i = 0; i < childFiles.length; i++) {
          deleteFile(childFiles[i]);
        }
      }
    }
  }

  /**
   * The hour factor is an int, but multiplying it by the long parameter yields a long: 168 hours
   * gives 604,800,000 ms, and 720 gives 2,592,000,000 ms, which would overflow an int.
   */
  private void deleteFileByTime(File file, long clearLogsTime) {
    // 日志保留时长，单位毫秒
    long cleanTime = 60 * 60 * 1000 * clearLogsTime;
    long currentTime = System.currentTimeMillis();
    if (file != null) {
      if (file.isFile()) {
        // A file is deleted only when it is strictly older than the retention window. Directories
        // are recursed into but never deleted.
        long modifyTime = file.lastModified();
        // 比较是否需要删除
        if ((currentTime - modifyTime) > cleanTime) {
          DebugLogUtil.i("FileLog deleteByTime FilePath" + file);
          FileUtil.deleteFile(file);
        }
      } else {
        File[] childFiles = file.listFiles();
        if (childFiles != null) {
          for (int i = 0; i < childFiles.length; i++) {
            deleteFileByTime(childFiles[i], clearLogsTime);
          }
        }
      }
    }
  }

  public void clear() {
    try {
      if (null != LOG_FILE_PATH && LOG_FILE_PATH.length() > 0) {
        deleteFileByTime(new File(LOG_FILE_PATH), clearLogsTime);
      }
    } catch (Throwable t) {
      DebugLogUtil.e("Clear File Log failed.", t);
    }
  }

  public void close() {
    // The flag is cleared first, so the next write calls init, which builds a new stream for the
    // current LOG_FILE_NAME.
    initialized.set(false);

    if (logStream != null) {
      logStream.close();
    }
  }

  @Override
  public void d(String outerTag, String outerMag) {
    if (DEBUG) {
      write("D", outerTag, outerMag, null);
    }
  }

  @Override
  public void e(String outerTag, String outerMag) {
    if (ERROR) {
      write("E", outerTag, outerMag, null);
    }
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();
    this.close();
  }

  @Override
  public void i(String outerTag, String outerMag) {
    if (INFO) {
      write("I", outerTag, outerMag, null);
    }
  }

  public synchronized void init() {
    // Repeated calls do nothing while the flag is set. On any exception the flag stays false, and
    // the next write retries.
    if (initialized.get()) {
      return;
    }
    try {
      File logPathFile = new File(LOG_FILE_PATH);
      if (!logPathFile.exists()) {
        logPathFile.mkdirs();
      }
      DebugLogUtil.i("FileLog initializing FilePath" + logPathFile);

      File logFile = new File(LOG_FILE_PATH, LOG_FILE_NAME);
      if (!logFile.exists()) {
        logFile.createNewFile();
      }
      DebugLogUtil.i("FileLog initializing FileName" + LOG_FILE_NAME);

      if (null != logStream) {
        logStream.close();
      }
      // The file is opened in append mode with auto-flush, so existing content is kept and each
      // println is flushed.
      logStream = new PrintStream(new FileOutputStream(logFile, true), true);
      initialized.set(true);
    } catch (Exception e) {
      DebugLogUtil.e(LOG_FILE_NAME + " init log stream failed", e);
    }
  }

  public void open(String fileName) {
    // A null or empty name falls back to imsdk; for example, open("app") with the default suffix
    // gives app.log.txt. The new name takes effect only at the next init, so an open stream keeps
    // its file.
    if (null == fileName || fileName.length() <= 0) {
      fileName = "imsdk";
      LOG_FILE_NAME = fileName + suffixType;
    } else {
      LOG_FILE_NAME = fileName + suffixType;
    }
    DebugLogUtil.i("FileLog open " + LOG_FILE_NAME);
  }

  public void remove() {
    try {
      if (null != LOG_FILE_PATH && LOG_FILE_PATH.length() > 0) {
        // The stream is closed before the files are deleted, and initialized is cleared, so the
        // next write recreates the directory and the file.
        close();
        deleteFile(new File(LOG_FILE_PATH));
      }
    } catch (Throwable t) {
      DebugLogUtil.e("Clear File Log failed.", t);
    }
  }

  public void setFileLogLevel(int level) {
    FILE_LOG_LEVEL = level;
    // With level 8, DEBUG and INFO are false but WARN and ERROR are true, so only w, e and wtf
    // write. Log.DEBUG (3) behaves like INFO, and any level above 16 silences all output.
    DEBUG = FILE_LOG_LEVEL <= Log.VERBOSE;
    INFO = FILE_LOG_LEVEL <= Log.INFO;
    WARN = FILE_LOG_LEVEL <= 8;
    ERROR = FILE_LOG_LEVEL <= 16;
  }

  @Override
  public void v(String outerTag, String outerMag) {
    if (DEBUG) {
      write("V", outerTag, outerMag, null);
    }
  }

  @Override
  public void w(String outerTag, String outerMag) {
    if (WARN) {
      write("W", outerTag, outerMag, null);
    }
  }

  public void write(String level, String tag, String message, Throwable tr) {
    if (tag == null) {
      tag = "";
    }
    if (message == null) {
      message = "";
    }

    try {
      if (!initialized.get()) {
        init();
      }

      // checkError flushes the stream and reports a past I/O error. If there was one, this entry
      // is dropped and the flag is cleared, so the next write reopens through init.
      if (initialized.get() && logStream != null && logStream.checkError() == false) {
        // Without formatting, only the message is written, and the level, tag and time are lost.
        if (needFormat) {
          Date time = new Date();
          logStream.printf(LOG_ENTRY_FORMAT, time, time, level, tag, message);
          logStream.println();
        } else {
          logStream.println(message);
        }

        if (tr != null) {
          tr.printStackTrace(logStream);
          logStream.println();
        }
      } else {
        initialized.set(false);
      }
    } catch (Exception ex) {
      // 写日志失败时忽略
    }
  }

  @Override
  public void wtf(String outerTag, String outerMag) {
    // wtf shares the ERROR threshold and writes level E, so its entries look like those from e.
    if (ERROR) {
      write("E", outerTag, outerMag, null);
    }
  }


  @Override
  public void d(String outerTag, String outerMag, Throwable throwable) {
    if (DEBUG) {
      write("D", outerTag, outerMag, throwable);
    }
  }

  @Override
  public void e(String outerTag, String outerMag, Throwable throwable) {
    if (ERROR) {
      write("E", outerTag, outerMag, throwable);
    }
  }

  @Override
  public void i(String outerTag, String outerMag, Throwable throwable) {
    if (INFO) {
      write("I", outerTag, outerMag, throwable);
    }
  }

  @Override
  public void v(String outerTag, String outerMag, Throwable throwable) {
    if (DEBUG) {
      write("V", outerTag, outerMag, throwable);
    }
  }

  @Override
  public void w(String outerTag, String outerMag, Throwable throwable) {
    if (WARN) {
      write("W", outerTag, outerMag, throwable);
    }
  }

  @Override
  public void wtf(String outerTag, String outerMag, Throwable throwable) {
    if (ERROR) {
      write("E", outerTag, outerMag, throwable);
    }
  }


  @Nullable
  public Context getContext() {
    return context;
  }

  public void setContext(@Nullable Context context) {
    // A null context is ignored rather than clearing the stored one. The application context is
    // kept, not the one passed in.
    if (context != null) {
      this.context = context.getApplicationContext();
    }
  }

  public int getFileLogLevel() {
    return FILE_LOG_LEVEL;
  }

  public String getFileName() {
    return LOG_FILE_NAME;
  }

  public String getFilePath() {
    return LOG_FILE_PATH;
  }

  @Override
  public String getStackTraceString(Throwable tr) {
    return Log.getStackTraceString(tr);
  }

  public String getSuffixType() {
    return suffixType;
  }

  public LogConstant.UPLOAD_TYPE getUploadType() {
    return uploadType;
  }

  /**
   * Affects only names built by later open calls; LOG_FILE_NAME keeps its current suffix.
   */
  public void setSuffixType(String suffixType) {
    this.suffixType = suffixType;
  }

  public void setUploadType(LogConstant.UPLOAD_TYPE uploadType) {
    this.uploadType = uploadType;
  }

}
