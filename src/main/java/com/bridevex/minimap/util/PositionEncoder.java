/*
 * Converts a pair of non-negative integer longitude and latitude values into a 16-character code
 * and back. Each coordinate becomes six base-24 digits (0-9, then A-N). The twelve digits are
 * written as three dash-separated groups of four, and two checksum digits from the character codes
 * of that text are appended. SPToLonlat verifies the checksum, strips separators and rebuilds the
 * numbers. It accepts only longitudes from 73000000 to 136000000 and latitudes from 17000000 to
 * 55000000, a narrower range than LonlatToSP encodes.
 */
package com.bridevex.minimap.util;

import android.graphics.Point;

public class PositionEncoder {

    /**
     * The checksum is the sum of all character codes, dashes included, and its ones digit is
     * appended before its tens digit. A sum of 1234 appends "4" then "3"; a sum under 10, such as
     * 7, appends "7" then "0".
     */
    private String SetCheckSum(String Code) {
        if (Code == null) {
            return null;
        }
        int nLength = Code.length();
        int nCheckSum = 0;
        int i;
        for (i = 0; i < nLength; i++) {
            nCheckSum += Code.charAt(i);
        }
        String strCode = "";
        if (nCheckSum < 10) {
            strCode = Code + Integer.toString(nCheckSum) + "0";
        } else {
            String strChkSum = Integer.toString(nCheckSum);
            int nWei = strChkSum.length();
            String nCheckSumFirst = strChkSum.substring(nWei - 1, nWei);
            String nCheckSumSecond = strChkSum.substring(nWei - 2, nWei - 1);
            strCode = Code + nCheckSumFirst + nCheckSumSecond;
        }
        return strCode;
    }

    private String GetCheckSum(String Code) {
        if (Code == null) {
            return null;
        }
        int nLength = Code.length();
        if (nLength < 2) {
            return null;
        }
        // The last character is the tens digit and the one before it the ones digit, so a code
        // ending "43" gives 34, which must equal the sum, modulo 100, of every character before
        // them. Dashes must be kept exactly as encoded, or that sum differs.
        char c0 = Code.charAt(nLength - 1);
        char c1 = Code.charAt(nLength - 2);
        int nCheckSum = CharTranNum(c0) * 10 + CharTranNum(c1);
        String strCode = Code.substring(0, nLength - 2);
        nLength = strCode.length();
        int nSum = 0;
        int i;
        for (i = 0; i < nLength; i++) {
            nSum += strCode.charAt(i);
        }
        if (nSum % 100 == nCheckSum) {
            return strCode;
        } else {
            return null;
        }
    }

    public String LonlatToSP(long nLon, long nLat) {
        int i, j;
        long nTemp;
        String strCode = "";
        if (nLon < 0 || nLat < 0) {
            return null;
        }
        if (nLon > 180000000) {
            return null;
        }
        // Digit i weighs 24^(5-i), most significant first. For example, 100000000 yields 12, 13,
        // 9, 19, 2 and 16, written "cd9j2g" and later uppercased. Six digits cover values up to
        // 24^6 - 1 = 191102975, which is above the 180000000 limit.
        for (i = 0; i < 6; i++) {
            nTemp = 1;
            for (j = i + 1; j < 6; j++) {
                nTemp = nTemp * 24;
            }
            char cChar = NumTranChar((int) nLon / (int) nTemp % 24);
            if (cChar == '-') {
                return null;
            }
            strCode = strCode + String.format("%c", cChar);
        }
        if (nLat > 90000000) {
            return null;
        }
        for (i = 0; i < 6; i++) {
            nTemp = 1;
            for (j = i + 1; j < 6; j++) {
                nTemp = nTemp * 24;
            }
            char cChar = NumTranChar((int) nLat / (int) nTemp % 24);
            if (cChar == '-') {
                return null;
            }
            strCode = strCode + String.format("%c", cChar);
        }
        strCode = strCode.substring(0, 4) + "-" + strCode.substring(4, 8) + "-"
                + strCode.substring(8, 12);
        strCode = strCode.toUpperCase();
        strCode = SetCheckSum(strCode);
        return strCode;
    }

    public Point SPToLonlat(String Code) {
        Code = GetCheckSum(Code);
        if (Code == null) {
            return null;
        }
        int i, j;
        long nLon;
        long nLat;
        nLon = 0;
        nLat = 0;
        int nLength = Code.length();
        // 去掉字符中的'-'、' '
        char[] cCode = Code.toCharArray();
        for (i = 0; i < nLength; i++) {
            if (cCode[i] == '-' || cCode[i] == ' ') {
                for (j = i; j < nLength - 1; j++) {
                    cCode[j] = cCode[j + 1];

                }
                // The slot freed by the shift is set to NUL, and trim below drops those trailing
                // characters, so the length counts only real digits.
                cCode[j] = 0;
            }
        }
        Code = new String(cCode).trim();
        nLength = Code.length();
        if (nLength != 12) {
            return null;

        }
        // 计算十进制的平面坐标
        int nNum = 0;
        for (i = 0; i < 6; i++) {
            nNum = CharTranNum(Code.charAt(i));
            // 24 is the value CharTranNum returns for any character outside 0-9 and A-N, so a
            // lowercase letter or other symbol rejects the whole code.
            if (nNum == 24) {
                return null;
            }
            long nTemp = 1;
            for (j = i + 1; j < 6; j++) {
                nTemp = nTemp * 24;
            }
            nLon += nNum * nTemp;
        }
        if (nLon > 136000000 || nLon < 73000000) {
            return null;
        }
        for (i = 0; i < 6; i++) {
            nNum = CharTranNum(Code.charAt(i + 6));
            if (nNum == 24) {
                return null;
            }
            long nTemp = 1;
            for (j = i + 1; j < 6; j++) {
                nTemp = nTemp * 24;
            }
            nLat += nNum * nTemp;
        }
        if (nLat > 55000000 || nLat < 17000000) {
            return null;
        }
        Point pt = new Point();
        pt.x = (int) nLon;
        pt.y = (int) nLat;
        return pt;

    }

    private int CharTranNum(char cChar) {
        if (cChar >= '0' && cChar <= '9')
            return (cChar - '0');
        if (cChar >= 'A' && cChar <= 'N')
            return (cChar - 'A' + 10);
        return 24;
    }

    private char NumTranChar(int nNum) {
        if (nNum < 0 || nNum > 23) {
            return '-';
        }
        if (nNum <= 9) {
            return (char) (nNum + '0');

        } else {
            return (char) ('a' + nNum - 10);

        }
    }

}
