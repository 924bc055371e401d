/*
 * Carries the plain-text result of a markdown extraction as a field of a native struct, whose
 * ownership is decided by the cMemoryOwn flag.
 */
package com.baidu.hi.elveren;

public class ExtractMarkdownPlainTextReply extends ChannelParam {
  private transient long swigCPtr;

  public ExtractMarkdownPlainTextReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ExtractMarkdownPlainTextReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null argument yields pointer 0 instead of throwing.
   */
  public static long getCPtr(ExtractMarkdownPlainTextReply obj) {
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
        sessionJNI.delete_ExtractMarkdownPlainTextReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setPlain_text(String value) {
    sessionJNI.ExtractMarkdownPlainTextReply_plain_text_set(swigCPtr, this, value);
  }

  public String getPlain_text() {
    return sessionJNI.ExtractMarkdownPlainTextReply_plain_text_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native struct and passes true, so delete on this wrapper frees it.
   */
  public ExtractMarkdownPlainTextReply() {
    this(sessionJNI.new_ExtractMarkdownPlainTextReply(), true);
  }

}
