/*
 * Wraps a native card-info record that is not a ChannelParam, so it keeps its own address and
 * ownership flag and has no base delete to call. Its string fields (content and the link title,
 * description, URL and picture URL) and its receiver id and type are read and written through
 * sessionJNI. The no-argument constructor creates an instance that owns a new record. The cardInfo
 * getters in the share-card param classes create instances with false, so those never free the
 * record.
 */
package com.baidu.hi.elveren;

public class DyncardShareCardInfo
{
  private transient long swigCPtr;
  /**
   * Declared here, not inherited, because this class has no base wrapper.
   */
  protected transient boolean swigCMemOwn;

  public DyncardShareCardInfo(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Used by the share-card param setters to pass 0 for a null info.
   */
  public static long getCPtr(DyncardShareCardInfo obj)
  {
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
        this.swigCMemOwn = false;
        sessionJNI.delete_DyncardShareCardInfo(this.swigCPtr);
      }
      // Cleared whether or not the record was owned, so a second delete does nothing.
      this.swigCPtr = 0L;
    }
  }

  public void setContent(String value)
  {
    sessionJNI.DyncardShareCardInfo_content_set(this.swigCPtr, this, value);
  }

  public String getContent()
  {
    return sessionJNI.DyncardShareCardInfo_content_get(this.swigCPtr, this);
  }

  public void setLinkTitle(String value)
  {
    sessionJNI.DyncardShareCardInfo_linkTitle_set(this.swigCPtr, this, value);
  }

  public String getLinkTitle()
  {
    return sessionJNI.DyncardShareCardInfo_linkTitle_get(this.swigCPtr, this);
  }

  public void setLinkDesc(String value)
  {
    sessionJNI.DyncardShareCardInfo_linkDesc_set(this.swigCPtr, this, value);
  }

  public String getLinkDesc()
  {
    return sessionJNI.DyncardShareCardInfo_linkDesc_get(this.swigCPtr, this);
  }

  public void setLinkUrl(String value)
  {
    sessionJNI.DyncardShareCardInfo_linkUrl_set(this.swigCPtr, this, value);
  }

  public String getLinkUrl()
  {
    return sessionJNI.DyncardShareCardInfo_linkUrl_get(this.swigCPtr, this);
  }

  public void setLinkPicUrl(String value)
  {
    sessionJNI.DyncardShareCardInfo_linkPicUrl_set(this.swigCPtr, this, value);
  }

  public String getLinkPicUrl()
  {
    return sessionJNI.DyncardShareCardInfo_linkPicUrl_get(this.swigCPtr, this);
  }

  public void setReceiverId(long value)
  {
    sessionJNI.DyncardShareCardInfo_receiverId_set(this.swigCPtr, this, value);
  }

  public long getReceiverId()
  {
    return sessionJNI.DyncardShareCardInfo_receiverId_get(this.swigCPtr, this);
  }

  public void setReceiverType(int value)
  {
    sessionJNI.DyncardShareCardInfo_receiverType_set(this.swigCPtr, this, value);
  }

  public int getReceiverType()
  {
    return sessionJNI.DyncardShareCardInfo_receiverType_get(this.swigCPtr, this);
  }

  public DyncardShareCardInfo() {
    // Takes ownership of a newly allocated native record.
    this(sessionJNI.new_DyncardShareCardInfo(), true);
  }
}
