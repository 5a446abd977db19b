/*
 * Extracts zip archives into a folder, entry by entry, streaming each file through one buffer.
 */
package com.bridevex.minimap.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archives of the downloaded data files.
 */
public class ZipEncrypt {

    /** Extracts every file of the archive into the folder. */
    public static void unZip(String destDir, String zipFile) throws IOException {
        File dir = new File(destDir);
        // The trailing separator makes the prefix test exact, so a sibling folder such as "data2"
        // does not count as lying inside "data".
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // An entry whose path resolves outside the folder (for example through "../") ends
                // the extraction with an IOException. Files already written stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for each file, because an archive may list a file
                // before, or without, its folder entry.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
