/*
 * Static helpers for voice prompts. They convert speed from the data manager and check whether a
 * prompt of a given length can be spoken before the next distance band. They also compose text
 * from sound-code lists through VoicePrompts and RoadNameTable, normalise characters, and map
 * distances to sound codes. canPlayPrompt builds on getSpeedMps and getDistanceBand, and the other
 * helpers are independent lookups.
 */
package com.jalnovio.navi.voice;

import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.road.RoadNameTable;

import java.util.regex.Pattern;

public final class VoiceUtils {


	public static boolean enabled = true;

	/**
	 * Returns metres per second. In navi mode 128 this is updateInterval × speedScale × 10;
	 * otherwise currentSpeed is taken as km/h, so 36 gives 10.
	 */
	public static float getSpeedMps(VNaviDataManager dm) {
		float fSpeed = dm.currentSpeed;

		fSpeed = 128 == dm.naviMode ? dm.updateInterval * dm.speedScale * 10.0F
				: dm.currentSpeed * 1000.0F / 3600.0F;

		return fSpeed;
	}

	public static float getRawSpeed(VNaviDataManager dm) {
		float fSpeed = dm.currentSpeed;
		if (128 == dm.naviMode) {
			fSpeed = (float) dm.currentSpeed2;
		}

		return fSpeed;
	}

	/**
	 * Compares the time to cover the band with the text's speaking time. Example: roadIndex 630
	 * gives band 100; at 10 m/s that is 10000 ms, and minus 20 characters × 257 ms it leaves 4860,
	 * so the result is true. Zero speed allows the prompt, and null text or band -1 refuses it.
	 */
	public static boolean canPlayPrompt(VNaviDataManager dm, String Trfstr,
			PlaybackState playback, PromptState mger) {

		if (Trfstr == null) {
			NaviLogger.getInstance()
					.writeNaviLog(" navi 速度：Trfstr NULL");

			return false;
		}
		float fSpeed = getSpeedMps(dm);

		if (fSpeed == 0) {
			NaviLogger.getInstance()
					.writeNaviLog(" navi 速度：Speed = 0");
			return true;
		}
		int m_iCurToNextDis = getDistanceBand(playback.roadIndex);
		NaviLogger.getInstance().writeNaviLog(
				" navi 速度 ：" + fSpeed + "," + Trfstr
						+ "," + mger.codeCount + "," + m_iCurToNextDis);

		if (m_iCurToNextDis == -1) {
			NaviLogger
					.getInstance()
					.writeNaviLog(" navi 速度：m_iCurToNextDis = -1");

			return false;
		}
		float m_iDisTmp = (m_iCurToNextDis / fSpeed) * 1000;

		m_iDisTmp = m_iDisTmp - Trfstr.length() * 257;
		NaviLogger.getInstance()
				.writeNaviLog(" navi 速度：" + m_iDisTmp);
		if (m_iDisTmp <= 0) {
			return false;
		} else
			return true;
	}


	/**
	 * 按声音编码拼接提示文本，编码 400 插入道路名称
	 **/
	public static String composeText(int[] PTTList, int RoadName,
			boolean bShort) {
		// Walks the codes in order. From the first 20 onward, lookups pass the b20 flag as true.
		// Codes of 0 or of 1000 and above are skipped. Any other code, including 400 when RoadName
		// is -1, is looked up as code + 1000, and a null lookup makes the whole result null. An
		// empty result also gives null.
		if (PTTList == null)
			return null;
		String strRoad = "";
		{
			StringBuffer oPTT = new StringBuffer();

			boolean bTmpIs20 = false;
			for (int i = 0; i < PTTList.length; i++) {
				if (PTTList[i] == 20) {
					bTmpIs20 = true;
				}
				if (PTTList[i] == 400 && RoadName != -1) {
					strRoad = RoadNameTable.getRoadName(RoadName,
							bShort);

					if (strRoad == null || strRoad.equals(""))
						strRoad = "";

					oPTT.append(strRoad);

				} else {
					if (PTTList[i] >= 1000 || PTTList[i] == 0) {

					} else {
						String tmp = VoiceUtils.getNumberName(
								PTTList[i], bTmpIs20);
						if (tmp == null)
							return null;
						oPTT.append(tmp);
					}
				}
			}
			if (null == oPTT || oPTT.toString().equals(""))
				return null;
			return oPTT.toString();
		}
	}

	
	/**
	 * Same walk as composeText, but lookups go through VoicePrompts.getPromptText instead of
	 * getVariantText.
	 */
	public static String composeTtsText(int[] PTTList, int RoadName,
			boolean bShort) {
		if (PTTList == null)
			return null;
		String strRoad = "";
		{
			StringBuffer oPTT = new StringBuffer();

			boolean bTmpIs20 = false;
			for (int i = 0; i < PTTList.length; i++) {
				if (PTTList[i] == 20) {
					bTmpIs20 = true;
				}
				if (PTTList[i] == 400 && RoadName != -1) {
					strRoad = RoadNameTable.getRoadName(RoadName,
							bShort);

					if (strRoad == null || strRoad.equals(""))
						strRoad = "";

					oPTT.append(strRoad);

				} else {
					if (PTTList[i] >= 1000 || PTTList[i] == 0) {

					} else {
						String tmp = VoiceUtils.getNumberAlt(
								PTTList[i], bTmpIs20);
						if (tmp == null)
							return null;
						oPTT.append(tmp);
					}
				}
			}
			if (null == oPTT || oPTT.toString().equals(""))
				return null;
			return oPTT.toString();
		}
	}

