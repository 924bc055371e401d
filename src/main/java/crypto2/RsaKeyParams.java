/*
 * Exposes the two big-integer parts of an RSA public key: the modulus and the public exponent.
 */
package crypto2;

import java.math.BigInteger;

    public interface RsaKeyParams {
BigInteger getModulus();

BigInteger getPublicExponent();
}
