package app.rsa;

import java.math.BigInteger;

import crypto2.RsaKeyParams;

/**
 * An RSA public key given as the unsigned big-endian bytes of its modulus and public exponent.
 */
public class RsaModulusKey implements RsaKeyParams {
    public final BigInteger modulus;
    public final BigInteger publicExponent;

    public RsaModulusKey(byte[] modulus, byte[] exponent) {
        this.modulus = new BigInteger(1, modulus);
        this.publicExponent = new BigInteger(1, exponent);
    }

    @Override
    public BigInteger getModulus() {
        return modulus;
    }

    @Override
    public BigInteger getPublicExponent() {
        return publicExponent;
    }
}
