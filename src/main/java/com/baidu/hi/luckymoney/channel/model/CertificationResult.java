/*
 * Plain data holder for a real-name certification lookup: a numeric code and message plus account
 * flags about certification state, payment passwords, service type and a contract number. It only
 * stores and returns values through matching getters and setters, and toString prints every field.
 * Filling the object and interpreting the values happen outside this class.
 */
package com.baidu.hi.luckymoney.channel.model;

import com.baidu.hi.BaseModel;

public class CertificationResult extends BaseModel {
    /**
     * Result code as set by the caller; nothing here maps it to LmChannelCode.
     */
    private int code;
    private String msg;
    /**
     * Flags such as is_auth, has_pc_pwd and has_mobile_pwd are kept as strings, not booleans, and
     * are never parsed here, so callers compare the raw text themselves.
     */
    private String is_auth;               // 是否实名认证
    private String auth_state;            // 认证状态
    private String has_pc_pwd;            // 账户是否已经设置支付密码
    private String has_mobile_pwd;          // 账户是否已经设置支付密码(手持终端)
    /**
     * Held as a string; this class enforces no format.
     */
    private String mobile_pwd_time;         // 设置支付密码(手持终端)的时间
    private String service_type;
    private String sp_no;                   // 签约号


    public String getAuth_state() {
        return auth_state;
    }

    public int getCode() {
        return code;
    }

    public String getHas_mobile_pwd() {
        return has_mobile_pwd;
    }

    public String getHas_pc_pwd() {
        return has_pc_pwd;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public String getMobile_pwd_time() {
        return mobile_pwd_time;
    }

    public String getMsg() {
        return msg;
    }

    public String getService_type() {
        return service_type;
    }

    public String getSp_no() {
        return sp_no;
    }

    public void setAuth_state(String auth_state) {
        this.auth_state = auth_state;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHas_mobile_pwd(String has_mobile_pwd) {
        this.has_mobile_pwd = has_mobile_pwd;
    }

    public void setHas_pc_pwd(String has_pc_pwd) {
        this.has_pc_pwd = has_pc_pwd;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public void setMobile_pwd_time(String mobile_pwd_time) {
        this.mobile_pwd_time = mobile_pwd_time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setSp_no(String sp_no) {
        this.sp_no = sp_no;
    }

    /**
     * Lists all nine fields, with the string ones in single quotes; null fields print as null.
     */
    @Override
    public String toString() {
        return "CertificationResult{"
                + "code="
                + code
                + ", msg='"
                + msg
                + '\''
                + ", is_auth='"
                + is_auth
                + '\''
                + ", auth_state='"
                + auth_state
                + '\''
                + ", has_pc_pwd='"
                + has_pc_pwd
                + '\''
                + ", has_mobile_pwd='"
                + has_mobile_pwd
                + '\''
                + ", mobile_pwd_time='"
                + mobile_pwd_time
                + '\''
                + ", service_type='"
                + service_type
                + '\''
                + ", sp_no='"
                + sp_no
                + '\''
                + '}';
    }
}
