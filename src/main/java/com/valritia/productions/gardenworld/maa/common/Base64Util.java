/*
 * Offers Base64 conversion of text through Android's Base64 class and DESede encryption and
 * decryption of byte arrays. Both cipher methods use a 24-byte key built from PASSWORD_CRYPT_KEY
 * by build3DesKey and return null on any failure instead of throwing.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Base64Util {

    private static final String Algorithm = "DESede";
    private static final String PASSWORD_CRYPT_KEY = "<PASSWORD_CRYPT_KEY_PLACEHOLDER>";

    /**
     * Encodes the UTF-8 bytes with NO_WRAP, so the output has no line breaks; any exception, such
     * as a null input, yields null.
     */
    public static String encode(String s) {
        String result = null;
        try {
            result = Base64.encodeToString(s.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * DEFAULT accepts line-broken input; the bytes are turned back into text with the platform's
     * default charset, and malformed Base64 throws IllegalArgumentException.
     */
    public static String decode(String s) {
        byte[] b = Base64.decode(s, Base64.DEFAULT);
        return new String(b);
    }

    /**
     * The key is the same on every call, so decryptMode(encryptMode(x)) gives back x.
     */
    public static byte[] encryptMode(byte[] src) {
        // 生成密钥
        SecretKey deskey;
        try {
            deskey = new SecretKeySpec(build3DesKey(PASSWORD_CRYPT_KEY), Algorithm);
            // 加密
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    public static byte[] decryptMode(byte[] src) {
        // 生成密钥
        SecretKey deskey;
        try {
            deskey = new SecretKeySpec(build3DesKey(PASSWORD_CRYPT_KEY), Algorithm);
            // 解密
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the string's UTF-8 bytes into a 24-byte array: a 10-byte string fills bytes 0 to 9
     * and leaves the rest zero, while a 30-byte string keeps only its first 24 bytes.
     */
    public static byte[] build3DesKey(String keyStr) throws UnsupportedEncodingException {
        byte[] key = new byte[24];
        byte[] temp = keyStr.getBytes("UTF-8");

        // At exactly 24 bytes the else branch runs and copies all of them.
        if (key.length > temp.length) {
            System.arraycopy(temp, 0, key, 0, temp.length);
        } else {
            System.arraycopy(temp, 0, key, 0, key.length);
        }

        return key;
    }
}
