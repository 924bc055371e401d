// Stand-in for com.baidu.security.struct.Certificate (security SDK): an exported certificate and the
// result code of the export ("0" is success).
package com.baidu.security.struct;

public class Certificate {
    private final String certificate;
    private final String code;

    public Certificate(String certificate, String code) {
        this.certificate = certificate;
        this.code = code;
    }

    public boolean isAvailable() {
        return "0".equals(code) && certificate != null && !certificate.isEmpty();
    }

    public String getCertificate() {
        return certificate;
    }

    public String getCode() {
        return code;
    }
}
