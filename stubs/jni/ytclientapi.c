/*
 * Stand-in for the native video client library "ytclientapi" behind com.example.test1.PlasmaView
 * (a road camera video client that can't be had). It keeps the connection parameters the Java side
 * hands it and a started/stopped state; while started, renderPlasma gives the frame bitmap a plain
 * fill (via Bitmap.eraseColor) and returns 1, otherwise it returns 0 and the view shows its loading
 * spinner.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char server_ip[256] = "";
static jlong server_port = 0;
static jlong device_id = 0;
static int params_set = 0;
static int started = 0;

JNIEXPORT void JNICALL Java_com_example_test1_PlasmaView_initvideoparams(JNIEnv *env, jclass cls,
        jstring ip, jlong port, jlong id, jstring user, jstring pwd) {
    pthread_mutex_lock(&lock);
    server_ip[0] = 0;
    if (ip != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
        if (s != NULL) {
            strncpy(server_ip, s, sizeof(server_ip) - 1);
            server_ip[sizeof(server_ip) - 1] = 0;
            (*env)->ReleaseStringUTFChars(env, ip, s);
        }
    }
    server_port = port;
    device_id = id;
    params_set = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_example_test1_PlasmaView_startvideo(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    started = params_set;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_example_test1_PlasmaView_stopvideo(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    started = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_example_test1_PlasmaView_renderPlasma(JNIEnv *env, jclass cls, jobject bitmap) {
    pthread_mutex_lock(&lock);
    int on = started;
    jint color = (jint) (0xFF000000u | (unsigned) ((device_id * 40503u + server_port) & 0x7F7F7Fu));
    pthread_mutex_unlock(&lock);
    if (!on || bitmap == NULL) {
        return 0;
    }
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jmethodID erase = (*env)->GetMethodID(env, bc, "eraseColor", "(I)V");
    if (erase == NULL) {
        return 0;
    }
    (*env)->CallVoidMethod(env, bitmap, erase, color);
    return (*env)->ExceptionCheck(env) ? 0 : 1;
}
