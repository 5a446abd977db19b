/*
 * Static helpers for navigation. They report the connection type, turn distances, durations and
 * plain numbers into Chinese spoken text, and map headings and encoded parameters to direction,
 * turn and speed-limit codes. The distance and number formatters build text place by place, using
 * each decimal digit as an index into the ten-character digit string. getDirection reads the
 * params filled by CrossInfo2.parse and passes the code that follows 315 through codeToLevel and
 * then levelToSpeed. No state is kept between calls.
 */
package com.jalnovio.navi.geo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public final class NaviUtils {
    //获取当前网络状态：0 无网络，1 移动网络，2 WiFi
    public static int getNetworkType(Context context) {
        // Mobile data is checked before WiFi, so a device with both active reports 1; a link that
        // is still connecting counts as connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return 1;
        }
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return 2;
        }
        return 0;
    }

    // 查找编码 315（0x013b），把紧随其后的编码换算为限速值，找不到时返回 -1
    public static int getDirection(CrossInfo2 naviCtx) {
        // Stopping one short of paramCount keeps params[i + 1] in range, so a 315 in the last slot
        // is ignored. Example: params {315, 321} gives level 32 and speed 70. Only codes 316 to
        // 326 give a nonzero speed, because higher codes produce levels above 37.
        for (int i = 0; i < naviCtx.paramCount - 1; i++) {
            if (315 == naviCtx.params[i]) {
                return levelToSpeed(codeToLevel(naviCtx.params[i + 1]));
            }
        }
        return -1;
    }

    /**
     * 将以米为单位的距离格式化为中文播报文本，after 为 true 时追加“后”
     */
    public static String formatDistance(int distance, boolean after) {
        // Non-positive distances give null, while distances under 100 m that do not round up give
        // an empty string, so callers must handle both results.
        if (distance <= 0) {
            return null;
        }

        // km is true for distances under 1000 m, which take the metre branch.
        boolean km = false;
        if (distance < 1000) {//1000米
            km = true;
        } else {
            km = false;
        }

        StringBuffer result = new StringBuffer();
        if (km) {
            // m is the tens digit; only 6 to 9 round up to the next hundred, so 650 m reads as 六百米
            // while 670 m reads as 七百米.
            int m = (distance % 100) / 10;

            boolean roundUp = false;
            if (m > 5) {
                roundUp = true;
            } else {
                roundUp = false;
            }

            distance = distance / 100;
            if (distance != 0) {
                // Rounding 960 to 999 m lifts the hundreds digit to 10, which falls outside the
                // digit string, so the result is spoken as 一公里 instead.
                m = roundUp ? distance + 1 : distance;
                if (m > 0 && m < "零一二三四五六七八九".length()) {
                    result.append("零一二三四五六七八九".charAt(m));
                } else {
                    result.append("一");
                    if (m >= "零一二三四五六七八九".length()) {

                        if (after) {
                            result.append("公里后");
                        } else {
                            result.append("公里");
                        }

                        return result.toString();
                    }
                }

                result.append("百");
            } else if (roundUp) {
                //不足百米且十位大于5时按一百计
                result.append("一百");
            } else {
                return "";
            }

            if (after) {
                result.append("米后");
            } else {
                result.append("米");
            }
        } else {
            boolean hasHundreds, hasTens;
            hasHundreds = hasTens = false;

            int m, k, l, n;

            m = k = l = n = 0;

            // From here distance is at least 1000. Whole kilometres are spoken place by place, and
            // the leftover metres n supply at most one decimal digit.
            k = distance / 1000;// 整公里数
            l = distance % 1000;// 不足一公里的米数
            n = l;

            //1.万
            m = k / 10000;
            // The 万 digit is used as an index into the ten-character string, so whole kilometres
            // must stay below 100000 for charAt to succeed.
            if (m != 0) {
                result.append("零一二三四五六七八九".charAt(m));
                result.append("万");
                k = k % 10000;
            }

            //2.千
            m = k / 1000;
            if (m != 0) {
                result.append("零一二三四五六七八九".charAt(m));
                result.append("千");

                k = k % 1000;
            }

            //3.百
            m = k / 100;
            if (m != 0) {
                hasHundreds = true;
                result.append("零一二三四五六七八九".charAt(m));
                result.append("百");
                k = k % 100;
            }

            //4.十
            m = k / 10;
            if (m != 0) {
                // A tens digit of 1 is spoken only after a hundreds digit, so 15 km reads as 十五
                // while 115 km reads as 一百一十五.
                if (m == 2) {
                    result.append("二");
                } else if (m > 1 || hasHundreds) {
                    //如果十位是1，又有“百”的出现，则显示一，否则不显示一
                    result.append("零一二三四五六七八九".charAt(m));
                }

                //总是显示十
                result.append("十");
                k = k % 10;
                hasTens = true;
            }

            //5.个位
            if (k != 0) {
                //前面已有内容且十位没有出现时补“零”
                boolean isZeroed = false;
                // A 零 fills a skipped tens place, so 105 km becomes 一百零五.
                if (!TextUtils.isEmpty(result.toString()) && !hasTens) {
                    result.append("零");
                    isZeroed = true;
                }

                // A bare 2 km with fewer than 100 leftover metres reads as 两公里. With a decimal
                // part it stays 二, so 2500 m gives 二点五公里.
                if ((k == 2) && !(result.toString().equals(""))) {
                    result.append("二");
                } else if ((!isZeroed) && (k == 2) && (result.toString().equals("")) && n < 100) {
                    result.append("两");
                } else {
                    result.append("零一二三四五六七八九".charAt(k));
                }
            }

            if (n != 0 && n >= 100) {
                //小数部分只保留一位
                result.append("点");

                // The decimal digit is truncated, not rounded: 1999 m gives 一点九公里, and leftovers
                // under 100 m add no decimal.
                int remainder = n / 100;
                if (remainder == 2) {
                    result.append("二");
                } else {
                    result.append("零一二三四五六七八九".charAt(remainder));
                }
            }

            if (after) {
                result.append("公里后");
            } else {
                result.append("公里");
            }
        }

        return result.toString();
    }

    /**
     * 格式化耗时的时间
     *
     */
    public static String formatDuration(int millTime) {
        StringBuffer duration = new StringBuffer();

        // Milliseconds are truncated to whole seconds; anything under one second, including
        // negative input, falls through to 1分钟.
        int time = millTime / 1000;

        if (time > 0) {
            int hour = time / 3600;
            int minute = (time % 3600) / 60;
            if (hour > 0) {
                duration.append(hour);
                duration.append("小时");
            }
            // Minutes below 2 are shown as 1 and seconds are dropped. So 3,660,000 ms gives
            // 1小时1分钟, and exactly two hours gives 2小时1分钟.
            duration.append(minute > 1 ? minute : 1);
            duration.append("分钟");

            if (duration != null) {
                return duration.toString();
            }
        }

        duration.append("1分钟");
        return duration.toString();
    }

    /**
     * 将以米为单位的距离格式化为中文，不足1000米按米，否则四舍五入为公里
     */
    public static String formatKilometers(int distance) {
        if (distance <= 0) {
            return null;
        }

        boolean km = false;
        if (distance < 1000) {//1000米
            //<1000
            km = true;
        } else {
            //>=1000
            km = false;
            // Rounds to whole kilometres, and only a remainder above 500 rounds up, so 1500 m
            // gives 1 and 1501 m gives 2.
            int m = distance % 1000;

            int temp = distance / 1000;

            if (m > 500) {
                //如果>500
                temp = temp + 1;
            }
            distance = temp;
        }

        StringBuffer result = new StringBuffer();

        if (result != null) {
            // From 1000 m up, distance now counts kilometres; 100000 or more of them returns null.
            if (100000 > distance) {

                int k, l, temp;
                k = distance;
                l = 1;

                // l records the place value of the last digit written. When the remaining k is
                // below a tenth of it, a place was skipped and 零 is inserted, so 105 m gives 一百零五米
                // and 1,005,000 m gives 一千零五公里. Trailing zeros add nothing: 100 m gives 一百米.
                while (k > 0) {
                    //上一位之后跳过了一位时补“零”
                    if (l >= 10 && k < l / 10) {
                        result.append("零一二三四五六七八九".charAt(0));
                    }
                    l = 10000;
                    if (10000 <= k) {
                        temp = k / 10000;
                        result.append("零一二三四五六七八九".charAt(temp));
                        result.append("万");
                        k -= temp * 10000;
                        continue;
                    }
                    if (1000 <= k) {
                        temp = k / 1000;
                        result.append("零一二三四五六七八九".charAt(temp));
                        result.append("千");
                        k -= temp * 1000;
                        l = 1000;
                        continue;
                    }
                    if (100 <= k) {
                        temp = k / 100;
                        result.append("零一二三四五六七八九".charAt(temp));
                        result.append("百");
                        k -= temp * 100;
                        l = 100;
                        continue;
                    }
                    if (10 <= k) {
                        temp = k / 10;
                        // A tens digit of 1 is written only when the value exceeds 100, so 15 m
                        // reads as 十五米 but 115 m reads as 一百一十五米.
                        if (temp > 1 || distance > 100) {
                            if (temp == 2) {
                                result.append("二");
                            } else {
                                result.append("零一二三四五六七八九".charAt(temp));
                            }
                        }

                        result.append("十");
                        k -= temp * 10;
                        l = 10;
                        continue;
                    }

                    //<10
                    if (k == 2 && !(result.toString().equals(""))) {
                        // A 2 that follows other digits is written 二. A bare 2 becomes 两 only in
                        // the kilometre branch, so 2000 m reads as 两公里 while 2 m reads as 二米.
                        result.append("二");
                    } else if ((!km) && (k == 2) && (result.toString().equals(""))) {
                        result.append("两");
                    } else {
                        result.append("零一二三四五六七八九".charAt(k));
                    }

                    // Clearing k and l ends the loop after the ones digit.
                    k = 0;
                    l = 0;
                }

                if (km) {
                    result.append("米");
                } else {
                    result.append("公里");
                }

                return result.toString();
            }
        }

        return null;
    }

    /**
     * Uses the same place-by-place conversion as formatKilometers, but with no unit and no 两 form.
     * Values from 1000 up are first rounded to thousands, and only a remainder above 500 rounds
     * up, so 2600 gives 三 and 305 gives 三百零五. Non-positive input, or a rounded value of 100000 or
     * more, gives null.
     */
    public static String formatChineseNumber(int number) {
        if (number <= 0) {
            return null;
        }

        if (number >= 1000) {//1000米

            int m = number % 1000;

            int temp = number / 1000;

            if (m > 500) {
                temp = temp + 1;
            }
            number = temp;
        }

        StringBuffer result = new StringBuffer();

        if (result != null) {
            if (100000 > number) {

                int k, l, temp;
                k = number;
                l = 1;

                while (k > 0) {
                    //上一位之后跳过了一位时补“零”
                    if (l >= 10 && k < l / 10) {
                        result.append("零一二三四五六七八九".charAt(0));
                    }
                    l = 10000;
                    if (10000 <= k) {
                        temp = k / 10000;
                        result.append("零一二三四五六七八九".charAt(temp));
                        result.append("万");
                        k -= temp * 10000;
                        continue;
                    }
                    if (1000 <= k) {
                        temp = k / 1000;
                        result.append("零一二三四五六七八九".charAt(temp));
                        result.append("千");
                        k -= temp * 1000;
                        l = 1000;
                        continue;
                    }
                    if (100 <= k) {
                        temp = k / 100;
                        result.append("零一二三四五六七八九".charAt(temp));
                        result.append("百");
                        k -= temp * 100;
                        l = 100;
                        continue;
                    }
                    if (10 <= k) {
                        temp = k / 10;
                        if (temp > 1 || number > 100) {
                            if (temp == 2) {
                                result.append("二");
                            } else {
                                result.append("零一二三四五六七八九".charAt(temp));
                            }
                        }

                        result.append("十");
                        k -= temp * 10;
                        l = 10;
                        continue;
                    }

                    if (k == 2 && !(result.toString().equals(""))) {
                        result.append("二");
                    } else {
                        result.append("零一二三四五六七八九".charAt(k));
                    }

                    k = 0;
                    l = 0;
                }

                return result.toString();
            }
        }

        return null;
    }

    //行车方向 从0开始 北 映射为0度。 顺时针旋转，每22.5度一档
    public static int angleToDirectionCode(double angle) {
        // Truncation picks one of sixteen 22.5-degree sectors, and each code covers two adjacent
        // sectors. So 100 degrees gives sector 4 and code 381, and north spans both 0 to 22.5 and
        // 337.5 to 360. Angles of 360 or more, or of -22.5 and below, reach the default and return
        // 0.
        int whichBit = (int) (angle / 22.5);

        int direction = 0;

        switch (whichBit) {
            case 0:
            case 15:
                //正北
                direction = 384;
                break;
            case 1:
            case 2:
                //东北
                direction = 385;
                break;
            case 3:
            case 4:
                //正东
                direction = 381;
                break;
            case 5:
            case 6:
                //东南
                direction = 387;
                break;
            case 7:
            case 8:
                //正南
                direction = 383;
                break;
            case 9:
            case 10:
                //西南
                direction = 388;
                break;
            case 11:
            case 12:
                //正西
                direction = 382;
                break;
            case 13:
            case 14:
                //西北
                direction = 386;
                break;
            default:
                break;
        }

        return direction;
    }

    //根据当前角与方向角之差得到转向编码，传入的 value 不参与计算
    public static int getTurnType(double curAngle, double dirAngle, int value) {
        //如果当前角度不小于180度，则向负方向-360度
        if (curAngle < 180) {

        } else {
            // Headings from 180 up are shifted into the negative range, so for inputs in 0 to 360
            // curAngle ends in [-180, 180).
            curAngle -= 360;
        }

        //方向角减去当前角，差值规整到 0~360
        double diffAngle;
        diffAngle = dirAngle - curAngle;
        // A single add or subtract of 360 is enough only when both angles start within 0 to 360.
        // Example: current 350 becomes -10, so direction 20 gives 30 and code 390. Current 90 with
        // direction 0 gives -90, then 270 and code 389.
        if (diffAngle < 0) {
            diffAngle = diffAngle + 360;
        } else if (diffAngle >= 360) {
            diffAngle = diffAngle - 360;
        }

        //差值在 (0,180) 之间为 390，恰为 0 或 180 为 0，其余为 389
        if (diffAngle > 0 && diffAngle < 180) {
            value = 390;
        } else if ((diffAngle == 0) || (diffAngle == 180)) {
            value = 0;
        } else {
            value = 389;
        }

        return value;
    }

    //限速等级 27~37 换算为 20~120，其余为 0
    public static int levelToSpeed(int level) {
        if (27 <= level && 37 >= level) {
            // Each level step is 10 units, so level 27 gives 20, 30 gives 50 and 37 gives 120.
            return (level - 27) * 10 + 20;
        }
        return 0;
    }

    //编码 316~416 换算为从 27 起的等级，其余为 0
    public static int codeToLevel(int code) {
        if (316 <= code && 416 >= code) {
            // Shifts codes linearly, so 316 gives 27 and 320 gives 31. Codes up to 416 give levels
            // up to 127, of which levelToSpeed accepts only 27 to 37.
            return code - 316 + 27;
        }
        return 0;
    }
}
