/*
 * Stand-in for the native track navigation library "track" (com.lanraria.tracknavi.NativeTrackNavi).
 * It keeps the track handed in by AddPathPoint and guides along it: each fix of SetCurrentPoint is
 * projected onto the track and reported back (position on the track, next turn, distances and time left);
 * a fix off the track reports status 10 (off track); the end of the track reports arrival. Simulation
 * (StartNavi(2)) drives along the track at once.
 * Coordinates are integers in 1/3,600,000 degree. The track comes in GCJ-02 (as the app stores it),
 * fixes come as the GPS gives them (WGS-84) and are converted to GCJ-02 first, with the app's own
 * formula (com.bridevex.birdmap.util.PositionUtil.gps84_To_Gcj02).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define UNIT 3600000.0
#define DEVIATION 324         /* 0.00009 degree */
#define ARRIVE_METERS 20.0

static jobject g_self;          /* global ref of the NativeTrackNavi */
static int *g_lons, *g_lats, *g_types;
static int g_count;
static double *g_remain;        /* metres from each point to the end */
static int g_navi;              /* 0 idle, 1 navigating, 2 paused */
static int g_speedKmh = 40;
static int g_off;              /* the last fix was off the track */

static double meters(int x1, int y1, int x2, int y2) {
    double c = cos((y1 + y2) / 2.0 / UNIT * M_PI / 180.0);
    double dx = (x2 - x1) * c, dy = (y2 - y1);
    return sqrt(dx * dx + dy * dy) / UNIT * 6378137.0 * M_PI / 180.0;
}

/* WGS-84 to GCJ-02, as PositionUtil.gps84_To_Gcj02: points outside China are not shifted. */
static double transform_lat(double x, double y) {
    double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(fabs(x));
    ret += (20.0 * sin(6.0 * x * M_PI) + 20.0 * sin(2.0 * x * M_PI)) * 2.0 / 3.0;
    ret += (20.0 * sin(y * M_PI) + 40.0 * sin(y / 3.0 * M_PI)) * 2.0 / 3.0;
    ret += (160.0 * sin(y / 12.0 * M_PI) + 320 * sin(y * M_PI / 30.0)) * 2.0 / 3.0;
    return ret;
}

static double transform_lon(double x, double y) {
    double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(fabs(x));
    ret += (20.0 * sin(6.0 * x * M_PI) + 20.0 * sin(2.0 * x * M_PI)) * 2.0 / 3.0;
    ret += (20.0 * sin(x * M_PI) + 40.0 * sin(x / 3.0 * M_PI)) * 2.0 / 3.0;
    ret += (150.0 * sin(x / 12.0 * M_PI) + 300.0 * sin(x / 30.0 * M_PI)) * 2.0 / 3.0;
    return ret;
}

static void gps84_to_gcj02(int *ilon, int *ilat) {
    const double a = 6378245.0, ee = 0.00669342162296594323;
    double lon = *ilon / UNIT, lat = *ilat / UNIT;
    if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return;
    double dLat = transform_lat(lon - 105.0, lat - 35.0);
    double dLon = transform_lon(lon - 105.0, lat - 35.0);
    double radLat = lat / 180.0 * M_PI;
    double magic = sin(radLat);
    magic = 1 - ee * magic * magic;
    double sqrtMagic = sqrt(magic);
    dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * M_PI);
    dLon = (dLon * 180.0) / (a / sqrtMagic * cos(radLat) * M_PI);
    *ilon = (int) lround((lon + dLon) * UNIT);
    *ilat = (int) lround((lat + dLat) * UNIT);
}

static void clear_path(void) {
    free(g_lons); free(g_lats); free(g_types); free(g_remain);
    g_lons = g_lats = g_types = NULL; g_remain = NULL; g_count = 0;
}

static void call(JNIEnv *env, const char *name, const char *sig, ...) {
    if (!g_self) return;
    jclass cls = (*env)->GetObjectClass(env, g_self);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (!m) { (*env)->ExceptionClear(env); return; }
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, g_self, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void set_int(JNIEnv *env, jobject o, jclass c, const char *f, int v) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, f, "I"), v);
}

static jintArray to_array(JNIEnv *env, const int *v, int n) {
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, v);
    return a;
}

