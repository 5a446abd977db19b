/*
 * Maps a cache folder and a key to one file, reads that file whole into memory, and writes bytes
 * into it after creating the folder if needed. Failures become a null read or a deleted file
 * instead of being thrown.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files in a cache folder (given as a file: URI or a path), one file per cache key.
 */
class DiskCache {

    private static File file(String cacheUri, String key) {
        String dir = cacheUri.startsWith("file:") ? Uri.parse(cacheUri).getPath() : cacheUri;
        return new File(dir, key);
    }

    /** The cached bytes, or null when there are none. */
    byte[] read(String cacheUri, String key) {
        File f = file(cacheUri, key);
        if (!f.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                // The array is sized from the file length at open time, and the loop stops at end
                // of stream, so a file that shrank leaves trailing zero bytes.
                byte[] data = new byte[(int) f.length()];
                int off = 0;
                for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                    off += n;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    void write(String cacheUri, byte[] data, String key) {
        File f = file(cacheUri, key);
        File dir = f.getParentFile();
        // If the folder is missing and cannot be created, nothing is written.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed so that a later read cannot return truncated bytes.
            f.delete();
        }
    }
}
