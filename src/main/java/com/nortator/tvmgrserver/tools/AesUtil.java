/*
 * Encrypts and decrypts strings with AES, using a key built from a seed string. Ciphertext travels
 * as uppercase hex. encrypt turns bytes into hex through toHex and appendHex, and decrypt parses
 * the hex back before deciphering. Both directions rebuild the key through generateKey, so they
 * agree only when given the same seed.
 */
package com.nortator.tvmgrserver.tools;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {

    /**
     * 加密
     */
    public static String encrypt(String seed, String cleartext)
            throws Exception {
        byte[] rawKey = generateKey(seed.getBytes());
        byte[] result = cleartext.getBytes();
        SecretKeySpec skeyspec = new SecretKeySpec(rawKey,
                "AES");
        // Cipher.getInstance("AES") uses the provider's default mode and padding, and decrypt
        // requests the same transformation.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
        byte[] encrypted = cipher.doFinal(result);
        return toHex(encrypted);
    }

    /**
     * 产生key
     */
    private static byte[] generateKey(byte[] seed)
            throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // The generator is seeded before any output is drawn; encrypt and decrypt rely on this to
        // rebuild the same 128-bit key from the same seed.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();

    }

    /**
     * 解密
     */
    public static String decrypt(String seed, String encrypted)
            throws Exception {
        byte[] rawKey = generateKey(seed.getBytes());
        // Hex text is read two characters per byte, e.g. "A3" becomes 163 and then the byte -93;
        // the halving ignores an odd trailing character.
        byte[] enc = new byte[encrypted.length() / 2];
        for (int i = 0; i < enc.length; i++) {
            enc[i] = Integer.valueOf(encrypted.substring(i * 2, i * 2 + 2), 16)
                    .byteValue();
        }
        SecretKeySpec skeyspec = new SecretKeySpec(rawKey,
                "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeyspec);
        byte[] result = cipher.doFinal(enc);
        // Both directions use the platform default charset, so encrypt's getBytes and this
        // constructor must agree on it.
        return new String(result);
    }


    /**
     * 二进制转字符串
     */
    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static final String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // Masking with 0x0f after the shift handles negative bytes: -93 (0xA3) shifts to -6, masks
        // to 10 and prints 'A', then the low bits give 3, so the result is "A3".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
