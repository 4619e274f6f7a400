/*
 * Provides the hashing pieces of a Volcengine request signature: SHA-256 digests as bytes or
 * lowercase hex, HMAC-SHA256 under a given key, and the host to sign for. Every string is encoded
 * as UTF-8 before it is hashed.
 */
package app.picker.widget.dialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Hashing and HMAC for the Volcengine request signature, and the API host. */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    /** The API host; the system property app.host.volc points it elsewhere (e.g. "127.0.0.1:8322"). */
    public static String getHost() {
        return System.getProperty("app.host.volc", "visual.volcengineapi.com");
    }

    public static byte[] sha256(String data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only turns a checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String sha256Hex(String data) {
        return toHex(sha256(data));
    }

    public static byte[] hmacSha256(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking gives an int from 0 to 255, so byte -1 prints as "ff" and byte 10 prints as
            // "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
