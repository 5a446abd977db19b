/*
 * Wraps the Android WifiManager as one shared instance that tracks scan results, notifies
 * registered WifiNotify listeners and turns scans into encoded strings. A BroadcastReceiver is
 * registered when the first listener is added and unregistered when the last is removed. It
 * refreshes mWifiList on Wi-Fi state or scan-result broadcasts and passes each event to a copy of
 * the listener set. Callers then hand the list from GetWifiList to getBestWifi, getOrderWifi or
 * get3OrderWifi, which sort by signal level and encode each BSSID and level through getOppHex. The
 * strength and mac fields are shared between the ordering methods and are replaced by each call.
 */
package com.bridevex.minimap.location.wifilocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WifiProvider {
    
    private static WifiProvider instance;

    public static final String TAG = "Minimap-WifiProvider";
    private WifiManager mWifiManager;
    /**
     * Snapshot taken in the constructor; the getters below read it as is, and only
     * getConnectedWifiString refreshes it.
     */
    private WifiInfo mWifiInfo;
    /**
     * Latest scan results, set by the receiver and set to null when Wi-Fi is disabled; it can be
     * non-null yet empty.
     */
    public List<ScanResult> mWifiList;
    public List<WifiConfiguration> mWifiConfiguration;
    private Context mContext;
    
    /**
     * When its size goes from zero to one the broadcast receiver is started, and when it drops
     * back to zero the receiver is stopped.
     */
    private HashSet wifiNotifiers = null;
    
    /**
     * Null until CreatWifiLock runs, so AcquireWifiLock and ReleaseWifiLock need that call first.
     */
    WifiManager.WifiLock mWifiLock;
    
    private WifiProvider(Context context){
        mContext = context;
        mWifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo= mWifiManager.getConnectionInfo();
        wifiNotifiers = new HashSet();
    }
    
    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static WifiProvider getInstance(Context context) {
        if (instance == null) {
            instance = new WifiProvider(context);
        }
        return instance;
    }
    
    private void startListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//监听wifi是开还是关的状态
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//监听可用WI-FI列表的改变。
        mContext.registerReceiver(this.wifibr, intentFilter);
    }
    
    private void stopListener() {
        mContext.unregisterReceiver(wifibr);
    }
    
    /**
     * The field initializer runs before the constructor body, so the receiver exists before
     * startListener registers it; onReceive runs on the main thread because registerReceiver is
     * called without a handler.
     */
    private BroadcastReceiver  wifibr=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action= intent.getAction();
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // The state is read from WifiManager, not from the intent extras, and listeners
                // get it before the scan list is refreshed.
                int state = mWifiManager.getWifiState();
                notifyWifiChangeListeners(state);
               
                // On enable, the results WifiManager already holds are delivered at once rather
                // than waiting for a new scan broadcast.
                if (state==WifiManager.WIFI_STATE_ENABLED){//wifi is ready
                    mWifiList=mWifiManager.getScanResults();
                    if (mWifiList != null) {
                        // this list can be not null but empty!!
                        notifyWifiAvailableListeners();
                    }
                }else if (state==WifiManager.WIFI_STATE_DISABLED){
                    // Listeners are told only the state here, not onDataAvailable, and later
                    // readers of mWifiList see null.
                    mWifiList = null;
                    
                }
            }
            else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                mWifiList=mWifiManager.getScanResults();
                if (mWifiList != null) {
                    // this list can be not null but empty!!
                    notifyWifiAvailableListeners();
                }
                
            }
            
        }
        
    };
    
    /**
     * True only when the Wi-Fi NetworkInfo exists and is CONNECTED; a null info gives a null state
     * and so false.
     */
    public boolean checkWifiWork(){
        boolean isWifiWork=true;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state=info!=null?info.getState():null;
        isWifiWork=(state==NetworkInfo.State.CONNECTED);
        
        return isWifiWork;
    }
    
    /**
     * The change is requested only when the state differs; the result comes back later as a
     * WIFI_STATE_CHANGED broadcast to any registered listeners.
     */
    public void OpenWifi(){
        if (!mWifiManager.isWifiEnabled()){
            mWifiManager.setWifiEnabled(true);
        }
        
    }
    
    /**
     * A null manager is reported as disabled.
     */
    public boolean isWifiEnabled(){
        if(mWifiManager!=null){
            return mWifiManager.isWifiEnabled();
        }else{
            return false;
        }
    }
    
    public void CloseWifi(){
        if (mWifiManager.isWifiEnabled()){
            mWifiManager.setWifiEnabled(false);
        }
    }
    
    public void AcquireWifiLock() {
        mWifiLock.acquire();
    }
    
    
    /**
     * Checking isHeld skips the release when the lock is not currently held.
     */
    public void ReleaseWifiLock() {
       
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    public void CreatWifiLock() {
        mWifiLock=mWifiManager.createWifiLock("WifiAdmin");
    }
    

    public List<WifiConfiguration> GetConfiguration() {
        return mWifiConfiguration;
    }
    
    /**
     * An index at or past the list size does nothing; otherwise that configuration's network is
     * enabled and, through the true flag, the others are disabled.
     */
    public void ConnectConfiguration(int index) {
       
        if (index >= mWifiConfiguration.size()) {
            return;
        }
       
        mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId,
                true);
    }

    public List<ScanResult> GetWifiList() {
        return mWifiList;
    }

    /**
     * One line per scan result with a 1-based label, e.g. the first result gives "Index_1:"
     * followed by its toString and a newline. Needs mWifiList to be non-null.
     */
    public StringBuffer LookUpScan() {
        StringBuffer stringBuffer=new StringBuffer();
        for (int i = 0; i < mWifiList.size(); i++) {
            stringBuffer = stringBuffer.append("Index_" + new Integer(i + 1).toString() + ":");
            stringBuffer = stringBuffer.append((mWifiList.get(i))
                    .toString());
            stringBuffer = stringBuffer.append("\n");
        }
        return stringBuffer;
    }

    /**
     * These getters read the constructor-time snapshot and return "NULL" or 0 when there was no
     * connection info.
     */
    public String GetMacAddress() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
    }

    public String GetBSSID() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
    }

    public int GetIPAddress() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
    }

    public int GetNetworkId() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
    }
    
    public String GetWifiInfo() {
        return (mWifiInfo == null)? "NULL" : mWifiInfo.toString();
    }
    
    /**
     * Adds the configuration and enables the returned network id with the true flag, which
     * disables other networks.
     */
    public void AddNetwork(WifiConfiguration wcg) {
        
        int wcgID = mWifiManager.addNetwork(wcg);
        mWifiManager.enableNetwork(wcgID, true);
        
      }
    
    /**
     * Disables the given network id, then drops the current connection.
     */
    public void DisconnectWifi(int netId) {
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
     }
    
    /**
     * Returns the BSSID of the strongest result. The map is keyed by level, so among results with
     * equal level the later one wins: levels -50 (A), -70 (B), -50 (C) give a maximum of -50 and
     * return C. Needs a non-empty list, since getMax reads element 0.
     */
    public String getBestWifi(List<ScanResult> list){
        String bestMac;
        Map<Integer, String> resultMap=new HashMap<Integer, String>();
        List<Integer> resultList=new ArrayList<Integer>();
        if (list == null){
            return null;
        }
        for (int i=0; i<list.size();i++){
            resultList.add(list.get(i).level);
            resultMap.put(list.get(i).level, list.get(i).BSSID);
        }
        bestMac=resultMap.get(getMax(resultList.toArray()));
        return bestMac;
    }
    
    int[] strength;
    String[] mac;
    /**
     * Fills the shared strength and mac fields, sorts them together by descending level, then
     * encodes every pair. getString reads the fields after getOrder, which may have replaced them
     * with 10-entry arrays.
     */
    public String getOrderWifi(List<ScanResult> list){
        if (list==null){
            return null;
        }
        strength=new int[list.size()];
        mac=new String[list.size()];
        for (int i=0; i<list.size();i++){
            strength[i]=list.get(i).level;
            mac[i] = list.get(i).BSSID;
        }
        
        getOrder(strength, mac);
        
        return getString(strength, mac);
    }
    
    /**
     * Same as getOrderWifi, but encodes at most the three strongest results.
     */
    public String get3OrderWifi(List<ScanResult> list){
        if (list==null){
            return null;
        }
        
        // The arrays from the previous call are reused only when they match the list size.
        if (strength==null || strength.length!=list.size()){
            strength=new int[list.size()];
            mac=new String[list.size()];
        }
        
        for (int i=0; i<list.size();i++){
            strength[i]=list.get(i).level;
            mac[i] = list.get(i).BSSID;
        }
        
        getOrder(strength, mac);
        
        return get3String(strength, mac);
    }
    
    /**
     * Caps the count at three: with two results both are encoded, with five only indices 0 to 2.
     */
    private String get3String(int[] s, String[] m){
        StringBuffer result=new StringBuffer();
        int l=s.length;
        if (l>3){
            l=3;
        }
        for (int i=0;i<l;i++){
            result.append(getOppHex(m[i]+","+s[i]));    
        }
        return result.toString();
    }

    /**
     * Pairs are concatenated with no separator between them.
     */
    private String getString(int[] s, String[] m){
        StringBuffer result=new StringBuffer();
        
        for (int i=0;i<s.length;i++){
            result.append(getOppHex(m[i]+","+s[i]));
        }
        return result.toString();
    }
    //将BSSID按":"拆开，每一段取反后倒序拼接，最后接上取反后的信号强度
    private String getOppHex(String m){
        // Expects "BSSID,level". For "01:02:03:04:05:06,-60" the segments are taken last to first
        // and complemented, giving f9 fa fb fc fd fe, and getlen(-60) adds 3b, so the result is
        // "f9fafbfcfdfe3b".
        StringBuffer name=new StringBuffer();
        int indexEndOfMac=m.lastIndexOf(":");
        int indexSpEndOfDb=m.indexOf(",");
        String[] resultMac;
        String resultDb;
        resultDb=m.substring(indexSpEndOfDb+1);
        
        resultMac=m.substring(0, indexSpEndOfDb).split(":");
        for (int j=resultMac.length-1;j>=0;j--)
        {
            name.append(getOpp(resultMac[j]));
        }
        name.append(getlen(resultDb));
        return name.toString();
    }
    
    /**
     * Complements the decimal level: -60 becomes 59, printed "3b"; -100 becomes 99, printed "63";
     * 0 becomes -1, printed "ffffffff". The width of the output therefore varies with the level.
     */
    private String getlen(String len){
        return Integer.toHexString(~Integer.parseInt(len,10)).toString();
    }
    
    /**
     * Complementing a byte value 0 to 255 gives a negative int whose hex form has eight digits
     * starting with ffffff, so characters 6 to 8 hold the complemented byte: "a1" is 161, ~161
     * prints as ffffff5e, giving "5e".
     */
    private String getOpp(String m){
        String opp=Integer.toHexString(~Integer.parseInt(m,16)).toString();
        return opp.substring(6, 8);
    }
    
    
    /**
     * Descending bubble sort that swaps result alongside array so each BSSID stays paired with its
     * level. The local strength array shadows the field, which is reached as this.strength.
     */
    private void getOrder(int[] array, String[] result) {
        int temp;
        int[] strength=new int[10];
        String[] resultArray=new String[10];
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array.length - i - 1; j++) {
                if (array[j] < array[j + 1]) {//按由大到小排列
					/*这里是交换array[j]和array[j+1]的值*/
                    temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                    String temps = result[j];
                    result[j] = result[j + 1];
                    result[j + 1] = temps;
                }
            }
        }
        // 只保留信号最强的前10个
        if (this.strength.length>10){
            for (int j=0;j<10;j++){
                strength[j]=array[j];
                resultArray[j]=result[j];
            }
            this.strength=strength;
            mac=resultArray;
        }
    }
    
    /**
     * Sorts the boxed levels in place in descending order and returns element 0, the maximum; e.g.
     * [-70, -50, -80] returns -50.
     */
    private int getMax(Object[] array) {
        int temp;
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array.length - i - 1; j++) {
                if  ((Integer)array[j] < (Integer)array[j + 1]) {//按由大到小排列
					/*这里是交换array[j]和array[j+1]的值*/
                    temp = (Integer)array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                }
            }
        }
        return (Integer)array[0];
    }
    
    private void notifyWifiChangeListeners(int state) {
        try {
            // The loop runs over a copy of the set, and an exception from one listener does not
            // keep later listeners from this state change.
            Iterator iterator = new ArrayList(wifiNotifiers).iterator();

            while (iterator.hasNext()) {
                WifiNotify l = (WifiNotify) iterator.next();

                if (l != null) {
                    try {
                        l.onStateChange(state);
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
        }
    }
    
    private void notifyWifiAvailableListeners() {
        try {
            // Runs only for a non-null scan list, which may still be empty. A listener exception
            // does not stop the remaining listeners.
            Iterator iterator = new ArrayList(wifiNotifiers).iterator();

            while (iterator.hasNext()) {
                WifiNotify l = (WifiNotify) iterator.next();

                if (l != null) {
                    try {
                        l.onDataAvailable();
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
        }
    }
    
    /**
     * The receiver starts only when the set is empty before the add, i.e. for the first listener;
     * adding a listener already present leaves the set unchanged.
     */
    public void registerWifiNotifier(WifiNotify ln) {
        if (wifiNotifiers != null) {
            if (wifiNotifiers.size() == 0) {
                startListener();
            }
            wifiNotifiers.add(ln);
        }
    }
    
    /**
     * Once the set is empty, stopListener runs on each call; an exception from it, such as
     * unregistering a receiver already removed by an earlier call, is swallowed.
     */
    public void unregisterWifiNotifier(WifiNotify ln) {
        if (wifiNotifiers != null) {
            wifiNotifiers.remove(ln);
            if(wifiNotifiers.size()==0){
                try{
                    stopListener();
                }catch(Exception ex){
                    
                }
            }
        }

    }

    /**
     * Refreshes mWifiInfo, looks up the connected BSSID's level in the last scan list (last match
     * wins, 0 if absent or no list) and encodes the pair with getOppHex, so level 0 ends the
     * string with "ffffffff". Returns null without connection info or a BSSID.
     */
    public String getConnectedWifiString() {
        int db = 0;
        mWifiInfo = mWifiManager.getConnectionInfo();
        String cmac;
        if (mWifiInfo != null) {
            cmac = mWifiInfo.getBSSID();
            if (cmac != null) {
                if (mWifiList != null) {
                    for (int i = 0; i < mWifiList.size(); i++) {
                        if (cmac.equals(mWifiList.get(i).BSSID)) {
                            db = mWifiList.get(i).level;
                        }
                    }
                }
                return getOppHex(cmac + "," + db);
            }
        }

        return null;
    }
}