/* The stored track as a PathInfo with one step covering it, or NULL without a track. */
static jobject path_info(JNIEnv *env) {
    if (g_count < 2) return NULL;
    jclass pc = (*env)->FindClass(env, "com/lanraria/tracknavi/PathInfo");
    jclass sc = (*env)->FindClass(env, "com/lanraria/tracknavi/PathStep");
    jclass rc = (*env)->FindClass(env, "com/lanraria/tracknavi/RectBoundary");
    jclass lc = (*env)->FindClass(env, "java/util/ArrayList");
    if (!pc || !sc || !rc || !lc) { (*env)->ExceptionClear(env); return NULL; }
    jobject p = (*env)->NewObject(env, pc, (*env)->GetMethodID(env, pc, "<init>", "()V"));
    int dist = (int) g_remain[0];
    int time = dist * 36 / (g_speedKmh * 10);
    set_int(env, p, pc, "m_iALLDistance", dist);
    set_int(env, p, pc, "m_iALLTime", time);
    set_int(env, p, pc, "m_iSize", g_count);
    set_int(env, p, pc, "m_iStepSize", 1);
    (*env)->SetObjectField(env, p, (*env)->GetFieldID(env, pc, "m_pLons", "[I"), to_array(env, g_lons, g_count));
    (*env)->SetObjectField(env, p, (*env)->GetFieldID(env, pc, "m_pLats", "[I"), to_array(env, g_lats, g_count));
    (*env)->SetObjectField(env, p, (*env)->GetFieldID(env, pc, "m_pPType", "[I"), to_array(env, g_types, g_count));
    jobject rect = (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "()V"));
    int minx = g_lons[0], maxx = g_lons[0], miny = g_lats[0], maxy = g_lats[0];
    for (int i = 1; i < g_count; i++) {
        if (g_lons[i] < minx) minx = g_lons[i];
        if (g_lons[i] > maxx) maxx = g_lons[i];
        if (g_lats[i] < miny) miny = g_lats[i];
        if (g_lats[i] > maxy) maxy = g_lats[i];
    }
    set_int(env, rect, rc, "m_iMinLon", minx);
    set_int(env, rect, rc, "m_iMaxLon", maxx);
    set_int(env, rect, rc, "m_iMinLat", miny);
    set_int(env, rect, rc, "m_iMaxLat", maxy);
    (*env)->SetObjectField(env, p, (*env)->GetFieldID(env, pc, "m_pRect", "Lcom/lanraria/tracknavi/RectBoundary;"), rect);
    jobject step = (*env)->NewObject(env, sc, (*env)->GetMethodID(env, sc, "<init>", "()V"));
    set_int(env, step, sc, "m_iStepIndex", 0);
    set_int(env, step, sc, "m_iStartID", 0);
    set_int(env, step, sc, "m_iEndID", g_count - 1);
    set_int(env, step, sc, "m_iDistance", dist);
    set_int(env, step, sc, "m_iTime", time);
    set_int(env, step, sc, "m_iICONID", 15);
    set_int(env, step, sc, "m_iGuidepostSize", 0);
    jobject list = (*env)->NewObject(env, lc, (*env)->GetMethodID(env, lc, "<init>", "()V"));
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, lc, "add", "(Ljava/lang/Object;)Z"), step);
    (*env)->SetObjectField(env, p, (*env)->GetFieldID(env, pc, "m_pPathSteps", "Ljava/util/List;"), list);
    return p;
}

static jobject store(JNIEnv *env, jintArray lons, jintArray lats, jintArray types, jint n) {
    clear_path();
    if (n < 2 || !lons || !lats) return NULL;
    g_lons = malloc(sizeof(int) * n);
    g_lats = malloc(sizeof(int) * n);
    g_types = calloc(n, sizeof(int));
    g_remain = malloc(sizeof(double) * n);
    (*env)->GetIntArrayRegion(env, lons, 0, n, g_lons);
    (*env)->GetIntArrayRegion(env, lats, 0, n, g_lats);
    if (types) (*env)->GetIntArrayRegion(env, types, 0, n, g_types);
    g_count = n;
    g_remain[n - 1] = 0;
    for (int i = n - 2; i >= 0; i--)
        g_remain[i] = g_remain[i + 1] + meters(g_lons[i], g_lats[i], g_lons[i + 1], g_lats[i + 1]);
    return path_info(env);
}

/* Bearing from point i to point i + 1, degrees clockwise from north. */
static double bearing(int i) {
    double dx = (g_lons[i + 1] - g_lons[i]) * cos(g_lats[i] / UNIT * M_PI / 180.0);
    return atan2(dx, g_lats[i + 1] - g_lats[i]) * 180.0 / M_PI;
}

/* Turn icon at point i (2/3 left/right, 4/5 ahead left/right, 6/7 back left/right, 8 U-turn, 9 straight, 502 end). */
static int turn_icon(int i) {
    if (i >= g_count - 1) return 502;
    double a = fmod(bearing(i) - bearing(i - 1) + 540.0, 360.0) - 180.0, m = fabs(a);
    int r = a > 0;
    return m < 20 ? 9 : m < 60 ? 4 + r : m < 135 ? 2 + r : m < 170 ? 6 + r : 8;
}

/* Guides one fix: reports its projection onto the track and what is left (positions as NaviStatusLayout and
 * MultiRouteNaviOverlay read them); a fix off the track (TrackNaviActivity's XUNJI_POS_DEVIATION on either axis
 * from its nearest track point) reports status 10 once; arrival ends guidance. */
