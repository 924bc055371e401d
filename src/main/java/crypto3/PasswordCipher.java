/*
 * Encrypts and decrypts password strings through NetManager's aesEncrypt and aesDecrypt. Each
 * method checks that the input is encodable as UTF-8, encodes it, lets NetManager write into a
 * fixed 1000-byte buffer, and copies out only the reported length. Every failure, including a bad
 * length from NetManager, is logged and returns "".
 */
package crypto3;

import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 密码加密解密
 */
public class PasswordCipher {
    public static final String EMPTY = "";
    
    /**
     * 加密 字符串
     */
    public static String encryptPwd(String pwdData) {
        try {
            Charset charset = StandardCharsets.UTF_8;
            CharsetEncoder encoder = charset.newEncoder();
            // Text that UTF-8 cannot encode, such as an unpaired surrogate, is rejected before
            // anything reaches NetManager.
            if (!encoder.canEncode(pwdData)) {
                LogUtil.e(EMPTY, "AES4PWD::encryptPwd: cannot encode string.");
                return EMPTY;
            }
            ByteBuffer byteBuff = charset.encode(CharBuffer.wrap(pwdData));
            int bufLenth = byteBuff.limit();
            byte[] pwdByte = new byte[bufLenth];

            byteBuff.get(pwdByte, 0, bufLenth);
            // The output is capped at 1000 bytes. A returned length above that, or a negative one,
            // makes the array allocation or arraycopy throw, which the catch below turns into "".
            byte[] aesbuf = new byte[1000];
            int encryLen = NetManager.getInstance().aesEncrypt(pwdByte, bufLenth, aesbuf, 1000);
            byte[] encryByte = new byte[encryLen];
            System.arraycopy(aesbuf, 0, encryByte, 0, encryLen);
            // The result bytes are turned into a String with the platform default charset, not the
            // UTF-8 used for the input.
            return new String(encryByte);
        } catch (Exception e) {
            LogUtil.e(EMPTY, EMPTY, e);
            return EMPTY;
        }
    }
    
    /**
     * 解密 字符串
     */
    public static String decryptPwd(String pwdData){
        try {

            Charset charset = StandardCharsets.UTF_8;
            CharsetEncoder encoder = charset.newEncoder();
            if (!encoder.canEncode(pwdData)) {
                LogUtil.e(EMPTY, "AES4PWD::decryptPwd: cannot encode string.");
                return EMPTY;
            }

            ByteBuffer byteBuff = charset.encode(CharBuffer.wrap(pwdData));
            int bufLenth = byteBuff.limit();
            byte[] pwdByte = new byte[bufLenth];

            byteBuff.get(pwdByte, 0, bufLenth);
            byte[] aesbuf = new byte[1000];

            // Mirrors encryptPwd: the UTF-8 bytes of the input are passed in, and the reported
            // length bounds the copy out of the same 1000-byte buffer.
            int decryLen = NetManager.getInstance().aesDecrypt(pwdByte, bufLenth, aesbuf, 1000);
            byte[] decryByte = new byte[decryLen];
            System.arraycopy(aesbuf, 0, decryByte, 0, decryLen);

            return new String(decryByte);

        } catch (Exception e) {
            LogUtil.e(EMPTY, EMPTY, e);
            return EMPTY;
        }
    }
}
