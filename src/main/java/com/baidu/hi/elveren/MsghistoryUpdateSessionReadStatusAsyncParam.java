/*
 * Wraps a native parameter object with an imid and a chat type, each read or written via
 * sessionJNI on the stored pointer. The no-argument constructor allocates the native object and
 * owns it. delete frees it only when owned, zeroes the pointer and then calls the base class's
 * delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSessionReadStatusAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSessionReadStatusAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateSessionReadStatusAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSessionReadStatusAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    // finalize goes through delete, so a wrapper already deleted by hand is not freed a second
    // time.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSessionReadStatusAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateSessionReadStatusAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateSessionReadStatusAsyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateSessionReadStatusAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateSessionReadStatusAsyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryUpdateSessionReadStatusAsyncParam() {
    this(sessionJNI.new_MsghistoryUpdateSessionReadStatusAsyncParam(), true);
  }

}
