/*
 * Carries a gids array of longs in a native parameter object that extends ChannelParam. This class
 * keeps its own pointer while the parent holds the upcast one.
 */
package com.baidu.hi.elveren;

public class BatchGroupGetInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public BatchGroupGetInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BatchGroupGetInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BatchGroupGetInfoAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // swigCMemOwn is inherited, so it is already false when super.delete() runs after this
      // native free.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BatchGroupGetInfoAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfLong getGids() {
    long cPtr = sessionJNI.BatchGroupGetInfoAsyncParam_gids_get(swigCPtr, this);
    // Zero maps to null; otherwise the result is a non-owning ArrayOfLong.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setGids(ArrayOfLong value) {
    sessionJNI.BatchGroupGetInfoAsyncParam_gids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public BatchGroupGetInfoAsyncParam() {
    this(sessionJNI.new_BatchGroupGetInfoAsyncParam(), true);
  }

}
