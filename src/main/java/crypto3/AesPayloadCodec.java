/*
 * Decrypts Base64 payloads with AES in ECB mode without cipher padding. The key string is
 * Base64-decoded and then run through NetManager.encryptData before use. After decryption,
 * removePadding chooses a trim: trailing zero bytes are stripped when the last byte is zero,
 * otherwise a PKCS#5 block is removed if it checks out. Both trim helpers are public and can be
 * called alone.
 */
package crypto3;

import android.util.Base64;

import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Advanced Encryption Standard (AES)
 *
 */
public class AesPayloadCodec {
    public static final String EMPTY_KEY = ""; // 用户加密的密钥

    /**
     * BASE64Decoder 解密
     *
     * @param key 待解密字符串
     * @return 解密字节流
     */
    public static byte[] decodeBase64(String key){
        // Fallback result: if any step below throws, this 16-byte array is returned instead of a
        // derived key.
        byte[] keybyte = new byte[16];

        try {
            byte[] decodedKey = Base64.decode(key.getBytes(), Base64.DEFAULT);
            // The output buffer is sized at twice the decoded length. Only the first aesKeybufLen
            // bytes, the count NetManager reports, are copied out as the key.
            byte[] aeskeyBuf = new byte[decodedKey.length * 2];


            int aesKeybufLen = NetManager.getInstance().encryptData(decodedKey, aeskeyBuf, 1, 0);
            byte[] AesKey = new byte[aesKeybufLen];

            System.arraycopy(aeskeyBuf, 0, AesKey, 0, aesKeybufLen);
            keybyte = AesKey;
        } catch (Exception e){
            LogUtil.e("", "", e);
        }
        return keybyte;
    }

    public static byte[] decrypt(String base64Key, String txt) throws Exception {
        //base64解密key
        byte[] keybyte = decodeBase64(base64Key);

        //base64解密待解密文本
        byte[] srcBytes = Base64.decode(txt.getBytes(), Base64.DEFAULT);

        SecretKeySpec key = new SecretKeySpec(keybyte, "AES");   // 转换为AES专用密钥

        // NoPadding requires the decoded text to be a multiple of 16 bytes; otherwise doFinal
        // throws and the exception reaches the caller, since decrypt declares throws Exception.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding"); // 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, key);               // 初始化

        byte[] decryptedBytes = cipher.doFinal(srcBytes);

        return removePadding(decryptedBytes);
    }

    /**
     * Precondition: the array must be non-empty, because its last byte is read first. A last byte
     * of 0 selects zero trimming; any other value is treated as a PKCS#5 padding count.
     */
    public static byte[] removePadding(byte[] decryptedBytes){
        // 返回去除空字符的数组
        if (decryptedBytes[decryptedBytes.length - 1] == 0) {
            return trimZeros(decryptedBytes);
        }
        return removePkcs5Padding(decryptedBytes);
    }


    // 返回去除空字符的数组
    public static byte[] trimZeros(byte[] decryptedBytes){
        // Scans back from the end past zero bytes. For {41, 42, 00, 00}, end stops at 1 and a
        // 2-byte copy {41, 42} is returned; with no trailing zeros, the same array comes back
        // without a copy.
        int end = (decryptedBytes.length - 1);
        while (end >= 0 && decryptedBytes[end] == 0) {
            end--;
        }

        if (end != (decryptedBytes.length - 1)) {
            byte[] result = new byte[end + 1];
            System.arraycopy(decryptedBytes, 0, result, 0, end + 1);
            return result;
        } else {
            return decryptedBytes;
        }
    }

    //去掉 PKCS#5 填充块,以解密数组
    public static byte[] removePkcs5Padding(byte[] input){
        // The last byte, read unsigned, is taken as the pad length. For {41, 42, 03, 03, 03}, the
        // count is 3 and checkStart is 2, all three bytes match, and {41, 42} is returned. A count
        // longer than the array, or any mismatching byte, returns the input unchanged.
        byte paddingByte = input[input.length - 1];
        int paddingCount = paddingByte & 0xFF;
        int checkStart = input.length - paddingCount;
        if (checkStart<0){
            return input;
        }
        for (int i = 0; i < paddingCount; i++){
            if (input[checkStart + i] != paddingByte){
                return input;
            }
        }
        byte[] decryptedBytes = new byte[input.length - paddingCount];
        System.arraycopy(input, 0, decryptedBytes, 0, decryptedBytes.length);
        return decryptedBytes;
    }
}
