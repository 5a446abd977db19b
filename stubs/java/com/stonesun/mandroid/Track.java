// Stand-in for the Stonesun analytics SDK (com.stonesun.mandroid.Track), not served. It records
// nothing: every call is accepted and dropped.
package com.stonesun.mandroid;

import android.content.Context;

import java.util.Map;

public class Track {

    public static void a(boolean debug) {
    }

    public static void b(String imsi) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context, String tag, String label, String value, String content,
                         String timeSpan, String display, String ac, String net) {
    }

    public static void b(Context context, String tag, String label, String value, String content,
                         String timeSpan, String display, String ac, String net) {
    }

    public static void a(Context context, String tag, String label, Map<String, String> args, String value,
                         String content, String timeSpan, String display, String ac, String net) {
    }

    public static void a(Context context, String tag, String label) {
    }

    public static void a(Context context, Throwable ex) {
    }

    public static void c(Context context) {
    }

    public static void d(Context context) {
    }

    public static void e(Context context) {
    }

    public static void f(Context context) {
    }

    public static void g(Context context) {
    }

    public static void h(Context context) {
    }

    public static void i(Context context) {
    }

    public static void j(Context context) {
    }
}
