/*
 * Holds the markdown source string for a plain-text extraction request in a native struct, read
 * and written through sessionJNI with the stored pointer.
 */
package com.baidu.hi.elveren;

public class ExtractMarkdownPlainTextParam extends ChannelParam {
  private transient long swigCPtr;

  public ExtractMarkdownPlainTextParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ExtractMarkdownPlainTextParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ExtractMarkdownPlainTextParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing the ownership flag before the native free means a second delete, or a finalize
    // after an explicit delete, frees nothing again. Zeroing the pointer makes later calls pass 0.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ExtractMarkdownPlainTextParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setOriginMd(String value) {
    sessionJNI.ExtractMarkdownPlainTextParam_originMd_set(swigCPtr, this, value);
  }

  public String getOriginMd() {
    return sessionJNI.ExtractMarkdownPlainTextParam_originMd_get(swigCPtr, this);
  }

  public ExtractMarkdownPlainTextParam() {
    this(sessionJNI.new_ExtractMarkdownPlainTextParam(), true);
  }

}
