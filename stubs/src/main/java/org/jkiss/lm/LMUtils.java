/* Stand-in for the maker's licence library: reads a Base64 key file. */
package org.jkiss.lm;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class LMUtils {

    public static byte[] readEncryptedString(InputStream is) throws IOException {
        return Base64.getMimeDecoder().decode(new String(is.readAllBytes(), StandardCharsets.US_ASCII).trim());
    }
}
