package qr.encode;

/**
 * 通用字符串切割器接口声明
 */
public interface CharSequenceSlicer {
    /**
     * 抽象字符串切割方法
     * @param universal 需要被切割的通用字符串
     * @param maxLength 切割长度参数
     * @return 切割后的子串
     */
    CharSequence slice(CharSequence universal, int maxLength);
}
