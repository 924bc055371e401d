/*
 * Wraps a native record through its raw address, forwarding each field access to a static
 * sessionJNI call that is given that address and this wrapper. Scalar and string fields pass
 * straight through. The map and array fields come back as new wrappers around native addresses,
 * and they are set by passing the collection's address together with the Java object. Whether
 * delete() frees the record depends on the constructor used: the no-argument form allocates and
 * owns, and the two-argument form owns only when told to.
 */
package com.baidu.hi.elveren;

public class SysmsgGroupMsg {
    /**
     * Native address of the record. It is reset to 0 by delete(), and later accessors pass that 0
     * on unchanged.
     */
    private transient long nativePtr;
    /**
     * Ownership flag. When it is false, delete() never calls delete_SysmsgGroupMsg.
     */
    protected transient boolean swigCMemOwn;

    public SysmsgGroupMsg(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        nativePtr = cPtr;
    }

    public static long getCPtr(SysmsgGroupMsg obj) {
        // Returns 0 for null, which lets a setter taking this type send an empty field.
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (swigCMemOwn) {
                // Cleared before the native free so that repeated delete() calls, including the
                // one from finalize(), free the record at most once.
                swigCMemOwn = false;
                sessionJNI.delete_SysmsgGroupMsg(nativePtr);
            }
            // Runs for owned and non-owned wrappers alike, so both end up with address 0.
            nativePtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Frees an owned record the caller never deleted; it does nothing if delete() already ran.
        delete();
    }

    public boolean getAbility() {
        return sessionJNI.SysmsgGroupMsg_ability_get(nativePtr, this);
    }

    public int getActionResult() {
        return sessionJNI.SysmsgGroupMsg_actionResult_get(nativePtr, this);
    }

    public String getAgentName() {
        return sessionJNI.SysmsgGroupMsg_agentName_get(nativePtr, this);
    }

    public long getAssociatedChatId() {
        return sessionJNI.SysmsgGroupMsg_associatedChatId_get(nativePtr, this);
    }

    public int getFriendlyLevel() {
        return sessionJNI.SysmsgGroupMsg_friendlyLevel_get(nativePtr, this);
    }

    public long getFrom() {
        return sessionJNI.SysmsgGroupMsg_from_get(nativePtr, this);
    }

    public long getGid() {
        return sessionJNI.SysmsgGroupMsg_gid_get(nativePtr, this);
    }

    public String getGroupName() {
        return sessionJNI.SysmsgGroupMsg_groupName_get(nativePtr, this);
    }

    public int getHisMsgMode() {
        return sessionJNI.SysmsgGroupMsg_hisMsgMode_get(nativePtr, this);
    }

    public int getHisMsgRemindType() {
        return sessionJNI.SysmsgGroupMsg_hisMsgRemindType_get(nativePtr, this);
    }

    public String getLocalId() {
        return sessionJNI.SysmsgGroupMsg_localId_get(nativePtr, this);
    }

    public MapOfStringString getMemberLid() {
        // Address 0 from the native side means there is no map and yields null. Any other address
        // gets a new wrapper built with ownership false, so two calls return distinct Java
        // objects, and deleting either one never frees the map.
        long cPtr = sessionJNI.SysmsgGroupMsg_memberLid_get(nativePtr, this);
        return (cPtr == 0) ? null : new MapOfStringString(cPtr, false);
    }

    public ArrayOfLong getMembers() {
        // Follows the same rule as getMemberLid: null for address 0, otherwise a fresh non-owning
        // array wrapper on every call.
        long cPtr = sessionJNI.SysmsgGroupMsg_members_get(nativePtr, this);
        return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
    }

    public String getNote() {
        return sessionJNI.SysmsgGroupMsg_note_get(nativePtr, this);
    }

    public long getOpt() {
        return sessionJNI.SysmsgGroupMsg_opt_get(nativePtr, this);
    }

    public int getQuiet() {
        return sessionJNI.SysmsgGroupMsg_quiet_get(nativePtr, this);
    }

