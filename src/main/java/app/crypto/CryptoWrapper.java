/*
 * Passes encryption and decryption straight to one CipherEngine built with 32. All calls share
 * that engine, and GeneralSecurityException reaches the caller.
 */
package app.crypto;

import app.engine.CipherEngine;

import java.security.GeneralSecurityException;

public class CryptoWrapper {
    public CipherEngine engine = new CipherEngine(32);

    /**
     * @see CipherEngine#encrypt(byte[])
     */
    public byte[] encrypt(final byte[] bytes) throws GeneralSecurityException {
        return engine.encrypt(bytes);
    }

    /**
     * @see CipherEngine#decrypt(byte[])
     */
    public byte[] decrypt(final byte[] bytes) throws GeneralSecurityException {
        return engine.decrypt(bytes);
    }


}
