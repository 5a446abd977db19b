/*
 * Encrypts and decrypts with DES under one key, fixed by the first getInstance call, and carries
 * string results as Base64. encrypt turns a string into platform-default bytes, encrypts them and
 * Base64-encodes the result. decrypt reverses those steps, so both sides need the same key and
 * charset.
 */
package com.bridevex.minimap.util;

import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {

    /**
     * Shared by every caller; once set, later getInstance calls return it and ignore their key
     * argument.
     */
    private static DES instance;

    private byte[] desKey;
    DESKeySpec dks;

    public static DES getInstance(String key) throws InvalidKeyException {
        if (instance == null)
            instance = new DES(key);
        return instance;
    }

    private DES(String key) throws InvalidKeyException {
        desKey = key.getBytes();
        // DESKeySpec uses the first eight key bytes and throws InvalidKeyException when fewer than
        // eight are given.
        dks = new DESKeySpec(key.getBytes());
    }

    public byte[] desEncrypt(byte[] data) throws Exception {

        // Key factory, key and cipher are rebuilt on every call, so no cipher state carries over
        // between calls.
        SecureRandom random = new SecureRandom();
        // DES密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 使用以上密钥工厂生成密钥
        SecretKey desseKey = keyFactory.generateSecret(dks);
        // 生成Cipher对象
        Cipher cipher = Cipher.getInstance("DES");
        // 初始化为加密模式，添加密钥，随机源
        cipher.init(Cipher.ENCRYPT_MODE, desseKey, random);

        return cipher.doFinal(data);
    }

    /**
     * DES解密
     */
    public byte[] desDecrypt(byte[] data) throws Exception {
        SecureRandom random = new SecureRandom();
        // DES密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 使用以上密钥工厂生成密钥
        SecretKey desseKey = keyFactory.generateSecret(dks);
        // 生成Cipher对象
        Cipher cipher = Cipher.getInstance("DES");
        // 初始化为解密模式，添加密钥，随机源
        cipher.init(Cipher.DECRYPT_MODE, desseKey, random);

        return cipher.doFinal(data);
    }

    public String encrypt(String str) throws Exception {

        final byte[] crossed = desEncrypt(str.getBytes());
        // trim drops any whitespace at either end of the encoded text.
        return base64Encode(crossed).trim();

    }

    public String decrypt(String str) throws Exception {
        // Input must be Base64 of ciphertext made under the same key; otherwise decryption fails
        // or yields wrong text.
        byte[] encryptedData = Base64.decode(str, 0);
        return new String(desDecrypt(encryptedData));
    }

    public static void main(String[] args) throws Exception {
        new DES("CHANGEME");
    }

    public String base64Encode(byte[] data) {
        if (data == null)
            return null;
        else
            return Base64.encodeToString(data, 0);
    }

}
