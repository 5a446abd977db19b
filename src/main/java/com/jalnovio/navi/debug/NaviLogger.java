/*
 * Debug file logger in which each write method appends one timestamped line to its own file in the
 * configured log directory, only while the debug setting is on. One lazily created instance is
 * returned by getInstance. Each write opens the file in append mode, writes the time, a space and
 * the message ended by CRLF, and closes the file. Any exception is printed rather than thrown.
 */
package com.jalnovio.navi.debug;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.jalnovio.navi.config.ConfigManager;

public final class NaviLogger {
    private static NaviLogger instance;
    private String tag = "";

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static NaviLogger getInstance() {
        if (instance == null) {
            instance = new NaviLogger();
        }
        return instance;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    /**
     * Null messages are dropped before the setting is read. The file name is concatenated directly
     * onto the configured path, so that path must end with a separator for the file to land inside
     * the directory.
     */
    public void writeMatchingLength(String str) {
        if (str == null) {
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        if(!configManager.isSettingEnabled(ConfigManager.SettingKey.FunctionWork_Debug)) {
            return;
        }
        try {
            // Opening with true appends instead of truncating, so the file grows across runs, and
            // try-with-resources closes the writer even when write throws.
            try (FileWriter fw = new FileWriter(ConfigManager.getInstance().getPath(ConfigManager.PathKey.NaviLogPath) + "Navi_Matching_Length.txt", true)) {
                fw.write(currentTime() + " " + str + "\r\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as writeMatchingLength; only the file name differs.
     */
    public void writeMatching(String str) {
        if (str == null) {
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        if(!configManager.isSettingEnabled(ConfigManager.SettingKey.FunctionWork_Debug)) {
            return;
        }
        try {
            try (FileWriter fw = new FileWriter(ConfigManager.getInstance().getPath(ConfigManager.PathKey.NaviLogPath) + "Navi_Matching.txt", true)) {
                fw.write(currentTime() + " " + str + "\r\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * writeNaviLog, writeImageLog, writeGpsLog, writeGpsOldLog and writeBindLog follow the same
     * steps and differ only in the file they append to.
     */
    public void writeNaviLog(String str) {
        if (str == null) {
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        if(!configManager.isSettingEnabled(ConfigManager.SettingKey.FunctionWork_Debug)) {
            return;
        }
        try {
            Date curr_date = new Date();

            try (FileWriter fw = new FileWriter(ConfigManager.getInstance().getPath(ConfigManager.PathKey.NaviLogPath) + "Navi_Log.txt", true)) {
                fw.write(currentTime() + " " + str + "\r\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void writeImageLog(String str) {
        if (str == null) {
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        if(!configManager.isSettingEnabled(ConfigManager.SettingKey.FunctionWork_Debug)) {
            return;
        }
        try {
            Date curr_date = new Date();

            try (FileWriter fw = new FileWriter(ConfigManager.getInstance().getPath(ConfigManager.PathKey.NaviLogPath) + "Navi_Log_Image.txt", true)) {
                fw.write(currentTime() + " " + str + "\r\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void writeGpsLog(String str) {
        if (str == null) {
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        if(!configManager.isSettingEnabled(ConfigManager.SettingKey.FunctionWork_Debug)) {
            return;
        }
        try {
            Date curr_date = new Date();

            try (FileWriter fw = new FileWriter(ConfigManager.getInstance().getPath(ConfigManager.PathKey.NaviLogPath) + "Navi_Log_GPS.txt", true)) {

                fw.write(currentTime() + " " + str + "\r\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void writeGpsOldLog(String str) {
        if (str == null) {
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        if(!configManager.isSettingEnabled(ConfigManager.SettingKey.FunctionWork_Debug)) {
            return;
        }
        try
        {
            Date curr_date = new Date();

            try (FileWriter fw = new FileWriter(ConfigManager.getInstance().getPath(ConfigManager.PathKey.NaviLogPath) + "Navi_Log_GPS_Old.txt", true)) {
                fw.write(currentTime() + " " + str + "\r\n");
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void writeBindLog(String str) {

        if (str == null) {
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance();
        if(!configManager.isSettingEnabled(ConfigManager.SettingKey.FunctionWork_Debug)) {
            return;
        }

        try
        {
            Date curr_date = new Date();

            try (FileWriter fw = new FileWriter(ConfigManager.getInstance().getPath(ConfigManager.PathKey.NaviLogPath) + "Navi_Log_Bind.txt", true)) {
                fw.write(currentTime() + " " + str + "\r\n");
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * A new SimpleDateFormat is made for each call, because instances of that class must not be
     * shared across threads. The pattern gives default-zone time with a 24-hour clock, to the
     * second.
     */
    public static String currentTime() {
        Date date=new Date();
        SimpleDateFormat _df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  _df.format(date);
    }

}
