/*
 * Produces lowercase hex MD5 digests of the UTF-8 bytes of a string, with an optional salt
 * appended to it.
 */
package com.daldeto.util;

import java.security.MessageDigest;

/**
 * Hash方法
 *
 */
public class HashUtil {
    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final String md5Hex(String src, Object salt) {
        // The salt goes after the source: src "a" with salt 7 hashes "a7", while a null or blank
        // salt hashes src alone.
        String salted = concatNonEmpty(src, salt);

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(salted.getBytes("UTF-8"));
            return toHex(bs);
        } catch (Exception e) {
        }
        // on failure the unsalted input is returned
        return src;
    }

    public static String toHex(byte[] bytes) {
        int l = bytes.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 before the unsigned shift keeps a negative byte's sign bits out of
            // the index: byte 0xAB gives 'a' here and 'b' on the next line.
            out[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & bytes[i]];
        }
        return new String(out);
    }

    private static String concatNonEmpty(String src, Object salt) {
        if (salt == null || "".equals(salt.toString().trim())) {
            return src;
        }
        return src + salt.toString();
    }
}
