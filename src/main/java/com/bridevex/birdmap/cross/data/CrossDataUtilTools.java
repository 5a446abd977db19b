/*
 * Before a download, checks that external storage is mounted and has more free bytes than the file
 * needs, showing a long Toast and returning false when it does not.
 */
package com.bridevex.birdmap.cross.data;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

public class CrossDataUtilTools {
    public static boolean availableSizeEnough(long file_length,Context context){
        if("unmounted".equals(Environment.getExternalStorageState())){
            Toast.makeText(context, "没有SD卡，请插入SD卡后继续下载", Toast.LENGTH_LONG).show();
            return false;
        }
        File mFile = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(mFile.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        //计算容量
        long availableSize=blockSize*availableBlocks;
        if(availableSize<=file_length){
            Toast.makeText(context, "您的手机存储容量不足，请清理手机空间后再下载", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
