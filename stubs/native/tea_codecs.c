/*
 * Stands in for libtea_codecs.so, the native "sohu" engine behind com.sohu.player.SohuMediaPlayer (with the
 * natives of ValsaRoRender, SplendidPlayer and SohuDecRes). It decodes nothing: each player handle keeps a
 * timeline, and one thread per handle (attached to the JVM) calls SohuMediaPlayer.RecvMessage with the messages
 * the Java side waits for:
 *   OpenMovie -> 15 (player type), 4 (open ok), or 5 for an empty path; StartMovie -> 7 (will play);
 *   PlayMovie -> 6 (position ms) and 3 (100 % buffered) every TICK_MS, then 13 at the end;
 *   SeekMovie -> 15, 7 at the new position; dlnaStart -> 100 with the video url.
 * Every stream is WIDTH x HEIGHT; its duration is the url's stub_duration_ms query parameter, or for a local file
 * the stub_duration_ms= in its first line (the local server's media files begin with it), else 10000 ms.
 * The live natives (TeaMediaLive, TeaMediaAudioRecord.OnPcmData, TeaMediaCamera.OnYuvData) build the Java
 * encoders, start the microphone and stand in for the camera with a grey frame at the frame rate.
 * SohuDecRes.resDecode unpacks for real: the stand-in's packed libraries are a plain tar (ustar) archive, whose
 * members it writes under the out folder; false for a missing file or a file that is no tar archive.
 */
#include <errno.h>
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#include "stub_engine.h"
#include "com_sohu_player_SohuMediaPlayer.h"
#include "com_sohu_player_ValsaRoRender.h"
#include "com_sohu_player_SplendidPlayer.h"
#include "com_sohu_player_SohuDecRes.h"
#include "com_sohu_teamedialive_TeaMediaLive.h"
#include "com_sohu_teamedialive_TeaMediaAudioRecord.h"
#include "com_sohu_teamedialive_TeaMediaCamera.h"

#define MAX_PLAYERS 4           /* SohuMediaPlayerConstants.MultiPlayerConfig.player.length */
#define QUEUE_SIZE 64
#define TICK_MS 100
#define WIDTH 1280
#define HEIGHT 720
#define FRAME_RATE 25
#define VERSION "tea_codecs-stub-1"

/* RecvMessage types */
#define MSG_BUF_PERCENT 3
#define MSG_OPEN_SUCCESS 4
#define MSG_OPEN_ERR 5
#define MSG_CURRENT_POS 6
#define MSG_WILL_PLAY 7
#define MSG_PLAY_END 13
#define MSG_PLAYER_TYPE 15
#define MSG_DLNA_URL 100

#define TYPE_HARDWARE_MC 1
#define TYPE_SYSTEM 4

typedef struct {
    int what;
    int arg;
    char *str;
} Msg;

typedef struct {
    jobject player;             /* global ref to the SohuMediaPlayer */
    jmethodID recv;
    pthread_t thread;
    int running;
    int quit;
    Msg queue[QUEUE_SIZE];
    int head, tail;
    int type;
    int duration;
    int pos;
    float rate;
    int playing;
    long long last_tick;
} Player;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Player g_players[MAX_PLAYERS];
static int g_log_level;


static Player *player_at(jint h)
{
    return h >= 0 && h < MAX_PLAYERS ? &g_players[h] : NULL;
}

/* caller holds g_lock */
static void push(Player *p, int what, int arg, const char *str)
{
    int next = (p->tail + 1) % QUEUE_SIZE;
    if (next == p->head) {
        return;
    }
    p->queue[p->tail].what = what;
    p->queue[p->tail].arg = arg;
    p->queue[p->tail].str = str ? strdup(str) : NULL;
    p->tail = next;
}

/* caller holds g_lock */
static void clear_queue(Player *p)
{
    while (p->head != p->tail) {
        free(p->queue[p->head].str);
        p->head = (p->head + 1) % QUEUE_SIZE;
    }
}

static void post(jint h, int what, int arg, const char *str)
{
    Player *p = player_at(h);
    if (p == NULL) {
        return;
    }
    pthread_mutex_lock(&g_lock);
    push(p, what, arg, str);
    pthread_mutex_unlock(&g_lock);
}

