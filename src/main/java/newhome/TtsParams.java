package newhome;

/**
 * 朗读引擎参数：语速档位（SDK 取值 0-9，字符串形式），为空时不改动引擎当前设置。
 */
public class TtsParams {
    public String speed;
}
