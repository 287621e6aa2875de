package com.ralsatro.statis.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {


    public static String md5(String content) {
        String md5 = null;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("md5");
            // content must not be null. The bytes come from the platform default charset.
            byte[] digestBytes = messageDigest.digest(content.getBytes());
            // The signum value 1 makes the digest be treated as a positive number, padded with
            // leading zeros to 32 hex characters.
            BigInteger bi = new BigInteger(1, digestBytes);
            md5 = String.format("%032x", bi);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

}
