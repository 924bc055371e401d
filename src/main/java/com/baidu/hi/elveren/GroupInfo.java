/*
 * Wraps one native group record: each instance holds the address of a native object, and every
 * setter and getter forwards that address to a sessionJNI native call, so no field value is kept
 * on the Java side. The no-argument constructor allocates a new native object and owns it. The
 * (address, owner) constructor wraps an existing object, either owned or borrowed. delete frees
 * the object at most once, and only when owned, then zeroes the address; finalize sends garbage
 * collection down the same path. Every accessor needs a live address, so all use belongs before
 * delete.
 */
package com.baidu.hi.elveren;

public class GroupInfo {
  /**
   * Address of the native object; 0 means there is none or it was already released.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper is responsible for freeing the native object; a wrapper built with
   * false only borrows it and leaves freeing to whoever owns it.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Stores the address without checking it. If two wrappers are both given true for the same
   * address, each one's delete calls the native free on it, so give ownership of an address to one
   * wrapper at most.
   */
  public GroupInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null-tolerant unwrap used when a wrapper is passed into native calls: getCPtr(null) yields 0
   * instead of throwing.
   */
  public static long getCPtr(GroupInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized and safe to repeat. For example, an owned wrapper at a nonzero address frees it
   * on the first call and sets the address to 0; a second call finds 0 and does nothing. A
   * borrowed wrapper only drops its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupInfo(swigCPtr);
      }
      // Zeroed whether or not the object was owned, so any accessor called after delete hands 0 to
      // native code; do not use a wrapper after delete.
      swigCPtr = 0;
    }
  }

  /**
   * Lets garbage collection release an owned native object that was never deleted explicitly;
   * after an explicit delete this does nothing.
   */
  public void finalize() {
    delete();
  }

  /**
   * Each accessor passes the address together with this, which keeps the wrapper referenced while
   * the native call runs. Values are read from or written to native memory on every call; nothing
   * is cached in Java.
   */
  public void setGid(long value) {
    sessionJNI.GroupInfo_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupInfo_gid_get(swigCPtr, this);
  }

  public void setAliasGid(long value) {
    sessionJNI.GroupInfo_aliasGid_set(swigCPtr, this, value);
  }

  public long getAliasGid() {
    return sessionJNI.GroupInfo_aliasGid_get(swigCPtr, this);
  }

  public void setOwner(long value) {
    sessionJNI.GroupInfo_owner_set(swigCPtr, this, value);
  }

  public long getOwner() {
    return sessionJNI.GroupInfo_owner_get(swigCPtr, this);
  }

  public void setOwnerAccount(String value) {
    sessionJNI.GroupInfo_ownerAccount_set(swigCPtr, this, value);
  }

  public String getOwnerAccount() {
    return sessionJNI.GroupInfo_ownerAccount_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.GroupInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.GroupInfo_name_get(swigCPtr, this);
  }

  public void setDesc(String value) {
    sessionJNI.GroupInfo_desc_set(swigCPtr, this, value);
  }

  public String getDesc() {
    return sessionJNI.GroupInfo_desc_get(swigCPtr, this);
  }

  public void setAvatar(String value) {
    sessionJNI.GroupInfo_avatar_set(swigCPtr, this, value);
  }

  public String getAvatar() {
    return sessionJNI.GroupInfo_avatar_get(swigCPtr, this);
  }

  public void setTimestamp(long value) {
    sessionJNI.GroupInfo_timestamp_set(swigCPtr, this, value);
  }

  public long getTimestamp() {
    return sessionJNI.GroupInfo_timestamp_get(swigCPtr, this);
  }

  public void setLocalExist(boolean value) {
    sessionJNI.GroupInfo_localExist_set(swigCPtr, this, value);
  }

  public boolean getLocalExist() {
    return sessionJNI.GroupInfo_localExist_get(swigCPtr, this);
  }

  public void setComment(String value) {
    sessionJNI.GroupInfo_comment_set(swigCPtr, this, value);
  }

  public String getComment() {
    return sessionJNI.GroupInfo_comment_get(swigCPtr, this);
  }

  public void setIsAutoName(boolean value) {
    sessionJNI.GroupInfo_isAutoName_set(swigCPtr, this, value);
  }

  public boolean getIsAutoName() {
    return sessionJNI.GroupInfo_isAutoName_get(swigCPtr, this);
  }

  public void setIsMember(boolean value) {
    sessionJNI.GroupInfo_isMember_set(swigCPtr, this, value);
  }

  public boolean getIsMember() {
    return sessionJNI.GroupInfo_isMember_get(swigCPtr, this);
  }

  /**
   * No range check happens on the Java side, so any int, including a negative one, is passed
   * through unchanged.
   */
  public void setMemberCount(int value) {
    sessionJNI.GroupInfo_memberCount_set(swigCPtr, this, value);
  }

  public int getMemberCount() {
    return sessionJNI.GroupInfo_memberCount_get(swigCPtr, this);
  }

  public void setBulletin(String value) {
    sessionJNI.GroupInfo_bulletin_set(swigCPtr, this, value);
  }

  public String getBulletin() {
    return sessionJNI.GroupInfo_bulletin_get(swigCPtr, this);
  }

  public void setEnableEmail(boolean value) {
    sessionJNI.GroupInfo_enableEmail_set(swigCPtr, this, value);
  }

  public boolean getEnableEmail() {
    return sessionJNI.GroupInfo_enableEmail_get(swigCPtr, this);
  }

  public void setMsgScheme(int value) {
    sessionJNI.GroupInfo_msgScheme_set(swigCPtr, this, value);
  }

  public int getMsgScheme() {
    return sessionJNI.GroupInfo_msgScheme_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.GroupInfo_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.GroupInfo_chatType_get(swigCPtr, this);
  }

  public void setBulletinTime(long value) {
    sessionJNI.GroupInfo_bulletinTime_set(swigCPtr, this, value);
  }

  public long getBulletinTime() {
    return sessionJNI.GroupInfo_bulletinTime_get(swigCPtr, this);
  }

  public void setEnableMsgTop(boolean value) {
    sessionJNI.GroupInfo_enableMsgTop_set(swigCPtr, this, value);
  }

  public boolean getEnableMsgTop() {
    return sessionJNI.GroupInfo_enableMsgTop_get(swigCPtr, this);
  }

  public void setTag(String value) {
    sessionJNI.GroupInfo_tag_set(swigCPtr, this, value);
  }

  public String getTag() {
    return sessionJNI.GroupInfo_tag_get(swigCPtr, this);
  }

  public void setHistoryMsgMode(int value) {
    sessionJNI.GroupInfo_historyMsgMode_set(swigCPtr, this, value);
  }

  public int getHistoryMsgMode() {
    return sessionJNI.GroupInfo_historyMsgMode_get(swigCPtr, this);
  }

  public void setFriendlyLevel(int value) {
    sessionJNI.GroupInfo_friendlyLevel_set(swigCPtr, this, value);
  }

  public int getFriendlyLevel() {
    return sessionJNI.GroupInfo_friendlyLevel_get(swigCPtr, this);
  }

  public void setCreateTime(long value) {
    sessionJNI.GroupInfo_createTime_set(swigCPtr, this, value);
  }

  public long getCreateTime() {
    return sessionJNI.GroupInfo_createTime_get(swigCPtr, this);
  }

  public void setCorpId(int value) {
    sessionJNI.GroupInfo_corpId_set(swigCPtr, this, value);
  }

  public int getCorpId() {
    return sessionJNI.GroupInfo_corpId_get(swigCPtr, this);
  }

  public void setEnableWatermark(boolean value) {
    sessionJNI.GroupInfo_enableWatermark_set(swigCPtr, this, value);
  }

  public boolean getEnableWatermark() {
    return sessionJNI.GroupInfo_enableWatermark_get(swigCPtr, this);
  }

  public void setEnableAtAll(boolean value) {
    sessionJNI.GroupInfo_enableAtAll_set(swigCPtr, this, value);
  }

  public boolean getEnableAtAll() {
    return sessionJNI.GroupInfo_enableAtAll_get(swigCPtr, this);
  }

  public void setEnableSearch(boolean value) {
    sessionJNI.GroupInfo_enableSearch_set(swigCPtr, this, value);
  }

  public boolean getEnableSearch() {
    return sessionJNI.GroupInfo_enableSearch_get(swigCPtr, this);
  }

  public void setManageMode(int value) {
    sessionJNI.GroupInfo_manageMode_set(swigCPtr, this, value);
  }

  public int getManageMode() {
    return sessionJNI.GroupInfo_manageMode_get(swigCPtr, this);
  }

  public void setManageProfile(int value) {
    sessionJNI.GroupInfo_manageProfile_set(swigCPtr, this, value);
  }

  public int getManageProfile() {
    return sessionJNI.GroupInfo_manageProfile_get(swigCPtr, this);
  }

  public void setAvatarUrl(String value) {
    sessionJNI.GroupInfo_avatarUrl_set(swigCPtr, this, value);
  }

  public String getAvatarUrl() {
    return sessionJNI.GroupInfo_avatarUrl_get(swigCPtr, this);
  }

  public void setInviteMember(int value) {
    sessionJNI.GroupInfo_inviteMember_set(swigCPtr, this, value);
  }

  public int getInviteMember() {
    return sessionJNI.GroupInfo_inviteMember_get(swigCPtr, this);
  }

  public void setQuietQuit(int value) {
    sessionJNI.GroupInfo_quietQuit_set(swigCPtr, this, value);
  }

  public int getQuietQuit() {
    return sessionJNI.GroupInfo_quietQuit_get(swigCPtr, this);
  }

  public void setQuietJoin(int value) {
    sessionJNI.GroupInfo_quietJoin_set(swigCPtr, this, value);
  }

  public int getQuietJoin() {
    return sessionJNI.GroupInfo_quietJoin_get(swigCPtr, this);
  }

  public void setExtFun(String value) {
    sessionJNI.GroupInfo_extFun_set(swigCPtr, this, value);
  }

  public String getExtFun() {
    return sessionJNI.GroupInfo_extFun_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and takes ownership (true), so delete or finalize will free
   * it; the two-argument form is the one that can borrow an existing object.
   */
  public GroupInfo() {
    this(sessionJNI.new_GroupInfo(), true);
  }

}
