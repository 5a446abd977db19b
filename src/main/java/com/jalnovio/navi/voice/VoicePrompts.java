/*
 * Maps integer prompt codes to Chinese voice-prompt text and looks that text up in a regular,
 * alternate or short form. Three tables are filled once by the static block, and promptCodes marks
 * the codes treated as known distances. getPromptText reads altPromptTexts and then promptTexts,
 * unless a known code asks for the trimmed form. getVariantText chooses between shortPromptTexts
 * and promptTexts. Both getVariantText and getTextByIndex send codes into the same lookups, and
 * getTextByIndex first subtracts 500 from the code. All state is static and is never changed after
 * class initialisation.
 */
package com.jalnovio.navi.voice;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音提示文本映射表。
 */
public final class VoicePrompts {

    /**
     * Alternate wording for some codes. The general path of getPromptText checks this map before
     * promptTexts, so any code that appears here, such as 1044, answers with this text and not its
     * promptTexts entry. getVariantText never reads this map.
     */
    private static Map<Integer, String> altPromptTexts = new HashMap();
    /**
     * Main table, read by every lookup method. Each key holds one value, and every value put in it
     * is a non-null literal.
     */
    private static Map<Integer, String> promptTexts = new HashMap();
    /**
     * Shorter forms of the distance prompts, read only by getVariantText. Each key put here is
     * also listed in promptCodes.
     */
    private static Map<Integer, String> shortPromptTexts = new HashMap();
    private static Map<Integer, String> extraPromptTexts = new HashMap();
    static {
        promptTexts.put(1288, "");
        promptTexts.put(1700, "");
        altPromptTexts.put(1700, "即将");
        promptTexts.put(1265, "即将");
        altPromptTexts.put(1265, "五十米后");
        promptTexts.put(1701, "八十米后");
        promptTexts.put(1004, "一百米后,");
        shortPromptTexts.put(1004, "一百米");
        promptTexts.put(1702, "一百二十米后,");
        promptTexts.put(1280, "一百五十米后,");
        shortPromptTexts.put(1280, "一百五十米");
        promptTexts.put(1703, "一百八十米后");
        promptTexts.put(1055, "二百米后,");
        shortPromptTexts.put(1055, "二百米");
        promptTexts.put(1704, "二百二十米后");
        promptTexts.put(1281, "二百五十米后,");
        shortPromptTexts.put(1281, "二百五十米后");
        promptTexts.put(1005, "三百米后,");
        shortPromptTexts.put(1005, "三百米");
        promptTexts.put(1282, "三百五十米后,");
        shortPromptTexts.put(1282, "三百五十米");
        promptTexts.put(1006, "四百米后,");
        shortPromptTexts.put(1006, "四百米");
        promptTexts.put(1283, "四百五十米后,");
        shortPromptTexts.put(1283, "四百五十米");
        promptTexts.put(1057, "五百米后,");
        shortPromptTexts.put(1057, "五百米");
        promptTexts.put(1284, "五百五十米后,");
        shortPromptTexts.put(1284, "五百五十米");
        promptTexts.put(1008, "六百米后,");
        shortPromptTexts.put(1008, "六百米");
        promptTexts.put(1285, "六百五十米后,");
        shortPromptTexts.put(1285, "六百五十米");
        promptTexts.put(1009, "七百米后,");
        shortPromptTexts.put(1009, "七百米");
        promptTexts.put(1286, "七百五十米后,");
        shortPromptTexts.put(1286, "七百五十米");
        promptTexts.put(1059, "八百米后,");
        shortPromptTexts.put(1059, "八百米");
        promptTexts.put(1287, "八百五十米后,");
        shortPromptTexts.put(1287, "八百五十米");
        promptTexts.put(1010, "九百米后,");
        shortPromptTexts.put(1010, "九百米");
        promptTexts.put(1288, "九百五十米后,");
        shortPromptTexts.put(1288, "九百五十米");
        promptTexts.put(1001, "一公里后,");
        shortPromptTexts.put(1001, "一公里");
        promptTexts.put(1271, "一点五公里后,");
        shortPromptTexts.put(1271, "一点五公里");
        promptTexts.put(1002, "两公里后,");
        shortPromptTexts.put(1002, "两公里");
        promptTexts.put(1262, "三公里后,");
        promptTexts.put(1263, "四公里后,");
        promptTexts.put(1264, "五公里后,");
        promptTexts.put(1014, "到达目的地,");
        promptTexts.put(1016, "进入入口");
        promptTexts.put(1017, "进入出口");
        // This comes after the earlier put for 1288, so it decides the final promptTexts text for
        // that code.
        promptTexts.put(1288, "");
        promptTexts.put(1700, "");
        promptTexts.put(1020, "随后");
        promptTexts.put(1036, "感谢使用导航服务");
        promptTexts.put(1037, "规划方式");
        promptTexts.put(1038, "已为您切换路线");
        promptTexts.put(1039, "环岛");
        promptTexts.put(
                1040, "您的行驶方向于规划方向不同,请合适位置切换方向,返回正确路线");
        promptTexts.put(1041, "您已偏离路线,请按规划路线行驶");
        altPromptTexts.put(1041, "您已偏离路线,请确认");
        promptTexts.put(1042, "前方,");
        promptTexts.put(1043, "开始导航,");
        altPromptTexts.put(1043, "步行导航开始,");
        promptTexts.put(1044, "请直行,");
        altPromptTexts.put(1044, "直行");
        promptTexts.put(1045, "左转,");
        promptTexts.put(1046, "右转,");
        promptTexts.put(1047, "左前方行驶,");
        altPromptTexts.put(1047, "左前方转");
        promptTexts.put(1048, "右前方行驶,");
        altPromptTexts.put(1048, "右前方转");
        promptTexts.put(1049, "左后方转,");
        promptTexts.put(1050, "右后方转,");
        promptTexts.put(1051, "调头");
        promptTexts.put(1053, "请靠右行驶");
        promptTexts.put(1054, "请靠左行驶");
        promptTexts.put(1061, "红绿灯路口");
        promptTexts.put(1062, "经过加油站");
        promptTexts.put(1063, "注意摄像头,");
        promptTexts.put(1064, "进入收费站");
        promptTexts.put(1068, "立交桥");
        promptTexts.put(1069, "进入环岛,");
        promptTexts.put(1070, "从第一出口驶出,");
        promptTexts.put(1071, "从第二出口驶出,");
        promptTexts.put(1072, "从第三出口驶出,");
        promptTexts.put(1073, "从第四出口驶出,");
        promptTexts.put(1074, "从第五出口驶出,");
        promptTexts.put(1075, "从第六出口驶出,");
        promptTexts.put(1077, "进入");
        promptTexts.put(1079, "盘桥行驶");
        promptTexts.put(1080, "请及时并线");
        promptTexts.put(1081, "继续行驶在");
        promptTexts.put(1082, "本路线途经");
        promptTexts.put(1091, "&R到达目的地");
        altPromptTexts.put(1091, "到达目的地附近");
        promptTexts.put(1093, "请沿&R继续行驶");
        altPromptTexts.put(1093, "请沿&R继续步行");
        promptTexts.put(1094, "有违章摄像,");
        promptTexts.put(1095, "有监控摄像,");
        promptTexts.put(1096, "有公交专用道摄像,");
        promptTexts.put(1097, "有闯红灯拍照,");
        promptTexts.put(1098, "有应急车道拍照,");
        promptTexts.put(1101, "网络繁忙启动简单模式");
        promptTexts.put(1111, "您有新短消息请注意查收");
        promptTexts.put(1200, "进入主路,");
        promptTexts.put(1201, "进入出口,");
        promptTexts.put(1202, "进入右侧岔路,");
        promptTexts.put(1203, "进入左侧岔路,");
        promptTexts.put(1204, "岔路直行,");
        promptTexts.put(1208, "在下次提示前,请沿当前道路行驶");
        promptTexts.put(1209, ",驶往");
        promptTexts.put(1210, "方向");
        promptTexts.put(1211, "经过服务区");
        promptTexts.put(1212, "经过停车区");
        promptTexts.put(1231, "路口");
        promptTexts.put(1241, "环岛直行");
        promptTexts.put(1242, "环岛左侧出口驶出");
        promptTexts.put(1243, "环岛右侧出口驶出");
        promptTexts.put(1244, "环岛左后方出口驶出");
        promptTexts.put(1245, "环岛右后方出口驶出");
        promptTexts.put(1246, "环岛左前方出口驶出");
        promptTexts.put(1247, "环岛右前方出口驶出");
        promptTexts.put(1248, "环岛调头");
        promptTexts.put(1249, "进入隧道");
        promptTexts.put(1250, "进入左侧待转车道,");
        promptTexts.put(1251, "进入右转专用车道,");
        promptTexts.put(1252, "下一路段");
        promptTexts.put(1289, "全程约");
        promptTexts.put(1301, "当前超速请小心驾驶");
        promptTexts.put(1302, "电量过低请及时充电");
        promptTexts.put(1303, "GPS信号弱");
        promptTexts.put(1304, "GPS信号已恢复");
        promptTexts.put(1306, "进入轮渡区域");
        promptTexts.put(1307,
                "轮渡过程中,建议您关闭导航以节省手机电量。");
        promptTexts.put(1308, "前方合适位置调头");
        promptTexts.put(1309, "请选择正确车道");
        promptTexts.put(1310, ",您已疲劳驾驶，请注意休息。");
        promptTexts.put(1315, ",有限速摄像,");
        promptTexts.put(1316, "限速二十");
        promptTexts.put(1317, "限速三十");
        promptTexts.put(1318, "限速四十");
        promptTexts.put(1319, "限速五十");
        promptTexts.put(1320, "限速六十");
        promptTexts.put(1321, "限速七十");
        promptTexts.put(1322, "限速八十");
        promptTexts.put(1323, "限速九十");
        promptTexts.put(1324, "限速一百");
        promptTexts.put(1325, "限速一百一十");
        promptTexts.put(1326, "限速一百二十");
        promptTexts.put(1327, "限速一百三十");
        promptTexts.put(1328, "限速一百四十");
        promptTexts.put(1329, "限速一百五十");
        promptTexts.put(1362, "入口");
        promptTexts.put(1363, "到达途经点");
        promptTexts.put(1364, "辅路");
        promptTexts.put(1365, "主路");
        promptTexts.put(1366, "在左侧车道行驶");
        promptTexts.put(1367, "在右侧车道行驶");
        promptTexts.put(1368, "交通信息");
        promptTexts.put(1369, "开始模拟导航,");
        promptTexts.put(1370, "驶出环岛,");
        promptTexts.put(1371, "第七出口驶出,");
        promptTexts.put(1372, "第八出口驶出,");
        promptTexts.put(1373, "第九出口驶出,");
        promptTexts.put(1374, "第十出口驶出,");
        promptTexts.put(1375, "第十一出口驶出,");
        promptTexts.put(1376, "第十二出口驶出,");
        promptTexts.put(1377, "第十三出口驶出,");
        promptTexts.put(1378, "第十四出口驶出,");
        promptTexts.put(1379, "第十五出口驶出,");
        promptTexts.put(1380, "第十六出口驶出,");
        promptTexts.put(1381, "向东行驶");
        altPromptTexts.put(1381, "向东走");
        promptTexts.put(1382, "向西行驶");
        altPromptTexts.put(1382, "向西走");
        promptTexts.put(1383, "向南行驶");
        altPromptTexts.put(1383, "向南走");
        promptTexts.put(1384, "向北行驶");
        altPromptTexts.put(1384, "向北走");
        promptTexts.put(1385, "向东北方向行驶");
        altPromptTexts.put(1385, "向东北方向行走");
        promptTexts.put(1386, "向西北方向行驶");
        altPromptTexts.put(1386, "向西北方向行走");
        promptTexts.put(1387, "向东南方向行驶");
        altPromptTexts.put(1387, "向东南方向行走");
        promptTexts.put(1388, "向西南方向行驶");
        altPromptTexts.put(1388, "向西南方向行走");
        promptTexts.put(1389, "目的地在道路左侧");
        promptTexts.put(1390, "目的地在道路右侧");
        promptTexts.put(1410, "路线计算成功");
        promptTexts.put(1411, "顺行");
        promptTexts.put(1420, "您已超速");
        promptTexts.put(1421, ",您已超速");
        promptTexts.put(1422, ",您当前车速&R");
        promptTexts.put(1425,
                "请选择合适位置调头,然后按规划道路行驶");
        promptTexts.put(1551, ",请靠左侧行驶");
        promptTexts.put(1552, ",请靠右侧行驶");
        promptTexts.put(1553, ",请注意并线");
        promptTexts.put(1560, "到达途经点");
        promptTexts.put(1561, "到达途经点一");
        promptTexts.put(1562, "到达途经点二");
        promptTexts.put(1563, "到达途经点三");
        promptTexts.put(1564, "到达途经点四");
        promptTexts.put(1565, "到达途经点五");
        promptTexts.put(1566, "到达途经点六");
        promptTexts.put(1567, "到达途经点七");
        promptTexts.put(1568, "到达途经点八");
        promptTexts.put(1569, "即将到达途经点附近");
        promptTexts.put(1570, "驶出轮渡区域");
        promptTexts.put(1571, ",驶往:");
        promptTexts.put(1580, "驶出隧道,");
        promptTexts.put(1581, "经过");
        promptTexts.put(1582, "经过连续隧道,请安全驾驶");
        promptTexts.put(1591, "系统推荐,");
        promptTexts.put(1592, "躲避拥堵,");
        promptTexts.put(1593, "路线最短,");
        promptTexts.put(1594, "费用最少,");
        promptTexts.put(1595, "路线计算失败,继续上次导航");
        promptTexts.put(1596, "网络连接失败,继续上次导航");
        promptTexts.put(1602, "请驶入");
        altPromptTexts.put(1602, "请到达");
        promptTexts.put(1603, "后");
        promptTexts.put(1610, "沿中间岔路行驶,");
        promptTexts.put(1611, "沿左侧岔路直行,");
        promptTexts.put(1612, "沿右侧岔路直行,");
        promptTexts.put(1613, "靠左侧岔路行驶,");
        promptTexts.put(1614, "靠右侧岔路行驶,");
        promptTexts.put(1615, "请沿道路方向行驶");
        promptTexts.put(1616, "请保持");
        promptTexts.put(1617, "请继续");
        promptTexts.put(1618, "左侧道路");
        promptTexts.put(1619, "右侧道路");
        promptTexts.put(1620, "行驶");
        promptTexts.put(1621, "沿中间道路行驶");
        promptTexts.put(1622, "沿左侧道路行驶");
        promptTexts.put(1623, "沿右侧道路行驶");
        promptTexts.put(1624, "走三岔路中间岔路,");
        promptTexts.put(1625, "走三岔路左侧岔路,");
        promptTexts.put(1626, "走三岔路右侧岔路,");
        promptTexts.put(1627, "经道路出口");
        promptTexts.put(1628, "经道路入口");
        promptTexts.put(1629, "驶出高速");
        promptTexts.put(1630, "驶入高速");
        promptTexts.put(1631, "到达");
        promptTexts.put(1632, "出口");
        promptTexts.put(1633, "在");
        promptTexts.put(1640, "第一");
        promptTexts.put(1641, "第二");
        promptTexts.put(1642, "第三");
        promptTexts.put(1643, "第四");
        promptTexts.put(1644, "第五");
        promptTexts.put(1645, "第六");
        promptTexts.put(1646, "第七");
        promptTexts.put(1647, "第八");
        promptTexts.put(1648, "第九");
        promptTexts.put(1649, "第十");
        promptTexts.put(1650, ",请注意开启大灯");
        promptTexts.put(1651, ",请减速");
        promptTexts.put(1652, ",直行");
        promptTexts.put(1653, "匝道");
        promptTexts.put(1654, "下坡,");
        promptTexts.put(1655, "上坡,");
        promptTexts.put(1656, "不要");
        promptTexts.put(1657, "个");
        promptTexts.put(1658, "最");
        promptTexts.put(1659, "请");
        promptTexts.put(1660, ",预计耗时");
        promptTexts.put(1661, "车道");
        promptTexts.put(1662, "走");
        promptTexts.put(1663, "左侧");
        promptTexts.put(1664, "右侧");
        promptTexts.put(1665, "中间");
        promptTexts.put(1666, "距离下一个");
        promptTexts.put(1667, "服务区");
        promptTexts.put(1668, "还有");
        promptTexts.put(1670, "第");
        promptTexts.put(1671, "是");
        promptTexts.put(1672, "岔路,");
        promptTexts.put(1674, ",");
        promptTexts.put(1676, "下高架");
        promptTexts.put(1677, "上高架");
        promptTexts.put(1679, "注意");
        promptTexts.put(1680, "不");
        promptTexts.put(1681, "出");
        promptTexts.put(1682, "隧道");
        promptTexts.put(1683, "有");
        promptTexts.put(1684, "和");
        promptTexts.put(1685, "存在");
        promptTexts.put(1686, "小心驾驶");
        promptTexts.put(1687, "小心行驶");
        promptTexts.put(1688, "违章");
        promptTexts.put(1689, "监控");
        promptTexts.put(1690, "公交专用道");
        promptTexts.put(1691, "闯红灯");
        promptTexts.put(1692, "应急车道");
        promptTexts.put(1693, "限速");
        promptTexts.put(1694, "摄像");
        promptTexts.put(1695, "拍照");
        promptTexts.put(1696, "内");
        promptTexts.put(1750, "请在道路尽头");
        promptTexts.put(1900, "进入区间测速路段,");
        promptTexts.put(1901, "驶出区间测速路段,");
        altPromptTexts.put(1801, "过马路");
        altPromptTexts.put(1802, "过马路");
        altPromptTexts.put(1803, "地下通道");
        altPromptTexts.put(1804, "天桥");
        altPromptTexts.put(1805, "无标线");
        altPromptTexts.put(1809, "禁止过街");
        altPromptTexts.put(1810, "直梯");
        altPromptTexts.put(1811, "扶梯");
        altPromptTexts.put(1812, "阶梯");
        altPromptTexts.put(1813, "走斜坡");
        altPromptTexts.put(1814, "索道");
        altPromptTexts.put(1816, "地下通道");
        altPromptTexts.put(1817, "建筑物");
        altPromptTexts.put(1818, "公园");
        altPromptTexts.put(1819, "公园");
        altPromptTexts.put(1820, "广场");
        altPromptTexts.put(1821, "街道");
        altPromptTexts.put(1822, "进入");
        altPromptTexts.put(1823, "经过");
        altPromptTexts.put(1824, "上");
        altPromptTexts.put(1825, "通过");
    }

