/*
 * Exposes a native login-user record to Java through a long handle, and stores no property values
 * on the Java side. Every accessor passes the handle and this wrapper to a static native method on
 * sessionJNI. The no-argument constructor allocates a new record and owns it. The two-argument
 * constructor adopts an existing handle with whatever ownership the caller states. Ownership
 * decides what delete does: an owning wrapper frees the record once, and a borrowed one only
 * forgets its handle. Accessors for nested record types return borrowed wrappers, and their
 * setters pass the nested object's handle, which is 0 for null.
 */
package com.baidu.hi.elveren;

public class CurLoginUserInfo {
    /**
     * Address of the native record. It is 0 when no record was given or after delete has run.
     * transient keeps it out of default Java serialization, where a raw process address would be
     * meaningless.
     */
    private transient long swigCPtr;
    /**
     * True only while this wrapper is responsible for freeing the native record. It is protected,
     * so subclasses in the package can read and clear it. It is cleared before the free call, so
     * the record is released at most once.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Stores cPtr without any check. Passing 0 gives a wrapper whose accessors all send handle 0
     * to native code. Passing true makes this wrapper's delete free the record, even if another
     * owner also frees it.
     */
    public CurLoginUserInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Static and null-tolerant, so callers can pass a possibly null wrapper straight to native
     * code. Null maps to handle 0, and so does a wrapper that has already been deleted.
     */
    public static long getCPtr(CurLoginUserInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * The JVM invokes a finalizer at most once per object, at a time it chooses. Deferring to
     * delete means an owning wrapper that was never deleted explicitly still frees its record
     * eventually.
     */
    public void finalize() {
        this.delete();
    }

    /**
     * synchronized, so an explicit delete racing with finalize cannot both see the owning flag set
     * and free the record twice. Example: an owning wrapper with handle h. The first call clears
     * the flag, frees h and sets the handle to 0. The second call sees 0 and returns without doing
     * anything.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                // Cleared before the native free, so a reentrant or later call can never reach the
                // free for the same record again.
                this.swigCMemOwn = false;
                sessionJNI.delete_CurLoginUserInfo(this.swigCPtr);
            }

            // Zeroed for borrowed wrappers too. After delete, every accessor passes 0 instead of a
            // stale address, and getCPtr returns 0.
            this.swigCPtr = 0L;
        }

    }

    /**
     * Each scalar setter writes straight into the native record. The wrapper is passed next to its
     * handle so it stays reachable for the duration of the native call. Its finalizer therefore
     * cannot free the record while that call is using it.
     */
    public void setUid(long value) {
        sessionJNI.CurLoginUserInfo_uid_set(this.swigCPtr, this, value);
    }

    /**
     * Reads the native value on every call with no Java-side caching. A change made through
     * another wrapper around the same handle is seen immediately.
     */
    public long getUid() {
        return sessionJNI.CurLoginUserInfo_uid_get(this.swigCPtr, this);
    }

    public void setImid(long value) {
        sessionJNI.CurLoginUserInfo_imid_set(this.swigCPtr, this, value);
    }

    public long getImid() {
        return sessionJNI.CurLoginUserInfo_imid_get(this.swigCPtr, this);
    }

    /**
     * String properties follow the same forward-only pattern. How a null or empty string is stored
     * and returned is decided entirely on the native side, not here.
     */
    public void setAccount(String value) {
        sessionJNI.CurLoginUserInfo_account_set(this.swigCPtr, this, value);
    }

    public String getAccount() {
        return sessionJNI.CurLoginUserInfo_account_get(this.swigCPtr, this);
    }

    public void setPassword(String value) {
        sessionJNI.CurLoginUserInfo_password_set(this.swigCPtr, this, value);
    }

    public String getPassword() {
        return sessionJNI.CurLoginUserInfo_password_get(this.swigCPtr, this);
    }

    public void setStoken(String value) {
        sessionJNI.CurLoginUserInfo_stoken_set(this.swigCPtr, this, value);
    }

    public String getStoken() {
        return sessionJNI.CurLoginUserInfo_stoken_get(this.swigCPtr, this);
    }

    public void setTmsgPolicy(int value) {
        sessionJNI.CurLoginUserInfo_tmsgPolicy_set(this.swigCPtr, this, value);
    }

    public int getTmsgPolicy() {
        return sessionJNI.CurLoginUserInfo_tmsgPolicy_get(this.swigCPtr, this);
    }

    public void setBduss(String value) {
        sessionJNI.CurLoginUserInfo_bduss_set(this.swigCPtr, this, value);
    }

    public String getBduss() {
        return sessionJNI.CurLoginUserInfo_bduss_get(this.swigCPtr, this);
    }

    public void setName(String value) {
        sessionJNI.CurLoginUserInfo_name_set(this.swigCPtr, this, value);
    }

    public String getName() {
        return sessionJNI.CurLoginUserInfo_name_get(this.swigCPtr, this);
    }

    public void setNickname(String value) {
        sessionJNI.CurLoginUserInfo_nickname_set(this.swigCPtr, this, value);
    }

    public String getNickname() {
        return sessionJNI.CurLoginUserInfo_nickname_get(this.swigCPtr, this);
    }

    public void setSex(int value) {
        sessionJNI.CurLoginUserInfo_sex_set(this.swigCPtr, this, value);
    }

    public int getSex() {
        return sessionJNI.CurLoginUserInfo_sex_get(this.swigCPtr, this);
    }

    public void setBirthday(String value) {
        sessionJNI.CurLoginUserInfo_birthday_set(this.swigCPtr, this, value);
    }

    public String getBirthday() {
        return sessionJNI.CurLoginUserInfo_birthday_get(this.swigCPtr, this);
    }

    public void setPersonalComment(String value) {
        sessionJNI.CurLoginUserInfo_personalComment_set(this.swigCPtr, this, value);
    }

    public String getPersonalComment() {
        return sessionJNI.CurLoginUserInfo_personalComment_get(this.swigCPtr, this);
    }

    public void setEmail(String value) {
        sessionJNI.CurLoginUserInfo_email_set(this.swigCPtr, this, value);
    }

    public String getEmail() {
        return sessionJNI.CurLoginUserInfo_email_get(this.swigCPtr, this);
    }

    public void setCountryOrRegion(String value) {
        sessionJNI.CurLoginUserInfo_countryOrRegion_set(this.swigCPtr, this, value);
    }

    public String getCountryOrRegion() {
        return sessionJNI.CurLoginUserInfo_countryOrRegion_get(this.swigCPtr, this);
    }

    public void setAreacode(int value) {
        sessionJNI.CurLoginUserInfo_areacode_set(this.swigCPtr, this, value);
    }

    public int getAreacode() {
        return sessionJNI.CurLoginUserInfo_areacode_get(this.swigCPtr, this);
    }

    public void setPhone(String value) {
        sessionJNI.CurLoginUserInfo_phone_set(this.swigCPtr, this, value);
    }

    public String getPhone() {
        return sessionJNI.CurLoginUserInfo_phone_get(this.swigCPtr, this);
    }

    /**
     * Boolean properties cross the boundary as Java booleans on each call. Nothing here validates
     * or remembers the value.
     */
    public void setHide(boolean value) {
        sessionJNI.CurLoginUserInfo_hide_set(this.swigCPtr, this, value);
    }

    public boolean getHide() {
        return sessionJNI.CurLoginUserInfo_hide_get(this.swigCPtr, this);
    }

    public void setClientType(int value) {
        sessionJNI.CurLoginUserInfo_clientType_set(this.swigCPtr, this, value);
    }

    public int getClientType() {
        return sessionJNI.CurLoginUserInfo_clientType_get(this.swigCPtr, this);
    }

    public void setStatus(int value) {
        sessionJNI.CurLoginUserInfo_status_set(this.swigCPtr, this, value);
    }

    public int getStatus() {
        return sessionJNI.CurLoginUserInfo_status_get(this.swigCPtr, this);
    }

    public void setLidType(int value) {
        sessionJNI.CurLoginUserInfo_lidType_set(this.swigCPtr, this, value);
    }

    public int getLidType() {
        return sessionJNI.CurLoginUserInfo_lidType_get(this.swigCPtr, this);
    }

    public void setKey(String value) {
        sessionJNI.CurLoginUserInfo_key_set(this.swigCPtr, this, value);
    }

    public String getKey() {
        return sessionJNI.CurLoginUserInfo_key_get(this.swigCPtr, this);
    }

    public void setIsLogin(boolean value) {
        sessionJNI.CurLoginUserInfo_isLogin_set(this.swigCPtr, this, value);
    }

    public boolean getIsLogin() {
        return sessionJNI.CurLoginUserInfo_isLogin_get(this.swigCPtr, this);
    }

    public void setIsBaiduer(boolean value) {
        sessionJNI.CurLoginUserInfo_isBaiduer_set(this.swigCPtr, this, value);
    }

    public boolean getIsBaiduer() {
        return sessionJNI.CurLoginUserInfo_isBaiduer_get(this.swigCPtr, this);
    }

    /**
     * Long values are passed through unchanged. This wrapper fixes no unit or epoch for them, so
     * callers must agree with the native side on their meaning.
     */
    public void setLastLoginTime(long value) {
        sessionJNI.CurLoginUserInfo_lastLoginTime_set(this.swigCPtr, this, value);
    }

    public long getLastLoginTime() {
        return sessionJNI.CurLoginUserInfo_lastLoginTime_get(this.swigCPtr, this);
    }

    public void setListChangeTimestamp(long value) {
        sessionJNI.CurLoginUserInfo_listChangeTimestamp_set(this.swigCPtr, this, value);
    }

    public long getListChangeTimestamp() {
        return sessionJNI.CurLoginUserInfo_listChangeTimestamp_get(this.swigCPtr, this);
    }

    public void setHeadMd5(String value) {
        sessionJNI.CurLoginUserInfo_headMd5_set(this.swigCPtr, this, value);
    }

    public String getHeadMd5() {
        return sessionJNI.CurLoginUserInfo_headMd5_get(this.swigCPtr, this);
    }

    public void setBeepTgt(String value) {
        sessionJNI.CurLoginUserInfo_beepTgt_set(this.swigCPtr, this, value);
    }

    public String getBeepTgt() {
        return sessionJNI.CurLoginUserInfo_beepTgt_get(this.swigCPtr, this);
    }

    public void setBeepAgentId(long value) {
        sessionJNI.CurLoginUserInfo_beepAgentId_set(this.swigCPtr, this, value);
    }

    public long getBeepAgentId() {
        return sessionJNI.CurLoginUserInfo_beepAgentId_get(this.swigCPtr, this);
    }

    public void setDeviceId(String value) {
        sessionJNI.CurLoginUserInfo_deviceId_set(this.swigCPtr, this, value);
    }

    public String getDeviceId() {
        return sessionJNI.CurLoginUserInfo_deviceId_get(this.swigCPtr, this);
    }

    public void setCorpEmail(String value) {
        sessionJNI.CurLoginUserInfo_corpEmail_set(this.swigCPtr, this, value);
    }

    public String getCorpEmail() {
        return sessionJNI.CurLoginUserInfo_corpEmail_get(this.swigCPtr, this);
    }

    public void setCorpEmailPassword(String value) {
        sessionJNI.CurLoginUserInfo_corpEmailPassword_set(this.swigCPtr, this, value);
    }

    public String getCorpEmailPassword() {
        return sessionJNI.CurLoginUserInfo_corpEmailPassword_get(this.swigCPtr, this);
    }

    public void setAutoLogin(boolean value) {
        sessionJNI.CurLoginUserInfo_autoLogin_set(this.swigCPtr, this, value);
    }

    public boolean getAutoLogin() {
        return sessionJNI.CurLoginUserInfo_autoLogin_get(this.swigCPtr, this);
    }

    public void setIsDeviceBinded(boolean value) {
        sessionJNI.CurLoginUserInfo_isDeviceBinded_set(this.swigCPtr, this, value);
    }

    public boolean getIsDeviceBinded() {
        return sessionJNI.CurLoginUserInfo_isDeviceBinded_get(this.swigCPtr, this);
    }

    public void setLoginServerTime(long value) {
        sessionJNI.CurLoginUserInfo_loginServerTime_set(this.swigCPtr, this, value);
    }

    public long getLoginServerTime() {
        return sessionJNI.CurLoginUserInfo_loginServerTime_get(this.swigCPtr, this);
    }

    public void setBeepIsRefresh(boolean value) {
        sessionJNI.CurLoginUserInfo_beepIsRefresh_set(this.swigCPtr, this, value);
    }

    public boolean getBeepIsRefresh() {
        return sessionJNI.CurLoginUserInfo_beepIsRefresh_get(this.swigCPtr, this);
    }

    public void setDisplayAccount(String value) {
        sessionJNI.CurLoginUserInfo_displayAccount_set(this.swigCPtr, this, value);
    }

    public String getDisplayAccount() {
        return sessionJNI.CurLoginUserInfo_displayAccount_get(this.swigCPtr, this);
    }

    public void setHitoken(String value) {
        sessionJNI.CurLoginUserInfo_hitoken_set(this.swigCPtr, this, value);
    }

    public String getHitoken() {
        return sessionJNI.CurLoginUserInfo_hitoken_get(this.swigCPtr, this);
    }

    public void setStaffAuthTokens(String value) {
        sessionJNI.CurLoginUserInfo_staffAuthTokens_set(this.swigCPtr, this, value);
    }

    public String getStaffAuthTokens() {
        return sessionJNI.CurLoginUserInfo_staffAuthTokens_get(this.swigCPtr, this);
    }

    public void setEmployeeMedals(String value) {
        sessionJNI.CurLoginUserInfo_employeeMedals_set(this.swigCPtr, this, value);
    }

    public String getEmployeeMedals() {
        return sessionJNI.CurLoginUserInfo_employeeMedals_get(this.swigCPtr, this);
    }

    /**
     * Sends both the array's handle and the array object itself; getCPtr turns a null value into
     * handle 0. Whether native code copies the array or keeps referring to it is decided there.
     * Don't delete value on the assumption that either one happens.
     */
    public void setMask(ArrayOfInt value) {
        sessionJNI.CurLoginUserInfo_mask_set(this.swigCPtr, this, ArrayOfInt.getCPtr(value), value);
    }

    public ArrayOfInt getMask() {
        // Native code returns the address of the nested array, or 0 when there is none.
        long cPtr = sessionJNI.CurLoginUserInfo_mask_get(this.swigCPtr, this);
        // A 0 handle becomes null rather than a wrapper around address 0. Otherwise the result is
        // borrowed (ownership false), so deleting or finalizing it never frees the array. It also
        // holds no reference to this object, so keep this object alive and undeleted while the
        // result is in use.
        return cPtr == 0L ? null : new ArrayOfInt(cPtr, false);
    }

    public void setUserLinkCorpsInfo(CorpContactLinkCorps value) {
        // Same handle-plus-object passing as setMask; a null value reaches native code as handle
        // 0.
        sessionJNI.CurLoginUserInfo_userLinkCorpsInfo_set(this.swigCPtr, this, CorpContactLinkCorps.getCPtr(value), value);
    }

    public CorpContactLinkCorps getUserLinkCorpsInfo() {
        long cPtr = sessionJNI.CurLoginUserInfo_userLinkCorpsInfo_get(this.swigCPtr, this);
        // Same null mapping and borrowed result as getMask. Each call builds a new wrapper, so two
        // calls give distinct Java objects that compare unequal with == even when they point at
        // the same native data.
        return cPtr == 0L ? null : new CorpContactLinkCorps(cPtr, false);
    }

    public void setPcCode(String value) {
        sessionJNI.CurLoginUserInfo_pcCode_set(this.swigCPtr, this, value);
    }

    public String getPcCode() {
        return sessionJNI.CurLoginUserInfo_pcCode_get(this.swigCPtr, this);
    }

    public void setQrcodelogin(boolean value) {
        sessionJNI.CurLoginUserInfo_qrcodelogin_set(this.swigCPtr, this, value);
    }

    public boolean getQrcodelogin() {
        return sessionJNI.CurLoginUserInfo_qrcodelogin_get(this.swigCPtr, this);
    }

    public void setAnonymousLogin(boolean value) {
        sessionJNI.CurLoginUserInfo_anonymousLogin_set(this.swigCPtr, this, value);
    }

    public boolean getAnonymousLogin() {
        return sessionJNI.CurLoginUserInfo_anonymousLogin_get(this.swigCPtr, this);
    }

    public void setLoginType(String value) {
        sessionJNI.CurLoginUserInfo_loginType_set(this.swigCPtr, this, value);
    }

    public String getLoginType() {
        return sessionJNI.CurLoginUserInfo_loginType_get(this.swigCPtr, this);
    }

    public void setUserQueryTs(long value) {
        sessionJNI.CurLoginUserInfo_userQueryTs_set(this.swigCPtr, this, value);
    }

    public long getUserQueryTs() {
        return sessionJNI.CurLoginUserInfo_userQueryTs_get(this.swigCPtr, this);
    }

    public void setHiuss(String value) {
        sessionJNI.CurLoginUserInfo_hiuss_set(this.swigCPtr, this, value);
    }

    public String getHiuss() {
        return sessionJNI.CurLoginUserInfo_hiuss_get(this.swigCPtr, this);
    }

    public void setInfoOpenLevel(int value) {
        sessionJNI.CurLoginUserInfo_infoOpenLevel_set(this.swigCPtr, this, value);
    }

    public int getInfoOpenLevel() {
        return sessionJNI.CurLoginUserInfo_infoOpenLevel_get(this.swigCPtr, this);
    }

    public void setStaffCorpId(int value) {
        sessionJNI.CurLoginUserInfo_staffCorpId_set(this.swigCPtr, this, value);
    }

    public int getStaffCorpId() {
        return sessionJNI.CurLoginUserInfo_staffCorpId_get(this.swigCPtr, this);
    }

    public void setStaffCorpName(String value) {
        sessionJNI.CurLoginUserInfo_staffCorpName_set(this.swigCPtr, this, value);
    }

    public String getStaffCorpName() {
        return sessionJNI.CurLoginUserInfo_staffCorpName_get(this.swigCPtr, this);
    }

    public void setStaffCorpLogo(String value) {
        sessionJNI.CurLoginUserInfo_staffCorpLogo_set(this.swigCPtr, this, value);
    }

    public String getStaffCorpLogo() {
        return sessionJNI.CurLoginUserInfo_staffCorpLogo_get(this.swigCPtr, this);
    }

    public void setFriendlyLevel(int value) {
        sessionJNI.CurLoginUserInfo_friendlyLevel_set(this.swigCPtr, this, value);
    }

    public int getFriendlyLevel() {
        return sessionJNI.CurLoginUserInfo_friendlyLevel_get(this.swigCPtr, this);
    }

    public void setHeadPendant(HeadPendantInfo value) {
        // Nested-record setter with the same handle-plus-object convention as setMask.
        sessionJNI.CurLoginUserInfo_headPendant_set(this.swigCPtr, this, HeadPendantInfo.getCPtr(value), value);
    }

    public HeadPendantInfo getHeadPendant() {
        long cPtr = sessionJNI.CurLoginUserInfo_headPendant_get(this.swigCPtr, this);
        // Borrowed wrapper or null, exactly as in getMask. Calling delete on it only zeroes its
        // own handle.
        return cPtr == 0L ? null : new HeadPendantInfo(cPtr, false);
    }

    public void setHeadFrame(HeadFrameInfo value) {
        // Same convention as setHeadPendant; null arrives as handle 0.
        sessionJNI.CurLoginUserInfo_headFrame_set(this.swigCPtr, this, HeadFrameInfo.getCPtr(value), value);
    }

    public HeadFrameInfo getHeadFrame() {
        long cPtr = sessionJNI.CurLoginUserInfo_headFrame_get(this.swigCPtr, this);
        // Returns null for a 0 handle, otherwise a new non-owning wrapper on every call.
        return cPtr == 0L ? null : new HeadFrameInfo(cPtr, false);
    }

    public void setQueryStatusData(String value) {
        sessionJNI.CurLoginUserInfo_queryStatusData_set(this.swigCPtr, this, value);
    }

    public String getQueryStatusData() {
        return sessionJNI.CurLoginUserInfo_queryStatusData_get(this.swigCPtr, this);
    }

    public void setRelatedCorps(ArrayOfCorpRelatedCorpInfo value) {
        // Passes the array's handle and the array object together, so the argument stays reachable
        // during the call.
        sessionJNI.CurLoginUserInfo_relatedCorps_set(this.swigCPtr, this, ArrayOfCorpRelatedCorpInfo.getCPtr(value), value);
    }

    public ArrayOfCorpRelatedCorpInfo getRelatedCorps() {
        long cPtr = sessionJNI.CurLoginUserInfo_relatedCorps_get(this.swigCPtr, this);
        // Borrowed array wrapper or null. Its lifetime is tied to the native data, not to the
        // returned Java object.
        return cPtr == 0L ? null : new ArrayOfCorpRelatedCorpInfo(cPtr, false);
    }

    public void setLoginBindDeviceId(String value) {
        sessionJNI.CurLoginUserInfo_loginBindDeviceId_set(this.swigCPtr, this, value);
    }

    public String getLoginBindDeviceId() {
        return sessionJNI.CurLoginUserInfo_loginBindDeviceId_get(this.swigCPtr, this);
    }

    public void setLoginBindDeviceMd5(String value) {
        sessionJNI.CurLoginUserInfo_loginBindDeviceMd5_set(this.swigCPtr, this, value);
    }

    public String getLoginBindDeviceMd5() {
        return sessionJNI.CurLoginUserInfo_loginBindDeviceMd5_get(this.swigCPtr, this);
    }

    public void setMd5Seed(String value) {
        sessionJNI.CurLoginUserInfo_md5Seed_set(this.swigCPtr, this, value);
    }

    public String getMd5Seed() {
        return sessionJNI.CurLoginUserInfo_md5Seed_get(this.swigCPtr, this);
    }

    public void setMd5Device(String value) {
        sessionJNI.CurLoginUserInfo_md5Device_set(this.swigCPtr, this, value);
    }

    public String getMd5Device() {
        return sessionJNI.CurLoginUserInfo_md5Device_get(this.swigCPtr, this);
    }

    public void setLoginEacType(String value) {
        sessionJNI.CurLoginUserInfo_loginEacType_set(this.swigCPtr, this, value);
    }

    public String getLoginEacType() {
        return sessionJNI.CurLoginUserInfo_loginEacType_get(this.swigCPtr, this);
    }

    public void setDeviceIdType(String value) {
        sessionJNI.CurLoginUserInfo_deviceIdType_set(this.swigCPtr, this, value);
    }

    public String getDeviceIdType() {
        return sessionJNI.CurLoginUserInfo_deviceIdType_get(this.swigCPtr, this);
    }

    public void setUuapCookie(String value) {
        sessionJNI.CurLoginUserInfo_uuapCookie_set(this.swigCPtr, this, value);
    }

    public String getUuapCookie() {
        return sessionJNI.CurLoginUserInfo_uuapCookie_get(this.swigCPtr, this);
    }

    /**
     * Plain int property, forwarded like the other scalars with no range check on the Java side.
     */
    public void setLocalloginType(int value) {
        sessionJNI.CurLoginUserInfo_localloginType_set(this.swigCPtr, this, value);
    }

    public int getLocalloginType() {
        return sessionJNI.CurLoginUserInfo_localloginType_get(this.swigCPtr, this);
    }

    /**
     * Allocates a new native record and takes ownership of it, so delete or finalize on this
     * wrapper frees it. The initial field values are whatever the native constructor sets.
     */
    public CurLoginUserInfo() {
        this(sessionJNI.new_CurLoginUserInfo(), true);
    }
}
