/*
 * Links a native channel handler to a Java object so that channel events can reach
 * on_channel_event. The ownership methods keep swigCMemOwn and the native side's view of ownership
 * in agreement.
 */
package com.baidu.hi.elveren;

public class ChannelHandler {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ChannelHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChannelHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChannelHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int on_channel_event(ChannelParam param, int event) {
    return sessionJNI.ChannelHandler_on_channel_event(swigCPtr, this, ChannelParam.getCPtr(param), param, event);
  }

  /**
   * director_connect runs only after this(...) has set swigCPtr, because it needs the new native
   * address to bind this Java instance to it.
   */
  public ChannelHandler() {
    this(sessionJNI.new_ChannelHandler(), true);
    sessionJNI.ChannelHandler_director_connect(this, swigCPtr, true, true);
  }

  /**
   * Ownership is cleared first, so the delete that follows only forgets the address and does not
   * free the native handler.
   */
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Both the Java flag and the native side are updated together. Changing only one would leave the
   * two disagreeing about who frees the handler.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    sessionJNI.ChannelHandler_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    sessionJNI.ChannelHandler_change_ownership(this, swigCPtr, true);
  }

}
