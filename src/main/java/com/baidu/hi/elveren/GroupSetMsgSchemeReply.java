/*
 * Wraps a handle to a reply with one int code, accessed through sessionJNI, and frees it through
 * the same ownership-guarded delete() as its sibling classes.
 */
package com.baidu.hi.elveren;

public class GroupSetMsgSchemeReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupSetMsgSchemeReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetMsgSchemeReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSetMsgSchemeReply obj) {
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
        // Runs only while this object owns the record, and at most once since the flag is cleared
        // just above.
        sessionJNI.delete_GroupSetMsgSchemeReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupSetMsgSchemeReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupSetMsgSchemeReply_code_get(swigCPtr, this);
  }

  public GroupSetMsgSchemeReply() {
    this(sessionJNI.new_GroupSetMsgSchemeReply(), true);
  }

}
