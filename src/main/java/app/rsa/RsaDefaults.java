package app.rsa;

import java.security.SecureRandom;

/**
 * Shared settings of the RSA helpers: the one source of randomness their padding draws on.
 */
public final class RsaDefaults {
    public static final SecureRandom RANDOM = new SecureRandom();

    private RsaDefaults() {
    }
}
