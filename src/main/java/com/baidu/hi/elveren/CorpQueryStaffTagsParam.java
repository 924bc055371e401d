/*
 * Wraps the native parameter struct for the staff-tags query, with email and imid fields. Reads
 * and writes go through sessionJNI on each call, with nothing cached in Java.
 */
package com.baidu.hi.elveren;

/**
 * CorpQueryStaffTags 接口参数
 */

public class CorpQueryStaffTagsParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * cMemoryOwn decides whether delete frees the native struct. Pass false when the struct belongs
   * to someone else, so this wrapper only views it.
   */
  public CorpQueryStaffTagsParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpQueryStaffTagsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffTagsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffTagsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * 员工的邮箱
   */
   public String getEmail() {
    // The string is fetched from the native field each time, so a later setEmail or a native-side
    // change shows up on the next call.
    return sessionJNI.CorpQueryStaffTagsParam_email_get(swigCPtr, this);
  }
   public void setEmail(String value) {
    sessionJNI.CorpQueryStaffTagsParam_email_set(swigCPtr, this, value);
  }

  /**
   * 员工的imid
   */
   public long getImid() {
    return sessionJNI.CorpQueryStaffTagsParam_imid_get(swigCPtr, this);
  }
   public void setImid(long value) {
    sessionJNI.CorpQueryStaffTagsParam_imid_set(swigCPtr, this, value);
  }

  public CorpQueryStaffTagsParam() {
    this(sessionJNI.new_CorpQueryStaffTagsParam(), true);
  }

}
