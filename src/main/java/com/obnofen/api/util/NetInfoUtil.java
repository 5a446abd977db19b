/*
 * Collects network state for the device: whether a connection is active, a coarse type label,
 * visible wifi access points, nearby cells, and the first local IPv4 address with its MAC.
 * getNetInfo is the main path. It sets the type label, adds wifi scan results, and then adds cell
 * records. On API 17 and later these come from getAllCellInfo through per-radio converters;
 * otherwise, or when that list is empty, they come from the older CellLocation. Cell data is read
 * only when coarse location permission is granted. getLocalMacAddressFromIp finds its interface
 * through getLocalInetAddress.
 */
package com.obnofen.api.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.NetInfo.CellItem;
import com.obnofen.api.bean.NetInfo.WifiItem;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetInfoUtil {

    /**
     * 获取当前网络状态
     */
    public static final boolean isNetConnected(Context ctx) {
        // Returns true only when an active network exists and is connected. No active network
        // gives false.
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前网络类型
     */
    public static final String getNetworkMainType(Context ctx) {
        // Maps the connection to a label. Wifi gives "WIFI", and mobile gives "2G", "3G" or "4G"
        // by subtype. An unlisted subtype, or any other connected network type, gives "?", and no
        // connection gives "-". For example, mobile with NETWORK_TYPE_HSPAP returns "3G", and
        // NETWORK_TYPE_LTE returns "4G".
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (ni.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        return "?";
                }
            }
            return "?";
        }
        return "-";
    }

    public static NetInfo getNetInfo(Context context, boolean forceRefresh) {
        NetInfo netInfo = new NetInfo();
        netInfo.setNetType(getNetworkMainType(context));
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (forceRefresh) {
                // startScan only asks for a scan. getScanResults right after it returns whatever
                // results the system already holds, which may come from an earlier scan.
                wifiManager.startScan();
            }
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult result : scanResults) {
                // Null scan entries are skipped, so the wifi list can be shorter than scanResults.
                if (result != null) {
                    netInfo.addWifiItem(new WifiItem(result.SSID, result.BSSID, result.level));
                }
            }
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                List<CellInfo> list = telManager.getAllCellInfo();
                // A null or empty list falls back to getCellLocation. cellLocToCellItem can return
                // null, and that null is added as it is.
                if (list == null || list.size() == 0) {
                    CellItem item = cellLocToCellItem(telManager.getCellLocation());
                    netInfo.addCellItem(item);
                } else {
                    for (CellInfo cellInfo : list) {
                        // Each CellInfo becomes one item, and unrecognised types become an empty
                        // CellItem. The cell list therefore has exactly as many entries as
                        // getAllCellInfo returned.
                        netInfo.addCellItem(cellInfoToItem(cellInfo));
                    }
                }
            }
        } else {
            // Below API 17 only the CellLocation path is available.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                CellItem item = cellLocToCellItem(telManager.getCellLocation());
                netInfo.addCellItem(item);
            }
        }
        return netInfo;
    }

    /**
     * Chooses a converter by runtime type. GSM and CDMA convert on any level. WCDMA and LTE
     * convert only on API 18 or later. A null input, any other type, or WCDMA/LTE below 18 returns
     * a new empty CellItem, not null.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static final CellItem cellInfoToItem(CellInfo cellInfo) {
        if (cellInfo != null) {
            if (cellInfo instanceof CellInfoGsm) {
                return gsmToCellItem((CellInfoGsm) cellInfo);
            } else if (cellInfo instanceof CellInfoCdma) {
                return cdmaToCellItem((CellInfoCdma) cellInfo);
            } else {
                if (Build.VERSION.SDK_INT >= 18) {
                    if (cellInfo instanceof CellInfoWcdma) {
                        if (Build.VERSION.SDK_INT >= 18) {
                            return wcdmaToCellItem((CellInfoWcdma) cellInfo);
                        }
                    } else if (cellInfo instanceof CellInfoLte) {
                        return lteToCellItem((CellInfoLte) cellInfo);
                    }
                }
            }
        }
        return new CellItem();
    }

    /**
     * 将CellLocation（CDMA或GSM）转换为CellItem，无法识别时返回null
     */
    private static final CellItem cellLocToCellItem(CellLocation strLocation) {
        // Returns null for a null location or for a subclass other than CDMA or GSM.
        if (strLocation != null) {
            if (strLocation instanceof CdmaCellLocation) {
                return cdmaLocationToItem((CdmaCellLocation) strLocation);
            }else if(strLocation instanceof GsmCellLocation) {
                return gsmLocationToItem((GsmCellLocation) strLocation);
            }
        }
        return null;
    }

    /**
     * The legacy GSM location has no system id, so sid is 0. Unlike gsmToCellItem, it sets no MCC,
     * MNC or signal strength.
     */
    private static final CellItem gsmLocationToItem(GsmCellLocation location){
        CellItem item = new CellItem();
        item.setSid(0);
        item.setCid(location.getCid());
        item.setLac(location.getLac());
        return item;
    }

    /**
     * Puts system id into sid, base station id into cid, and network id into lac. cdmaToCellItem
     * uses the same mapping.
     */
    private static final CellItem cdmaLocationToItem(CdmaCellLocation location) {
        CellItem item = new CellItem();
        item.setSid(location.getSystemId());
        item.setCid(location.getBaseStationId());
        item.setLac(location.getNetworkId());
        return item;
    }

    /**
     * Fills cid, lac, MCC and MNC from the cell identity and sets sid to 0, as every non-CDMA
     * converter does.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static final CellItem gsmToCellItem(CellInfoGsm gsmInfo) {
        CellItem item = new CellItem();
        CellIdentityGsm gsm = gsmInfo.getCellIdentity();
        CellSignalStrengthGsm gsmStrength = gsmInfo.getCellSignalStrength();
        item.setCid(gsm.getCid());
        item.setLac(gsm.getLac());
        item.setSid(0);

        item.setMcc(gsm.getMcc());
        item.setMnc(gsm.getMnc());
        //信号强度，单位dbm
        item.setRss(gsmStrength.getDbm());
        return item;
    }

    /**
     * CDMA identity has no MCC or MNC, so those fields stay at their defaults. Signal comes from
     * getCdmaDbm.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static final CellItem cdmaToCellItem(CellInfoCdma cdmaInfo) {
        CellItem item = new CellItem();
        CellIdentityCdma cdma = cdmaInfo.getCellIdentity();
        CellSignalStrengthCdma cdmaStrength = cdmaInfo.getCellSignalStrength();
        item.setCid(cdma.getBasestationId());
        item.setLac(cdma.getNetworkId());
        item.setSid(cdma.getSystemId());
        //CDMA信号强度
        item.setRss(cdmaStrength.getCdmaDbm());
        return item;
    }

    /**
     * Needs API 18, which is why cellInfoToItem checks SDK_INT >= 18 before calling it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static final CellItem wcdmaToCellItem(CellInfoWcdma wcdmaInfo) {
        CellItem item = new CellItem();
        CellIdentityWcdma wcdma = wcdmaInfo.getCellIdentity();
        CellSignalStrengthWcdma wcdmaStrength = wcdmaInfo.getCellSignalStrength();
        item.setCid(wcdma.getCid());
        item.setLac(wcdma.getLac());
        item.setSid(0);

        item.setMcc(wcdma.getMcc());
        item.setMnc(wcdma.getMnc());
        //信号强度，单位dbm
        item.setRss(wcdmaStrength.getDbm());
        return item;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static final CellItem lteToCellItem(CellInfoLte lte) {
        CellItem item = new CellItem();
        CellIdentityLte id = lte.getCellIdentity();
        CellSignalStrengthLte cellSStrength = lte.getCellSignalStrength();
        // LTE's cell identity (Ci) goes into cid and its tracking area code into lac. LTE data
        // therefore shares the same fields as the GSM cid and lac.
        item.setCid(id.getCi());
        item.setLac(id.getTac());
        item.setSid(0);

        item.setMcc(id.getMcc());
        item.setMnc(id.getMnc());

        //信号强度，单位dbm
        item.setRss(cellSStrength.getDbm());
        return item;
    }

    /**
     * 获取本地的ip地址
     */
    public static InetAddress getLocalInetAddress() {
        // Walks interfaces in enumeration order and returns the first address that is not loopback
        // and has no ':' in its text. It returns null when no address qualifies or when a
        // SocketException is caught.
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface
                    .getNetworkInterfaces();
            // 是否还有元素
            while (en_netInterface.hasMoreElements()) {
                // 得到下一个元素
                NetworkInterface ni = en_netInterface
                        .nextElement();
                // 得到一个ip地址的列举
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取本地的mac地址
     */
    public static Map<String, String> getLocalMacAddressFromIp() {
        // The map always has the single key "mac". Its value is null when any step throws,
        // including when no local address is found.
        Map<String, String> map = new HashMap<String, String>();
        String mac_s = null;
        try {
            byte[] mac;
            NetworkInterface ne = NetworkInterface
                    .getByInetAddress(getLocalInetAddress());
            mac = ne.getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            String str = "";
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // & 0xFF reads the byte as unsigned. A one-digit hex string gets a leading "0"
                // through int-plus-String concatenation. For example, bytes 00, 1A, FF give
                // "00:1a:ff", which becomes "00:1A:FF" below.
                str = Integer.toHexString(mac[i] & 0xFF);
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            mac_s = buffer.toString();
            mac_s = mac_s.toUpperCase();
        } catch (Exception e) {
        }
        map.put("mac", mac_s);

        return map;
    }


}
