/*
 * Wraps a native structure that is reached only through the address in swigCPtr, and exposes its
 * string fields as paired get and set methods that each forward that address and the wrapper
 * itself to sessionJNI. The no-argument constructor asks sessionJNI for a new native object and
 * takes ownership of it. The two-argument constructor adopts an existing address with whatever
 * ownership the caller states. delete releases the native object at most once, and only when this
 * wrapper owns it, then zeroes the address. finalize calls delete, so an owned object still gets
 * released at garbage collection if nobody freed it earlier.
 */
package com.baidu.hi.elveren;

public class risk_params {
    /**
     * Address of the native object, where 0 means there is none or it has been released; transient
     * keeps the raw address out of Java serialization.
     */
    private transient long swigCPtr;
    /**
     * True while this wrapper is responsible for freeing the native object; it is public so other
     * code can hand ownership over or take it away.
     */
    public transient boolean swigCMemOwn;

    /**
     * Adopts an existing native address without allocating anything; pass false when something
     * else frees that memory, otherwise delete here will free it.
     */
    public risk_params(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Synchronized so an explicit call and the one from finalize cannot both see a nonzero address
     * and release the object twice.
     */
    public synchronized void delete() {
        if (swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                // Ownership is cleared before the native release, so a repeated delete on this
                // wrapper cannot free the memory again.
                this.swigCMemOwn = false;
                sessionJNI.delete_risk_params(this.swigCPtr);
            }

            // Zeroed even when the wrapper does not own the memory, so it just detaches; for
            // example, a wrapper built with (p, false) ends with address 0 and leaves p untouched.
            this.swigCPtr = 0L;
        }
    }

    /**
     * Allocates a fresh native object through sessionJNI and marks it owned, so delete or finalize
     * will free it.
     */
    public risk_params() {
        this(sessionJNI.new_risk_params(), true);
    }

