/*
 * Keeps HTML templates up to date in two folders under the app files directory, one active and one
 * spare, and swaps them after each successful update. update() starts a background thread that, at
 * most once a day, runs download(). download() picks a config file (from the active folder after
 * the version check in preDownload, or else from the assets) and asks HtmlTemplateRequester for
 * URLs to update and delete. It then rebuilds the spare folder from the active content, applies
 * those changes there, and flips the persisted switch. getDataRootPath and getAliasDataRootPath
 * both read that switch, so after the flip they return swapped folders.
 */
package com.bridevex.birdmap.html.html_template;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.html_template.HtmlTemplateResult;
import com.bridevex.birdmap.net.ap.requester.html_template.HtmlTemplateRequester;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class HtmlTemplateDownloader{
    /**
     * Key under which the active-folder switch is saved, so the choice survives a restart.
     */
    private final static String CURRENT_DATA_ROOT_SW = "html_template_current_data_root_sw";
    private final static String ROOT_FOLDER = "html_template";
    private final static String ROOT_FOLDER_ALIAS = ROOT_FOLDER + "_alias";
    private final static String ASSERT_PREFIX = "/android_asset/";
    private final static String CONFIG_FILE = "config.xml";
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private final static long DOWNLOAD_INTERVAL = 24*60*60*1000;

    private Thread mUpdateThread;

    /**
     * Kept in memory only and starts at 0, so the first update() in each process always passes the
     * interval check.
     */
    private long  mLastUpdateTime = 0;
    private Context mContext;
    /**
     * False means "html_template" is active and "html_template_alias" is spare; true reverses
     * them. Volatile because the update thread writes it while other threads read the paths.
     */
    private volatile boolean mDataRootSw = false;

    public HtmlTemplateDownloader(Context context){
        mContext = context;
        initDataRootSw();
    }

    /**
     * A new thread starts only when none exists or the previous one has finished; a call made
     * while a run is in progress does nothing.
     */
    public void update(){
        if(mUpdateThread==null || (mUpdateThread!=null && !mUpdateThread.isAlive())){
            mUpdateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    if(isDownloadReady()){
                        try{
                            // The day timer resets only when download() returns true, so a run
                            // with no changes, or one that throws, is retried on the next update()
                            // call.
                            if(download()){
                                resetDownloadReady();
                            }
                        }catch (Exception ex){

                        }
                    }
                }
            });

            mUpdateThread.setName(getClass().getName());
            mUpdateThread.start();
        }
    }

    private boolean isDownloadReady(){
        if(System.currentTimeMillis()-mLastUpdateTime>DOWNLOAD_INTERVAL) {
            return true;
        }
        return false;
    }

    private void resetDownloadReady(){
        mLastUpdateTime = System.currentTimeMillis();
    }

    private boolean download() throws IOException {
        boolean updated = false;
        // 读取当前配置信息
        String configUrl = getDataRootConfigPath(mContext);
        // A missing config in the active folder means nothing has been downloaded yet, or
        // preDownload wiped it, so the bundled asset config is sent instead.
        if(!new File(configUrl).exists()){
            configUrl = getAssertRootConfigPath(mContext);
        }else {
            // preDownload may delete both folders and return the asset config path when the saved
            // template version does not match the client.
            configUrl = preDownload(configUrl, mContext);
        }
        // 网络请求更新内容
        HttpResponseAp<HtmlTemplateResult> resultAp = new HtmlTemplateRequester(mContext, configUrl).request();

        // An "empty" status counts as success: the day timer resets and neither folder is touched.
        if("empty".equals(resultAp.getStatus())){
            return true;
        }

        HtmlTemplateResult resultData = resultAp == null ? null : resultAp.getInput();
        String[] updateUrls = resultData == null ? null : resultData.getUpdateUrls();
        String[] deleteUrls = resultData == null ? null : resultData.getDeleteUrls();
        if(updateUrls!=null || deleteUrls!=null){
            File aliasDataRoot = new File(getAliasDataRootPath());
            // The spare folder is wiped and recreated so it starts as an exact copy of the active
            // content, without leftovers from an earlier round.
            HtmlTemplateHelper.deleteFile(aliasDataRoot);
            new File(aliasDataRoot.getAbsolutePath()).mkdirs();

            File dataRoot = new File(getDataRootPath());
            if(dataRoot.exists()){
                HtmlTemplateHelper.copyDirectiory(dataRoot.getAbsolutePath(), aliasDataRoot.getAbsolutePath());
            }else {
                // Removing "/android_asset/" leaves "html_template", the relative path that the
                // asset manager lists.
                String assertRoot = this.getAssertRootPath().substring(ASSERT_PREFIX.length());
                HtmlTemplateHelper.copyAssetsDirectory(mContext, assertRoot, aliasDataRoot.getAbsolutePath());
            }

            //Download all these files.
            int index = -1;
            String filePath = null;
            if(updateUrls!=null){
                for(String url : updateUrls){
                    // For a URL ending in ".../html_template/poi_detail/common/template.html", the
                    // last "html_template" is found and "/poi_detail/common/template.html" is
                    // appended to the spare folder path.
                    index = url.lastIndexOf(ROOT_FOLDER);
                    filePath = url.substring(index+ROOT_FOLDER.length());
                    filePath = aliasDataRoot.getAbsolutePath()+filePath;
                    // Entries whose canonical path leaves the spare folder, for example through
                    // "..", are skipped.
                    if(!isInsideFolder(aliasDataRoot, new File(filePath))){
                        continue;
                    }
                    // An IOException here leaves download() before the switch flips, so the active
                    // folder stays as it was and the half-built spare is rebuilt next time.
                    HtmlTemplateHelper.httpGetFile( mContext, url, filePath);
                }
            }
            if(deleteUrls!=null){
                File file = null;
                for(String url : deleteUrls){
                    index = url.lastIndexOf(ROOT_FOLDER);
                    filePath = url.substring(index+ROOT_FOLDER.length());
                    file = new File(aliasDataRoot.getAbsolutePath()+filePath);
                    if(!isInsideFolder(aliasDataRoot, file)){
                        continue;
                    }
                    file.delete();
                }
            }

            //Set data root SW
            setDataRootSw(!isDataRootSw());
            updated = true;
        }
        return updated;
    }

    /**
     * Appending the separator keeps sibling names from matching: for folder ".../html_template",
     * ".../html_template_alias/x" fails the test, and so does the folder itself.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath + File.separator);
    }

    private void initDataRootSw(){
        // The preferences file name must match the one used in setDataRootSw, or the saved switch
        // is never read back.
        SharedPreferences sp = mContext.getApplicationContext().getSharedPreferences("SharedPreferences",Context.MODE_PRIVATE);
        boolean dataRootSw = sp.getBoolean(CURRENT_DATA_ROOT_SW,false);
        mDataRootSw = dataRootSw;
    }

    private boolean isDataRootSw(){
        return mDataRootSw;
    }

    private void setDataRootSw(boolean isDataRoot){
        SharedPreferences sp = mContext.getApplicationContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(CURRENT_DATA_ROOT_SW,isDataRoot);
        // commit() writes synchronously, so the stored value is saved before the in-memory switch
        // changes.
        editor.commit();
        mDataRootSw = isDataRoot;
    }

    public String getDataRootPath(){
        String dataRoot = isDataRootSw() ? ROOT_FOLDER_ALIAS : ROOT_FOLDER;
        String path =  new File(mContext.getFilesDir(), dataRoot).getAbsolutePath();
        return path;
    }

    public String getAliasDataRootPath(){
        // Always the opposite name to getDataRootPath.
        String dataRoot = isDataRootSw() ? ROOT_FOLDER : ROOT_FOLDER_ALIAS;
        String path =  new File(mContext.getFilesDir(), dataRoot).getAbsolutePath();
        return path;
    }

    public String getAssertRootPath(){
        return ASSERT_PREFIX+ROOT_FOLDER;
    }

    private String getDataRootConfigPath(Context ctx){
        File file = new File(getDataRootPath(),CONFIG_FILE);
        return file.getAbsolutePath();
    }

    private String getAssertRootConfigPath(Context ctx){
        return getAssertRootPath()+ File.separator+CONFIG_FILE;
    }

    /**
     * Reads the "version" attribute of the config's root element. On a mismatch it deletes both
     * folders and returns the asset config path; otherwise, and on any parse or I/O error, it
     * returns configPath unchanged.
     */
    private String preDownload(String configPath, Context ctx){
        String client = UserInfoManager.instance().getUserInfo().getVersionName();
        InputStream is = null;
        try{
            is = new FileInputStream(new File(configPath));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体；不支持这些特性的解析器照常使用
            try{
                // Turns off external entities; a parser that rejects these features is still used.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }catch(ParserConfigurationException unsupported){
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            Element ele = doc.getDocumentElement();
            NamedNodeMap attrs = ele.getAttributes();
            Node nodeVersion = attrs.getNamedItem("version");
            String version = "";
            if(nodeVersion!=null && !nodeVersion.equals("")){
                version = nodeVersion.getNodeValue();
            }
            // With client "5.2.1", version "5.2" is kept and "5.3" triggers the wipe. Because
            // "5.2.1".startsWith("") is true, the isEmpty test is what catches a missing
            // attribute.
            if(!client.startsWith(version) || TextUtils.isEmpty(version)){
                //只要版本号不匹配就删掉资源目录中的内容，重新从asset中获取资源
                File file = new File(getDataRootPath());
                HtmlTemplateHelper.deleteFile(file);
                file = new File(getAliasDataRootPath());
                HtmlTemplateHelper.deleteFile(file);
                configPath = getAssertRootConfigPath(mContext);
            }
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        } catch (IOException e) {
        } finally{
            if(is!=null){
                try{
                    is.close();
                    is = null;
                }catch(Exception ex){
                }
            }
        }
        return configPath;
    }
}
