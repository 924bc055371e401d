/*
 * Wraps a native parameter record holding a list of file names, an output directory and a zip
 * name, each read and written through sessionJNI. Ownership and release follow the delete()
 * pattern shared with the superclass.
 */
package com.baidu.hi.elveren;

public class ZipCompressFilesParam extends ChannelParam {
  private transient long swigCPtr;

  public ZipCompressFilesParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ZipCompressFilesParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(ZipCompressFilesParam obj) {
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
        sessionJNI.delete_ZipCompressFilesParam(swigCPtr);
      }

      swigCPtr = 0;
    }

    super.delete();
  }

  public ArrayOfString getFiles() {
    long c = sessionJNI.ZipCompressFilesParam_files_get(swigCPtr, this);
    // A zero address from native maps to null. Otherwise the returned ArrayOfString is built with
    // false as its ownership flag.
    return c == 0 ? null : new ArrayOfString(c, false);
  }

  public String getOutDir() {
    return sessionJNI.ZipCompressFilesParam_outDir_get(swigCPtr, this);
  }

  public String getZipName() {
    return sessionJNI.ZipCompressFilesParam_zipName_get(swigCPtr, this);
  }

  public void setFiles(ArrayOfString files) {
    // ArrayOfString.getCPtr gives 0 for a null argument, so null can be passed. The wrapper object
    // travels with its address into the native call.
    sessionJNI.ZipCompressFilesParam_files_set(swigCPtr, this, ArrayOfString.getCPtr(files), files);
  }

  public void setOutDir(String outDir) {
    sessionJNI.ZipCompressFilesParam_outDir_set(swigCPtr, this, outDir);
  }

  public void setZipName(String zipName) {
    sessionJNI.ZipCompressFilesParam_zipName_set(swigCPtr, this, zipName);
  }

  public ZipCompressFilesParam() {
    this(sessionJNI.new_ZipCompressFilesParam(), true);
  }

}
