package com.bridevex.baselib.os;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import java.util.List;

/**
 * Per-SIM counterparts of TelephonyManager queries; ivSimID picks the card each one reads. Only
 * isMultiSimEnabled takes no SIM id and answers for the device as a whole.
 */
public interface TelephonyManagerExpand {

    /**
     * 获取网络类型
     *
     * @param ivSimID
     * @return
     */
    int getNetworkType(int ivSimID);

    /**
     * 获取数据连接状态
     *
     * @param ivSimID
     * @return
     */
    int getDataState(int ivSimID);

    /**
     * 获取数据活动状态
     *
     * @param ivSimID
     * @return
     */
    int getDataActivity(int ivSimID);

    /**
     * 获取设备类型：GSM/CDMA
     *
     * @param ivSimID
     * @return
     */
    int getPhoneType(int ivSimID);

    /**
     * 获取SIM卡运营商国家代码
     *
     * @param ivSimID
     * @return
     */
    String getSimCountryIso(int ivSimID);

    /**
     * 获取设备序列号
     *
     * @param ivSimID
     * @return
     */
    String getDeviceId(int ivSimID);

    /**
     * 获取用户手机号码：如果电话号码在SIM卡上保存的话。
     *
     * @param ivSimID
     * @return
     */
    String getLine1Number(int ivSimID);

    /**
     * 获取语音邮件号码：如果在SIM卡上可用的话。
     *
     * @return
     */
    String getVoiceMailNumber(int ivSimID);

    /**
     * 获取语音邮件标签名：
     *
     * @param ivSimID
     * @return
     */
    String getVoiceMailAlphaTag(int ivSimID);

    /**
     * 获取网络运营商国家代码:
     *
     * @param ivSimID
     * @return
     */
    String getNetworkCountryIso(int ivSimID);

    /**
     * 如果是一个基于GSM的手机，这种方法将返回当前尝试的来自IMSI(GSM订户标识)的 MCC + MNC(移动国家码+
     * 移动网络码)；如果是一个基于CDMA的手机,则返回当前注册运营商的MCC+MNC
     * <p/>
     * 获取网络运营商代码:
     *
     * @param ivSimID
     * @return
     */
    String getNetworkOperator(int ivSimID);

    /**
     * 获取网络运营商名字
     *
     * @param ivSimID
     * @return
     */
    String getNetworkOperatorName(int ivSimID);

    /**
     * 获取移动用户识别代码（International Mobile Subscriber Identity）
     *
     * @param ivSimID
     * @return
     */
    String getSubscriberId(int ivSimID);

    /**
     * 获取SIM卡的序列号:
     *
     * @param ivSimID
     * @return
     */
    String getSimSerialNumber(int ivSimID);

    /**
     * Mirrors TelephonyManager.getSimOperatorName for the given slot: the name of the card's
     * issuer, not of the network it is on now.
     */
    String getSimOperatorName(int ivSimID);

    /**
     * Mirrors TelephonyManager.getSimOperator for the given slot: MCC+MNC of the card's issuer,
     * which differs from getNetworkOperator when roaming.
     */
    String getSimOperator(int ivSimID);

    /**
     * 获取SIM卡状态:有的SIM卡是PIN锁定的或被网络运营商锁定。
     *
     * @param ivSimID
     * @return
     */
    int getSimState(int ivSimID);

    /**
     * 是否插入了SIM卡
     *
     * @return
     */
    boolean hasIccCard(int ivSimID);

    /**
     * 如果插入的SIM卡漫游到一个不同的网络，则返回漫游信息
     *
     * @param ivSimID
     * @return
     */
    boolean isNetworkRoaming(int ivSimID);

    /**
     * 获得呼叫状态
     *
     * @return
     */
    int getCallState(int ivSimID);

    /**
     * 电话状态监听
     *
     * @param listener
     * @param events
     */
    void listen(PhoneStateListener listener, int events, int ivSimID);

    /**
     * 获得临近小区信息
     *
     * @return
     */
    List<NeighboringCellInfo> getNeighboringCellInfo(int ivSimID);

    /**
     * 获得当前电话位置
     *
     * @return
     */
    CellLocation getCellLocation(int ivSimID);

    /**
     * 是否支持双SIM卡
     *
     * @return
     */
    boolean isMultiSimEnabled();

    /**
     * 获取逻辑卡槽。
     *
     * @return
     */
    int getLogicalSimSlot(int ivSimID);
}
