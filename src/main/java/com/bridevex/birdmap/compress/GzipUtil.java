/*
 * Converts byte arrays to and from gzip format entirely in memory. Each method wraps the array in
 * byte-array streams, closes every stream in finally blocks, and rethrows any IOException to its
 * caller.
 */
package com.bridevex.birdmap.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * 压缩
     */
    public static byte[] compress(byte[] buf) throws IOException {
        // The gzip trailer is written only when gos is closed, so the output array is read after
        // the inner finally has run. Closing a ByteArrayOutputStream has no effect on its
        // contents, so toByteArray still works after bos.close.
        byte[] output = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            try {
                gos.write(buf);
                gos.flush();
            } finally {
                gos.close();
            }
        } catch (IOException e) {
            throw  e;
        } finally {
            bos.close();
        }
        output = bos.toByteArray();

        return output;
    }

    /**
     * 解压
     */
    public static byte[] deCompress( byte[] buf )throws   IOException{
        byte[] output = null;
        // Input that is not gzip data makes the GZIPInputStream constructor throw, and the
        // exception is passed up to the caller.
        ByteArrayInputStream bis = new ByteArrayInputStream( buf );

        try {
            GZIPInputStream gis = new GZIPInputStream( bis );
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            try {
                byte[] bb = new byte[1024];
                int temp = -1;
                // Each read copies up to 1024 decompressed bytes, and the loop stops only when
                // read returns -1 at end of stream.
                while ( (temp=gis.read(bb) )> -1 ){
                    bos.write( bb, 0, temp );
                }
                bos.flush();
            }finally {
                bos.close();
                gis.close();
            }
            output = bos.toByteArray();
        }catch (IOException e){
            throw e;
        }finally {
            bis.close();
        }
        return  output;
    }

}
