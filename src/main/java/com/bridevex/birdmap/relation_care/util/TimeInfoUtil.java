/*
 * Converts compact timestamp strings such as yyyyMMddHHmmss, HHmm and HHmmss into display text,
 * Date objects, minute counts and remaining or elapsed durations. It also maps pipe-separated
 * weekday indices to and from RelationConstant.WEEK_ARRAY names joined by 、. Formatting goes
 * through static shared formatters, while the two difference methods build their own. Most methods
 * return an empty string on blank input, and the substring-based ones throw when the text is
 * shorter than their fixed offsets.
 */
package com.bridevex.birdmap.relation_care.util;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.date.Duration;
import com.bridevex.birdmap.relation_care.RelationConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeInfoUtil {

    private static final SimpleDateFormat CHINADATE = new SimpleDateFormat(
            "yyyy年MM月dd日 EE HH:mm", Locale.CHINA);

    private static final SimpleDateFormat CHINA_SECOND_DATE = new SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);

    private static final SimpleDateFormat PARSEDATE = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss");

    /**
     * 时间格式 yyyyMMddhhmmss=>yyyy-MM-dd hh:mm:ss
     *
     * @param time
     * @return
     */
    public static final String generateTimeInfo(String time) {
        if (StringUtils.isBlank(time)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(time);
        // Each offset counts the characters already inserted, so "AAAABBCCDDEEFF" becomes
        // "AAAA-BB-CC  DD:EE:FF" with two spaces in the middle; input under 12 characters throws.
        builder.insert(4, "-").insert(7, "-").insert(10, "  ").insert(14, ":")
                .insert(17, ":");
        return builder.toString();
    }

    /**
     * 时间格式 yyyyMMddhhmmss=>yyyy年MM月dd日 EE hh:mm
     *
     * @param time
     * @return
     */
    public static final String generateChinaTime(String time) {
        // Unparseable text falls back to the current time through generateDateInfo, so the current
        // time is formatted instead of the call failing.
        return CHINADATE.format(generateDateInfo(time));
    }

    /**
     * Despite the overload's name, this produces only the time of day, HH:mm:ss.
     */
    public static final String generateChinaTime(Date date) {
        return TIME.format(date);
    }

    /**
     * 時間格式 yyyyMMddhhmmss=>yyyy年MM月dd日 HH:mm:ss
     */
    public static final String generateChinaSecondTime(String time) {
        return CHINA_SECOND_DATE.format(generateDateInfo(time));
    }

    public static final String generateChinaSecondTime(Date date) {
        return CHINA_SECOND_DATE.format(date);
    }

    public static final Date generateDateInfo(String time) {
        try {
            return PARSEDATE.parse(time);
        } catch (ParseException e) {
            // A parse failure yields the current time rather than an exception.
            return new Date();
        }
    }

    /**
     * 时间格式 hhmm=>hh:mm
     *
     * @param time
     * @return
     */
    public static final String generateMinuteInfo(String time) {
        if (StringUtils.isBlank(time)) {
            return "";
        }
        // Only the first four characters are used, so "093015" gives "09:30"; shorter input
        // throws.
        StringBuilder builder = new StringBuilder(time.substring(0, 4));
        builder.insert(2, ":");
        return builder.toString();
    }

    public static final int generateMinute(String time) {
        if (StringUtils.isBlank(time)) {
            return 0;
        }
        // Returns minutes since midnight, so "0930" gives 9*60+30 = 570.
        return Integer.parseInt(time.substring(0, 2)) * 60
                + Integer.parseInt(time.substring(2, 4));
    }

    /**
     * 时间格式 hhmmss=>hh:mm:ss
     *
     * @param time
     * @return
     */
    public static final String generateSecondInfo(String time) {
        if (StringUtils.isBlank(time)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(time);
        // The second insert at 5 accounts for the first colon: "093015" becomes "09:3015" and then
        // "09:30:15".
        builder.insert(2, ":").insert(5, ":");
        return builder.toString();
    }

    /**
     * 周期格式：格式 0|1|2 => WEEK_ARRAY 中对应文字以、连接
     *
     * @param cycle
     * @return
     */
    public static final String generateWeekInfo(String cycle) {
        if (StringUtils.isBlank(cycle)) {
            return "";
        }
        String[] cycleArray = cycle.split("\\|");
        String result = "";
        for (String str : cycleArray) {
            // Each piece must be a valid index into WEEK_ARRAY or parsing throws; "0|2" gives
            // entries 0 and 2 joined by 、, and the trailing 、 is cut below.
            result += RelationConstant.WEEK_ARRAY[Integer.parseInt(str)] + "、";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * 周期格式 以、连接的 WEEK_ARRAY 文字 转 0|1|2
     *
     * @param text
     * @return
     */
    public static final String convertWeekInfo(String text) {
        if (StringUtils.isBlank(text)) {
            return "";
        }
        String[] textArray = text.split("、");
        int leng = RelationConstant.WEEK_ARRAY.length;
        String convertText = "";
        for (String s : textArray) {
            // Names not found in WEEK_ARRAY are skipped; the output keeps the input order, and
            // repeated names give repeated indices.
            for (int i = 0; i < leng; i++) {
                if (RelationConstant.WEEK_ARRAY[i].equals(s)) {
                    convertText += i + "|";
                }
            }
        }
        // Guards the substring below when no name matched.
        if (StringUtils.isBlank(convertText)) {
            return "";
        }
        return convertText.substring(0, convertText.length() - 1);
    }

    public static final Duration generateRemaningTime(String time, Date target) {
        // A blank time leaves the calendar at the current time; the current milliseconds are kept
        // either way.
        Calendar calendar = Calendar.getInstance();
        if (!StringUtils.isBlank(time)) {
            int year = Integer.valueOf(time.substring(0, 4));
            // Calendar months are zero-based, hence the minus one.
            int month = Integer.valueOf(time.substring(4, 6)) - 1;
            int day = Integer.valueOf(time.substring(6, 8));
            int hour = Integer.valueOf(time.substring(8, 10));
            int minute = Integer.valueOf(time.substring(10, 12));
            int second = Integer.valueOf(time.substring(12, 14));
            calendar.set(year, month, day, hour, minute, second);
        }
        // The end is 24 hours after the start time.
        calendar.add(Calendar.HOUR, 24);
        Date endTime = calendar.getTime();
        // Returns the absolute gap, so the caller cannot tell whether the end has passed. With a
        // start at 10:00, a target of 09:00 or of 11:00 the next day both give one hour.
        if (endTime.compareTo(target) < 0) {
            return Duration.fromMillSecond(target.getTime() - endTime.getTime());
        } else {
            return Duration.fromMillSecond(endTime.getTime() - target.getTime());
        }
    }

    /**
     * Both dates are cut to local midnight before dividing, so 23:59 to 00:01 of the next day
     * counts as 1.
     */
    public static final long betweenDay(Date start, Date end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        start = calendar.getTime();
        calendar.setTime(end);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        end = calendar.getTime();
        return (end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000);
    }

    public static final String convertDoubleFormatTime(int time) {
        // Values below 10 get a leading zero, so 7 gives "07" and 12 stays "12".
        if (time < 10) {
            return "0" + time;
        }
        return time + "";
    }

    /**
     * 剩余时间
     *
     * @return
     */
    public static String expirationDateDiff(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date(System.currentTimeMillis());
        // Formatting the current time and parsing it back drops milliseconds, so the difference is
        // in whole seconds.
        String startdate = sdf.format(now);
        try {
            Date d1 = sdf.parse(date); //有效期时间
            Date d2 = sdf.parse(startdate); //当前时间

            //时差
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // Splits the gap into whole days, hours and minutes; 5,400,000 ms gives 0 days, 1 hour
            // and 30 minutes, which prints as "1小时30分钟".
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long s = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (60 * 1000)) / 1000;
            // A day or more shows days only. An expiry that has passed, or is under a minute away,
            // has no positive unit and yields "".
            if (days >= 1) {
                return days + "天";
            } else {
                if (hours >= 1) {
                    return hours + "小时" + minutes + "分钟";
                } else {
                    if (minutes >= 1) {
                        return minutes + "分钟";
                    } else {
                        return "";
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null is returned only when date cannot be parsed.
        return null;
    }


    /**
     * 距今已过时间
     *
     * @return
     */
    public static String lookDateDiff(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date(System.currentTimeMillis());
        String startdate = sdf.format(now);
        try {
            Date currentDate = sdf.parse(startdate); //当前时间
            Date givenDate = sdf.parse(date); //传入时间

            //时差
            long diff = currentDate.getTime() - givenDate.getTime();//这样得到的差值是毫秒级别
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long s = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (60 * 1000)) / 1000;
            // A future date makes the difference negative and falls through to "刚刚".
            if (days >= 1) {
                return days + "天前";
            } else {
                if (hours >= 1) {
                    return hours + "小时" + minutes + "分钟前";
                } else {
                    if (minutes >= 1) {
                        return minutes + "分钟前";
                    } else {
                        return "刚刚";
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
