/*
 * Builds an RsaKeyParams by wrapping the modulus and exponent byte arrays in an RsaModulusKey.
 */
package app.crypto;

import app.rsa.RsaModulusKey;
import crypto2.RsaKeyParams;

public class CipherFactory {
    public static RsaKeyParams newCipher(byte[] modbytes, byte[] exp) {
        return new RsaModulusKey(modbytes, exp);
    }
}
