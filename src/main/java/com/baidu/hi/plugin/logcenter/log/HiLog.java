package com.baidu.hi.plugin.logcenter.log;

import android.content.Context;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Sends log calls to the native marsxlog library. init and write are overridden, so the FileLog
 * text stream is not used.
 */
public class HiLog extends FileLog {

  public static final int ZLIB_MODE = 0;
  public static final int ZSTD_MODE = 1;
  private static final String[] PUBLIC_KEYCHAIN = {
          "a8f02c4d868c16c4cb76f0d613568831230c4dbf292a8732fad2de84ff0935f76dcb5ec2336916ce5906277dccb176950c621d601ec61f007ee69b611838b322",
          "b730ab71021cf21cac432b214d33a8989039cb8b69e9064ffdab8467557c1923aacd0ba6bcdde17303284498aa99480cbd1098d22bd49a57e9bf73a4db3c8743",
          "8e2048dc68c1f1f3a8ecaa2eb60fcbbea67bf8e46e361e7c5cf067b4d8a52a9c62f7e12f112a5a44f7b38e687e90254867448344e35b18db0ea6d5415ec29f16"};
  /**
   * sync log sync mode sync write to file, may take more time but no log loss when crash. async
   * mode log write to memory cache and another thread flush cache to file. log may loss when crash.
   */
  public static final int AppenderModeAsync = 0;
  public static final int AppenderModeSync = 1;
  private static final int CLEAR_CACHE_DAYS = 0;
  private static final HashMap<String, Integer> LogTypeMapping = new HashMap<>();
  private static final int LEVEL_VERBOSE = 0;
  /**
   * ALL = 0; VERBOSE = 0; DEBUG = 1; INFO = 2; WARNING = 3; ERROR = 4; FATAL = 5; NONE = 6;
   */
  private static final int LEVEL_DEBUG = 1;
  private static final int LEVEL_INFO = 2;
  private static final int LEVEL_WARNING = 3;
  private static final int LEVEL_ERROR = 4;
  private static final int LEVEL_FATAL = 5;
  private static final int LEVEL_NONE = 6;

  static {
    // c++_shared is loaded before marsxlog, which links against it. A load failure makes class
    // initialization fail.
    System.loadLibrary("c++_shared");
    System.loadLibrary("marsxlog");
    // Maps the single-letter levels passed by FileLog. Any other string falls to WARNING in
    // getMappingTypeByString.
    LogTypeMapping.put("V", LEVEL_VERBOSE);
    LogTypeMapping.put("D", LEVEL_DEBUG);
    LogTypeMapping.put("I", LEVEL_INFO);
    LogTypeMapping.put("W", LEVEL_WARNING);
    LogTypeMapping.put("E", LEVEL_ERROR);
  }

  public final static int NO_FORMAT = 0, ALL_FORMAT = 1;
  private int keyIndex = 0;
  private long xlogInstancePtr = 0;

  /**
   * HiLog init : after set FileLog Init.
   * @param keyIndex       0-based key index
   */
  public HiLog(String filePath, String suffixType, int clearLogsTime, int keyIndex, boolean format) {
    this(filePath, suffixType, clearLogsTime, keyIndex, format, false);
  }

  public HiLog(String filePath, String suffixType, int clearLogsTime, int keyIndex, boolean format, boolean needDailyClean) {
    super(filePath, suffixType, clearLogsTime, format, needDailyClean);
    // Checked here so init() never indexes outside the key array. Valid values are 0 to length-1,
    // currently 0-2.
    if (keyIndex < 0 || keyIndex >= PUBLIC_KEYCHAIN.length) {
      throw new IndexOutOfBoundsException("Log key index out of range:" + keyIndex
              + ", enable value between: 0-" + (PUBLIC_KEYCHAIN.length - 1));
    }
    this.keyIndex = keyIndex;
  }

  private native static void appenderOpen(XLogConfig config);

  public static native void logWrite(XLoggerInfo loggerInfo, String log);

  /**
   * more performance for write logs;
   *
   * @param args keep same order of XLoggerInfo(except log)
   */
  public static native void logWrite2(long instancePtr, int level, String tag, String filename,
          String funcname, int line, int pid, long tid, long maintid, String log);