	public static int maxOfFour(int a, int b, int c, int d) {
		return Math.max(Math.max(Math.max(a, b), c), d);
	}

	public static String getNumberName(int n, boolean b20) {
		return VoicePrompts.getVariantText(
				n + 1000, b20);

	}

	public static String getNumberAlt(int n, boolean b20) {
		return VoicePrompts.getPromptText(n + 1000, b20);
	}

	public static String normalizeWidth(String str, boolean bHalf) {
		if (str == null)
			return null;
		return fullWidthToHalf(str);
	}

	/**
	 * Replaces each ASCII digit with the character at that index in the ten-character table and
	 * keeps every other character. For example, "G15" becomes G followed by the characters at
	 * index 1 and 5. A single character matches isNumeric only when it is 0 to 9, so the parse
	 * always succeeds.
	 */
	public static String digitsToChinese(String text)
	{
		if (text == null)
			return null;

		int len = text.length();
		String res = "";
		String ch;

		for (int i = 0; i < len; i++) {
			ch = text.substring(i, i + 1);
			if (!VoiceUtils.isNumeric(ch)) {
				res += ch;
			} else {
				int iNumber = 0;
				try {
					iNumber = Integer.parseInt(ch);
				} catch (Exception e) {
					e.printStackTrace();

				}

				res += "零幺二三四五六七八九".charAt(iNumber);
			}
		}

		return res;
	}

	// 判断一个字符是否是数字
	public static boolean isNumeric(String str) {
		// Accepts an optional sign followed by digits with an optional fraction, or by a
		// leading-dot fraction. "-2", "3.5" and ".5" match, while "3." does not. The pattern is
		// compiled on every call.
		Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
		return pattern.matcher(str).matches();
	}

