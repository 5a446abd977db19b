/*
 * Static helpers that build file paths under external storage or the app's private files
 * directory, write a string to a file by replacing it, and read a whole file back as a string.
 * Checked I/O exceptions are caught inside each method and never rethrown, so callers get a null,
 * boolean or string result instead.
 */
package com.bridevex.minimap.save.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileOperateUtils {


    /**
     * Returns only a path and does not create the file itself. When the external storage state is
     * not MEDIA_MOUNTED, the root falls back to context.getFilesDir(). sdCardName becomes a folder
     * under that root and is created with any missing parents. Any exception gives null.
     */
    public static File createSDCardFile(Context context, String sdCardName, String fileName) {

        try {
            String SDCardStatus = Environment.getExternalStorageState();
            String path = "";

            if (SDCardStatus.equals(Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory().getPath();
            } else {
                path = context.getFilesDir().getPath();
            }
            File filaDir = new File(path, sdCardName);
            /** 如果该目录不存在，则进行创建 */
            if (!filaDir.exists()) {
                filaDir.mkdirs();
            }
            return new File(filaDir, fileName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeToFile(File file, String content) {

        boolean isSuccess = false;
        // The old file is deleted first so that createNewFile can succeed and the content fully
        // replaces what was there. If createNewFile still returns false, nothing is written and
        // false is returned.
        if (file.exists()) file.delete();

        try {
            isSuccess = file.createNewFile();
        } catch (IOException e) {
            return false;
        }

        if (isSuccess) {

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);

                // The writer uses the platform default charset, and closing it also closes the
                // underlying stream.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                try {
                    outputStreamWriter.write(content);
                    outputStreamWriter.close();
                    fileOutputStream.close();

                } catch (IOException e) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (FileNotFoundException e) {
                return false;
            }
        }

        return isSuccess;
    }


    /**
     * The file is always placed under the app's private files directory. A null or empty dir puts
     * it directly in that root.
     */
    public static File createFile(Context context, String dir, String fileName) {

        File fileRoot = context.getFilesDir();
        if (!fileRoot.exists()) fileRoot.mkdir();

        if (dir != null && dir.length() != 0) {

            fileRoot = new File(fileRoot, dir);

            if (!fileRoot.exists()) {
                fileRoot.mkdirs();
            }
        }

        return new File(fileRoot, fileName);
    }


    /**
     * 读取文件， 把文件内容写入到字符串str
     */
    public static String readStrFromFile(File file) {
        if (file == null)
            return "";

        if (!file.exists())
            return "";


        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The result array is sized to the file length, and 1024-byte chunks are copied into
            // it at a running offset. For example, a 2500-byte file reads 1024, 1024 and 452
            // bytes, which land at offsets 0, 1024 and 2048.
            int bytesLen = (int) file.length();

            byte[] result = null;

            if (bytesLen != -1) {
                result = new byte[bytesLen];
                byte[] buffer = new byte[1024];
                int count = 0;
                int nLenght = 0;
                while ((count = fis.read(buffer)) > 0) {
                    System.arraycopy(buffer, 0, result, nLenght, count);
                    nLenght += count;
                }
            }

            fis.close();

            if (result != null && result.length > 0) {
                // The bytes are decoded with the platform default charset. An empty file returns
                // "".
                return new String(result);
            }

            return "";

        } catch (IOException e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            return "";
        }
    }

    /**
     * Reads one char at a time through an InputStreamReader that uses the default charset. Because
     * res is assigned only after a full read, an IOException gives "".
     */
    public static String readStrFromFile0(File file) {

        if (file == null)
            return "";

        if (!file.exists())
            return "";

        String res = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            InputStreamReader inputStreamReader = new InputStreamReader(fis);

            StringBuffer strBuffer = new StringBuffer();

            int len = 0;
            while ((len = inputStreamReader.read()) != -1) {
                strBuffer.append((char) len);
            }

            inputStreamReader.close();
            fis.close();

            res = strBuffer.toString();

        } catch (IOException e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

        return res;
    }

}
