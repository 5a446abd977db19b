/*
 * Reads and writes settings and cached data in two private SharedPreferences files. The file named
 * by PreferenceName holds typed values, Java-serialized objects, the screen size and the menu
 * list. The file "fzmcmccmap" holds JSON-encoded track points, the current track line and AP
 * coordinates. Every write ends with commit. Lists and objects go to JSON with Gson and come back
 * through a TypeToken; a missing or empty entry reads as an empty list or null. clearDataPre wipes
 * only the second file.
 */
package com.bridevex.birdmap.menu_util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.track.net.ApCoordinate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class PreferencesUtil {


    /**
     * Name of the main preferences file; changing it makes every value saved under the old name
     * unreachable.
     */
    private static String PreferenceName = "FzmConstant";

    public static final String HttpBase = "http://www.menuhost.example";


    public static String getStringPreferences(Context context, String key) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when the key is absent.
        return sharedPreferences.getString(key, "");
    }

    public static void setPreferences(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Writes to the separate "fzmcmccmap" file, which clearDataPre wipes as a whole.
     */
    public static void setFzmPreferences(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("fzmcmccmap",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns an empty string for an absent key; the JSON getters below rely on this to return
     * empty results.
     */
    public static String getFzmStringPreferences(Context context, String key) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("fzmcmccmap", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static boolean getBooleanPreferences(Context context, String key,
                                                boolean defaultValue) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Overloads are chosen by the static type of the value. A primitive boolean, int or float
     * comes here. A boxed Boolean, Integer or Float matches the generic overload first, because
     * that needs no unboxing, and is stored as a serialized object instead.
     */
    public static void setPreferences(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getIntPreferences(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        // getInt throws ClassCastException if the key holds a value of another type, such as one
        // written by the float overload.
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void setPreferences(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static float getFloatPreferences(Context context, String key, float defaultValue) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static void setPreferences(Context context, String key, float value) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 对象数据写入SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     * @param <T>
     */
    public static <T> void setPreferences(Context context, String key, T value) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null value stores null under the key, so getPreferences then finds no text and returns
        // null.
        if (value == null) {
            editor.putString(key, null);
            editor.commit();
            return;
        }
        ByteArrayOutputStream bos = null;
        ObjectOutputStream os = null;
        try {
            bos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(bos);
            os.writeObject(value);
            // Base64 turns the serialized bytes into text that a string preference can hold;
            // getPreferences reverses this with the same DEFAULT flags.
            String persistByte = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, persistByte);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * key 的标识获取默认保存的对象值
     *
     * @param context
     * @param key
     * @param <T>
     * @return
     */
    public static <T> T getPreferences(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceName,
                Context.MODE_PRIVATE);
        T t = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            String persisit = sharedPreferences.getString(key, "");
            // Covers an entry that was never stored and one stored as null.
            if (TextUtils.isEmpty(persisit)) {
                return null;
            }
            byte[] bytes = Base64.decode(persisit, Base64.DEFAULT);
            bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            t = (T) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Still null when reading or deserializing failed with one of the caught exceptions.
        return t;
    }

    /**
     * All three values go through one editor and one commit, so they are saved together under
     * "width", "height" and "density" for the int and float getters.
     */
    public static void setTotalScreen(Context context, int totalWidth,
                                      int totalHeight, float density) {
        SharedPreferences globalSp = context.getSharedPreferences(
                PreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = globalSp.edit();
        editor.putInt("width", totalWidth);
        editor.putInt("height", totalHeight);
        editor.putFloat("density", density);
        editor.commit();
    }

    /**
     * Parses the JSON saved under key into a list; an absent or empty entry yields a new empty
     * ArrayList. Callers who want what setMenu wrote must pass "menu", the only key setMenu uses.
     */
    public static List<GetMenuBeanLocal> getMenuList(Context context, String key) {
        List<GetMenuBeanLocal> list = new ArrayList<>();
        String fzmoplayer = PreferencesUtil.getStringPreferences(context, key);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(fzmoplayer)) {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // GetMenuBeanLocal objects instead of generic maps.
            list = gson.fromJson(fzmoplayer, new TypeToken<List<GetMenuBeanLocal>>() {
            }.getType());
        }

        return list;
    }

    public static void setMenu(Context context, List<GetMenuBeanLocal> models) {
        Gson gson = new Gson();
        String persistByte;
        // A null or empty list is saved as an empty string, which getMenuList reads back as an
        // empty list.
        if (models == null || models.size() == 0) {
            persistByte = "";
            PreferencesUtil.setPreferences(context, "menu", persistByte);
        } else {

            persistByte = gson.toJson(models, new TypeToken<List<GetMenuBeanLocal>>() {
            }.getType());
            PreferencesUtil.setPreferences(context, "menu", persistByte);
        }

    }

    /**
     * Same pattern as setMenu, but stored in "fzmcmccmap" under "httpPoints"; getHttpPoints
     * reverses it.
     */
    public static void setHttpPoints(Context context, List<TrackPointEntry> models) {
        Gson gson = new Gson();
        String persistByte;
        if (models == null || models.size() == 0) {
            persistByte = "";
            PreferencesUtil.setFzmPreferences(context, "httpPoints", persistByte);
        } else {

            persistByte = gson.toJson(models, new TypeToken<List<TrackPointEntry>>() {
            }.getType());
            PreferencesUtil.setFzmPreferences(context, "httpPoints", persistByte);
        }

    }

    /**
     * Saves the track line as JSON, or an empty string for null, which getmTrackLineEntry turns
     * back into null.
     */
    public static void setmTrackLineEntry(Context context, TrackLineEntry model) {

        Gson gson = new Gson();
        if (model==null)
        {
            PreferencesUtil.setFzmPreferences(context, "mTrackLineEntry", "");
        }
        else {
            String json = gson.toJson(model);
            PreferencesUtil.setFzmPreferences(context, "mTrackLineEntry", json);
        }
    }

    public static TrackLineEntry getmTrackLineEntry(Context context) {

        Gson gson = new Gson();
        String fzmoplayer = PreferencesUtil.getFzmStringPreferences(context, "mTrackLineEntry");
        if (!TextUtils.isEmpty(fzmoplayer)) {

            return gson.fromJson(fzmoplayer, TrackLineEntry.class);
        }
        return null;
    }

    public static List<TrackPointEntry> getHttpPoints(Context context) {
        List<TrackPointEntry> list = new ArrayList<>();
        String fzmoplayer = PreferencesUtil.getFzmStringPreferences(context, "httpPoints");
        Gson gson = new Gson();
        // An empty string, meaning nothing stored or an empty list saved, leaves the new empty
        // list in place.
        if (!TextUtils.isEmpty(fzmoplayer)) {
            list = gson.fromJson(fzmoplayer, new TypeToken<List<TrackPointEntry>>() {
            }.getType());
        }

        return list;
    }

    /**
     * Same JSON list pattern as setHttpPoints, under the separate key "AphttpPoints" in
     * "fzmcmccmap".
     */
    public static void setApHttpPoints(Context context, List<ApCoordinate> models) {
        Gson gson = new Gson();
        String persistByte;
        if (models == null || models.size() == 0) {
            persistByte = "";
            PreferencesUtil.setFzmPreferences(context, "AphttpPoints", persistByte);
        } else {

            persistByte = gson.toJson(models, new TypeToken<List<ApCoordinate>>() {
            }.getType());
            PreferencesUtil.setFzmPreferences(context, "AphttpPoints", persistByte);
        }

    }

    public static List<ApCoordinate> getApHttpPoints(Context context) {
        List<ApCoordinate> list = new ArrayList<>();
        String fzmoplayer = PreferencesUtil.getFzmStringPreferences(context, "AphttpPoints");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(fzmoplayer)) {
            list = gson.fromJson(fzmoplayer, new TypeToken<List<ApCoordinate>>() {
            }.getType());
        }

        return list;
    }

    /**
     * Clears every key in "fzmcmccmap", including httpPoints, mTrackLineEntry and AphttpPoints;
     * values in the PreferenceName file are kept.
     */
    public static void clearDataPre(Context context){
        SharedPreferences pre = context.getSharedPreferences("fzmcmccmap", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.clear();
        editor.commit();
    }

}
