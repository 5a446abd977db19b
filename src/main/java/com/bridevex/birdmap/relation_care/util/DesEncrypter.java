/*
 * Encrypts and decrypts strings with password-based DES, carrying the ciphertext as single-line
 * Base64. Each instance derives one key from its passphrase in init and builds a matched encrypt
 * and decrypt cipher from it, which encrypt and decrypt then reuse. The helpers encryptMe and
 * decryptMe build a new instance on each call, keyed by the filename argument. isEncrypted only
 * checks that text is made of Base64 characters.
 */
package com.bridevex.birdmap.relation_care.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 用于加密的工具类
 *
 */
public class DesEncrypter {

	/**
	 * Accepts the Base64 alphabet plus CR and LF, so plain words such as "abc" also match.
	 */
	static String reg = "^[A-Za-z0-9/+=\r\n]*$";// 正则表达式
	
	static Pattern p1 = Pattern.compile(reg);
	
	private Cipher ecipher;

	private Cipher dcipher;

	// 8 字节盐值（占位）
	private byte[] salt = { 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };

	private int iterationCount = 19;

	private DesEncrypter(String passPhrase) {
		init(passPhrase);
	}

	public static final DesEncrypter getIntance(String passPhrase) {
		return new DesEncrypter(passPhrase);
	}

	// 加密
	private String encrypt(String str) {
		String returnStr = null;
		try {
			// UTF8编码 这样加解密 才不会乱码
			byte[] utf8 = str.getBytes("UTF8");

			byte[] enc = ecipher.doFinal(utf8);

			// NO_WRAP keeps the output on one line and is the same flag that decrypt decodes with.
			returnStr = Base64.encodeToString(enc, Base64.NO_WRAP);

		} catch (BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (UnsupportedEncodingException e) {
		}
		// Stays null when a padding, block size or encoding error is caught.
		return returnStr;
	}

	// 解密
	public String decrypt(String str) throws Exception {
		String returnStr = null;
		try {
			byte[] dec = Base64.decode(str, Base64.NO_WRAP);
			byte[] utf8 = dcipher.doFinal(dec);

			returnStr = new String(utf8, "UTF8");
		} catch (Exception e) {
			// Malformed Base64 and cipher failures both reach the caller wrapped in a plain
			// Exception.
			throw new Exception(e);
		}
		return returnStr;
	}

	public static void main(String[] args) throws Exception {
		DesEncrypter.getIntance("PASSPHRASE_PLACEHOLDER");
	}

	private void init(String passPhrase) {
		try {
			// The key comes from the passphrase, salt and iteration count through
			// PBEWithMD5AndDES, so decrypting needs the same three values.
			PBEKeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt,
					iterationCount);
			SecretKey key = SecretKeyFactory.getInstance(
					"PBEWithMD5AndDES").generateSecret(keySpec);
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());

			PBEParameterSpec paramSpec = new PBEParameterSpec(salt,
					iterationCount);

			// !--- ecipher.init和 dcipher.init两个算法密钥如果不同，这样不能进行加解密
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

		} catch (Exception e) {
		}
	}


	public static String encryptMe(String param, String filename) {
		// Null or empty input comes back unchanged.
		if (param == null || param.length() == 0)
			return param;
		DesEncrypter de = DesEncrypter.getIntance(filename);
		return de.encrypt(param);
	}
	
	/**
	 * Uses a fresh instance keyed by filename rather than this instance's ciphers.
	 */
	public String decryptMe(String param, String filename) throws Exception {
		if (param == null || param.length() == 0)
			return param;
		DesEncrypter de = DesEncrypter.getIntance(filename);
		return de.decrypt(param);
	}
	
	/**
	 * 判断是否是加密的编码
	 * @param value
	 * @return
	 */
	public static boolean isEncrypted(String value) {
		
		boolean bRet = false;
		
		// Null input and strings shorter than two characters count as not encrypted.
		if (value != null && value.length() > 1) {
			Matcher matcher = p1.matcher(value);
			bRet = matcher.matches();
		}
		
		return bRet;
	}
	
}
