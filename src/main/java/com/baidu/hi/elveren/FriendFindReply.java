/*
 * Holds the result of a lookup in native memory as an int code and a long imid, each behind its
 * own sessionJNI getter and setter.
 */
package com.baidu.hi.elveren;

public class FriendFindReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendFindReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendFindReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendFindReply obj) {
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
        sessionJNI.delete_FriendFindReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.FriendFindReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.FriendFindReply_code_get(swigCPtr, this);
  }

  /**
   * Imid and code are separate native fields, and nothing in this class ties one to the other.
   */
  public void setImid(long value) {
    sessionJNI.FriendFindReply_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.FriendFindReply_imid_get(swigCPtr, this);
  }

  public FriendFindReply() {
    this(sessionJNI.new_FriendFindReply(), true);
  }

}
