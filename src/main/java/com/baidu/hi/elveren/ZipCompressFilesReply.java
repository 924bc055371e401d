/*
 * Wraps a native reply record with an int code and a compressFile string, both held natively and
 * read or written through sessionJNI with this class's address. Its constructors, getCPtr and
 * delete() follow the pattern of the other ChannelParam subclasses.
 */
package com.baidu.hi.elveren;

public class ZipCompressFilesReply extends ChannelParam {
  private transient long swigCPtr;

  public ZipCompressFilesReply(long cPtr, boolean cMemoryOwn) {
    // The upcast address goes to ChannelParam while cPtr is kept here for the field calls, so both
    // refer to the same native record.
    super(sessionJNI.ZipCompressFilesReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(ZipCompressFilesReply obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ZipCompressFilesReply(swigCPtr);
      }

      swigCPtr = 0;
    }

    super.delete();
  }

  public int getCode() {
    return sessionJNI.ZipCompressFilesReply_code_get(swigCPtr, this);
  }

  public String getCompressFile() {
    return sessionJNI.ZipCompressFilesReply_compressFile_get(swigCPtr, this);
  }

  public void setCode(int code) {
    sessionJNI.ZipCompressFilesReply_code_set(swigCPtr, this, code);
  }

  public void setCompressFile(String compressFile) {
    sessionJNI.ZipCompressFilesReply_compressFile_set(swigCPtr, this, compressFile);
  }

  public ZipCompressFilesReply() {
    this(sessionJNI.new_ZipCompressFilesReply(), true);
  }

}
