/*
 * Encrypts and decrypts strings with AES, using a 16-byte key built from the UTF-8 bytes of a text
 * secret. encryptAES returns Base64 text, which the String overload of decryptAES accepts. The
 * byte[] overload of decryptAES takes raw cipher bytes instead. Each call rebuilds the key through
 * generateKey, so both sides need the same secret.
 */
package com.valritia.standard.common.util.encrypt;

import com.valritia.standard.common.util.string.CharsetUtils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    private static final String AES = "AES";
    /**
     * Key size in bytes, which makes every key AES-128.
     */
    private static final int SECRETKEY_LENGTH = 16;

    public static String decryptAES(String source, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	// The bare "AES" name takes the provider's default mode and padding, and encryptAES asks
    	// for the same, so the two sides agree.
    	Cipher cipher = Cipher.getInstance(AES);
    	cipher.init(Cipher.DECRYPT_MODE, generateKey(secretKey));
    	byte[] result = cipher.doFinal(java.util.Base64.getDecoder().decode(source));
    	// The plaintext bytes become text in the platform default charset, matching
    	// source.getBytes() in encryptAES.
    	return new String(result);
    }
   
    public static String decryptAES(byte[] source, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	Cipher cipher = Cipher.getInstance(AES);
    	cipher.init(Cipher.DECRYPT_MODE, generateKey(secretKey));
    	byte[] result = cipher.doFinal(source);
    	return new String(result);
    }
    
    public static String encryptAES(String source, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	Cipher cipher = Cipher.getInstance(AES);
    	cipher.init(Cipher.ENCRYPT_MODE, generateKey(secretKey));
    	byte[] result = cipher.doFinal(source.getBytes());
    	return java.util.Base64.getEncoder().encodeToString(result);
    }

    /**
     * Copies at most 16 secret bytes and leaves the rest zero: "abc" gives 3 bytes then 13 zeros,
     * while a 20-byte secret keeps only its first 16, so secrets that share those 16 bytes give
     * the same key.
     */
    private static Key generateKey(String secretKey) {
        byte[] data = secretKey.getBytes(CharsetUtils.UTF8);
        byte[] secretKeyBytes = new byte[SECRETKEY_LENGTH];
        for (int i = 0; i < secretKeyBytes.length && i < data.length; i++) {
            secretKeyBytes[i] = data[i];
        }
        return new SecretKeySpec(secretKeyBytes, AES);
    }
}
