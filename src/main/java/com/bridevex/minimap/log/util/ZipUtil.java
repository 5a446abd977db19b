/*
 * Zips a single private app file into a one-entry zip, and unpacks a zip stream into a directory.
 * fileZip reads and writes through the context by file name, so both files live in the app's files
 * directory. fileUnZip writes with plain file streams under the given directory and skips entries
 * that would resolve outside it.
 */
package com.bridevex.minimap.log.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * 压缩文件，采用私有目录
	 * 
	 * @param zipFile
	 *            : 要生成的zip文件
	 * @param srcFile
	 *            : 要压缩的文件
	 * @param context
	 *            ： 应用程序上下文，用于访问私有数据
	 * @throws Exception
	 */
	public static void fileZip(File zipFile, File srcFile, Context context) throws Exception {
		// Only a regular file whose name lacks "../" is zipped. Otherwise it returns without
		// creating the zip and without throwing.
		if (srcFile.isFile() && !srcFile.getName().contains("../")) {
			ZipOutputStream zos = new ZipOutputStream(context.openFileOutput(zipFile.getName(), Context.MODE_PRIVATE));
			try {
				// 添加ZipEntry到输出流中，注意文件名
				zos.putNextEntry(new ZipEntry(srcFile.getName()));
				FileInputStream fis = context.openFileInput(srcFile.getName());
				try {
					// Copies in 2048-byte chunks. The inner finally closes the input before the
					// outer finally closes the zip, and closing the zip finishes the entry.
					byte[] bf = new byte[2048];
					int length = 0;
					while ((length = fis.read(bf)) != -1) {
						zos.write(bf, 0, length);
					}
				} finally {
					fis.close();
				}
			} finally {
				zos.close();
			}
		}
	}

	/**
	 * 解压文件
	 * 
	 * @param zis
	 *            : 要解压的zip输入流
	 * @param savePath
	 *            ： 解压之后存放的路径
	 */
	public static void fileUnZip(ZipInputStream zis, File savePath) throws IOException {
		ZipEntry ze = null;
		while ((ze = zis.getNextEntry()) != null) {
			String zename = ze.getName();
			File f = new File(savePath.getAbsolutePath() + "/" + zename);
			// 跳过会写到解压目录之外的条目
			if (!f.getCanonicalPath().startsWith(savePath.getCanonicalPath() + File.separator)) {
				continue;
			}
			if (ze.isDirectory()) {
				f.mkdirs();
				// Recurses with the same stream and path, so the nested call handles the remaining
				// entries, and the outer loop then finds the stream exhausted.
				fileUnZip(zis, savePath);
			} else {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(f);
					byte[] bf = new byte[2048];
					int length = 0;
					// read returns -1 at the end of the current entry, so each file gets only its
					// own entry's bytes.
					while ((length = zis.read(bf)) != -1) {
						fos.write(bf, 0, length);
					}
					fos.flush();
				} catch (IOException ioe) {
					// Rethrown after the finally block has closed the output file.
					throw ioe;
				} finally {
				    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
			}
		}
	}
}
