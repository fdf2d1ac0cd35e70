/*
 * Turns text into the MD5 digest of its UTF-8 bytes, written as 32 lowercase hex digits; a null
 * text throws.
 */
package com.velnolio.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，输出32位小写十六进制（密码、签名共用）
 */
public class PasswordEncoder {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, so byte -1 prints as ff rather than a
                // negative value, and %02x pads 10 to 0a so every byte gives two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both checked exceptions are wrapped unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
