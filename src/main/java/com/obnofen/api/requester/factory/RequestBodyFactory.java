/*
 * Builds the encrypted request bodies for two uploads: a batch of recorded cell, Wi-Fi and
 * position samples (selfLearningBody) and a single position query from the current network scan
 * (locationBody). Both assemble an org.json object whose "clientInfo" comes from netJson, add
 * arrays of cell and WLAN entries, and finish in bodyToByte. bodyToByte AES-encrypts the JSON text
 * with the SDK secret key and returns the UTF-8 bytes of the resulting string. A JSONException
 * stops building at that point, but the partial object is still encrypted and returned.
 */
package com.obnofen.api.requester.factory;

import android.text.TextUtils;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.util.AESCrypt;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBodyFactory {


    /**
     * Each UploadDataBean becomes one element of "uprecs" holding its cells, named WLANs, time and
     * position; clientInfo is sent without the IMEI.
     */
    public static byte[] selfLearningBody(NetInfo netInfo, DeviceInfo deviceInfo, List<UploadDataBean> uploadDataBeans) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.putOpt("clientInfo", netJson(netInfo, deviceInfo, false));

            JSONArray recordArray = new JSONArray();
            for (UploadDataBean uploadDataBean : uploadDataBeans) {
                JSONObject jsonRecord = new JSONObject();
                // Read once per record, and the same IMSI-derived mcc and mnc go on every cell;
                // with a null or empty IMSI the record gets no "cellInfos" key at all.
                String iMSI = deviceInfo.getIMSI();
                if (!TextUtils.isEmpty(iMSI)) {
                    JSONArray cellArray = new JSONArray();
                    for (NetInfo.CellItem cell : uploadDataBean.getCellinfos()) {
                        JSONObject cellDictionary = new JSONObject();
                        // The first three IMSI digits give mcc and the next two give mnc; for an
                        // IMSI starting 12345 this yields mcc 123 and mnc 45.
                        cellDictionary.putOpt("mcc", Integer.parseInt(iMSI.substring(0, 3)));
                        String mnc = iMSI.substring(3, 5);
                        // A two-digit mnc with a leading zero keeps only its second digit, so "03"
                        // is sent as 3.
                        if (mnc.startsWith("0")) {
                            cellDictionary.putOpt("mnc", Integer.parseInt(mnc.substring(1, 2)));
                        } else {
                            cellDictionary.putOpt("mnc", Integer.parseInt(mnc));
                        }
                        cellDictionary.putOpt("lac", cell.getLac());
                        cellDictionary.putOpt("cid", cell.getCid());
                        // sid is sent only when non-zero and rss only when negative, so a cell
                        // with rss of 0 or above carries no "rss" key.
                        if (0 != cell.getSid()) {
                            cellDictionary.putOpt("sid", cell.getSid());
                        }
                        if (cell.getRss() < 0) {
                            cellDictionary.putOpt("rss", cell.getRss());
                        }
                        cellArray.put(cellDictionary);
                    }
                    jsonRecord.put("cellInfos", cellArray);
                }
                JSONArray wlanArray = new JSONArray();
                for (NetInfo.WifiItem wifiItem : uploadDataBean.getWlans()) {
                    // Entries with a null or empty WLAN name are dropped here, while locationBody
                    // sends every scanned entry.
                    if (!TextUtils.isEmpty(wifiItem.getWlanName())) {
                        JSONObject wlanDictionary = new JSONObject();
                        wlanDictionary.putOpt("wlanName", wifiItem.getWlanName());
                        wlanDictionary.putOpt("wlanId", wifiItem.getWlanId());
                        wlanDictionary.putOpt("wlanRss", wifiItem.getWlanRss());

                        wlanArray.put(wlanDictionary);
                    }
                }
                jsonRecord.putOpt("wlans", wlanArray);
                jsonRecord.putOpt("time", uploadDataBean.getTime());


                // Position values are copied from the sample as stored, with no range check.
                JSONObject locationInfo = new JSONObject();
                locationInfo.putOpt("altitude", uploadDataBean.getAltitude());
                locationInfo.putOpt("latitude", uploadDataBean.getLatitude());
                locationInfo.putOpt("longitude", uploadDataBean.getLongitude());

                jsonRecord.putOpt("locationInfo", locationInfo);
                recordArray.put(jsonRecord);
            }
            jsonBody.putOpt("uprecs", recordArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyToByte(jsonBody.toString());
    }


    /**
     * Writes the OS string as "userAgent", the network type and a fixed "version" of "1.0"; the
     * IMEI is added only when the flag is true, which locationBody passes and selfLearningBody
     * does not.
     */
    private static JSONObject netJson(NetInfo netInfo, DeviceInfo deviceInfo, boolean imei)
            throws JSONException {
        JSONObject clientInfoDictionary = new JSONObject();
        clientInfoDictionary.putOpt("userAgent", deviceInfo.getOs());
        clientInfoDictionary.putOpt("network", netInfo.getNetType());
        clientInfoDictionary.putOpt("version","1.0");
        if (imei) {
            clientInfoDictionary.putOpt("imei", deviceInfo.getIMEI());
        }
        return clientInfoDictionary;
    }


    /**
     * A successful result is the UTF-8 bytes of the string AESCrypt returns, not raw cipher bytes.
     * Any failure yields an empty array rather than null, so callers always get an array back.
     */
    private static byte[] bodyToByte(String body) {
        try {
            String b = AESCrypt.aesEncrypt(body, LocationSDK.getSecretKey());
            return b.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    /**
     * Describes the current scan: clientInfo with the IMEI, the needAddress flag from option, a
     * fixed "GCJ" coord value, cells, an optional known position, all WLANs, and the caller's
     * parameters under "params".
     */
    public static byte[] locationBody(final NetInfo netInfo, final DeviceInfo deviceInfo, NetOption option,
                                      Map<String, String> params) {
        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.putOpt("clientInfo", netJson(netInfo, deviceInfo, true));
            jsonBody.putOpt("needAddress", option.isNeedAddress());
            jsonBody.putOpt("coord", "GCJ");
            String iMSI = deviceInfo.getIMSI();
            // With an IMSI, every cell gets the IMSI's mcc and mnc as in selfLearningBody. Without
            // one, each cell supplies its own, and only this branch checks for a null or empty
            // cell list. Either way "cellInfos" is always written, possibly empty.
            if (!TextUtils.isEmpty(iMSI)) {
                JSONArray cellArray = new JSONArray();
                for (NetInfo.CellItem cell : netInfo.getCellItems()) {
                    JSONObject cellDictionary = new JSONObject();
                    cellDictionary.putOpt("mcc", Integer.parseInt(iMSI.substring(0, 3)));
                    String mnc = iMSI.substring(3, 5);
                    if (mnc.startsWith("0")) {
                        cellDictionary.putOpt("mnc", Integer.parseInt(mnc.substring(1, 2)));
                    } else {
                        cellDictionary.putOpt("mnc", Integer.parseInt(mnc));
                    }
                    cellDictionary.putOpt("lac", cell.getLac());
                    cellDictionary.putOpt("cid", cell.getCid());
                    if (0 != cell.getSid()) {
                        cellDictionary.putOpt("sid", cell.getSid());
                    }
                    if (cell.getRss() < 0) {
                        cellDictionary.putOpt("rss", cell.getRss());
                    }
                    cellArray.put(cellDictionary);
                }
                jsonBody.putOpt("cellInfos", cellArray);
            } else {
                JSONArray cellArray = new JSONArray();
                // 基站信息
                if (netInfo.getCellItems() != null && netInfo.getCellItems().size() != 0) {
                    for (NetInfo.CellItem cell : netInfo.getCellItems()) {
                        JSONObject cellDictionary = new JSONObject();
                        cellDictionary.putOpt("mnc", cell.getMnc());
                        cellDictionary.putOpt("mcc", cell.getMcc());
                        cellDictionary.putOpt("lac", cell.getLac());
                        cellDictionary.putOpt("cid", cell.getCid());
                        if (0 != cell.getSid()) {
                            cellDictionary.putOpt("sid", cell.getSid());
                        }
                        if (cell.getRss() < 0) {
                            cellDictionary.putOpt("rss", cell.getRss());
                        }
                        cellArray.put(cellDictionary);
                    }
                }
                jsonBody.putOpt("cellInfos", cellArray);

            }
            // The position block is added only for a latitude above zero, so a latitude of 0 or
            // any negative value sends no "locationInfo".
            if (option.getLatitude() > 0d) {
                JSONObject locationInfo = new JSONObject();
                locationInfo.putOpt("latitude", option.getLatitude());
                locationInfo.putOpt("longitude", option.getLongtitude());
                locationInfo.putOpt("altitude", option.getAltitude());
                jsonBody.putOpt("locationInfo", locationInfo);
            }
            {
                JSONArray wlanArray = new JSONArray();
                for (NetInfo.WifiItem wifiItem : netInfo.getWifiItems()) {
                    JSONObject wlanDictionary = new JSONObject();
                    wlanDictionary.putOpt("wlanName", wifiItem.getWlanName());
                    wlanDictionary.putOpt("wlanId", wifiItem.getWlanId());
                    wlanDictionary.putOpt("wlanRss", wifiItem.getWlanRss());

                    wlanArray.put(wlanDictionary);
                }
                jsonBody.putOpt("wlans", wlanArray);
            }
            {
                // "params" is always written, as an empty object when params is null or empty;
                // putOpt skips any entry whose value is null.
                JSONObject parameterArray = new JSONObject();
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {

                        parameterArray.putOpt(entry.getKey(), entry.getValue());
                    }
                }
                jsonBody.putOpt("params", parameterArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyToByte(jsonBody.toString());
    }


}
