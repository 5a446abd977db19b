package com.bridevex.birdmap.encrypt;

import com.obnofen.api.util.AESCrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's AES: the cipher of AESCrypt (CBC, PKCS5 padding, zero IV, key = the first 16 bytes of
 * the password). Text is carried as Base64, a byte body as raw cipher bytes. A failure gives null.
 */
public class AESUtil {

    public static String encrypt(String content, String password) {
        try {
            return AESCrypt.aesEncrypt(content, password);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String content, String password) {
        try {
            return AESCrypt.aesDecrypt(content, password);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] content, String password) {
        try {
            byte[] key = new byte[16];
            byte[] pass = password.getBytes();
            System.arraycopy(pass, 0, key, 0, Math.min(pass.length, key.length));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), AESCrypt.getIV());
            return cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }
}