    public String getRobotName() {
        return sessionJNI.SysmsgGroupMsg_robotName_get(nativePtr, this);
    }

    public int getRole() {
        return sessionJNI.SysmsgGroupMsg_role_get(nativePtr, this);
    }

    public long getSBasemsgid() {
        return sessionJNI.SysmsgGroupMsg_sBasemsgid_get(nativePtr, this);
    }

    public long getTime() {
        return sessionJNI.SysmsgGroupMsg_time_get(nativePtr, this);
    }

    public int getType() {
        return sessionJNI.SysmsgGroupMsg_type_get(nativePtr, this);
    }

    public void setAbility(boolean value) {
        sessionJNI.SysmsgGroupMsg_ability_set(nativePtr, this, value);
    }

    public void setActionResult(int value) {
        sessionJNI.SysmsgGroupMsg_actionResult_set(nativePtr, this, value);
    }

    public void setAgentName(String value) {
        sessionJNI.SysmsgGroupMsg_agentName_set(nativePtr, this, value);
    }

    public void setAssociatedChatId(long value) {
        sessionJNI.SysmsgGroupMsg_associatedChatId_set(nativePtr, this, value);
    }

    public void setFriendlyLevel(int value) {
        sessionJNI.SysmsgGroupMsg_friendlyLevel_set(nativePtr, this, value);
    }

    public void setFrom(long value) {
        sessionJNI.SysmsgGroupMsg_from_set(nativePtr, this, value);
    }

    public void setGid(long value) {
        sessionJNI.SysmsgGroupMsg_gid_set(nativePtr, this, value);
    }

    public void setGroupName(String value) {
        sessionJNI.SysmsgGroupMsg_groupName_set(nativePtr, this, value);
    }

    public void setHisMsgMode(int value) {
        sessionJNI.SysmsgGroupMsg_hisMsgMode_set(nativePtr, this, value);
    }

    public void setHisMsgRemindType(int value) {
        sessionJNI.SysmsgGroupMsg_hisMsgRemindType_set(nativePtr, this, value);
    }

    public void setLocalId(String value) {
        sessionJNI.SysmsgGroupMsg_localId_set(nativePtr, this, value);
    }

    public void setMemberLid(MapOfStringString value) {
        // getCPtr maps a null map to address 0. The wrapper object is passed along with its
        // address.
        sessionJNI.SysmsgGroupMsg_memberLid_set(nativePtr, this, MapOfStringString.getCPtr(value), value);
    }

    public void setMembers(ArrayOfLong value) {
        // A null array is sent as address 0, alongside the wrapper itself.
        sessionJNI.SysmsgGroupMsg_members_set(nativePtr, this, ArrayOfLong.getCPtr(value), value);
    }

    public void setNote(String value) {
        sessionJNI.SysmsgGroupMsg_note_set(nativePtr, this, value);
    }

    public void setOpt(long value) {
        sessionJNI.SysmsgGroupMsg_opt_set(nativePtr, this, value);
    }

    public void setQuiet(int value) {
        sessionJNI.SysmsgGroupMsg_quiet_set(nativePtr, this, value);
    }

    public void setRobotName(String value) {
        sessionJNI.SysmsgGroupMsg_robotName_set(nativePtr, this, value);
    }

    public void setRole(int value) {
        sessionJNI.SysmsgGroupMsg_role_set(nativePtr, this, value);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.SysmsgGroupMsg_sBasemsgid_set(nativePtr, this, value);
    }

    public void setTime(long value) {
        sessionJNI.SysmsgGroupMsg_time_set(nativePtr, this, value);
    }

    public void setType(int value) {
        sessionJNI.SysmsgGroupMsg_type_set(nativePtr, this, value);
    }

    /**
     * 构造函数
     */
    public SysmsgGroupMsg() {
        // Allocates a new native record and passes ownership true, so this wrapper frees it on
        // delete().
        this(sessionJNI.new_SysmsgGroupMsg(), true);
    }
}
