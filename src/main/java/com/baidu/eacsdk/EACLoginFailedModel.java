/*
 * Mutable description of a login failure, delivered through EACDelegate.eacDidLoginFail. Strings
 * default to null, code to 0 and type to null. type is package-private, so classes in this package
 * can set it directly, bypassing setType.
 */
package com.baidu.eacsdk;

public class EACLoginFailedModel {
    EACLoginFailedModelType type;
    private String uid;
    private String displayname;
    private int code;
    private String errorMsg;
    public int getCode() {
        return code;
    }
    public String getDisplayname() {
        return displayname;
    }
    public String getErrorMsg() {
        return errorMsg;
    }
    public EACLoginFailedModelType getType() {
        return type;
    }
    public String getUid() {
        return uid;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public void setType(EACLoginFailedModelType type) {
        this.type = type;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    @Override
    public String toString() {
        return "EACLoginFailedModel{" +
                "type=" + (type != null ? type.name() + "(" + type.getValue() + ")" : "null") +
                ", uid='" + (uid != null ? uid : "") + '\'' +
                ", displayname='" + (displayname != null ? displayname : "") + '\'' +
                ", code=" + code +
                ", errorMsg='" + (errorMsg != null ? errorMsg : "") + '\'' +
                '}';
    }
}