	// 全角转半角
	public static String fullWidthToHalf(String str) {

		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) { // 全角空格
				c[i] = (char) 32;

				continue;
			}
			// U+FF01 to U+FF5E map to ASCII 33 to 126 by subtracting 65248; for example, 65313
			// (full-width A) becomes 65.
			if (c[i] > 65280 && c[i] < 65375) { // 其他全角字符
				c[i] = (char) (c[i] - 65248);

			}
		}
		return new String(c);
	}

	/**
	 * Subtracts the largest of 530, 230 and 80 that leaves a positive remainder, and returns -1
	 * when none does. Examples: 600 gives 70, exactly 530 gives 300, 100 gives 20, and 80 or less
	 * gives -1.
	 */
	public static int getDistanceBand(int m_iLeftDis) {
		int m_iCurToNextDis = -1;

		if (m_iLeftDis - 530 > 0) {
			m_iCurToNextDis = m_iLeftDis - 530;
			return m_iCurToNextDis;
		} else if (m_iLeftDis - 230 > 0) {
			m_iCurToNextDis = m_iLeftDis - 230;
			return m_iCurToNextDis;
		} else if (m_iLeftDis - 80 > 0) {
			m_iCurToNextDis = m_iLeftDis - 80;
			return m_iCurToNextDis;
		}
		return m_iCurToNextDis;
	}

	/**
	 * Returns a code only inside fixed windows. Distances of 2 or less and those in the gaps
	 * (9–10, 21–40, 71–100, 131–190, 230 and up) give -1. Example: 15 gives 700.
	 */
	public static int getSoundForDistance(int m_iCurToNextDis, int mode) {

		int m_iNearSoundID = -1;

		if (m_iCurToNextDis <= 2) {
			m_iNearSoundID = -1;
		} else if (m_iCurToNextDis > 2 && m_iCurToNextDis <= 8) {
			m_iNearSoundID = 288;

		} else if (m_iCurToNextDis > 10 && m_iCurToNextDis <= 20) {
			m_iNearSoundID = 700;

		} else if (m_iCurToNextDis > 40 && m_iCurToNextDis <= 70) {
			m_iNearSoundID = 265;
		} else if (m_iCurToNextDis > 100 && m_iCurToNextDis <= 130) {
			m_iNearSoundID = 4;

		} else if (m_iCurToNextDis > 190 && m_iCurToNextDis < 230) {
			m_iNearSoundID = 55;
		}

		return m_iNearSoundID;
	}

	/**
	 * Maps distance in steps of roughly 50 and 100 metres up to 10499. The exact boundaries 125,
	 * 175, 225, 275, 350, 450 and so on up to 9500 fall between ranges and give -1, as do 3 or
	 * less and anything above 10499. Example: 300 gives 5.
	 */
	public static int getDistanceSound(int m_iCurToNextDis) {

		int m_iNearSoundID = -1;

		if (m_iCurToNextDis <= 3) {
			m_iNearSoundID = -1;
		} else if (m_iCurToNextDis > 3 && m_iCurToNextDis <= 74) {
			m_iNearSoundID = 265;
		} else if (m_iCurToNextDis > 74 && m_iCurToNextDis <= 124) {
			m_iNearSoundID = 4;
		} else if (m_iCurToNextDis > 125 && m_iCurToNextDis <= 174) {
			m_iNearSoundID = 280;
		} else if (m_iCurToNextDis > 175 && m_iCurToNextDis <= 224) {
			m_iNearSoundID = 55;
		} else if (m_iCurToNextDis > 225 && m_iCurToNextDis <= 274) {
			m_iNearSoundID = 281;
		} else if (m_iCurToNextDis > 275 && m_iCurToNextDis <= 349) {
			m_iNearSoundID = 5;
		} else if (m_iCurToNextDis > 350 && m_iCurToNextDis <= 449) {
			m_iNearSoundID = 6;
		} else if (m_iCurToNextDis > 450 && m_iCurToNextDis <= 549) {
			m_iNearSoundID = 57;
		} else if (m_iCurToNextDis > 550 && m_iCurToNextDis <= 649) {
			m_iNearSoundID = 8;
		} else if (m_iCurToNextDis > 650 && m_iCurToNextDis <= 749) {
			m_iNearSoundID = 9;
		} else if (m_iCurToNextDis > 750 && m_iCurToNextDis <= 849) {
			m_iNearSoundID = 59;
		} else if (m_iCurToNextDis > 850 && m_iCurToNextDis <= 949) {
			m_iNearSoundID = 10;
		} else if (m_iCurToNextDis > 950 && m_iCurToNextDis <= 1499) {
			m_iNearSoundID = 1;
		} else if (m_iCurToNextDis > 1500 && m_iCurToNextDis <= 2499) {
			m_iNearSoundID = 2;
		} else if (m_iCurToNextDis > 2500 && m_iCurToNextDis <= 3499) {
			m_iNearSoundID = 262;
		} else if (m_iCurToNextDis > 3500 && m_iCurToNextDis <= 4499) {
			m_iNearSoundID = 263;
		} else if (m_iCurToNextDis > 4500 && m_iCurToNextDis <= 5499) {
			m_iNearSoundID = 264;
		} else if (m_iCurToNextDis > 5500 && m_iCurToNextDis <= 6499) {
			m_iNearSoundID = 266;
		} else if (m_iCurToNextDis > 6500 && m_iCurToNextDis <= 7499) {
			m_iNearSoundID = 267;
		} else if (m_iCurToNextDis > 7500 && m_iCurToNextDis <= 8499) {
			m_iNearSoundID = 268;
		} else if (m_iCurToNextDis > 8500 && m_iCurToNextDis <= 9499) {
			m_iNearSoundID = 269;
		} else if (m_iCurToNextDis > 9500 && m_iCurToNextDis <= 10499) {
			m_iNearSoundID = 270;
		}
		return m_iNearSoundID;
	}

	/**
	 * Returns a code only in the windows 4–60, 91–110, 121–170, 191–250, 471–549, 901–1099 and
	 * 1901–2099, and -1 elsewhere. Example: 1000 gives 1, while 550 gives -1.
	 */
	public static int getTurnSound(int m_iCurToNextDis, int mode) {

		int m_iNearSoundID = -1;

		if (m_iCurToNextDis <= 3) {
			m_iNearSoundID = -1;
		} else if (m_iCurToNextDis > 3 && m_iCurToNextDis <= 60) {
			m_iNearSoundID = 288;
		} else if (m_iCurToNextDis > 90 && m_iCurToNextDis <= 110) {
			m_iNearSoundID = 265;
		} else if (m_iCurToNextDis > 120 && m_iCurToNextDis <= 170) {
			m_iNearSoundID = 4;
		} else if (m_iCurToNextDis > 190 && m_iCurToNextDis <= 250) {
			m_iNearSoundID = 55;
		} else if (m_iCurToNextDis > 470 && m_iCurToNextDis < 550) {
			m_iNearSoundID = 57;
		} else if (m_iCurToNextDis > 900 && m_iCurToNextDis < 1100) {
			m_iNearSoundID = 1;
		} else if (m_iCurToNextDis > 1900 && m_iCurToNextDis < 2100) {
			m_iNearSoundID = 2;
		}
		return m_iNearSoundID;
	}
}
