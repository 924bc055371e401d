package scanresult;

/**
 * A scanned QR code: the raw text and the fields QrCodeScanLogic.parseQrCode splits out of it
 * (type, id or agent id, name, url, code, sign, extra), plus the content and code type handed to
 * QrCodeScanLogic.handleResult.
 */
public class QrResult {
    public String raw;
    public int type;
    public long id;
    public long agentId;
    public String name;
    public String url;
    public String code;
    public String sign;
    public String extra;
    public String content;
    public int codeType;

    @Override
    public String toString() {
        return "QrResult{type=" + type + ", codeType=" + codeType + ", content=" + content
                + ", raw=" + raw + ", id=" + id + ", agentId=" + agentId + ", name=" + name
                + ", url=" + url + "}";
    }
}
