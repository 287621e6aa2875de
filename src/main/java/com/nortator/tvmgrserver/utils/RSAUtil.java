/*
 * Wraps JCE RSA operations: decrypt and encrypt split input into chunks of the cipher's block size
 * and process each chunk with its own doFinal, while the two key factories build keys from raw
 * modulus and exponent bytes. getInstance caches one key pair in a static field. It tries the
 * serialized file through getKeyPair before generating a 1024-bit pair and persisting it with
 * saveKeyPair. Most methods catch any exception and rethrow a plain Exception carrying only the
 * message, so callers cannot tell failure kinds apart by type.
 */
package com.nortator.tvmgrserver.utils;

import com.nortator.tvmgrserver.TVMgrApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA helpers using the BouncyCastle provider; the device's own key pair is loaded lazily from
 * rsa.ser in the app's private files directory, and made and saved there on first use.
 */
public class RSAUtil {
	/**
	 * Cached pair shared by all callers of getInstance; stays null until the first successful load
	 * or generation.
	 */
	private static KeyPair mKeyPair;

	/**
	 * Decrypts encrypeText in blockSize pieces and concatenates the plain outputs. For example,
	 * with blockSize 128, 256 bytes of input are taken at offsets 0 and 128, so the input length
	 * is expected to be a multiple of blockSize.
	 */
	public static byte[] decrypt(Key prkKey, byte[] encrypeText)
			throws Exception {
		ByteArrayOutputStream byteArrayOutputStr = new ByteArrayOutputStream(64);

		try {
			Cipher cipher = Cipher.getInstance("RSA", new BouncyCastleProvider());
			cipher.init(Cipher.DECRYPT_MODE, prkKey);
			int blockSize = cipher.getBlockSize();
			for (int i = 0; encrypeText.length - i * blockSize > 0; i++) {
				byteArrayOutputStr.write(cipher.doFinal(encrypeText, i
						* blockSize, blockSize));
			}
			return byteArrayOutputStr.toByteArray();
		} catch (Exception ex) {
			// Rethrows with only the message, so the original exception type and stack trace are
			// not passed on to the caller.
			throw new Exception(ex.getMessage());
		} finally {
			byteArrayOutputStr.flush();
			byteArrayOutputStr.close();
		}

	}

	/**
	 * Output is sized as the chunk count, rounded up, times getOutputSize for the whole input, and
	 * chunk i is written at offset i times that size. For example, 250 bytes with blockSize 100
	 * give 2+1 chunks: the first two full, and the last 50 bytes through the else branch.
	 */
	public static byte[] encrypt(Key pbkKey, byte[] plainText) throws Exception {
		try {
			Cipher cipher = Cipher.getInstance("RSA", new BouncyCastleProvider());
			cipher.init(Cipher.ENCRYPT_MODE, pbkKey);
			int blockSize = cipher.getBlockSize();
			int maxOutBlockSize = cipher.getOutputSize(plainText.length);
			int outputSize = (plainText.length % blockSize != 0) ? (plainText.length
					/ blockSize + 1) * maxOutBlockSize
					: (plainText.length / blockSize) * maxOutBlockSize;
			byte[] encryptText = new byte[outputSize];
			for (int i = 0; plainText.length - i * blockSize > 0; i++) {
				if (plainText.length - i * blockSize > blockSize)
					cipher.doFinal(plainText, i * blockSize, blockSize,
							encryptText, i * maxOutBlockSize);
				else {
					cipher.doFinal(plainText, i * blockSize, plainText.length
							- i * blockSize, encryptText, i * maxOutBlockSize);
				}
			}
			return encryptText;
		} catch (Exception ex) {
			throw new Exception(ex.getMessage());
		}
	}

	/**
	 * Fresh 1024-bit pair seeded from a new SecureRandom, so each call yields a different pair.
	 */
	public static KeyPair generateKeyPair() throws Exception {
		try {
			KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA",
					new BouncyCastleProvider());
			SecureRandom random = new SecureRandom();
			keygen.initialize(1024, random);
			KeyPair kp = keygen.genKeyPair();
			return kp;
		} catch (Exception ex) {
			throw new Exception(ex.getMessage());
		}
	}

	/**
	 * new BigInteger(byte[]) reads big-endian two's complement, so a modulus or exponent whose
	 * first byte has its high bit set becomes negative unless a leading zero byte is supplied.
	 */
	public static RSAPrivateKey generateRSAPrivateKey(byte[] modulus,
			byte[] privateExponent) throws Exception {

		KeyFactory keyFac = null;
		try {
			keyFac = KeyFactory.getInstance("RSA", new BouncyCastleProvider());
		} catch (NoSuchAlgorithmException ex) {
			throw new Exception(ex.getMessage());
		}
		RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(new BigInteger(
				modulus), new BigInteger(privateExponent));
		try {
			return (RSAPrivateKey) keyFac.generatePrivate(privateKeySpec);
		} catch (InvalidKeySpecException ex) {
			throw new Exception(ex.getMessage());
		}
	}

	public static RSAPublicKey generateRSAPublicKey(byte[] modulus,
			byte[] publicExponent) throws Exception {
		KeyFactory keyFac = null;

		// Unlike the private-key variant, a NoSuchAlgorithmException from here propagates
		// unwrapped.
		keyFac = KeyFactory.getInstance("RSA",new BouncyCastleProvider());
		RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(new BigInteger(
				modulus), new BigInteger(publicExponent));
		try {
			return (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
		} catch (InvalidKeySpecException ex) {
			throw new Exception(ex.getMessage());
		}
	}

	/**
	 * Not synchronized; if no pair is stored yet, a new one is generated and saved.
	 */
	public static KeyPair getInstance() throws Exception {
	    // The file is tried first so the same pair survives restarts; generation happens only when
	    // loading returns null.
	    try {
            if (mKeyPair == null) {
                mKeyPair = getKeyPair();
            }
            if (mKeyPair == null) {
                mKeyPair = generateKeyPair();
                // A failed save is only printed, so the generated pair is still cached and
                // returned for this process.
                saveKeyPair(mKeyPair);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
		
		return mKeyPair;
	}
	
	/**
	 * Reads the Java-serialized KeyPair that saveKeyPair stored and returns null on any failure.
	 */
	public static KeyPair getKeyPair() {
        KeyPair keyPair = null; 
        try { 
            // If appContext is null, the resulting exception is caught like any other and null is
            // returned.
            InputStream inputStream = new FileInputStream(new File(TVMgrApplication.appContext.getFilesDir(), "rsa.ser"));
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            keyPair = (KeyPair)objectInputStream.readObject();
        } catch (Exception e) { 
        	e.printStackTrace();
        } 
        return keyPair; 
	}
	
	/**
	 * Writes to the rsa.ser file under the app's private files directory that getKeyPair reads.
	 */
	public static void saveKeyPair(KeyPair keyPair) {
	    FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try { 
            File keyStorageFile = new File(TVMgrApplication.appContext.getFilesDir(), "rsa.ser");
            
            // FileOutputStream truncates any existing rsa.ser, replacing the stored pair.
            fos = new FileOutputStream(keyStorageFile); 
            oos = new ObjectOutputStream(fos); 
            oos.writeObject(keyPair); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } finally {
            try {
                if (oos != null) {
                    // The object stream is closed first so its buffered data is flushed into fos
                    // before fos itself closes.
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
	} 
}
