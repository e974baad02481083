package com.ixsafen.util.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes used by the app: the salted SHA-256 that stands for passwords and recipient addresses
 * (the server keys recipients by it), plain SHA-256, and MD5 of content (bytes or a file give the
 * same hex for the same content). All results are lower-case hex; a null input gives null.
 */
public class SimpleCrypto {

    private static final String SALT = "com.ixsafen:";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String saltedSHA256(String text) {
        return text == null ? null : SHA256(SALT + text);
    }

    public static String SHA256(String text) {
        return text == null ? null : hex(digest("SHA-256").digest(text.getBytes(UTF8)));
    }

    public static String MD5(byte[] data) {
        return data == null ? null : hex(digest("MD5").digest(data));
    }

    public static String MD5(File file) {
        if (file == null) {
            return null;
        }
        MessageDigest md = digest("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(md.digest());
    }

    private static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
