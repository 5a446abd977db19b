/*
 * Singleton that owns one HtmlTemplateDownloader and resolves template URLs. init must run before
 * requestTemplates or getCommonPoiDetailHtmlTemplate, since both use the downloader it creates.
 */
package com.bridevex.birdmap.html.html_template;

import android.content.Context;

import java.io.File;

public class HtmlTemplateManager {
    private static HtmlTemplateManager mInstance = new HtmlTemplateManager();
    private HtmlTemplateDownloader mDownloader;

    public static HtmlTemplateManager getInstance(){
        return mInstance;
    }

    private  HtmlTemplateManager(){
    }

    public void init(Context ctx){
        // Only the first init creates the downloader; the contexts passed to later calls are
        // ignored.
        if(mDownloader==null){
            mDownloader = new HtmlTemplateDownloader(ctx);
        }
    }

    public void requestTemplates(){
        mDownloader.update();
    }

    public String getCommonPoiDetailHtmlTemplate(){
        String path = mDownloader.getDataRootPath() + File.separator + "poi_detail/common/template.html";
        File f = new File(path);
        if(!f.exists()){
            path = mDownloader.getAssertRootPath() + File.separator + "poi_detail/common/template.html";
        }
        return "file://"+path;
    }
}