/* the timeline of one handle: moves the position while playing and delivers the queued messages */
static void *player_thread(void *arg)
{
    Player *p = arg;
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "tea_codecs player", NULL };
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &args) != JNI_OK) {
        return NULL;
    }
    for (;;) {
        Msg m;
        int have = 0;
        pthread_mutex_lock(&g_lock);
        if (p->quit) {
            pthread_mutex_unlock(&g_lock);
            break;
        }
        long long now = now_ms();
        if (p->playing && now - p->last_tick >= TICK_MS) {
            p->pos += (int) ((now - p->last_tick) * p->rate);
            p->last_tick = now;
            if (p->pos >= p->duration) {
                p->pos = p->duration;
                p->playing = 0;
                push(p, MSG_CURRENT_POS, p->pos, NULL);
                push(p, MSG_PLAY_END, 0, NULL);
            } else {
                push(p, MSG_CURRENT_POS, p->pos, NULL);
                push(p, MSG_BUF_PERCENT, 100, NULL);
            }
        }
        jobject player = NULL;
        jmethodID recv = p->recv;
        if (p->head != p->tail) {
            m = p->queue[p->head];
            p->head = (p->head + 1) % QUEUE_SIZE;
            have = 1;
            player = (*env)->NewLocalRef(env, p->player);
        }
        pthread_mutex_unlock(&g_lock);

        if (!have) {
            usleep(10000);
            continue;
        }
        if (g_log_level > 0) {
            fprintf(stderr, "tea_codecs: player %d message %d arg %d\n", (int) (p - g_players), m.what, m.arg);
        }
        jstring obj = m.str ? (*env)->NewStringUTF(env, m.str) : NULL;
        (*env)->CallVoidMethod(env, player, recv, m.what, m.arg, obj);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        if (obj) {
            (*env)->DeleteLocalRef(env, obj);
        }
        (*env)->DeleteLocalRef(env, player);
        free(m.str);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* binds the handle to its SohuMediaPlayer and starts its thread */
static Player *bind_player(JNIEnv *env, jint h, jobject player)
{
    Player *p = player_at(h);
    if (p == NULL || player == NULL) {
        return NULL;
    }
    jclass cls = (*env)->GetObjectClass(env, player);
    jmethodID recv = (*env)->GetMethodID(env, cls, "RecvMessage", "(IILjava/lang/Object;)V");
    if (recv == NULL) {
        return NULL;
    }
    jobject ref = (*env)->NewGlobalRef(env, player);
    pthread_mutex_lock(&g_lock);
    jobject old = p->player;
    p->player = ref;
    p->recv = recv;
    if (p->rate == 0) {
        p->rate = 1.0f;
    }
    int start = !p->running;
    p->running = 1;
    p->quit = 0;
    pthread_mutex_unlock(&g_lock);
    if (old) {
        (*env)->DeleteGlobalRef(env, old);
    }
    if (start) {
        pthread_create(&p->thread, NULL, player_thread, p);
    }
    return p;
}

/* ---- playback control ---- */

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_MoviePlayerCreate(JNIEnv *env, jclass cls, jint h,
        jobject player, jint sdk, jstring model, jint width, jint height)
{
    Player *p = bind_player(env, h, player);
    if (p == NULL) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&g_lock);
    clear_queue(p);
    p->type = 0;
    p->duration = 0;
    p->pos = 0;
    p->playing = 0;
    pthread_mutex_unlock(&g_lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_MoviePlayerRelease(JNIEnv *env, jclass cls, jint h)
{
    Player *p = player_at(h);
    if (p == NULL) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&g_lock);
    int running = p->running;
    p->quit = 1;
    p->playing = 0;
    pthread_mutex_unlock(&g_lock);
    if (running) {
        pthread_join(p->thread, NULL);
    }
    pthread_mutex_lock(&g_lock);
    clear_queue(p);
    jobject old = p->player;
    p->player = NULL;
    p->running = 0;
    pthread_mutex_unlock(&g_lock);
    if (old) {
        (*env)->DeleteGlobalRef(env, old);
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_SelectPlayerType(JNIEnv *env, jclass cls, jint h, jint type)
{
    Player *p = player_at(h);
    if (p) {
        p->type = type == 0 ? TYPE_HARDWARE_MC : type;
    }
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_OpenMovie(JNIEnv *env, jclass cls, jint h, jobject item)
{
    Player *p = player_at(h);
    if (p == NULL || item == NULL) {
        return JNI_FALSE;
    }
    jclass itemCls = (*env)->GetObjectClass(env, item);
    jstring jpath = (*env)->GetObjectField(env, item, (*env)->GetFieldID(env, itemCls, "path", "Ljava/lang/String;"));
    const char *path = jpath ? (*env)->GetStringUTFChars(env, jpath, NULL) : NULL;

    pthread_mutex_lock(&g_lock);
    p->playing = 0;
    p->pos = 0;
    if (path == NULL || path[0] == 0) {
        push(p, MSG_OPEN_ERR, 0, NULL);
    } else {
        p->duration = duration_of(path);
        push(p, MSG_PLAYER_TYPE, p->type, NULL);
        push(p, MSG_OPEN_SUCCESS, 0, NULL);
        if (p->type == TYPE_SYSTEM) {
            /* the system player starts itself; Java calls StartMovie only for the engine's own decoders */
            push(p, MSG_WILL_PLAY, 0, NULL);
        }
    }
    pthread_mutex_unlock(&g_lock);
    if (path) {
        (*env)->ReleaseStringUTFChars(env, jpath, path);
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_StartMovie(JNIEnv *env, jclass cls, jint h)
{
    post(h, MSG_WILL_PLAY, 0, NULL);
    return JNI_TRUE;
}

static jboolean set_playing(jint h, int playing, int clear)
{
    Player *p = player_at(h);
    if (p == NULL) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&g_lock);
    p->playing = playing;
    p->last_tick = now_ms();
    if (clear) {
        clear_queue(p);
    }
    pthread_mutex_unlock(&g_lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_PlayMovie(JNIEnv *env, jclass cls, jint h)
{
    return set_playing(h, 1, 0);
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_PauseMovie(JNIEnv *env, jclass cls, jint h)
{
    return set_playing(h, 0, 0);
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_StopMovie(JNIEnv *env, jclass cls, jint h)
{
    return set_playing(h, 0, 1);
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_ReleaseMovie(JNIEnv *env, jclass cls, jint h)
{
    return set_playing(h, 0, 1);
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_SeekMovie(JNIEnv *env, jclass cls, jint h, jint pos)
{
    Player *p = player_at(h);
    if (p == NULL) {
        return -1;
    }
    pthread_mutex_lock(&g_lock);
    p->playing = 0;
    p->pos = pos < 0 ? 0 : pos > p->duration ? p->duration : pos;
    push(p, MSG_PLAYER_TYPE, p->type, NULL);
    push(p, MSG_WILL_PLAY, 0, NULL);
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_WillExitClient(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_onMainThreadCallMethod(JNIEnv *env, jclass cls, jint h,
        jint type)
{
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_OpenMovieCache(JNIEnv *env, jclass cls, jint h,
        jstring url, jstring vid, jstring site, jstring root, jint defType, jint fromSec, jint flag)
{
    return JNI_FALSE;
}

/* ---- surface ---- */

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_SurfaceViewReady(JNIEnv *env, jclass cls, jint h)
{
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_SurfaceDestoryed(JNIEnv *env, jclass cls, jint h)
{
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_SurfaceCreated(JNIEnv *env, jclass cls, jint h)
{
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_SurfaceChangeEnd(JNIEnv *env, jclass cls, jint h)
{
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_SetSurfaceView(JNIEnv *env, jclass cls, jint h,
        jobject surface, jint type)
{
}

/* ---- queries ---- */

static int field_of(jint h, int which)
{
    Player *p = player_at(h);
    if (p == NULL) {
        return 0;
    }
    pthread_mutex_lock(&g_lock);
    int v = which == 0 ? p->duration : which == 1 ? p->pos : p->duration - p->pos;
    pthread_mutex_unlock(&g_lock);
    return v;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetMovieDuration(JNIEnv *env, jclass cls, jint h)
{
    return field_of(h, 0);
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetMovieWidth(JNIEnv *env, jclass cls, jint h)
{
    return field_of(h, 0) > 0 ? WIDTH : 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetMovieHeight(JNIEnv *env, jclass cls, jint h)
{
    return field_of(h, 0) > 0 ? HEIGHT : 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetVideoFrameRate(JNIEnv *env, jclass cls, jint h)
{
    return field_of(h, 0) > 0 ? FRAME_RATE : 0;
}

/* everything is buffered: the cache reaches the end, the buffer holds the rest */
JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_getCachePos(JNIEnv *env, jclass cls, jint h)
{
    return field_of(h, 0);
}

JNIEXPORT jlong JNICALL Java_com_sohu_player_SohuMediaPlayer_GetBufferLength(JNIEnv *env, jclass cls, jint h)
{
    return field_of(h, 2);
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetMovieBitrate(JNIEnv *env, jclass cls, jint h)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetAudioBytesPerSecond(JNIEnv *env, jclass cls, jint h)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetVideoBytesPerSecond(JNIEnv *env, jclass cls, jint h)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetDownloadSpeed(JNIEnv *env, jclass cls, jint h)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_GetAudiotrackSessionID(JNIEnv *env, jclass cls, jint h)
{
    return 0;
}

JNIEXPORT jintArray JNICALL Java_com_sohu_player_SohuMediaPlayer_getPCMInfo(JNIEnv *env, jclass cls, jint h)
{
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_sohu_player_SohuMediaPlayer_GetMediacodecObject(JNIEnv *env, jclass cls, jint h)
{
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_sohu_player_SohuMediaPlayer_getSohuPlayerVersionInfo(JNIEnv *env, jclass cls,
        jint h)
{
    return (*env)->NewStringUTF(env, VERSION);
}

JNIEXPORT jstring JNICALL Java_com_sohu_player_SohuMediaPlayer_getSOBuildVersion(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, VERSION " " __DATE__);
}

JNIEXPORT jlong JNICALL Java_com_sohu_player_SohuMediaPlayer_GetCellularTraffic(JNIEnv *env, jclass cls, jint h)
{
    return 0;
}

/* ---- settings ---- */

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_setVolume(JNIEnv *env, jclass cls, jint h, jint volume)
{
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_setRecvAudio(JNIEnv *env, jclass cls, jint h, jint recv)
{
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_SetxxKey(JNIEnv *env, jclass cls, jint h, jstring key)
{
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_setCacheSpace(JNIEnv *env, jclass cls, jint h, jint size,
        jint time, jstring root)
{
    return 1;
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_setAppFilePath(JNIEnv *env, jclass cls, jint h,
        jstring path)
{
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_setAppLibPath(JNIEnv *env, jclass cls, jint h,
        jstring path)
{
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_SetPlaybackRate(JNIEnv *env, jclass cls, jint h,
        jfloat rate)
{
    Player *p = player_at(h);
    if (p == NULL || rate <= 0) {
        return -1;
    }
    pthread_mutex_lock(&g_lock);
    p->rate = rate;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_setP2PFlag(JNIEnv *env, jclass cls, jint h, jint p2p)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_SetNetworkType(JNIEnv *env, jclass cls, jint h, jint type)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_SetHttpKeyValue(JNIEnv *env, jclass cls, jint h,
        jint count, jstring k1, jstring k2, jstring k3)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_SetHttpUserAgent(JNIEnv *env, jclass cls, jint h,
        jstring ua)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_enableShowLog(JNIEnv *env, jclass cls, jint level)
{
    g_log_level = level;
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_setContext(JNIEnv *env, jclass cls, jobject context)
{
}

/* ---- DRM, offline cache, preload ---- */

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_createDRMEnv(JNIEnv *env, jclass cls, jint type,
        jstring param)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_destroyDRMEnv(JNIEnv *env, jclass cls)
{
    return 0;
}

/* nothing is encrypted here: the offline url plays as it is */
JNIEXPORT jstring JNICALL Java_com_sohu_player_SohuMediaPlayer_getOfflineDRMUrl(JNIEnv *env, jclass cls, jstring url,
        jint defType, jstring vid)
{
    return url;
}

/* 0 when the cached file is there, -5 when it is not */
JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_IsLocalFilePerfect(JNIEnv *env, jclass cls, jint defType,
        jstring path, jstring vid, jstring site)
{
    struct stat st;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ret = p && stat(p, &st) == 0 && S_ISREG(st.st_mode) ? 0 : -5;
    if (p) {
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
    return ret;
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_clearInvalidFiles(JNIEnv *env, jclass cls, jstring root,
        jstring vid, jstring site, jint defType)
{
}

/* accepts the list when every item has a path */
JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuMediaPlayer_addPreloadVideoItemsNative(JNIEnv *env, jclass cls,
        jint h, jobjectArray items)
{
    if (items == NULL) {
        return JNI_FALSE;
    }
    jsize n = (*env)->GetArrayLength(env, items);
    for (jsize i = 0; i < n; i++) {
        jobject item = (*env)->GetObjectArrayElement(env, items, i);
        if (item == NULL) {
            return JNI_FALSE;
        }
        jclass itemCls = (*env)->GetObjectClass(env, item);
        jobject path = (*env)->GetObjectField(env, item,
                (*env)->GetFieldID(env, itemCls, "path", "Ljava/lang/String;"));
        if (path == NULL) {
            return JNI_FALSE;
        }
        (*env)->DeleteLocalRef(env, path);
        (*env)->DeleteLocalRef(env, itemCls);
        (*env)->DeleteLocalRef(env, item);
    }
    return n > 0;
}

/* ---- DLNA: the url to hand to the renderer is the video url itself ---- */

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_dlnaStart(JNIEnv *env, jclass cls, jint h, jstring path,
        jstring url, jstring vid, jobject player)
{
    if (bind_player(env, h, player) == NULL) {
        return;
    }
    const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
    post(h, MSG_DLNA_URL, u ? 1 : 0, u);
    if (u) {
        (*env)->ReleaseStringUTFChars(env, url, u);
    }
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_dlnaStop(JNIEnv *env, jclass cls, jint h)
{
}

/* ---- capture: there is no picture, a shot is black ---- */

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_SohuScreenShot(JNIEnv *env, jclass cls, jint width,
        jint height, jobject rgb)
{
    void *buf = rgb ? (*env)->GetDirectBufferAddress(env, rgb) : NULL;
    jlong cap = rgb ? (*env)->GetDirectBufferCapacity(env, rgb) : 0;
    if (buf == NULL || width <= 0 || height <= 0 || cap < (jlong) width * height * 4) {
        return -1;
    }
    memset(buf, 0, (size_t) width * height * 4);
    return 0;
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_glReadPixelsNull(JNIEnv *env, jclass cls, jint x, jint y,
        jint width, jint height, jint format, jint type, jint offset)
{
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_SohuScreenRecordStart(JNIEnv *env, jclass cls,
        jstring url, jstring proj, jint h, jint width, jint height, jint fromMemory)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_sohu_player_SohuMediaPlayer_SohuScreenRecordStop(JNIEnv *env, jclass cls, jint h)
{
}

JNIEXPORT jint JNICALL Java_com_sohu_player_SohuMediaPlayer_onScreenRGB(JNIEnv *env, jclass cls, jint width,
        jint height, jint frameId, jobject buffer)
{
    return 0;
}

/* ---- ValsaRoRender: the software frame is left as it is ---- */

JNIEXPORT jboolean JNICALL Java_com_sohu_player_ValsaRoRender_paint__III_3B(JNIEnv *env, jclass cls, jint h,
        jint width, jint height, jbyteArray data)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_ValsaRoRender_paint__IIILjava_nio_ByteBuffer_2(JNIEnv *env,
        jclass cls, jint h, jint width, jint height, jobject data)
{
    return JNI_TRUE;
}

/* ---- SplendidPlayer (the system player) reports through the same messages ---- */

JNIEXPORT void JNICALL Java_com_sohu_player_SplendidPlayer_TeaSysPlayerNotify(JNIEnv *env, jclass cls, jlong h,
        jint what, jint arg1, jint arg2)
{
    post((jint) h, what, what == MSG_CURRENT_POS ? arg2 : arg1, NULL);
}

/* ---- SohuDecRes: the packed libraries are a plain tar (ustar) archive of the library files ---- */

/* creates the folders of path up to its last '/' */
static int make_parents(char *path)
{
    char *s;
    for (s = strchr(path + 1, '/'); s != NULL; s = strchr(s + 1, '/')) {
        *s = 0;
        if (mkdir(path, 0755) != 0 && errno != EEXIST) {
            *s = '/';
            return 0;
        }
        *s = '/';
    }
    return 1;
}

/* writes each member of the archive src under out: 1 when the archive was read to its end */
static int untar(const char *src, const char *out)
{
    unsigned char h[512], buf[512];
    char size[13], path[1024];
    unsigned long long left, chunk;
    FILE *in = fopen(src, "rb"), *f;
    int ok = 0;
    if (in == NULL) {
        return 0;
    }
    while (fread(h, 1, sizeof(h), in) == sizeof(h)) {
        if (h[0] == 0) {
            ok = 1;             /* the end-of-archive block */
            break;
        }
        if (memcmp(h + 257, "ustar", 5) != 0) {
            break;
        }
        memcpy(size, h + 124, 12);
        size[12] = 0;
        snprintf(path, sizeof(path), "%s/%.155s%s%.100s", out, (char *) h + 345, h[345] ? "/" : "", (char *) h);
        f = NULL;
        if (!make_parents(path) || (h[156] == '5' && mkdir(path, 0755) != 0 && errno != EEXIST)
                || ((h[156] == '0' || h[156] == 0) && (f = fopen(path, "wb")) == NULL)) {
            break;
        }
        /* other member types (links, extended headers) are skipped */
        left = strtoull(size, NULL, 8);
        for (; left > 0 && fread(buf, 1, sizeof(buf), in) == sizeof(buf); left -= chunk) {
            chunk = left < sizeof(buf) ? left : sizeof(buf);
            if (f != NULL && fwrite(buf, 1, chunk, f) != chunk) {
                break;
            }
        }
        if ((f != NULL && fclose(f) != 0) || left > 0) {
            break;
        }
    }
    fclose(in);
    return ok;
}

JNIEXPORT jstring JNICALL Java_com_sohu_player_SohuDecRes_version(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, VERSION);
}

JNIEXPORT jboolean JNICALL Java_com_sohu_player_SohuDecRes_resDecode(JNIEnv *env, jclass cls, jstring src,
        jstring out)
{
    const char *s = src ? (*env)->GetStringUTFChars(env, src, NULL) : NULL;
    const char *o = out ? (*env)->GetStringUTFChars(env, out, NULL) : NULL;
    jboolean ok = s && o && untar(s, o) ? JNI_TRUE : JNI_FALSE;
    if (s) {
        (*env)->ReleaseStringUTFChars(env, src, s);
    }
    if (o) {
        (*env)->ReleaseStringUTFChars(env, out, o);
    }
    return ok;
}

/* ---- live capture: TeaMediaLive ---- */

#define LIVE "com/sohu/teamedialive/"
#define CODEC_TYPE_A 1
#define CODEC_TYPE_V 2

static jobject g_live;          /* TeaMediaLive */
static jobject g_venc, g_aenc;  /* TeaMediaLiveEncode, video and audio */
static jclass g_msg_cls;        /* TeaMediaLiveMessage */
static jbyteArray g_frame;      /* the camera's frame */
static int g_fps;
static jlong g_base_time;       /* us */
static pthread_t g_camera;
static volatile int g_camera_run;

static int check(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return -1;
    }
    return 0;
}

static int info_int(JNIEnv *env, jobject info, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, info);
    return (*env)->GetIntField(env, info, (*env)->GetFieldID(env, cls, name, "I"));
}

static jobject audio_record(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, LIVE "TeaMediaAudioRecord");
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getInstance", "()L" LIVE "TeaMediaAudioRecord;");
    return (*env)->CallStaticObjectMethod(env, cls, get);
}

static int call_int(JNIEnv *env, jobject obj, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->CallIntMethod(env, obj, (*env)->GetMethodID(env, cls, name, "()I"));
}

/* an encoder of the given type whose output goes to the live info's DataCallBack */
static jobject new_encoder(JNIEnv *env, int type, jobject callback)
{
    jclass cls = (*env)->FindClass(env, LIVE "TeaMediaLiveEncode");
    jobject enc = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(I)V"), type);
    (*env)->SetObjectField(env, enc, (*env)->GetFieldID(env, cls, "callback", "L" LIVE "TeaMediaLiveInfo$DataCallBack;"),
            callback);
    return enc;
}

JNIEXPORT jlong JNICALL Java_com_sohu_teamedialive_TeaMediaLive_live_1init(JNIEnv *env, jobject thiz, jobject info)
{
    jclass infoCls = (*env)->GetObjectClass(env, info);
    jobject callback = (*env)->GetObjectField(env, info,
            (*env)->GetFieldID(env, infoCls, "callback", "L" LIVE "TeaMediaLiveInfo$DataCallBack;"));
    int width = info_int(env, info, "videoWidth");
    int height = info_int(env, info, "videoHeight");
    g_fps = info_int(env, info, "frameRate");
    g_base_time = (*env)->GetLongField(env, info, (*env)->GetFieldID(env, infoCls, "baseTime", "J"));

    jobject mic = audio_record(env);
    call_int(env, mic, "init");
    if (check(env)) {
        return -1;
    }
    jobject venc = new_encoder(env, CODEC_TYPE_V, callback);
    (*env)->CallIntMethod(env, venc, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, venc), "videoConfigure",
            "(IIIII)I"), width, height, g_fps, info_int(env, info, "videoBitrate"), info_int(env, info, "iFrameInterval"));
    if (check(env)) {
        return -1;
    }
    jobject aenc = new_encoder(env, CODEC_TYPE_A, callback);
    (*env)->CallIntMethod(env, aenc, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, aenc), "audioConfigure",
            "(III)I"), call_int(env, mic, "getSampleRate"), call_int(env, mic, "getChannelNum"),
            info_int(env, info, "audioBitrate"));
    if (check(env)) {
        return -1;
    }

    jbyteArray frame = (*env)->NewByteArray(env, width * height * 3 / 2);
    jbyte *y = (*env)->GetByteArrayElements(env, frame, NULL);
    memset(y, 0x80, (size_t) width * height * 3 / 2);
    (*env)->ReleaseByteArrayElements(env, frame, y, 0);

    pthread_mutex_lock(&g_lock);
    g_live = (*env)->NewGlobalRef(env, thiz);
    g_venc = (*env)->NewGlobalRef(env, venc);
    g_aenc = (*env)->NewGlobalRef(env, aenc);
    g_msg_cls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, LIVE "TeaMediaLiveMessage"));
    g_frame = (*env)->NewGlobalRef(env, frame);
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* the camera: one frame at the frame rate into the live engine's media thread */
static void *camera_thread(void *arg)
{
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "tea_codecs camera", NULL };
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &args) != JNI_OK) {
        return NULL;
    }
    jclass liveCls = (*env)->GetObjectClass(env, g_live);
    jmethodID getThread = (*env)->GetMethodID(env, liveCls, "getMediaThread", "()L" LIVE "TeaMediaThread;");
    jmethodID init = (*env)->GetMethodID(env, g_msg_cls, "<init>", "()V");
    jfieldID type = (*env)->GetFieldID(env, g_msg_cls, "type", "I");
    jfieldID buffer = (*env)->GetFieldID(env, g_msg_cls, "buffer", "[B");
    jfieldID len = (*env)->GetFieldID(env, g_msg_cls, "len", "I");
    jfieldID pts = (*env)->GetFieldID(env, g_msg_cls, "pts", "J");
    int interval_us = 1000000 / (g_fps > 0 ? g_fps : 15);
    while (g_camera_run) {
        struct timespec ts;
        clock_gettime(CLOCK_REALTIME, &ts);
        jobject msg = (*env)->NewObject(env, g_msg_cls, init);
        (*env)->SetIntField(env, msg, type, 2);
        (*env)->SetObjectField(env, msg, buffer, g_frame);
        (*env)->SetIntField(env, msg, len, (*env)->GetArrayLength(env, g_frame));
        (*env)->SetLongField(env, msg, pts, (jlong) ts.tv_sec * 1000000 + ts.tv_nsec / 1000 - g_base_time);
        jobject thread = (*env)->CallObjectMethod(env, g_live, getThread);
        if (thread) {
            jclass threadCls = (*env)->GetObjectClass(env, thread);
            (*env)->CallBooleanMethod(env, thread, (*env)->GetMethodID(env, threadCls, "sendData",
                    "(L" LIVE "TeaMediaLiveMessage;)Z"), msg);
            (*env)->DeleteLocalRef(env, threadCls);
            (*env)->DeleteLocalRef(env, thread);
        }
        check(env);
        (*env)->DeleteLocalRef(env, msg);
        usleep(interval_us);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static void call_encoders(JNIEnv *env, const char *first, const char *second)
{
    jobject encs[2] = { g_venc, g_aenc };
    for (int i = 0; i < 2; i++) {
        if (encs[i]) {
            call_int(env, encs[i], first);
            call_int(env, encs[i], second);
            check(env);
        }
    }
}

JNIEXPORT jlong JNICALL Java_com_sohu_teamedialive_TeaMediaLive_live_1start(JNIEnv *env, jobject thiz)
{
    if (g_live == NULL) {
        return -1;
    }
    call_encoders(env, "init", "start");
    jobject mic = audio_record(env);
    (*env)->CallIntMethod(env, mic, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, mic), "start", "(J)I"),
            g_base_time);
    if (check(env)) {
        return -1;
    }
    g_camera_run = 1;
    pthread_create(&g_camera, NULL, camera_thread, NULL);
    return 0;
}

JNIEXPORT void JNICALL Java_com_sohu_teamedialive_TeaMediaLive_live_1stop(JNIEnv *env, jobject thiz)
{
    if (g_camera_run) {
        g_camera_run = 0;
        pthread_join(g_camera, NULL);
    }
    call_int(env, audio_record(env), "stop");
    check(env);
    /* let the media thread finish the frame it holds before the encoders go */
    jclass liveCls = (*env)->GetObjectClass(env, thiz);
    jobject thread = (*env)->CallObjectMethod(env, thiz,
            (*env)->GetMethodID(env, liveCls, "getMediaThread", "()L" LIVE "TeaMediaThread;"));
    if (thread) {
        (*env)->CallVoidMethod(env, thread, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thread), "join",
                "(J)V"), (jlong) 1000);
        check(env);
    }
    call_encoders(env, "stop", "release");
}

JNIEXPORT void JNICALL Java_com_sohu_teamedialive_TeaMediaLive_live_1uninit(JNIEnv *env, jobject thiz)
{
    call_int(env, audio_record(env), "release");
    check(env);
    pthread_mutex_lock(&g_lock);
    jobject refs[5] = { g_live, g_venc, g_aenc, g_msg_cls, g_frame };
    g_live = g_venc = g_aenc = NULL;
    g_msg_cls = NULL;
    g_frame = NULL;
    pthread_mutex_unlock(&g_lock);
    for (int i = 0; i < 5; i++) {
        if (refs[i]) {
            (*env)->DeleteGlobalRef(env, refs[i]);
        }
    }
}

JNIEXPORT jint JNICALL Java_com_sohu_teamedialive_TeaMediaLive_live_1record(JNIEnv *env, jobject thiz, jstring path)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sohu_teamedialive_TeaMediaLive_live_1save(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_sohu_teamedialive_TeaMediaLive_live_1detach_1publish_1thread(JNIEnv *env,
        jobject thiz)
{
}

/* the media thread hands each queued frame to its encoder */
static void put_data(JNIEnv *env, jobject *enc, const char *name, jbyteArray data, jlong pts)
{
    pthread_mutex_lock(&g_lock);
    jobject e = *enc ? (*env)->NewLocalRef(env, *enc) : NULL;
    pthread_mutex_unlock(&g_lock);
    if (e && data) {
        (*env)->CallIntMethod(env, e, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, e), name, "([BJ)I"),
                data, pts);
        (*env)->DeleteLocalRef(env, e);
    }
}

JNIEXPORT void JNICALL Java_com_sohu_teamedialive_TeaMediaAudioRecord_OnPcmData(JNIEnv *env, jclass cls,
        jbyteArray data, jint size, jlong pts)
{
    put_data(env, &g_aenc, "putPcmData", data, pts);
}

JNIEXPORT void JNICALL Java_com_sohu_teamedialive_TeaMediaCamera_OnYuvData(JNIEnv *env, jclass cls,
        jbyteArray data, jint size, jlong pts)
{
    put_data(env, &g_venc, "putYuvData", data, pts);
}
