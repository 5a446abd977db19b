/*
 * Encrypts and decrypts UTF-8 strings with AES/CBC/PKCS5Padding and wraps the ciphertext in Base64
 * without line breaks. aesEncrypt and aesDecrypt are the string-to-string entry points that
 * combine the cipher and Base64 steps. The key is the password's bytes fitted into 16 bytes, and
 * both directions use the IV from getIV, so ciphertext decrypts only with a password whose first
 * 16 bytes match.
 */
package com.obnofen.api.util;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    /**
     * Overwritten on every encrypt or decrypt call, so it only holds the most recent spec.
     */
    private static AlgorithmParameterSpec iv;

    public static byte[] encrypt(String dataStr, String password) throws Exception {
        SecretKeySpec skeySpec = getKey(password);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        iv = getIV();
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(dataStr.getBytes("UTF-8"));
    }

    public static String decrypt(byte[] encrypted, String password) throws Exception {
        SecretKeySpec skeySpec = getKey(password);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        iv = getIV();
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted, "UTF-8");
    }

    private static SecretKeySpec getKey(String password) throws Exception {
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        byte[] keyBytes = password.getBytes();
        byte[] key = new byte[16];//AES密钥长度128位,16字节
        // Copies min(password length, 16) bytes and leaves the rest of the array zero. For
        // example, "abc" fills 3 bytes and leaves 13, while a 20-byte password keeps only its
        // first 16 bytes.
        int length = keyBytes.length < key.length ? keyBytes.length : key.length;
        for (int i = 0; i < length; i++) {
            key[i] = keyBytes[i];
        }
        return new SecretKeySpec(key, "AES");
    }


    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String base64Code) throws Exception {
        // An empty string returns null instead of being decoded.
        return base64Code.isEmpty() ? null :
                Base64.decode(base64Code, Base64.NO_WRAP);
    }

    public static String aesEncrypt(String content, String password) throws Exception {
        return base64Encode(encrypt(content, password));
    }

    public static String aesDecrypt(String encrypted, String password) throws Exception {
        // An empty input returns null without decrypting.
        return encrypted.isEmpty() ? null :
                decrypt(base64Decode(encrypted), password);
    }

    public static AlgorithmParameterSpec getIV()
    {
        byte[] iv = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Builds a new 16-byte spec with the same contents on every call, matching the AES block
        // size, so encrypt and decrypt agree.
        return new IvParameterSpec(iv);
    }
    public static void main(String[] args) throws Exception {

    }

}