  /**
   * set the logLevel of xlog;
   * @param instancePtr
   * @param level 0, 1, 2, 3, 4, 5
   */
  public static native void setLogLevel(long instancePtr, int level);

  /**
   * Unlike openLogInstance, this leaves formatmode and opendailyclean at the XLogConfig defaults
   * and returns no instance pointer.
   */
  public void appenderOpen(int level, int mode, String cacheDir, String logDir,
          String nameprefix, String publicKey) {
    XLogConfig logConfig = new XLogConfig();
    logConfig.level = level;
    logConfig.mode = mode;
    logConfig.logdir = logDir;
    logConfig.nameprefix = nameprefix;
    logConfig.compressmode = ZLIB_MODE;
    logConfig.pubkey = publicKey;
    logConfig.cachedir = cacheDir;
    logConfig.cachedays = CLEAR_CACHE_DAYS;
    appenderOpen(logConfig);
  }

  public native void appenderClose();

  @Override
  public synchronized void close() {
    // Flushes synchronously before the native instance is released, so buffered async lines reach
    // the file.
    appenderFlush(xlogInstancePtr, true);
    releaseXlogInstance(toNamePrefix(getSuffixType()));
    // Clearing the flag makes the next write call init() and open a new instance.
    initialized.set(false);
  }

  // Shared with init(), so the instance opened there is the one released.
  private static String toNamePrefix(String suffixType) {
    final int beg = suffixType.indexOf('.');
    final int end = suffixType.lastIndexOf('.');
    return beg >= 0 && end != beg ? suffixType.substring(beg + 1, end) : suffixType;
  }

  public native void appenderFlush(long instancePtr, boolean isSync);

  public void appenderFlush(boolean isSync) {
    appenderFlush(xlogInstancePtr, isSync);
  }

  /**
   * get the logLevel of xlog
   *
   * @param instancePtr
   * @return logLevel 0, 1, 2, 3, 4, 5
   */
  public native int getLogLevel(long instancePtr);

  public int getMappingTypeByLevel() {
    int type = LEVEL_ERROR;
    // FileLog levels 2, 4, 8 and 16 map to DEBUG, INFO, WARNING and ERROR. Any other value,
    // including larger ones, maps to VERBOSE, and the default level 2 yields DEBUG.
    switch (super.getFileLogLevel()) {
      case 2:
        type = LEVEL_DEBUG;
        break;
      case 4:
        type = LEVEL_INFO;
        break;
      case 8:
        type = LEVEL_WARNING;
        break;
      case 16:
        type = LEVEL_ERROR;
        break;
      default:
        type = LEVEL_VERBOSE;
        break;
    }
    return type;
  }

  public int getMappingTypeByString(String type) {
    Integer ty = LogTypeMapping.get(type);
    return ty != null ? ty : LEVEL_WARNING;
  }

  /**
   * get the instancePtr from xlog
   *
   * @return instancePtr
   */
  public native long getXlogInstance(String nameprefix);

  public void logWrite2(int level, String tag, String filename, String funcname, int line, int pid,
          long tid, long maintid, String log) {
    logWrite2(xlogInstancePtr, level, tag, filename, funcname, line, pid, tid, maintid, log);
  }

  @Override
  public synchronized void init() {
    if (initialized.get()) {
      return;
    }
    // nameprefix is the text between the first and the last dot, so ".log.txt" gives "log". With
    // no dot or a single dot, such as ".txt", the suffix is used unchanged.
    String suffixType = toNamePrefix(getSuffixType());
    Context ctx = getContext();
    // setContext() must be called before the first write. Otherwise this throws from inside
    // write().
    if (ctx == null) {
      throw new NullPointerException("LogCenter:setContext failed");
    }
    // The mmap cache lives under "logs" in the app's internal files dir, apart from the output
    // directory.
    final String cacheDir = new File(ctx.getFilesDir(), "logs").getAbsolutePath();
    File file = new File(getFilePath());
    final int level = getMappingTypeByLevel();
    final String filePath = file.getPath();
    final String nameprefix = suffixType;
    // Async mode buffers in memory; as the AppenderModeAsync comment says, unflushed lines may be
    // lost on a crash.
    xlogInstancePtr = openLogInstance(level, AppenderModeAsync, cacheDir, filePath,
            nameprefix, PUBLIC_KEYCHAIN[keyIndex >= 0 && keyIndex < PUBLIC_KEYCHAIN.length ? keyIndex : 0],
            needFormat,
            needDailyClean);
    DebugLogUtil.i("cacheDir=" + cacheDir + ", logFilepath=" + file.getPath());
    initialized.set(true);
  }

