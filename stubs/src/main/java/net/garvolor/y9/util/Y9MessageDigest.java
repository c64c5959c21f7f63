/*
 * Stand-in for the platform framework's password digest: SHA1 gives "salt:hash", an 18-digit
 * random hex salt and the hex SHA-1 of salt and text (59 characters).
 */
package net.garvolor.y9.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;

public class Y9MessageDigest {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String SHA1(String text) {
        byte[] salt = new byte[9];
        RANDOM.nextBytes(salt);
        String saltHex = HexFormat.of().formatHex(salt);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1")
                .digest((saltHex + text).getBytes(StandardCharsets.UTF_8));
            return saltHex + ":" + HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
