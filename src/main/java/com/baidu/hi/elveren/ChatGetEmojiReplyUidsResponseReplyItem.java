/*
 * Java handle over one native reply entry: face id, name and type, a uids string and a sumReply
 * count. Each value is stored and read in native memory through sessionJNI calls keyed by
 * swigCPtr. Instances built by the no-argument constructor own and free their native entry.
 */
package com.baidu.hi.elveren;

public class ChatGetEmojiReplyUidsResponseReplyItem {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native entry. delete clears it before freeing, so
   * the free happens at most once.
   */
  protected transient boolean swigCMemOwn;

  public ChatGetEmojiReplyUidsResponseReplyItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetEmojiReplyUidsResponseReplyItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Covers wrappers that are never deleted explicitly, freeing owned native memory once the
   * collector reaches them.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetEmojiReplyUidsResponseReplyItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setFaceId(String value) {
    sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_faceId_set(swigCPtr, this, value);
  }

  public String getFaceId() {
    return sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_faceId_get(swigCPtr, this);
  }

  public void setFaceName(String value) {
    sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_faceName_set(swigCPtr, this, value);
  }

  public String getFaceName() {
    return sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_faceName_get(swigCPtr, this);
  }

  public void setFaceType(long value) {
    sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_faceType_set(swigCPtr, this, value);
  }

  public long getFaceType() {
    return sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_faceType_get(swigCPtr, this);
  }

  /**
   * uids is passed to and from native code as a single String.
   */
  public void setUids(String value) {
    sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_uids_set(swigCPtr, this, value);
  }

  public String getUids() {
    return sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_uids_get(swigCPtr, this);
  }

  public void setSumReply(long value) {
    sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_sumReply_set(swigCPtr, this, value);
  }

  public long getSumReply() {
    return sessionJNI.ChatGetEmojiReplyUidsResponseReplyItem_sumReply_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native entry and takes ownership of it, so delete or finalize will free it.
   */
  public ChatGetEmojiReplyUidsResponseReplyItem() {
    this(sessionJNI.new_ChatGetEmojiReplyUidsResponseReplyItem(), true);
  }

}
