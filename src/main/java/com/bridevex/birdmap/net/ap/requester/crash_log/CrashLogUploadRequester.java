/*
 * Uploads a crash log file. getPostBuffer reads the file in 1024-byte chunks through a GZIP stream
 * into memory and then AES-encrypts the compressed bytes. deserialize returns the reply's "status"
 * string. serialize returns null, so the body comes only from getPostBuffer, and the request
 * argument passed to getPostBuffer is not used.
 */
package com.bridevex.birdmap.net.ap.requester.crash_log;

import android.content.Context;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLogUploadRequester extends BaseApRequester<Void, String> {
    /**
     * File whose contents become the upload body; it is reopened and read on each getPostBuffer
     * call.
     */
    private File mfile;
    public CrashLogUploadRequester(Context context, File file) {
        super(context);
        mfile=file;
    }

    @Override
    protected String serialize(Void request) throws IOException {
        return null;
    }
    @Override
    protected byte[] getPostBuffer(String request) {
        FileInputStream fileInputStream=null;
        try {
            fileInputStream = new FileInputStream(mfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file makes the post buffer null instead of throwing.
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream=null;
        try {
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = new byte[1024];
        try {
            // read returns how many bytes it filled, or -1 at end of file. Only that count is
            // written, so a short last chunk is never padded with stale bytes from the previous
            // read.
            for (int i=0;(i=fileInputStream.read(bytes))!=-1;){
                gzipOutputStream.write(bytes,0,i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            gzipOutputStream.flush();
            // finish writes the remaining compressed data and the GZIP trailer before toByteArray
            // runs; without it the archive would be truncated. The finally block then closes both
            // streams whatever happened.
            gzipOutputStream.finish();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (null!=gzipOutputStream){
                try {
                    gzipOutputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if (null!=fileInputStream){
                try {
                    fileInputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        byte[] postBuffer = byteArrayOutputStream.toByteArray();
        // The encrypted buffer is returned only when needPostEncryption() is true; otherwise the
        // method returns null.
        return null !=postBuffer && needPostEncryption()?AESUtil.encrypt(postBuffer, "AES_KEY_PLACEHOLDER"):null;

    }
    @Override
    protected String deserialize(JSONObject baseResponseBean, String result) throws IOException, JSONException {
        // getString throws JSONException if "status" is absent, so that error reaches the caller
        // instead of producing a null result.
        String  status= baseResponseBean.getString("status");

        return status;
    }

    @Override
    protected String getFunction() {
        return "crash_upload";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }
}
