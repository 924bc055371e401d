/*
 * Extends ChannelParam with a native record that holds one long, from, which is read and written
 * through sessionJNI using the address kept at this level. Lifetime follows the same owned-once
 * pattern as the other ChannelParam subtypes.
 */
package com.baidu.hi.elveren;

public class ChatTypingNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatTypingNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTypingNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatTypingNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Reached only when the inherited flag says this wrapper owns the record; because the flag
        // is cleared first, super.delete will not free it again.
        sessionJNI.delete_ChatTypingNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setFrom(long value) {
    sessionJNI.ChatTypingNotifyNotify_from_set(swigCPtr, this, value);
  }

  public long getFrom() {
    return sessionJNI.ChatTypingNotifyNotify_from_get(swigCPtr, this);
  }

  public ChatTypingNotifyNotify() {
    // Allocates and owns a new native record.
    this(sessionJNI.new_ChatTypingNotifyNotify(), true);
  }

}
