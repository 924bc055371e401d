/*
 * Wraps one conversation record whose fields live behind a long handle, swigCPtr, rather than in
 * Java fields. Every getter and setter forwards the handle and this wrapper to a matching static
 * call on sessionJNI, so reads reflect the record's current state and two wrappers over one handle
 * see each other's writes. An instance either creates and owns a new record (no-argument
 * constructor) or adopts an existing handle. delete() releases an owned record once and zeroes the
 * handle, after which accessors pass 0.
 */
package com.baidu.hi.elveren;

public class LastContactRecord {
  /**
   * Handle that every accessor passes along; delete() sets it to 0, and from then on accessors
   * pass 0 instead of a record.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper is responsible for releasing the record; delete() checks and clears it,
   * so the release call happens at most once per wrapper.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing handle: with cMemoryOwn false the wrapper only borrows the record, and
   * delete() forgets the handle without releasing it.
   */
  public LastContactRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Static and null-tolerant so callers can pass an optional wrapper: a null obj yields 0,
   * otherwise its handle, whose ownership stays with obj.
   */
  public static long getCPtr(LastContactRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so concurrent calls, including one from finalize(), cannot both see a nonzero
   * handle and release twice; a later call finds swigCPtr at 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the release call, and the handle is zeroed even for a
        // borrowed record, so a borrowed wrapper never releases what it does not own.
        swigCMemOwn = false;
        sessionJNI.delete_LastContactRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Lets the garbage collector release an owned record that was never deleted explicitly; after an
   * explicit delete() this finds a zero handle and does nothing.
   */
  @Override
  public void finalize() {
    delete();
  }

  /**
   * Each accessor passes this along with the handle, which keeps the wrapper reachable until the
   * call returns, so finalize() cannot release the record in the middle of a read or write.
   */
  public void setChatType(int value) {
    sessionJNI.LastContactRecord_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.LastContactRecord_chatType_get(swigCPtr, this);
  }

  public void setFollowMe(boolean value) {
    sessionJNI.LastContactRecord_followMe_set(swigCPtr, this, value);
  }

  public boolean getFollowMe() {
    return sessionJNI.LastContactRecord_followMe_get(swigCPtr, this);
  }

  public void setAtAll(boolean value) {
    sessionJNI.LastContactRecord_atAll_set(swigCPtr, this, value);
  }

  public boolean getAtAll() {
    return sessionJNI.LastContactRecord_atAll_get(swigCPtr, this);
  }

  /**
   * String values cross to the record on each call; the getter asks the record again every time
   * rather than returning a copy held in Java.
   */
  public void setLastMsgSummary(String value) {
    sessionJNI.LastContactRecord_lastMsgSummary_set(swigCPtr, this, value);
  }

  public String getLastMsgSummary() {
    return sessionJNI.LastContactRecord_lastMsgSummary_get(swigCPtr, this);
  }

  /**
   * The manual unread count and the plain unread count further down are separate fields; setting
   * one here leaves the other unchanged.
   */
  public void setManualUnreadMsgCount(int value) {
    sessionJNI.LastContactRecord_manualUnreadMsgCount_set(swigCPtr, this, value);
  }

  public int getManualUnreadMsgCount() {
    return sessionJNI.LastContactRecord_manualUnreadMsgCount_get(swigCPtr, this);
  }

  public void setRobotUid(long value) {
    sessionJNI.LastContactRecord_robotUid_set(swigCPtr, this, value);
  }

  public long getRobotUid() {
    return sessionJNI.LastContactRecord_robotUid_get(swigCPtr, this);
  }

  /**
   * The read and receive message ids come in Msgid2 and Basemsgid pairs, each stored and fetched
   * on its own; this class applies no ordering check between read and receive values.
   */
  public void setLastReadSMsgid2(long value) {
    sessionJNI.LastContactRecord_lastReadSMsgid2_set(swigCPtr, this, value);
  }

  public long getLastReadSMsgid2() {
    return sessionJNI.LastContactRecord_lastReadSMsgid2_get(swigCPtr, this);
  }

  public void setLastReadSBasemsgid(long value) {
    sessionJNI.LastContactRecord_lastReadSBasemsgid_set(swigCPtr, this, value);
  }

  public long getLastReadSBasemsgid() {
    return sessionJNI.LastContactRecord_lastReadSBasemsgid_get(swigCPtr, this);
  }

  public void setLastRecvSMsgid2(long value) {
    sessionJNI.LastContactRecord_lastRecvSMsgid2_set(swigCPtr, this, value);
  }

  public long getLastRecvSMsgid2() {
    return sessionJNI.LastContactRecord_lastRecvSMsgid2_get(swigCPtr, this);
  }

  public void setLastRecvSBasemsgid(long value) {
    sessionJNI.LastContactRecord_lastRecvSBasemsgid_set(swigCPtr, this, value);
  }

  public long getLastRecvSBasemsgid() {
    return sessionJNI.LastContactRecord_lastRecvSBasemsgid_get(swigCPtr, this);
  }

  public void setSortKey(long value) {
    sessionJNI.LastContactRecord_sortKey_set(swigCPtr, this, value);
  }

  public long getSortKey() {
    return sessionJNI.LastContactRecord_sortKey_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.LastContactRecord_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.LastContactRecord_chatId_get(swigCPtr, this);
  }

  public void setLastFrom(long value) {
    sessionJNI.LastContactRecord_lastFrom_set(swigCPtr, this, value);
  }

  public long getLastFrom() {
    return sessionJNI.LastContactRecord_lastFrom_get(swigCPtr, this);
  }

  public void setUnreadMsgCount(int value) {
    sessionJNI.LastContactRecord_unreadMsgCount_set(swigCPtr, this, value);
  }

  public int getUnreadMsgCount() {
    return sessionJNI.LastContactRecord_unreadMsgCount_get(swigCPtr, this);
  }

  public void setLastShowSBasemsgid(long value) {
    sessionJNI.LastContactRecord_lastShowSBasemsgid_set(swigCPtr, this, value);
  }

  public long getLastShowSBasemsgid() {
    return sessionJNI.LastContactRecord_lastShowSBasemsgid_get(swigCPtr, this);
  }

  public void setManualUnreadMsgTime(long value) {
    sessionJNI.LastContactRecord_manualUnreadMsgTime_set(swigCPtr, this, value);
  }

  public long getManualUnreadMsgTime() {
    return sessionJNI.LastContactRecord_manualUnreadMsgTime_get(swigCPtr, this);
  }

  /**
   * Int fields such as msgSendStatus, publicType, msgType and chatType accept any int; no range is
   * enforced on the Java side.
   */
  public void setMsgSendStatus(int value) {
    sessionJNI.LastContactRecord_msgSendStatus_set(swigCPtr, this, value);
  }

  public int getMsgSendStatus() {
    return sessionJNI.LastContactRecord_msgSendStatus_get(swigCPtr, this);
  }

  public void setLastMsgCancelled(boolean value) {
    sessionJNI.LastContactRecord_lastMsgCancelled_set(swigCPtr, this, value);
  }

  public boolean getLastMsgCancelled() {
    return sessionJNI.LastContactRecord_lastMsgCancelled_get(swigCPtr, this);
  }

  public void setShakeMsg(boolean value) {
    sessionJNI.LastContactRecord_shakeMsg_set(swigCPtr, this, value);
  }

  public boolean getShakeMsg() {
    return sessionJNI.LastContactRecord_shakeMsg_get(swigCPtr, this);
  }

  /**
   * Id lists (emoji reply, follow, at-all, at, receipt) are carried as single Strings that this
   * class passes through without parsing.
   */
  public void setEmojiReplyMsgids(String value) {
    sessionJNI.LastContactRecord_emojiReplyMsgids_set(swigCPtr, this, value);
  }

  public String getEmojiReplyMsgids() {
    return sessionJNI.LastContactRecord_emojiReplyMsgids_get(swigCPtr, this);
  }

  public void setHasLastEmojiReply(boolean value) {
    sessionJNI.LastContactRecord_hasLastEmojiReply_set(swigCPtr, this, value);
  }

  public boolean getHasLastEmojiReply() {
    return sessionJNI.LastContactRecord_hasLastEmojiReply_get(swigCPtr, this);
  }

  public void setLastEmojiReplyFaceId(String value) {
    sessionJNI.LastContactRecord_lastEmojiReplyFaceId_set(swigCPtr, this, value);
  }

  public String getLastEmojiReplyFaceId() {
    return sessionJNI.LastContactRecord_lastEmojiReplyFaceId_get(swigCPtr, this);
  }

  public void setFollowMsgids(String value) {
    sessionJNI.LastContactRecord_followMsgids_set(swigCPtr, this, value);
  }

  public String getFollowMsgids() {
    return sessionJNI.LastContactRecord_followMsgids_get(swigCPtr, this);
  }

  public void setFollowRemaind(boolean value) {
    sessionJNI.LastContactRecord_followRemaind_set(swigCPtr, this, value);
  }

  public boolean getFollowRemaind() {
    return sessionJNI.LastContactRecord_followRemaind_get(swigCPtr, this);
  }

  public void setPublicType(int value) {
    sessionJNI.LastContactRecord_publicType_set(swigCPtr, this, value);
  }

  public int getPublicType() {
    return sessionJNI.LastContactRecord_publicType_get(swigCPtr, this);
  }

  public void setAtAllMsgids(String value) {
    sessionJNI.LastContactRecord_atAllMsgids_set(swigCPtr, this, value);
  }

  public String getAtAllMsgids() {
    return sessionJNI.LastContactRecord_atAllMsgids_get(swigCPtr, this);
  }

  public void setLinkRecongize(boolean value) {
    sessionJNI.LastContactRecord_linkRecongize_set(swigCPtr, this, value);
  }

  public boolean getLinkRecongize() {
    return sessionJNI.LastContactRecord_linkRecongize_get(swigCPtr, this);
  }

  /**
   * Stick and stickOrder are independent here: clearing stick does not reset stickOrder.
   */
  public void setStick(boolean value) {
    sessionJNI.LastContactRecord_stick_set(swigCPtr, this, value);
  }

  public boolean getStick() {
    return sessionJNI.LastContactRecord_stick_get(swigCPtr, this);
  }

  public void setAutoTranslation(boolean value) {
    sessionJNI.LastContactRecord_autoTranslation_set(swigCPtr, this, value);
  }

  public boolean getAutoTranslation() {
    return sessionJNI.LastContactRecord_autoTranslation_get(swigCPtr, this);
  }

  /**
   * Each draft field is written by its own call; nothing groups them into one update, and these
   * accessors are not synchronized.
   */
  public void setIsDraftMsg(boolean value) {
    sessionJNI.LastContactRecord_isDraftMsg_set(swigCPtr, this, value);
  }

  public boolean getIsDraftMsg() {
    return sessionJNI.LastContactRecord_isDraftMsg_get(swigCPtr, this);
  }

  public void setDraftBasemsgid(long value) {
    sessionJNI.LastContactRecord_draftBasemsgid_set(swigCPtr, this, value);
  }

  public long getDraftBasemsgid() {
    return sessionJNI.LastContactRecord_draftBasemsgid_get(swigCPtr, this);
  }

  public void setDraftMsgSummary(String value) {
    sessionJNI.LastContactRecord_draftMsgSummary_set(swigCPtr, this, value);
  }

  public String getDraftMsgSummary() {
    return sessionJNI.LastContactRecord_draftMsgSummary_get(swigCPtr, this);
  }

  public void setDraftIsReceipt(boolean value) {
    sessionJNI.LastContactRecord_draftIsReceipt_set(swigCPtr, this, value);
  }

  public boolean getDraftIsReceipt() {
    return sessionJNI.LastContactRecord_draftIsReceipt_get(swigCPtr, this);
  }

  public void setAtMe(boolean value) {
    sessionJNI.LastContactRecord_atMe_set(swigCPtr, this, value);
  }

  public boolean getAtMe() {
    return sessionJNI.LastContactRecord_atMe_get(swigCPtr, this);
  }

  public void setEmojiReply(boolean value) {
    sessionJNI.LastContactRecord_emojiReply_set(swigCPtr, this, value);
  }

  public boolean getEmojiReply() {
    return sessionJNI.LastContactRecord_emojiReply_get(swigCPtr, this);
  }

  public void setReceiptMe(boolean value) {
    sessionJNI.LastContactRecord_receiptMe_set(swigCPtr, this, value);
  }

  public boolean getReceiptMe() {
    return sessionJNI.LastContactRecord_receiptMe_get(swigCPtr, this);
  }

  public void setVoiceMsgReaded(boolean value) {
    sessionJNI.LastContactRecord_voiceMsgReaded_set(swigCPtr, this, value);
  }

  public boolean getVoiceMsgReaded() {
    return sessionJNI.LastContactRecord_voiceMsgReaded_get(swigCPtr, this);
  }

  public void setAtMsgids(String value) {
    sessionJNI.LastContactRecord_atMsgids_set(swigCPtr, this, value);
  }

  public String getAtMsgids() {
    return sessionJNI.LastContactRecord_atMsgids_get(swigCPtr, this);
  }

  public void setReceiptMsgids(String value) {
    sessionJNI.LastContactRecord_receiptMsgids_set(swigCPtr, this, value);
  }

  public String getReceiptMsgids() {
    return sessionJNI.LastContactRecord_receiptMsgids_get(swigCPtr, this);
  }

  public void setMsgType(int value) {
    sessionJNI.LastContactRecord_msgType_set(swigCPtr, this, value);
  }

  public int getMsgType() {
    return sessionJNI.LastContactRecord_msgType_get(swigCPtr, this);
  }

  /**
   * Deleted is only a stored flag on the record; setting it neither calls delete() nor releases
   * anything.
   */
  public void setDeleted(boolean value) {
    sessionJNI.LastContactRecord_deleted_set(swigCPtr, this, value);
  }

  public boolean getDeleted() {
    return sessionJNI.LastContactRecord_deleted_get(swigCPtr, this);
  }

  public void setStickOrder(int value) {
    sessionJNI.LastContactRecord_stickOrder_set(swigCPtr, this, value);
  }

  public int getStickOrder() {
    return sessionJNI.LastContactRecord_stickOrder_get(swigCPtr, this);
  }

  public void setEvtId(long value) {
    sessionJNI.LastContactRecord_evtId_set(swigCPtr, this, value);
  }

  public long getEvtId() {
    return sessionJNI.LastContactRecord_evtId_get(swigCPtr, this);
  }

  /**
   * Creates a fresh record and owns it, so delete() or finalize() will release it.
   */
  public LastContactRecord() {
    this(sessionJNI.new_LastContactRecord(), true);
  }

}
