/*
 * Reads a whole file into memory and returns its contents as a Base64 string, or null when the
 * file cannot be opened or a read fails.
 */
package com.obdetra.jalnovio.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 将文件编码成base64字符串。
 */

public class FileReaderUtil {

	// 将字节流编码为base64字符串
	public static String encodeBase64(byte[] data) {
		// With Base64.DEFAULT the output is broken into lines ending in newline characters.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
	
	// 读取文件，并将其编码为base64字符串。
	public static String readFileBase64(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		try {
			// Copies in 1024-byte chunks until read returns -1 at end of file, so the whole file
			// is held in memory.
			while ((len = fis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
		} catch (IOException e1) {
			try {
				fis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return null;
		}
		byte[] data = bos.toByteArray();
		try {
			fis.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return encodeBase64(data);
	}
	
}
