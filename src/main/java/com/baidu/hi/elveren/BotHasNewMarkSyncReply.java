/*
 * Holds a sync reply record behind sessionJNI that has only a hasNew flag. The flag is read and
 * written through sessionJNI on every access and is never cached in Java.
 */
package com.baidu.hi.elveren;

public class BotHasNewMarkSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public BotHasNewMarkSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BotHasNewMarkSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotHasNewMarkSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BotHasNewMarkSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setHasNew(boolean value) {
    sessionJNI.BotHasNewMarkSyncReply_hasNew_set(swigCPtr, this, value);
  }

  public boolean getHasNew() {
    return sessionJNI.BotHasNewMarkSyncReply_hasNew_get(swigCPtr, this);
  }

  public BotHasNewMarkSyncReply() {
    this(sessionJNI.new_BotHasNewMarkSyncReply(), true);
  }

}
