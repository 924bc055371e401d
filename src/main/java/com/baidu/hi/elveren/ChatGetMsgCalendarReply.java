/*
 * Java handle over a native ChannelParam subtype holding an ArrayOfInt of counts, accessed through
 * sessionJNI on swigCPtr.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgCalendarReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgCalendarReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgCalendarReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgCalendarReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgCalendarReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCounts(ArrayOfInt value) {
    sessionJNI.ChatGetMsgCalendarReply_counts_set(swigCPtr, this, ArrayOfInt.getCPtr(value), value);
  }

  public ArrayOfInt getCounts() {
    // Each call builds a fresh non-owning ArrayOfInt over the returned pointer, or returns null
    // when that pointer is 0. The array's memory is never freed through this view.
    long cPtr = sessionJNI.ChatGetMsgCalendarReply_counts_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfInt(cPtr, false);
  }

  public ChatGetMsgCalendarReply() {
    this(sessionJNI.new_ChatGetMsgCalendarReply(), true);
  }

}
