/* Stand-in for the maker's licence library: builds an RSA public key from its X.509 encoding. */
package org.jkiss.lm;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class LMEncryption {

    public static PublicKey generatePublicKey(byte[] keyBytes) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }
}