    /**
     * Shifts the index down by 500 and uses the general, non-trimming path. For example, 1545
     * becomes 1045, which has no alternate, so the result is "左转,". 1500 becomes 1000, which has
     * no entry in either map, so the result is null.
     */
    public static String getTextByIndex(int i) {
        return getPromptText(i - 500, false);
    }

    /**
     * Returns the prompt for a code, or null. skipAlternate has effect only for codes in
     * promptCodes: for those it returns the promptTexts entry shortened by two characters. Every
     * other call prefers altPromptTexts and then promptTexts.
     */
    public static String getPromptText(int code, boolean skipAlternate) {
        // Both conditions must hold for the trim branch. An unknown code with skipAlternate true
        // falls into the else branch, so its alternate text still takes precedence.
        if (isKnownCode(code) && skipAlternate) {
            // Scanning the entries gives the same result as a get, because a key appears once. If
            // a known code has no promptTexts entry (for example 1705 or 1266), the loop ends
            // without a match and null is returned, with no fallback to altPromptTexts.
            for (Map.Entry<Integer, String> entry : promptTexts.entrySet()) {
                // Worked trim: 1004 maps to "一百米后,", five characters, so the result is "一百米". 1701
                // maps to "八十米后", four characters, and yields "八十".
                if (entry.getKey().intValue() == code) {
                    // too short to trim, return as is
                    if (entry.getValue().length() < 2) {
                        return entry.getValue();
                    }
                    // drop the last two characters of the prompt
                    return entry.getValue().substring(0, entry.getValue().length() - 2);
                }
            }
        } else {
            // alternate text takes precedence over the regular prompt
            for (Map.Entry<Integer, String> entry : altPromptTexts.entrySet()) {
                if (entry.getKey().intValue() == code) {
                    return entry.getValue();
                }
            }
            // Reached only when altPromptTexts has no entry for the code. For example, 1045 yields
            // "左转,".
            for (Map.Entry<Integer, String> entry : promptTexts.entrySet()) {
                if (entry.getKey().intValue() == code) {
                    return entry.getValue();
                }
            }
        }
        // Null when neither map consulted holds the code.
        return null;
    }