static void guide(JNIEnv *env, int lon, int lat, int speed, int dir) {
    if (g_count < 2 || g_navi != 1) return;
    double best = 1e18, left = 0;
    int seg = 0, px = g_lons[0], py = g_lats[0];
    for (int i = 0; i + 1 < g_count; i++) {
        double c = cos(lat / UNIT * M_PI / 180.0);
        double ax = g_lons[i] * c, ay = g_lats[i], bx = g_lons[i + 1] * c, by = g_lats[i + 1];
        double x = lon * c, y = lat, dx = bx - ax, dy = by - ay, l2 = dx * dx + dy * dy;
        double t = l2 > 0 ? ((x - ax) * dx + (y - ay) * dy) / l2 : 0;
        if (t < 0) t = 0;
        if (t > 1) t = 1;
        int fx = (int) (g_lons[i] + t * (g_lons[i + 1] - g_lons[i]));
        int fy = (int) (g_lats[i] + t * (g_lats[i + 1] - g_lats[i]));
        double d = meters(lon, lat, fx, fy);
        if (d <= best) {
            best = d;
            seg = i;
            px = fx;
            py = fy;
            left = g_remain[i + 1] + meters(fx, fy, g_lons[i + 1], g_lats[i + 1]);
        }
    }
    int onRoad = abs(lon - px) < DEVIATION && abs(lat - py) < DEVIATION;
    call(env, "onTrackNaviLocation", "(IIIII)V", onRoad ? px : lon, onRoad ? py : lat, speed, dir, onRoad);
    if (!onRoad) {
        if (!g_off) call(env, "onTrackNaviStatus", "(I)V", 10);
        g_off = 1;
        return;
    }
    g_off = 0;
    int next = (int) meters(px, py, g_lons[seg + 1], g_lats[seg + 1]), mileage = 0;
    for (int k = seg + 1; k < g_count; k++) /* metres to the next mileage point (type 1) ahead */
        if (g_types[k] == 1) { mileage = (int) (left - g_remain[k]); break; }
    call(env, "onTrackNaviInfo", "(IIIIIIIIIIII)V", dir, turn_icon(seg + 1), next, (int) left, 0,
         (int) (left * 3.6 / g_speedKmh), mileage, 0, 0, (int) left, seg + 1, 0);
    if (left <= ARRIVE_METERS) {
        g_navi = 0;
        call(env, "onGetNavigationText", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, "已到达终点，循迹导航结束"));
        call(env, "onTrackNaviStatus", "(I)V", 1);
    }
}

JNIEXPORT jlong JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_initRequestCallback(JNIEnv *env, jobject thiz, jobject self) {
    if (g_self) (*env)->DeleteGlobalRef(env, g_self);
    g_self = (*env)->NewGlobalRef(env, self);
    return (jlong) (intptr_t) g_self;
}

JNIEXPORT jobject JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_AddPathPoint(JNIEnv *env, jobject thiz, jintArray lons,
        jintArray lats, jintArray types, jint n) {
    return store(env, lons, lats, types, n);
}

JNIEXPORT jobject JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_UpdatePathPoint(JNIEnv *env, jobject thiz, jintArray lons,
        jintArray lats, jintArray types, jint n) {
    return store(env, lons, lats, types, n);
}

JNIEXPORT jobject JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_getPath(JNIEnv *env, jobject thiz) {
    return path_info(env);
}

JNIEXPORT jboolean JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_StartNavi(JNIEnv *env, jobject thiz, jint mode) {
    if (g_count < 2) {
        call(env, "onTrackNaviStatus", "(I)V", 5);
        return JNI_FALSE;
    }
    g_navi = 1;
    g_off = 0;
    call(env, "onTrackNaviStatus", "(I)V", 0);
    call(env, "onGetNavigationText", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, "开始循迹导航"));
    if (mode == 2) {
        /* simulation: drive along the track point by point */
        for (int i = 0; i < g_count && g_navi == 1; i++) {
            int dir = i + 1 < g_count ? (int) (bearing(i) + 360) % 360 : 0;
            guide(env, g_lons[i], g_lats[i], g_speedKmh, dir);
        }
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_StopNavi(JNIEnv *env, jobject thiz) {
    g_navi = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_PauseNavi(JNIEnv *env, jobject thiz) {
    if (g_navi != 1) return JNI_FALSE;
    g_navi = 2;
    call(env, "onTrackNaviStatus", "(I)V", 2);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_ResumeNavi(JNIEnv *env, jobject thiz) {
    if (g_navi != 2) return JNI_FALSE;
    g_navi = 1;
    call(env, "onTrackNaviStatus", "(I)V", 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_SetCurrentPoint(JNIEnv *env, jobject thiz, jint lon,
        jint lat, jint speed, jint dir) {
    gps84_to_gcj02(&lon, &lat);
    guide(env, lon, lat, speed, dir);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lanraria_tracknavi_NativeTrackNavi_destory(JNIEnv *env, jobject thiz) {
    g_navi = 0;
    clear_path();
    if (g_self) {
        (*env)->DeleteGlobalRef(env, g_self);
        g_self = NULL;
    }
}
