/*
 * Wraps a native record describing a corporation: an integer id plus name, logo, QR code link and
 * checksum, description, slogan and short name strings. Unlike the ChannelParam subtypes it stands
 * alone, tracking its own address and ownership flag. Every accessor forwards the address and this
 * object to sessionJNI, and delete() frees the record only if this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class CorpInfo {
  /**
   * Native address of the record; 0 once delete() has run.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the record; the default constructor sets it, while wrappers
   * made from an existing address take the caller's choice.
   */
  protected transient boolean swigCMemOwn;

  public CorpInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpInfo obj) {
    // A null wrapper maps to address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCorpId(int value) {
    sessionJNI.CorpInfo_corpId_set(swigCPtr, this, value);
  }

  public int getCorpId() {
    return sessionJNI.CorpInfo_corpId_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.CorpInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.CorpInfo_name_get(swigCPtr, this);
  }

  public void setLogo(String value) {
    sessionJNI.CorpInfo_logo_set(swigCPtr, this, value);
  }

  public String getLogo() {
    return sessionJNI.CorpInfo_logo_get(swigCPtr, this);
  }

  public void setQrcodeUrl(String value) {
    sessionJNI.CorpInfo_qrcodeUrl_set(swigCPtr, this, value);
  }

  public String getQrcodeUrl() {
    return sessionJNI.CorpInfo_qrcodeUrl_get(swigCPtr, this);
  }

  public void setQrcodeMd5(String value) {
    sessionJNI.CorpInfo_qrcodeMd5_set(swigCPtr, this, value);
  }

  public String getQrcodeMd5() {
    return sessionJNI.CorpInfo_qrcodeMd5_get(swigCPtr, this);
  }

  public void setDesc(String value) {
    sessionJNI.CorpInfo_desc_set(swigCPtr, this, value);
  }

  public String getDesc() {
    return sessionJNI.CorpInfo_desc_get(swigCPtr, this);
  }

  public void setSlogan(String value) {
    sessionJNI.CorpInfo_slogan_set(swigCPtr, this, value);
  }

  public String getSlogan() {
    return sessionJNI.CorpInfo_slogan_get(swigCPtr, this);
  }

  public void setShortName(String value) {
    sessionJNI.CorpInfo_shortName_set(swigCPtr, this, value);
  }

  public String getShortName() {
    return sessionJNI.CorpInfo_shortName_get(swigCPtr, this);
  }

  public CorpInfo() {
    this(sessionJNI.new_CorpInfo(), true);
  }

}