    /**
     * Returns the short or full form of a code, or null. Codes from 1500 to 1550 are shifted by
     * getTextByIndex instead. Known codes honour shortVariant strictly. Other codes ignore it and
     * try the short table and then the full one.
     */
    public static String getVariantText(int code, boolean shortVariant) {
        // codes 1500-1550 are resolved through the indexed table
        if (code >= 1500 && code <= 1550) {
            // The range check runs before isKnownCode, and no code in this range appears in
            // promptCodes. For example, 1550 becomes 1050 and returns "右后方转,".
            return getTextByIndex(code);
        }
        if (isKnownCode(code)) {
            // A known code with shortVariant true reads only shortPromptTexts and never falls back
            // to promptTexts. For example, 1004 gives "一百米", while 1701 has no short entry and
            // gives null.
            if (shortVariant) {
                for (Map.Entry<Integer, String> entry : shortPromptTexts.entrySet()) {
                    if (entry.getKey().intValue() == code) {
                        return entry.getValue();
                    }
                }
            } else {
                // For a known code with shortVariant false: 1004 gives "一百米后,".
                for (Map.Entry<Integer, String> entry : promptTexts.entrySet()) {
                    if (entry.getKey().intValue() == code) {
                        return entry.getValue();
                    }
                }
            }
        } else {
            // Every key in shortPromptTexts is in promptCodes, so for a code reaching this branch
            // this scan finds nothing and the answer comes from promptTexts. altPromptTexts is
            // never consulted here, so 1044 gives "请直行," even where getPromptText would give "直行".
            for (Map.Entry<Integer, String> entry : shortPromptTexts.entrySet()) {
                if (entry.getKey().intValue() == code) {
                    return entry.getValue();
                }
            }
            for (Map.Entry<Integer, String> entry : promptTexts.entrySet()) {
                if (entry.getKey().intValue() == code) {
                    return entry.getValue();
                }
            }
        }
        // Null when the consulted tables lack the code.
        return null;
    }

    /**
     * Codes treated as known by isKnownCode. 1283 and 1057 each appear twice, which does not
     * change a membership test. Some listed codes (1705, 1266 to 1270, 1272 to 1279) have no text
     * in any table, so lookups for them return null.
     */
    private static final int[] promptCodes = {1288, 1700, 1265, 1701, 1004, 1702, 1280, 1703, 1055, 1704, 1281, 1005, 1282, 1006, 1283, 1057, 1283, 1057, 1705, 1008, 1284, 1009, 1285, 1059, 1286, 1010, 1287, 1001, 1002, 1262, 1263, 1264, 1266, 1267, 1268, 1269, 1270, 1271, 1272, 1273, 1274, 1275, 1276, 1277, 1278, 1279};

    /**
     * A linear scan, true on the first equal entry and false for any code not listed. Both lookup
     * methods call it to choose their branch.
     */
    public static boolean isKnownCode(int code)
    {
        for(int i = 0; i < promptCodes.length; ++i) {
            if (promptCodes[i] == code)
                return true;
        }
        return false;
    }

}
