/*
 * Static file helpers for the template downloader: recursive copy of a disk directory or of an
 * asset directory, recursive delete, and an HTTP GET that writes the body to a file after
 * detecting gzip. copyFile, copyDirectiory and httpGetFile throw IOException to the caller.
 * copyAssetsDirectory returns quietly on errors, and deleteFile ignores delete results.
 */
package com.bridevex.birdmap.html.html_template;

import android.content.Context;

import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class HtmlTemplateHelper {
     /**
      * Copies in 5 KB chunks and overwrites dest; dest's parent directory must already exist for
      * the output stream to open.
      */
     public static void copyFile(File src, File dest) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(src));
            bos = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buffer = new byte[5 * 1024];
            int length = 0;
            while ((length = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
        } finally {
            if (null != bis) {
                bis.close();
            }

            if (null != bos) {
                bos.close();
            }
        }

    }

    /**
     * Creates the target directory, copies plain files with copyFile and recurses into
     * subdirectories with "/"-joined paths. sourceDir must be an existing directory, because the
     * listFiles result is used directly.
     */
    public static void copyDirectiory(String sourceDir, String targetDir) throws IOException {
        // 新建目标目录
        new File(targetDir).mkdirs();
        // 获取源文件夹当前下的文件或目录
        File[] file = (new File(sourceDir)).listFiles();
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                // 源文件
                File sourceFile=file[i];
                // 目标文件
                File targetFile=new File(new File(targetDir).getAbsolutePath()+File.separator+file[i].getName());
                copyFile(sourceFile,targetFile);
            }
            if (file[i].isDirectory()) {
                // 准备复制的源文件夹
                String dir1=sourceDir + "/" + file[i].getName();
                // 准备复制的目标文件夹
                String dir2=targetDir + "/"+ file[i].getName();
                copyDirectiory(dir1, dir2);
            }
        }
    }
    
    /**
     * Deletes depth-first, children before the parent, because File.delete removes only empty
     * directories; a path that does not exist is left alone.
     */
    public static void deleteFile(File f){
        if(f.exists()){
            if(f.isFile()){
                f.delete();
            }else if(f.isDirectory()){
                File[] files = f.listFiles();
                for(int i=0; i<files.length; i++){
                    deleteFile(files[i]);
                }
            }
            f.delete();
        }
    }

    /**
     * 递归copy assets文件，其中assets目录的名字不能包含点"."
     * @param context 可以用getApplicationContext获得
     * @param assetsDirPath asserts的路径，获取他路径下的所有文件和目录名
     * @param targetDirPath copy到的目标目录的绝对路径
     */
    public static void copyAssetsDirectory (Context context, String assetsDirPath, String targetDirPath) {
        // Null or empty arguments return without copying anything.
        if (null == assetsDirPath || "".equals(assetsDirPath)) {
            return;
        }
        if (null == targetDirPath || "".equals(targetDirPath)) {
            return;
        }
        if (null == context) {
            return;
        }

        String[] subChildren = null;
        try {
            subChildren = context.getAssets().list(assetsDirPath);
        } catch (IOException e) {
            return;
        }
        if (null == subChildren) {
            return;
        }
        for (String subChild : subChildren) {
            // 名字中含"."的按文件复制，否则按目录递归
            if (subChild.contains(".")) {
                InputStream is;
                OutputStream os ;
                try {
                    is = context.getAssets().open(assetsDirPath + File.separator + subChild);
                    os = new FileOutputStream(new File(targetDirPath + File.separator + subChild));
                    byte[] bytes = new byte[1024];
                      int len = 0;
                      // Copies in 1 KB chunks; an IOException skips this file and the loop moves
                      // on to the next entry.
                      while ((len = is.read(bytes)) > 0 ) {
                       os.write(bytes,0,len);
                      }
                      is.close();
                      os.close();
                } catch (IOException e) {
                } 
            } else {
                String subPath = targetDirPath + File.separator + subChild;
                File file = new File(subPath);
                if (!file.exists()) {
                    file.mkdirs();

                }
                copyAssetsDirectory(context, assetsDirPath + File.separator + subChild, subPath);
            }
        }
    }

    /**
     * A non-200 status writes nothing and is not reported to the caller; an I/O error is thrown,
     * so the caller does not take a missing or cut-short file for a fetched one.
     */
    public static void httpGetFile(Context context, String urlStr, String filePath) throws IOException {
        InputStream bufInputStream =null;

        FileOutputStream fos  = null;
        try{
            //Get response stream from url
            IHttpTask task = HttpTaskFactoryOM.instance().createAutoHttpTask(context,urlStr);
            // Both the connect and socket timeouts are 30 seconds.
            task.setConnectionTimeOut(30 * 1000);
            task.setSocketTimeOut(30 * 1000);
            // Asks for gzip, but the body is checked below rather than trusting the response
            // headers.
            task.getHttpRequest().getHeader().put("Accept-Encoding","gzip");

            IHttpResponse response = task.request();

            if(response.getStatusCode()==200){
                InputStream is = response.getInputStream();
                bufInputStream = new BufferedInputStream(is);
                // mark(2) lets reset() rewind after peeking at the first two bytes, so the full
                // body is read either way.
                bufInputStream.mark(2);//for mark header(head is 2 byte)

                byte[] head = new byte[2];
                int rc = bufInputStream.read(head); //mark head to judge the stream's zip type.
                bufInputStream.reset();
                // 0x1F 0x8B is the two-byte gzip header; a match wraps the stream for
                // decompression, otherwise bytes are written as received. An empty body gives rc
                // -1 and an empty file.
                if(rc != -1 && (((head[0] & 0xFF) == 0x1F) && ((head[1] & 0xFF) == 0x8B))) { /** file is gzipped? */
                    bufInputStream = new GZIPInputStream(bufInputStream);
                }

                File file = new File(filePath);
                File parentDir = file.getParentFile();
                // Missing parent folders are created, since update URLs can point into subfolders
                // not yet in the spare folder.
                if(parentDir != null && !parentDir.exists()){
                    parentDir.mkdirs();
                }
                if(file.exists()){
                    file.createNewFile();
                }

                //Create related file and out stream to write
                fos = new FileOutputStream(file);

                // Reads in 300 KB chunks until read returns -1.
                byte[] buf = new byte[300*1024];//300k
                int len = 0;
                while((len = bufInputStream.read(buf)) > -1){
                    fos.write(buf,0,len);
                }
            }
        } finally{
            try{
                if(bufInputStream !=null){
                    bufInputStream.close();
                }
                if(fos!=null){
                    fos.close();
                }
            }catch(IOException ex){
            }
        }
    }
}