    /**
     * Static so callers can pass null; a null wrapper yields address 0, which is what the native
     * side then receives.
     */
    public static long getCPtr(risk_params obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Ties native cleanup to garbage collection, so an owned object that was never deleted
     * explicitly is still released once, through the same guarded delete.
     */
    @Override
    public void finalize() {
        delete();
    }

    /**
     * Every getter passes both the address and this; passing this keeps the wrapper reachable for
     * the duration of the native call, so the finalizer cannot run delete underneath it.
     */
    public String getApp_version() {
        return sessionJNI.risk_params_app_version_get(this.swigCPtr, this);
    }

    public String getBrand() {
        return sessionJNI.risk_params_brand_get(this.swigCPtr, this);
    }

    public String getCpu() {
        return sessionJNI.risk_params_cpu_get(this.swigCPtr, this);
    }

    public String getCuid() {
        return sessionJNI.risk_params_cuid_get(this.swigCPtr, this);
    }

    public String getDevice_sn() {
        return sessionJNI.risk_params_device_sn_get(this.swigCPtr, this);
    }

    public String getDisk_size() {
        return sessionJNI.risk_params_disk_size_get(this.swigCPtr, this);
    }

    public String getFile_system() {
        return sessionJNI.risk_params_file_system_get(this.swigCPtr, this);
    }

    public String getIdfa() {
        return sessionJNI.risk_params_idfa_get(this.swigCPtr, this);
    }

    public String getIdfv() {
        return sessionJNI.risk_params_idfv_get(this.swigCPtr, this);
    }

    public String getImei() {
        return sessionJNI.risk_params_imei_get(this.swigCPtr, this);
    }

    public String getIp() {
        return sessionJNI.risk_params_ip_get(this.swigCPtr, this);
    }

    /**
     * Nothing is cached in Java, so each call fetches the current value from the native field.
     */
    public String getLal() {
        return sessionJNI.risk_params_lal_get(this.swigCPtr, this);
    }

    public String getLt() {
        return sessionJNI.risk_params_lt_get(this.swigCPtr, this);
    }

    public String getM() {
        return sessionJNI.risk_params_m_get(this.swigCPtr, this);
    }

    public String getMac() {
        return sessionJNI.risk_params_mac_get(this.swigCPtr, this);
    }

    public String getMem_size() {
        return sessionJNI.risk_params_mem_size_get(this.swigCPtr, this);
    }

    public String getMf() {
        return sessionJNI.risk_params_mf_get(this.swigCPtr, this);
    }

    public String getModel() {
        return sessionJNI.risk_params_model_get(this.swigCPtr, this);
    }

    public String getNet() {
        return sessionJNI.risk_params_net_get(this.swigCPtr, this);
    }

    public String getOs_version() {
        return sessionJNI.risk_params_os_version_get(this.swigCPtr, this);
    }

    public String getReso() {
        return sessionJNI.risk_params_reso_get(this.swigCPtr, this);
    }

    public String getSdk_version() {
        return sessionJNI.risk_params_sdk_version_get(this.swigCPtr, this);
    }

    public String getSize() {
        return sessionJNI.risk_params_size_get(this.swigCPtr, this);
    }

    public String getStorage() {
        return sessionJNI.risk_params_storage_get(this.swigCPtr, this);
    }

    public String getTo() {
        return sessionJNI.risk_params_to_get(this.swigCPtr, this);
    }

    public String getVc() {
        return sessionJNI.risk_params_vc_get(this.swigCPtr, this);
    }

    public String getVw() {
        return sessionJNI.risk_params_vw_get(this.swigCPtr, this);
    }

    public String getWifi() {
        return sessionJNI.risk_params_wifi_get(this.swigCPtr, this);
    }

    public String getWifi_bssid() {
        return sessionJNI.risk_params_wifi_bssid_get(this.swigCPtr, this);
    }

    public String getWifi_ssid() {
        return sessionJNI.risk_params_wifi_ssid_get(this.swigCPtr, this);
    }

    public String getZ() {
        return sessionJNI.risk_params_z_get(this.swigCPtr, this);
    }

    /**
     * Every setter writes straight into native storage, and the string is forwarded unchanged; how
     * null or an empty value is stored is decided by sessionJNI, not here.
     */
    public void setApp_version(String value) {
        sessionJNI.risk_params_app_version_set(this.swigCPtr, this, value);
    }

    public void setBrand(String value) {
        sessionJNI.risk_params_brand_set(this.swigCPtr, this, value);
    }

    public void setCpu(String value) {
        sessionJNI.risk_params_cpu_set(this.swigCPtr, this, value);
    }

    public void setCuid(String value) {
        sessionJNI.risk_params_cuid_set(this.swigCPtr, this, value);
    }

    public void setDevice_sn(String value) {
        sessionJNI.risk_params_device_sn_set(this.swigCPtr, this, value);
    }

    public void setDisk_size(String value) {
        sessionJNI.risk_params_disk_size_set(this.swigCPtr, this, value);
    }

    public void setFile_system(String value) {
        sessionJNI.risk_params_file_system_set(this.swigCPtr, this, value);
    }

    public void setIdfa(String value) {
        sessionJNI.risk_params_idfa_set(this.swigCPtr, this, value);
    }

    public void setIdfv(String value) {
        sessionJNI.risk_params_idfv_set(this.swigCPtr, this, value);
    }

    public void setImei(String value) {
        sessionJNI.risk_params_imei_set(this.swigCPtr, this, value);
    }

    public void setIp(String value) {
        sessionJNI.risk_params_ip_set(this.swigCPtr, this, value);
    }

    public void setLal(String value) {
        sessionJNI.risk_params_lal_set(this.swigCPtr, this, value);
    }

    public void setLt(String value) {
        sessionJNI.risk_params_lt_set(this.swigCPtr, this, value);
    }

    public void setM(String value) {
        sessionJNI.risk_params_m_set(this.swigCPtr, this, value);
    }

    public void setMac(String value) {
        sessionJNI.risk_params_mac_set(this.swigCPtr, this, value);
    }

    public void setMem_size(String value) {
        sessionJNI.risk_params_mem_size_set(this.swigCPtr, this, value);
    }

    public void setMf(String value) {
        sessionJNI.risk_params_mf_set(this.swigCPtr, this, value);
    }

    public void setModel(String value) {
        sessionJNI.risk_params_model_set(this.swigCPtr, this, value);
    }

    public void setNet(String value) {
        sessionJNI.risk_params_net_set(this.swigCPtr, this, value);
    }

    public void setOs_version(String value) {
        sessionJNI.risk_params_os_version_set(this.swigCPtr, this, value);
    }

    public void setReso(String value) {
        sessionJNI.risk_params_reso_set(this.swigCPtr, this, value);
    }

    public void setSdk_version(String value) {
        sessionJNI.risk_params_sdk_version_set(this.swigCPtr, this, value);
    }

    public void setSize(String value) {
        sessionJNI.risk_params_size_set(this.swigCPtr, this, value);
    }

    public void setStorage(String value) {
        sessionJNI.risk_params_storage_set(this.swigCPtr, this, value);
    }

    public void setTo(String value) {
        sessionJNI.risk_params_to_set(this.swigCPtr, this, value);
    }

    public void setVc(String value) {
        sessionJNI.risk_params_vc_set(this.swigCPtr, this, value);
    }

    public void setVw(String value) {
        sessionJNI.risk_params_vw_set(this.swigCPtr, this, value);
    }

    public void setWifi(String value) {
        sessionJNI.risk_params_wifi_set(this.swigCPtr, this, value);
    }

    public void setWifi_bssid(String value) {
        sessionJNI.risk_params_wifi_bssid_set(this.swigCPtr, this, value);
    }

    public void setWifi_ssid(String value) {
        sessionJNI.risk_params_wifi_ssid_set(this.swigCPtr, this, value);
    }

    /**
     * Like every other setter, this holds no Java copy of the value, so the next matching getter
     * reads back whatever the native side stored.
     */
    public void setZ(String value) {
        sessionJNI.risk_params_z_set(this.swigCPtr, this, value);
    }
}
