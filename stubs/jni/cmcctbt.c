/*
 * Stand-in for the native offline turn-by-turn engine "cmcctbt" (com.jalnovio.navi.TBT, used by
 * OfflineNaviManager). No offline road data can be had, so route requests of the offline engine end
 * with a route failure reported through TBT.onCalculateRouteFailure; the settings and the GPS fixes
 * handed in are kept and read back where TBT asks for them (broadcast mode, emulator speed, GPS loss).
 * Distances between coordinates in 1/3,600,000 degree are computed for real.
 */
#include <jni.h>
#include <math.h>

#define UNIT 3600000.0
/* engine error for "no offline data for this area" (OfflineNaviManager tells a missing data file apart by it) */
#define ERR_NO_DATA 18

static int g_broadcast_mode;
static int g_emulator_speed = 60;
static int g_navi;            /* 0 stopped, 1 gps, 2 emulator, 3 paused */
static int g_gps_lose;
static float g_lon, g_lat, g_angle;

static void fail_route(JNIEnv *env, jobject thiz) {
    jclass c = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, c, "onCalculateRouteFailure", "(I)V");
    if (m) (*env)->CallVoidMethod(env, thiz, m, ERR_NO_DATA);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_init(JNIEnv *e, jobject t, jstring a, jstring v, jstring s) { g_navi = 0; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_setBroadcastMode(JNIEnv *e, jobject t, jint mode) { g_broadcast_mode = mode; return 0; }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_destroy(JNIEnv *e, jobject t) { g_navi = 0; }
JNIEXPORT jfloat JNICALL Java_com_jalnovio_navi_TBT_getDataVersion(JNIEnv *e, jobject t) { return 7.0f; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_setEmulatorNaviSpeed(JNIEnv *e, jobject t, jint speed) { g_emulator_speed = speed; return speed; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_startEmulatorNavi(JNIEnv *e, jobject t) { return -1; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_setGpsPoint(JNIEnv *e, jobject t, jint mode, jint sat, jfloat lon, jfloat lat, jfloat angle) {
    g_lon = lon; g_lat = lat; g_angle = angle; return 0;
}
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_startGPSNavi(JNIEnv *e, jobject t) { return -1; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_pauseNavi(JNIEnv *e, jobject t) { if (g_navi) g_navi = 3; return 0; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_resumeNavi(JNIEnv *e, jobject t) { return 0; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_stopNavi(JNIEnv *e, jobject t) { g_navi = 0; return 0; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_getEngineType(JNIEnv *e, jobject t) { return 0; }
JNIEXPORT jstring JNICALL Java_com_jalnovio_navi_TBT_getEngintVersion(JNIEnv *e, jobject t) { return (*e)->NewStringUTF(e, "offline-stand-in-7.0"); }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_gisToolSetGetLonLatDist(JNIEnv *e, jobject t, jint x1, jint y1, jint x2, jint y2) {
    double c = cos((y1 + y2) / 2.0 / UNIT * M_PI / 180.0);
    double dx = (x2 - x1) * c, dy = (y2 - y1);
    return (jint) (sqrt(dx * dx + dy * dy) / UNIT * 6378137.0 * M_PI / 180.0);
}
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_FindPathOffline(JNIEnv *e, jobject t, jobject param) { fail_route(e, t); }
JNIEXPORT jboolean JNICALL Java_com_jalnovio_navi_TBT_getCurRouteIsTunnel(JNIEnv *e, jobject t) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_startTunnelEmulatorNavi(JNIEnv *e, jobject t) { }
JNIEXPORT jboolean JNICALL Java_com_jalnovio_navi_TBT_readNaviInfo(JNIEnv *e, jobject t) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_setTrafficRePathData(JNIEnv *e, jobject t, jbyteArray d, jint n) { }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_updateTrafficData(JNIEnv *e, jobject t, jbyteArray d, jint n) { }
JNIEXPORT jobject JNICALL Java_com_jalnovio_navi_TBT_getNaviPath(JNIEnv *e, jobject t, jint id) { return NULL; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_getNaviPathType(JNIEnv *e, jobject t, jint id) { return 0; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_getCMCCErrorCode(JNIEnv *e, jobject t, jint code) { return code; }
JNIEXPORT jboolean JNICALL Java_com_jalnovio_navi_TBT_selectRouteId(JNIEnv *e, jobject t, jint id) { return JNI_FALSE; }
JNIEXPORT jobject JNICALL Java_com_jalnovio_navi_TBT_getTrafficStatuses(JNIEnv *e, jobject t, jint a, jint b) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_jalnovio_navi_TBT_getNaviInfo(JNIEnv *e, jobject t) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_jalnovio_navi_TBT_getNaviGuideList(JNIEnv *e, jobject t, jint id) { return NULL; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_setTimeForOneWord(JNIEnv *e, jobject t, jint a, jint b) { return 0; }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_reCalculateRoute(JNIEnv *e, jobject t, jint id) { fail_route(e, t); }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_setReCalculateRouteForTrafficJam(JNIEnv *e, jobject t, jboolean b) { }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_setReCalculateRouteForYaw(JNIEnv *e, jobject t, jboolean b) { }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_setNaviSetting(JNIEnv *e, jobject t, jint i, jint reset, jint id, jint angle) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_jalnovio_navi_TBT_readTrafficInfo(JNIEnv *e, jobject t) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_jalnovio_navi_TBT_refreshTrafficStatuses(JNIEnv *e, jobject t) { return 0; }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_calculateDriveRouteData(JNIEnv *e, jobject t, jobject p, jbyteArray d, jint n) { fail_route(e, t); }
JNIEXPORT void JNICALL Java_com_jalnovio_navi_TBT_setGpsLose(JNIEnv *e, jobject t, jboolean b) { g_gps_lose = b; }
