/*
 * Wraps a native ChannelParam subtype holding a success flag and two strings, toast and content,
 * each read and written through sessionJNI with the derived address. The constructor hands the
 * upcast address and ownership flag to ChannelParam. delete frees the derived record once when it
 * is owned, zeroes the address, then calls ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class DyncardSendUserDataSubmitReply extends ChannelParam
{
  private transient long swigCPtr;

  public DyncardSendUserDataSubmitReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.DyncardSendUserDataSubmitReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardSendUserDataSubmitReply obj) {
    if (obj == null) {
      return 0L;
    }
    return obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        // Clearing ownership before the free, together with the synchronized method, keeps
        // repeated or concurrent delete calls from freeing twice.
        this.swigCMemOwn = false;
        sessionJNI.delete_DyncardSendUserDataSubmitReply(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public void setSuccess(boolean value)
  {
    sessionJNI.DyncardSendUserDataSubmitReply_success_set(this.swigCPtr, this, value);
  }

  public boolean getSuccess()
  {
    // Read from the native record on each call; no Java-side copy is kept.
    return sessionJNI.DyncardSendUserDataSubmitReply_success_get(this.swigCPtr, this);
  }

  public void setToast(String value)
  {
    sessionJNI.DyncardSendUserDataSubmitReply_toast_set(this.swigCPtr, this, value);
  }

  public String getToast()
  {
    return sessionJNI.DyncardSendUserDataSubmitReply_toast_get(this.swigCPtr, this);
  }

  public void setContent(String value)
  {
    sessionJNI.DyncardSendUserDataSubmitReply_content_set(this.swigCPtr, this, value);
  }

  public String getContent()
  {
    return sessionJNI.DyncardSendUserDataSubmitReply_content_get(this.swigCPtr, this);
  }

  public DyncardSendUserDataSubmitReply() {
    this(sessionJNI.new_DyncardSendUserDataSubmitReply(), true);
  }
}
