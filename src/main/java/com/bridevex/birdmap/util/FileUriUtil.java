package com.bridevex.birdmap.util;

import android.net.Uri;

import com.obdetra.jalnovio.utils.StringUtils;

//本地文件路径转换为Uri
public class FileUriUtil {
    public final static Uri generateLocalUri(String path) {
        if (!StringUtils.isBlank(path)) {
            if (path.startsWith("file://")) {
                return Uri.parse(path);
            }
            return Uri.parse("file://" + path);
        }
        return Uri.EMPTY;
    }
}
