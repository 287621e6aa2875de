/*
 * Hashing helpers that return lowercase hex strings: MD5 of a file, a string or raw bytes, and
 * SHA-1 of a string. The file overload reads everything and delegates to the byte overload; the
 * string overload repeats the same digest and hex loop itself. Errors are handled differently by
 * each overload. The string MD5 returns "", the byte MD5 throws RuntimeException, SHA1 returns
 * null and the file MD5 lets I/O exceptions propagate.
 */
package com.letv.ads.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil
{
  private static final String CHAR_SET = "iso-8859-1";
  private static final String SHA1_ALGORITHM = "SHA-1";

  public static String MD5Helper(File adFile) throws Exception {
	  // The whole file is buffered in memory before hashing, so memory use grows with file size.
	  FileInputStream fileInputStream = new FileInputStream(adFile);
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  byte[] buffer = new byte[1024];
	  int length = -1;
	  while((length = fileInputStream.read(buffer)) != -1){
		  baos.write(buffer, 0, length);
	  }
	  fileInputStream.close();
	  byte[] data = baos.toByteArray();
	  fileInputStream.close();
	  return MD5Helper(data);
  }
  
  public static String MD5Helper(String data)
  {
    String str1 = "";
    // Null or empty input returns "" without hashing.
    if (!TextUtils.isEmpty(data))
    {
      try
      {
        MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
        localMessageDigest.reset();
        // getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
        // that encoding.
        localMessageDigest.update(data.getBytes());
        byte[] arrayOfByte = localMessageDigest.digest();
        StringBuilder localStringBuilder = new StringBuilder();
        for (int i = 0; i < arrayOfByte.length; i++)
        {
          // toHexString drops leading zeros, for example byte 0x0A gives "a", so "0" is prepended
          // to keep two digits per byte ("0a").
          if (Integer.toHexString(0xFF & arrayOfByte[i]).length() == 1)
            localStringBuilder.append("0").append(Integer.toHexString(0xFF & arrayOfByte[i]));
          else
            localStringBuilder.append(Integer.toHexString(0xFF & arrayOfByte[i]));
        }
        str1 = localStringBuilder.toString();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        str1 = "";
      }
    }
    return str1;
  }

  public static String MD5Helper(byte[] data)
  {
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      localMessageDigest.reset();
      localMessageDigest.update(data);
      byte[] arrayOfByte = localMessageDigest.digest();
      StringBuilder localStringBuilder = new StringBuilder();
      for (int i = 0; i < arrayOfByte.length; i++)
      {
        if (Integer.toHexString(0xFF & arrayOfByte[i]).length() == 1)
          localStringBuilder.append("0").append(Integer.toHexString(0xFF & arrayOfByte[i]));
        else
          localStringBuilder.append(Integer.toHexString(0xFF & arrayOfByte[i]));
      }
      return localStringBuilder.toString();
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      localNoSuchAlgorithmException.printStackTrace();
      // MD5 is a required algorithm on Java platforms, so this is reached only if the provider
      // lacks it.
      throw new RuntimeException("MD5Helper failed");
    }
  }

  public static String SHA1(String text)
  {
    String str;
    try
    {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
      // ISO-8859-1 writes one byte per char for chars up to U+00FF, so for such text text.length()
      // matches the array length passed to update.
      byte[] arrayOfByte = text.getBytes("iso-8859-1");
      messageDigest.update(arrayOfByte, 0, text.length());
      str = convertToHex(messageDigest.digest());
    }
    catch (Exception e)
    {
    	Log.e("Android:SHA1", "ODIN Error generating generating SHA-1: " + e);
    	str = null;
    }
    return str;
  }

  private static String convertToHex(byte[] bytes)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    // Each byte becomes two lowercase hex chars, so a 20-byte SHA-1 digest yields 40 chars.
    for (int i = 0; i < bytes.length; i++)
    {
      // high nibble first, then low nibble, as lowercase hex digits
      int nibble = 0xF & bytes[i] >>> 4;
      // >>> binds tighter than &, so the first nibble is (bytes[i] >>> 4) & 0xF, and the mask
      // discards the sign-extended bits of negative bytes.
      for (int j = 0; j < 2; j++)
      {
        // 48 is '0' and 97 is 'a', so 0..9 map to '0'..'9' and 10..15 to 'a'..'f'; for example
        // byte 0x3C prints '3' then 'c'.
        if ((nibble >= 0) && (nibble <= 9))
          localStringBuffer.append((char)(nibble + 48));
        else
          localStringBuffer.append((char)(nibble - 10 + 97));
        // The low nibble is prepared for the second pass.
        nibble = 0xF & bytes[i];
      }
    }
    return localStringBuffer.toString();
  }
}
