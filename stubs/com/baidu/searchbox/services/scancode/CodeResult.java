// Stand-in for com.baidu.searchbox.services.scancode.CodeResult (code scanner plugin): a code the
// native decoder found: its raw bytes and their encoding, the decoded text, its kind (a bit of the
// decoder's type mask, and the name of that kind) and where it lies in the image.
package com.baidu.searchbox.services.scancode;

public class CodeResult {
    public byte[] code;
    public String encoding;
    public String text;
    public String type;
    public int codeType;
    /** left, top, right, bottom in the decoded buffer, as the decoder gives them. */
    public int[] originRect;
    public android.graphics.Rect rect = new android.graphics.Rect();

    public CodeResult(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * The kind for a bit of the type mask: 2 is the QR code (the mask QR_CODE asks for); the bits of
     * the one-dimensional mask (221) are, from the lowest, EAN-8, UPC-E, ISBN-10, UPC-A, EAN-13 and
     * Code 128; 32 is the matrix code.
     */
    public static String fromValue(int codeType) {
        switch (codeType) {
            case 1: return "BAR_EAN8";
            case 2: return "BAR_QRCODE";
            case 4: return "BAR_UPCE";
            case 8: return "BAR_ISBN10";
            case 16: return "BAR_UPCA";
            case 32: return "BAR_MATRIXCODE";
            case 64: return "BAR_EAN13";
            case 128: return "BAR_CODE128";
            default: return "";
        }
    }
}
