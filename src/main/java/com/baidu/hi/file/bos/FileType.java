package com.baidu.hi.file.bos;

/**
 * Codes must stay unique, because parse returns the first constant whose code matches.
 */
public enum FileType {
    UNKNOWN(0),     // 未知
    DOCUMENT(1),    // 文档
    IMAGE(2),       // 图片
    MUSIC(3),       // 音频
    VIDEO(4),       // 视频
    ZIP(5),         // 压缩ZIP
    APK(6),         // 安装包apk
    OTHERS(7),      // 其它
    FOLDER(8),      // 文件夹
    NOT_FOLDER(9),  // 非文件夹
    ALL(10),        // 所有
    TXT(11),        // TXT
    WORD(12),       // WORD
    EXCEL(13),      // EXCEL
    PPT(14),        // PPT
    PDF(15),        // PDF
    PS(16),         // PS
    AI(17),         // AI
    AE(18),         // AE
    PAGES(19),      // PAGES
    NUMBER(20),     // NUMBER
    KEY(21),        // KEY
    AXURE(22),      //AXURE
    SKETCH(23);     //SKETCH

    private final int code;

    FileType(int code) {
        this.code = code;
    }

    /**
     * Any code outside 0–23 yields UNKNOWN, the same result as code 0.
     */
    public static FileType parse(int code) {
        for (FileType type : FileType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getCode() {
        return this.code;
    }
}