  /**
   * open an Xlog instance by config params.
   *
   * @return the instancePtr
   */
  public long openLogInstance(int level, int mode, String cacheDir, String logdir,
          String nameprefix, String pubkey, boolean formatmode, boolean opendailyclean) {
    XLogConfig logConfig = new XLogConfig();
    logConfig.level = level;
    logConfig.mode = mode;
    logConfig.logdir = logdir;
    logConfig.nameprefix = nameprefix;
    logConfig.compressmode = ZLIB_MODE;
    logConfig.pubkey = pubkey;
    logConfig.cachedir = cacheDir;
    logConfig.cachedays = CLEAR_CACHE_DAYS;
    logConfig.formatmode = formatmode ? ALL_FORMAT : NO_FORMAT;
    logConfig.opendailyclean = opendailyclean;
    return newXlogInstance(logConfig);
  }

  public native long newXlogInstance(XLogConfig config);

  public native void releaseXlogInstance(String nameprefix);

  /**
   * 设置文件日志等级，并同步到xlog实例。
   */
  @Override
  public void setFileLogLevel(int level) {
    // super runs first so getMappingTypeByLevel reads the new level before it is passed to the
    // native instance.
    super.setFileLogLevel(level);
    setLogLevel(xlogInstancePtr, getMappingTypeByLevel());
  }

  /**
   * set AppenderMode
   *
   * @param instancePtr
   * @param isAppenderModeAsync 0,1
   */
  public native void setAppenderMode(long instancePtr, int isAppenderModeAsync);

  /**
   * open or close console log
   *
   * @param instancePtr
   * @param isOpen
   */
  public native void setConsoleLogOpen(long instancePtr, boolean isOpen);

  /**
   * max alive time of a single log file in seconds
   *
   * @param instancePtr
   * @param second
   */
  public native void setMaxAliveTime(long instancePtr, long second);

  public native void setMaxFileSize(long instancePtr, long fileSize);

  @Override
  public synchronized void write(String level, String tag, String message, Throwable tr) {
    // Unlike FileLog.write there is no catch here, so exceptions from init() reach the logging
    // call.
    if (!initialized.get()) {
      init();
    }
    // The thread name is passed as funcname, and tid and maintid as 0. The stack trace text is
    // appended to the message; Log.getStackTraceString returns "" for a null throwable.
    logWrite2(getMappingTypeByString(level), tag, "", Thread.currentThread().getName(), 0,
            android.os.Process.myPid(), 0, 0, message + getStackTraceString(tr));
  }

  /**
   * 结构体
   */
  public static class XLoggerInfo {

    public int level;
    public String tag;
    public String filename;
    public String funcname;
    public int line;
    public long pid;
    public long tid;
    public long maintid;
  }

  /**
   * 结构体;
   */
  public static class XLogConfig {

    public int level = LEVEL_INFO; // min log level
    public int mode = AppenderModeAsync; // AppenderModeAsync or AppenderModeSync
    public String logdir; // log dir path
    public String nameprefix; // name prefix to seperate from other instance
    public String pubkey = ""; // public key for log encryption
    public int compressmode = ZLIB_MODE; // ZLIB_MODE or ZSTD_MODE
    public int compresslevel = 6;
    public int cachedays = 0;  //cache file expired days
    public String cachedir; //mmap file dir
    public boolean opendailyclean = false;//是否支持跨天clean
    public int formatmode = ALL_FORMAT;//Formatter style :NO_FORMAT 最原始,ALL_FORMAT 增强
  }

}
