/*
 * Exposes a status notification held in native memory, with a conversion id, status and progress
 * codes, and a chat id with a chat type. Each field has its own native getter and setter pair,
 * keyed by the stored pointer.
 */
package com.baidu.hi.elveren;

public class FileToKudocStatusNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public FileToKudocStatusNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FileToKudocStatusNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FileToKudocStatusNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads, such as the finalizer and an explicit caller, cannot both see a
   * nonzero pointer and free the struct twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FileToKudocStatusNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setConvertId(String value) {
    sessionJNI.FileToKudocStatusNotifyNotify_convertId_set(swigCPtr, this, value);
  }

  public String getConvertId() {
    return sessionJNI.FileToKudocStatusNotifyNotify_convertId_get(swigCPtr, this);
  }

  /**
   * Status, progress and chat type are plain ints whose ranges are not checked on the Java side.
   */
  public void setStatus(int value) {
    sessionJNI.FileToKudocStatusNotifyNotify_status_set(swigCPtr, this, value);
  }

  public int getStatus() {
    return sessionJNI.FileToKudocStatusNotifyNotify_status_get(swigCPtr, this);
  }

  public void setProgress(int value) {
    sessionJNI.FileToKudocStatusNotifyNotify_progress_set(swigCPtr, this, value);
  }

  public int getProgress() {
    return sessionJNI.FileToKudocStatusNotifyNotify_progress_get(swigCPtr, this);
  }

  /**
   * The chat id is a 64-bit long, unlike the int fields around it.
   */
  public void setChatId(long value) {
    sessionJNI.FileToKudocStatusNotifyNotify_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.FileToKudocStatusNotifyNotify_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.FileToKudocStatusNotifyNotify_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.FileToKudocStatusNotifyNotify_chatType_get(swigCPtr, this);
  }

  public FileToKudocStatusNotifyNotify() {
    this(sessionJNI.new_FileToKudocStatusNotifyNotify(), true);
  }

}
